/*
 * Wraps an enter-login request: the constructor passes the string to ParseJson and keeps no parsed
 * fields.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

public class GameEnterReqData  extends GameDataBase {
    public GameEnterReqData(String data)
    {
        ParseJson(data);
    }

    private static final int TryAutoLogin = 0x01;
    private static final int TryOpenNotice = 0x02;
}
