/*
 * Parses a login request JSON string and keeps its integer LoginType, which MainActivityBase.Login
 * passes to the OnLogin hook.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

import org.json.JSONObject;

public class GameLoginReqData extends GameDataBase {
    public GameLoginReqData(String data)
    {
        JSONObject json = ParseJson(data);
        LoginType = GetJsonInt(json, "LoginType");
    }

    private static final int LoginType_Editor = 0x01;
    private static final int LoginType_Normal = 0x02;
    private static final int LoginType_QQ = 0x03;
    private static final int LoginType_WEIXIN = 0x04;

    /**
     * The initializer runs first, and the constructor then overwrites this value with GetJsonInt's
     * result.
     */
    public int LoginType = 0x00;
}
