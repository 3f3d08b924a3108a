/*
 * Routes named calls to a single static SDKAgent and reports results back to Unity. InitAgent must
 * run before any SendCall, because it stores the agent and then at once submits an App_Open event.
 * SendCall parses the JSON text and, when the agent returns false, answers the caller with
 * E_NOT_IMPLEMENT through SendResult.
 */
package com.taltanor.qynlib.sdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInterface {
    /**
     * SendCall dereferences this without a null check, so InitAgent has to set it first.
     */
    static SDKAgent agent;
    public static String JSONTokener(String in)
    {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff"))
        {
            in = in.substring(1);
        }
        return in;
    }
    public static JSONObject ParseJson(String json_value) {
        try {
            // A null input becomes an empty object, and a leading byte order mark is removed
            // before parsing.
            if (json_value == null)
                json_value = "{}";

            JSONObject args = new JSONObject(JSONTokener(json_value));
            return args;
        }
        catch (JSONException exception) {
            Log.e("qsdk", exception.getMessage());
            exception.printStackTrace();
            // Malformed JSON gives null here, and SendCall still passes that null to the agent.
            return null;
        }
    }

    public static int GetJsonInt(JSONObject args, String key) throws  JSONException
    {
        if (args != null && args.has(key))
        {
            // getInt throws JSONException when the value cannot be converted, while a missing key
            // or null args returns 0 instead.
            return args.getInt(key);
        }
        return 0;
    }
    public static long GetJsonLong(JSONObject args, String key)  throws  JSONException
    {
        if (args != null && args.has(key))
        {
            return args.getLong(key);
        }
        return 0;
    }
    public static String GetJsonString(JSONObject args, String key) throws JSONException
    {
        if (args != null && args.has(key))
        {
            return args.getString(key);
        }
        return "";
    }
    //初始化代理
    public static void InitAgent(SDKAgent newAgent ){
        agent = newAgent;
        {
            JSONObject args = new JSONObject();
            try {
                args.put(Def.SubmmitDataEvent.event_type_key, Def.SubmmitDataEvent.App_Open);
            } catch (JSONException e) {
                Log.e("qsdk", e.getMessage());
                e.printStackTrace();
            }
            SendCall(Def.SDKFunctions.SubmmitData,args.toString());
        }
    }
    //转发调用到SDK代理
    public static void SendCall(String function, String json_value)
    {
        JSONObject args = ParseJson(json_value);
         boolean suc = agent.OnCall(function,args);
        if (!suc)
        {
            Log.w("SDK", "未实现接口"+function);
            JSONObject result = new JSONObject();
            try {
                result.put("msg", "interface is not implement");
            }catch (JSONException e){
                Log.e("SDK", e.getMessage());
                e.printStackTrace();
            }
            SendResult(function, Def.E_NOT_IMPLEMENT, result.toString());
        }


    }


    //向C#侧回调结果
    public static void SendResult(String function, int error_code, String result)
    {
        try
        {
            Log.i("qsdk", "send function result error_code: " + error_code + " " + result);
            if (result == null)
                result = "";
            JSONObject result_json = new JSONObject();
            result_json.put("function", function);
            // The result is stored as a string value, so JSON text passed in arrives escaped
            // inside the outer object.
            result_json.put("result", result);
            result_json.put("error_code", error_code);
            // Unity delivers this to the ReceiveFunctionResult method of the SDKCallbackManager
            // object as one string argument.
            UnityPlayer.UnitySendMessage("SDKCallbackManager", "ReceiveFunctionResult", result_json.toString());
        } catch (JSONException ex) {
            Log.e("qsdk", ex.getMessage());
            ex.printStackTrace();
        }


    }
}
