package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * 替身：Unity 引擎的播放器视图（不是真正的引擎）。
 * 它只让库的代码能运行：UnitySendMessage 把每条发往 Unity 的消息用 android.util.Log 记在 TAG 下，
 * 运行或测试从日志里读出 Unity 收到了什么；生命周期调用什么也不做。
 */
public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnityStub";
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /**
     * Only logs gameObject.method:message under TAG, unlike Unity, which invokes that method on
     * the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ":" + message);
    }

    public void destroy() {
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
