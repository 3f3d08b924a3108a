package com.unity3d.player;

import android.app.Activity;

/**
 * 替身：Unity 导出工程里的启动 Activity（restartApp 的目标），这里只是一个空的 Activity。
 */
public class UnityPlayerActivity extends Activity {
}
