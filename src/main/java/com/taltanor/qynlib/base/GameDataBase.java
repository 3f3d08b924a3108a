/*
 * Base for data classes that parse JSON requests. Subclasses call these helpers, which delegate to
 * SDKInterface. Any JSONException is printed and turned into 0 or an empty string, so one bad or
 * missing field does not stop the rest from being read.
 */
package com.taltanor.qynlib.base;

import com.taltanor.qynlib.sdk.SDKInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据类的基类，解析和读取Json交给SDKInterface；缺少的key或空对象返回0或""
 */
public class GameDataBase {
    protected JSONObject ParseJson(String data) {
        return SDKInterface.ParseJson(data);
    }

    protected int GetJsonInt(JSONObject json, String key) {
        try {
            return SDKInterface.GetJsonInt(json, key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    protected long GetJsonLong(JSONObject json, String key) {
        try {
            return SDKInterface.GetJsonLong(json, key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    protected String GetJsonString(JSONObject json, String key) {
        try {
            return SDKInterface.GetJsonString(json, key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
