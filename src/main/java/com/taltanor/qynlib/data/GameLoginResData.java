/*
 * Builds the login result that goes back to Unity. The uid and token come from the constructor,
 * and optional string pairs are added with SetExtendData. SendToUnity packs them into one JSON
 * object and sends it through UnityGame.sendCallback under CALLBACK_OnLoginResult.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;
import com.taltanor.qynlib.unity.UnityGame;

import org.json.JSONException;
import org.json.JSONObject;

//登录结果
public class GameLoginResData extends GameDataBase {
    public GameLoginResData(String uid,String token)
    {
        this.uid = uid;
        this.token = token;
    }
    private String uid;
    private String token;
    private JSONObject extend;

    public void SetExtendData(String key,String val)
    {
        if(extend == null)
        {
            extend = new JSONObject();
        }
        try {
            extend.put(key,val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SendToUnity()
    {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("token", token);
            if(extend != null)
            {
                // The extend map is nested as a string, not an object. For example,
                // SetExtendData("a","1") sends "extend":"{\"a\":\"1\"}", and with no pairs added
                // "extend" is an empty string.
                json.put("extend", extend.toString());
            }
            else
            {
                json.put("extend", "");
            }

        } catch (JSONException e1) {
            // A JSON error is only printed, and the callback below is still sent with whatever
            // keys were added.
            e1.printStackTrace();
        }
        UnityGame.sendCallback(UnityGame.CALLBACK_OnLoginResult, json.toString());
    }
}
