/*
 * Minimal game activity for the example. It overrides the hooks that MainActivityBase calls when
 * Unity requests enter-login, login, pay and submit. Login and pay answer by sending a result
 * object back to Unity, while the other two only log.
 */
package com.taltanor.example;

import android.util.Log;

import com.taltanor.qynlib.data.GameEnterReqData;
import com.taltanor.qynlib.data.GameLoginReqData;
import com.taltanor.qynlib.data.GameLoginResData;
import com.taltanor.qynlib.data.GamePayReqData;
import com.taltanor.qynlib.data.GamePayResData;
import com.taltanor.qynlib.data.GameSubmitReqData;
import com.taltanor.qynlib.game.MainActivityBase;

/**
 * 示例：最小的游戏主Activity。Unity的调用到达这些钩子，登录和支付的结果回给Unity
 */
public class ExampleGameActivity extends MainActivityBase {
    private static final String TAG = "ExampleGame";

    @Override
    public void OnEnterLogin(GameEnterReqData eData) {
        Log.i(TAG, "OnEnterLogin");
    }

    @Override
    public void OnLogin(GameLoginReqData lData) {
        // The token is built from the requested login type, so a request with LoginType 2 answers
        // with user id 10001 and token-2, and the same type is echoed as extend data "2".
        GameLoginResData result = new GameLoginResData("10001", "token-" + lData.LoginType);
        result.SetExtendData("LoginType", String.valueOf(lData.LoginType));
        result.SendToUnity();
    }

    @Override
    public void OnPay(GamePayReqData pData) {
        Log.i(TAG, "OnPay " + pData.product_Id + " " + pData.amount);
        GamePayResData result = new GamePayResData();
        // Only Code is set before sending the pay result back.
        result.Code = 0;
        result.SendToUnity();
    }

    @Override
    public void OnSubmitData(GameSubmitReqData sData) {
        Log.i(TAG, "OnSubmitData " + sData.dataType + " " + sData.roleName);
    }
}
