/*
 * Runs the example under Robolectric as a JUnit test. It first primes values the base activity
 * reads from a device, then builds ExampleGameActivity through its full setup and plays the Unity
 * side by calling the activity's entry points with JSON strings and one GameHelper message.
 * Finally it prints every line logged under UnityPlayer.TAG, which is where messages sent to Unity
 * show up in this run.
 */
package com.taltanor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.taltanor.qynlib.util.GameHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * 示例的启动：Robolectric充当Android，启动ExampleGameActivity，再做Unity那一侧的调用，
 * 最后打印Unity收到的每条消息
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    @Test
    public void run() {
        // 设备总有的值：原生库目录和OpenGL ES版本
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = "/data/app/com.taltanor.example/lib/arm64";
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

        // Unity那一侧
        game.EnterLogin("{}");
        game.Login("{\"LoginType\":2}");
        game.Pay("{\"product_Id\":\"gem_60\",\"amount\":\"6\",\"roleName\":\"tao\"}");
        game.SubmitData("{\"dataType\":1004,\"roleName\":\"tao\",\"serverID\":7}");
        // Brightness 180 is sent to the platform and then read back through
        // PLATFORM_MSG_SCREENBRIGHT, so the printed value shows whether the setting took effect.
        GameHelper.SendUnityMessageToPlatform(GameHelper.UNITY_MSG_SET_SCREENBRIGHT, 180, 0, 0, 0, "", "", "", "");
        System.out.println("GetIntFromPlatform(PLATFORM_MSG_SCREENBRIGHT) = "
                + GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_SCREENBRIGHT));

        // Only the tag is filtered, so the printout lists every message sent to Unity during the
        // whole run, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity <- " + item.msg);
        }
    }
}
