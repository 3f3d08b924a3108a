/*
 * Carries a payment outcome Code and sends it to Unity as {"Code":n} through
 * UnityGame.sendCallback under CALLBACK_OnPayResult; Code must be set before SendToUnity is
 * called.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;
import com.taltanor.qynlib.unity.UnityGame;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePayResData extends GameDataBase {

    public int Code = 0x00;//0:支付成功1:支付失败2:支付取消
    public void SendToUnity()
    {
        JSONObject json = new JSONObject();
        try {
            json.put("Code", Code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityGame.sendCallback(UnityGame.CALLBACK_OnPayResult, json.toString());
    }

}
