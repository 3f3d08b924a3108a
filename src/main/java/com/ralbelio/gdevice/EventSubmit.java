/*
 * Builds a JSON report of device details and posts it to a statistics URL, with a code made by
 * joining four caller-given strings, on a new background thread. The URL and the on/off switch are
 * static, so every caller shares them. updateSubmitUrl changes both. The public sendReport checks
 * the switch and then hands off to the private overload, which reads values from EquipmentPO,
 * GDeviceInterface, ScreenFit and FileUtil at the moment of sending.
 */
package com.ralbelio.gdevice;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSubmit {
    public static final String TAG = "GBase-Device-200";
    private static EventSubmit _instance = null;
    // 默认的服务器
    private static final String DEFAULT_SUBMIT_URL = "http://203.0.113.15:8080";
    // 统计服务开关，设置的submit url为空时关闭
    private static boolean isSubmitOpened = true;

    /**
     * The background thread reads this when it posts, not when sendReport is called, so a URL
     * update in between applies to reports still waiting to send.
     */
    private static String m_strSubmitUrl = DEFAULT_SUBMIT_URL;

    /**
     * Creates the instance on the first call and returns it on later calls. The settings are
     * static, so every instance sees the same URL and switch.
     */
    public static EventSubmit getInstance() {
        if (_instance == null) {
            _instance = new EventSubmit();
        }

        return _instance;
    }

    /**
     * 更新统计服务url，url不合法时使用默认服务器
     */
    public static void updateSubmitUrl(String url) {
        // A null or empty url turns reporting off but keeps the last URL. A later non-empty call
        // turns reporting back on.
        if (TextUtils.isEmpty(url)) {
            // url为空，统计服务不启用
            isSubmitOpened = false;
            return;
        }

        isSubmitOpened = true;
        // If the url does not match Patterns.WEB_URL (for example "not a url"), reporting stays on
        // and goes to the default server.
        if (Patterns.WEB_URL.matcher(url).matches()) {
            m_strSubmitUrl = url;
        } else {
            m_strSubmitUrl = DEFAULT_SUBMIT_URL;
        }
    }

    public void sendReport(String productID, String module, String event, String msgType) {
        // When reporting is off, no JSON is built and no thread is started. Otherwise an empty
        // exception string is passed, so the report has no "msg" key.
        if (isSubmitOpened) {
            sendReport(productID, module, event, msgType, "");
        }
    }

    private void sendReport(String productID, String module, String event, String msgType, String exception) {
        // The four parts are joined with no separator, e.g. "p1", "m", "e", "t" gives "p1met".
        final String strCode = productID + module + event + msgType;
        JSONObject object = new JSONObject();
        try {
            object.put("packagename", EquipmentPO.getInstance().getM_strPackageName());
            object.put("apilevel", EquipmentPO.getSdkAPILevel());
            object.put("platform", "android");
            // If the project id is null or empty, "109" is sent instead.
            object.put("projectid", TextUtils.isEmpty(EquipmentPO.getInstance().getM_strProjectID()) ?  "109" : EquipmentPO.getInstance().getM_strProjectID());
            object.put("device", EquipmentPO.getBrand() + " " + EquipmentPO.getModel());
            object.put("cpu", EquipmentPO.getInstance().getCpuHardware());
            object.put("gpu", EquipmentPO.getInstance().getM_strGpuHardWare());
            object.put("mem", EquipmentPO.getInstance().getTotalMemory());
            object.put("disk", EquipmentPO.getInstance().getTotalStorage());
            object.put("screenheight",GDeviceInterface.getScreenSizeOffset());
            object.put("isnotchscreen",ScreenFit.m_isNotchScreen);
            object.put("resolution", EquipmentPO.getInstance().getM_strResolution());
            object.put("dpi", EquipmentPO.getInstance().getM_nDpi());
            object.put("defaultheight",FileUtil.nDefaultScreenOffSet);
            if (exception.length() > 0) {
                object.put("msg", exception); // 异常详情
            }
        } catch (JSONException e) {
        }
        // The JSON is turned into a string on the calling thread, so the new thread only needs two
        // final strings.
        final String strInfo = object.toString();
        // Each report gets its own thread. The caller does not wait and gets no result back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("code", strCode);
                map.put("info", strInfo);
                String responseString = HttpUtils.httpPost(m_strSubmitUrl, map);
                // httpPost returns null on failure, so only real responses are logged.
                if (responseString != null) {
                    Log.i(TAG, m_strSubmitUrl + " sendPostAsync onResponse:" + responseString);
                }
            }
        }).start();
    }

}
