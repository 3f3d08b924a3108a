/*
 * Shared test helpers: two recording game activities, device setup for the native library path and
 * OpenGL ES version, and readers that turn UnityPlayer log lines into messages or JSON for each
 * target. Tests call start to get a resumed game activity, trigger the code, then read the last
 * message for a target, or poll with await until asynchronous work has finished.
 */
package com.taltanor.qynlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.taltanor.qynlib.data.GameEnterReqData;
import com.taltanor.qynlib.data.GameLoginReqData;
import com.taltanor.qynlib.data.GamePayReqData;
import com.taltanor.qynlib.data.GameSubmitReqData;
import com.taltanor.qynlib.game.MainActivityBase;
import com.taltanor.qynlib.game.MainActivityBaseNF;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** 测试共用：游戏Activity、Unity收到的消息（UnityPlayer替身的日志）、等待异步结果 */
public class UnityTestSupport {
    /**
     * Each overridden hook appends its argument to hooks in call order, or a fixed string for
     * hooks that take none, so tests can check both what arrived and the order; instances never
     * share a list.
     */
    public static class Game extends MainActivityBase {
        public final List<Object> hooks = new ArrayList<>();
        @Override public void OnEnterLogin(GameEnterReqData data) { hooks.add(data); }
        @Override public void OnLogin(GameLoginReqData data) { hooks.add(data); }
        @Override public void OnPay(GamePayReqData data) { hooks.add(data); }
        @Override public void OnSubmitData(GameSubmitReqData data) { hooks.add(data); }
        @Override public void OnSwitchAccount() { hooks.add("switch"); }
        @Override public void OnLogoutAccount() { hooks.add("logoutAccount"); }
        @Override public void OnLogoutGame() { hooks.add("logoutGame"); }
    }

    /**
     * Records exactly as Game does but on the MainActivityBaseNF base, so a test can run the same
     * checks against both bases.
     */
    public static class GameNF extends MainActivityBaseNF {
        public final List<Object> hooks = new ArrayList<>();
        @Override public void OnEnterLogin(GameEnterReqData data) { hooks.add(data); }
        @Override public void OnLogin(GameLoginReqData data) { hooks.add(data); }
        @Override public void OnPay(GamePayReqData data) { hooks.add(data); }
        @Override public void OnSubmitData(GameSubmitReqData data) { hooks.add(data); }
        @Override public void OnSwitchAccount() { hooks.add("switch"); }
        @Override public void OnLogoutAccount() { hooks.add("logoutAccount"); }
        @Override public void OnLogoutGame() { hooks.add("logoutGame"); }
    }

    /** 设备总有的值：原生库目录和OpenGL ES版本 */
    public static void setDevice(int glEsVersion) {
        Context app = RuntimeEnvironment.getApplication();
        // The path is written onto the shared application info, so it holds for every activity
        // built later in the same test.
        app.getApplicationInfo().nativeLibraryDir = "/data/app/com.taltanor.qynlib/lib/arm64";
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEsVersion;
        // The version goes through the ActivityManager's device configuration, where
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x30000 is 3.0 and 0x20000 is 2.0.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> game) {
        // Every started game gets OpenGL ES 3.0; tests that need another version call setDevice
        // themselves and build the activity directly.
        setDevice(0x30000);
        // setup drives create, start, post-create, resume and visible, so the returned activity is
        // already resumed.
        return Robolectric.buildActivity(game).setup();
    }

    public static List<String> unityMessages(String target) {
        List<String> messages = new ArrayList<>();
        // Only entries under UnityPlayer.TAG are scanned, and each is expected to read
        // target:payload.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // The match includes the colon, so target Canvas.Start does not pick up
            // Canvas.StartDownload:...; for "PlatformObject.OnMessage:{...}" the payload {...} is
            // kept, in log order.
            if (item.msg.startsWith(target + ":")) {
                messages.add(item.msg.substring(target.length() + 1));
            }
        }
        return messages;
    }

    /** 最后一条发给Unity某对象方法的Json消息，没有时为null */
    public static JSONObject lastUnityJson(String target) throws JSONException {
        List<String> messages = unityMessages(target);
        // Only the newest payload is parsed; a payload that is not a JSON object throws
        // JSONException instead of returning null.
        return messages.isEmpty() ? null : new JSONObject(messages.get(messages.size() - 1));
    }

    public static JSONObject lastPlatformMessage() throws JSONException {
        return lastUnityJson("PlatformObject.OnMessage");
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep give about 10 seconds; the main looper is idled each
        // round so work posted back to it can run before the condition is checked.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only when the condition never held, and it fails the calling test.
        fail("timed out");
    }
}
