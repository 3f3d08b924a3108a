/*
 * Loads a JSON config that names the two update sources, one for device level and one for hardware
 * info. It reads the file from the app assets first and falls back to FileUtil.readObbFileContent
 * when that is empty. getConfigUrl returns an UpdateUrl holding both values, or null when neither
 * source has content or the text is not valid JSON.
 */
package com.ralbelio.gdevice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    /**
     * These names are public and non-final, so other code can reassign them; getConfigUrl reads
     * CONFIG_URL at each call.
     */
    public static String CONFIG_URL = "device_url_info_config.json";
    public static String CONFIG_LEVEL = "device_level.json";
    public static String CONFIG_HARDWARE = "device_hardware_info.json";

    public static final String TAG = "GBase-Device-4";
    /**
     * Both fields start as empty strings, so a getter never returns null unless a setter is given
     * null.
     */
    public static class UpdateUrl {
        private String level = "";
        private String hardware = "";
        public void setLevel(String level) {
            this.level = level;
        }
        public String getLevel(){
            return level;
        }
        public void setHardware(String hardware){
            this.hardware = hardware;
        }
        public String getHardware() {
            return hardware;
        }
    }

    /**
     * 获取更新信息调用的URL，更新离线文件的URL在CONFIG_URL中配置。
     */
    public static UpdateUrl getConfigUrl(Context ctx) {
        String configUrl = CONFIG_URL;
        UpdateUrl updateUrl = new UpdateUrl();
        String configUrlContent = FileUtil.getAssetsFile(configUrl, ctx);
        //如果在Assets里面没有找到，就去expand文件里面去找
        if (TextUtils.isEmpty(configUrlContent)) {
            configUrlContent = FileUtil.readObbFileContent(ctx, configUrl);
        }
        if (TextUtils.isEmpty(configUrlContent)) {
            return null;
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(configUrlContent);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "parse configUrl exception");
        }

        // Reached when parsing threw, so the caller gets null just as for an empty file.
        if (jsonObj == null) {
            Log.w(TAG, String.format("jsonObj is null(%s format json error)", configUrl));
            return null;
        }

        // optString returns "" for a missing key, so {"device_level":"x"} gives level "x" and
        // hardware "".
        updateUrl.setLevel(jsonObj.optString("device_level"));
        updateUrl.setHardware(jsonObj.optString("device_hardware_info"));

        return updateUrl;
    }

}
