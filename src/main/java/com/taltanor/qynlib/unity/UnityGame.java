/*
 * Forwards SDK results to the Unity side by sending a message to one fixed game object, naming the
 * receiving method and passing a string payload.
 */
package com.taltanor.qynlib.unity;

import com.unity3d.player.UnityPlayer;

/**
 * Unity游戏方面的处理
 */
public class UnityGame {
    private static String CALLBACK_GAMEOBJECT_NAME = "SDKCallbackManager";
    public static String CALLBACK_OnLoginResult = "OnLoginResult";
    public static String CALLBACK_OnSwitchAccountResult = "OnSwitchAccountResult";
    public static String CALLBACK_OnLogoutAccountResult = "OnLogoutAccountResult";
    public static String CALLBACK_OnEnterResult = "OnEnterResult";
    public static String CALLBACK_OnPayResult = "OnPayResult";

    public static void sendCallback(String methodName, String msg) {
        try {
            // A null payload becomes an empty string before sending. Any exception from the send
            // is swallowed, so callers get no failure signal.
            if (msg == null) {
                msg = "";
            }
            UnityPlayer.UnitySendMessage ( CALLBACK_GAMEOBJECT_NAME, methodName, msg );
        } catch (Exception e) {
        }
    }
}
