/*
 * Activity hosting a UnityPlayer view. onCreate builds the player through the overridable
 * onCreateUnityPlayer, and lifecycle and focus events are forwarded to it. Null checks let those
 * events pass even if no player was created.
 */
package com.taltanor.qynlib.base;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * 承载Unity播放器的Activity：创建播放器并把生命周期交给它
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    //Unity启动参数，子类可修改，默认原样返回
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateUnityPlayer();
    }

    //创建Unity播放器并显示
    protected void onCreateUnityPlayer() {
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before the activity's own teardown runs.
        if (mUnityPlayer != null)
            mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded only after the framework call returns.
        if (mUnityPlayer != null)
            mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityPlayer != null)
            mUnityPlayer.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null)
            mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
