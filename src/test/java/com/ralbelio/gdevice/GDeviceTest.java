/*
 * Robolectric tests of the device module, run through GDeviceInterface. Each test starts from
 * reset shared state, because EquipmentPO is a singleton and FileUtil holds static results. Tests
 * drive synchronous or asynchronous init against the bundled config, an OBB the test writes, or a
 * local stub HTTP server. They check grading, screen offsets, reporting, the screen listener, the
 * native entry and the values the facade reads from shadowed Android services.
 */
package com.ralbelio.gdevice;

import static com.taltanor.qynlib.UnityTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.taltanor.qynlib.util.GameHelper;

import devicestub.DeviceStubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GDeviceTest {
    /**
     * Static so the native stub library is loaded at most once per JVM.
     */
    private static boolean nativeLoaded = false;
    private Activity activity;
    private File obb;
    /**
     * Levels read inside each init callback, appended in completion order.
     */
    private final List<String> finished = new ArrayList<>();

    // 不向默认统计服务器上报；每个测试从联网、无优先级、无GPU信息开始
    @Before
    public void setUp() {
        // Resets every setting an earlier test may have changed on the shared singleton; the empty
        // save path makes init fall back to the activity's files directory.
        GDeviceInterface.updateSubmit("");
        EquipmentPO.getInstance().setNoNet(false);
        GDeviceInterface.setGradePriority("");
        GDeviceInterface.setDeviceGpuInfo("");
        GDeviceInterface.setNewFilePath("");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.addExternalDir("sdcard");
        // Named like the main OBB that FileUtil.readObbFileContent looks for, with version code 1;
        // deleting it stops an earlier test's config from leaking in.
        obb = new File(activity.getObbDir(), "main.1." + activity.getPackageName() + ".obb");
        obb.delete();
    }

    private String initAndWait() throws InterruptedException {
        // The count taken before init lets the wait tell this call's callback from earlier ones,
        // and the level is read inside the callback, after grading has finished.
        int count = finished.size();
        GDeviceInterface.init(activity, () -> finished.add(GDeviceInterface.getDeviceLevelResult(activity)));
        await(() -> finished.size() > count);
        return finished.get(count);
    }

    private void writeObb(String config) throws Exception {
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // The OBB holds a single entry named ConfigUtils.CONFIG_URL, whose content is the
            // given JSON; getConfigUrl reads it from there.
            zip.putNextEntry(new ZipEntry(ConfigUtils.CONFIG_URL));
            zip.write(config.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void initGradesDevice() throws Exception {
        // Grading follows the table order. The listed model gives high. With gpu priority, the
        // listed GPU overrides the model and gives low. With neither model nor GPU listed, the CPU
        // hardware decides. With nothing listed, the level is empty.
        ShadowBuild.setModel("Mi 10");
        assertEquals("high", initAndWait());
        GDeviceInterface.setGradePriority("gpu");
        GDeviceInterface.setDeviceGpuInfo("Mali-G52");
        assertEquals("low", initAndWait());
        ShadowBuild.setModel("Unlisted");
        GDeviceInterface.setDeviceGpuInfo("Unlisted GPU");
        ShadowBuild.setHardware("mt6765");
        assertEquals("low", initAndWait());
        ShadowBuild.setHardware("unlisted");
        assertEquals("", initAndWait());
    }

    @Test
    public void syncInitGradesWithoutFetching() throws Exception {
        // The OBB points the level URL at a port with no server, but the synchronous path never
        // downloads, so grading uses the bundled config and no file is saved.
        writeObb("{\"device_level\":\"http://127.0.0.1:9/device_level.json\"}");
        ShadowBuild.setModel("Redmi Note 8");
        assertTrue(GDeviceInterface.syncInit(activity));
        assertEquals("middle", GDeviceInterface.getDeviceLevelResult(activity));
        assertFalse(new File(activity.getFilesDir(), ConfigUtils.CONFIG_LEVEL).exists());
    }

    @Test
    public void networkInitFetchesConfigAndReports() throws Exception {
        // Serves a level file keyed by Robolectric's model name and a hardware file giving it size
        // 33, so the expected results can only come from the download.
        File served = Files.createTempDirectory("served").toFile();
        Files.write(new File(served, "level.json").toPath(), "{\"model\":{\"robolectric\":\"served\"}}".getBytes());
        Files.write(new File(served, "hardware.json").toPath(), "{\"robolectric\":{\"size\":\"33\"}}".getBytes());
        HttpServer server = DeviceStubServer.start(0, served);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            writeObb("{\"device_level\":\"" + url + "/level.json\",\"device_hardware_info\":\"" + url + "/hardware.json\"}");
            File saved = new File(activity.getFilesDir(), "gdevice");
            // A save directory that does not exist yet, so the download must create it.
            GDeviceInterface.setNewFilePath(saved.getPath());
            GDeviceInterface.updateSubmit(url);
            // Clears posts recorded by earlier tests so that the count below refers to this init
            // only.
            DeviceStubServer.posts.clear();
            assertEquals("served", initAndWait());
            assertEquals(33, GDeviceInterface.getScreenSizeOffset());
            assertTrue(new File(saved, ConfigUtils.CONFIG_HARDWARE).exists());
            await(() -> DeviceStubServer.posts.size() == 1);
            // With no project ID set, the report code is expected to be 109111, and its info
            // carries the package, the 320*470 screen and the served size.
            assertEquals("109111", DeviceStubServer.posts.get(0).get("code"));
            JSONObject info = new JSONObject(DeviceStubServer.posts.get(0).get("info"));
            assertEquals(activity.getPackageName(), info.getString("packagename"));
            assertEquals("320*470", info.getString("resolution"));
            assertEquals(33, info.getInt("screenheight"));

            // 统计关闭：不上报
            GDeviceInterface.updateSubmit("");
            initAndWait();
            // 无网络模式：不拉取也不上报
            GDeviceInterface.updateSubmit(url);
            // After preInit(400) the test expects an init without network: nothing is written to
            // the new path, nothing is reported, and the level comes back empty.
            GDeviceInterface.preInit(400);
            GDeviceInterface.setNewFilePath(new File(activity.getFilesDir(), "nonet").getPath());
            assertEquals("", initAndWait());
            assertFalse(new File(activity.getFilesDir(), "nonet").exists());
            // Gives any stray asynchronous report time to arrive before asserting that the count
            // is still 1.
            Thread.sleep(200);
            assertEquals(1, DeviceStubServer.posts.size());
            // 上报失败时没有响应内容
            assertNull(HttpUtils.httpPost("http://127.0.0.1:9", new HashMap<>()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void init4UeReachesNative() throws Exception {
        if (!nativeLoaded) {
            // The library path comes from the gdevice.native.lib system property, and the library
            // is loaded from a temporary copy.
            File copy = File.createTempFile("gdevicestub", ".so");
            Files.copy(Paths.get(System.getProperty("gdevice.native.lib")), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(copy.getPath());
            nativeLoaded = true;
        }
        GDeviceInterface.init4Ue(activity);
        // The native side is expected to log 1 under the UnrealStub tag once init reaches it.
        await(() -> !ShadowLog.getLogsForTag("UnrealStub").isEmpty());
        assertEquals("1", ShadowLog.getLogsForTag("UnrealStub").get(0).msg);
    }

    @Test
    public void screenListenerGetsNewSize() {
        GDeviceInterface.syncInit(activity);
        List<String> sizes = new ArrayList<>();
        GDeviceInterface.setScreenChangeListener((width, height) -> sizes.add(width + "x" + height));
        // The new qualifiers swap width and height. Dispatching the same configuration twice
        // checks that the listener fires only for the first, real size change.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp");
        activity.getApplication().onConfigurationChanged(activity.getResources().getConfiguration());
        activity.getApplication().onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(List.of("470x320"), sizes);
        assertEquals("470", GDeviceInterface.getWidthPixels());
    }

    @Test
    public void screenOffsetAndSafeArea() {
        ShadowBuild.setModel("Mi 10");
        GDeviceInterface.syncInit(activity);
        // The listed model's hardware entry supplies size 80 as both the offset and the whole
        // screen info.
        assertEquals(80, GDeviceInterface.getScreenSizeOffset());
        assertEquals("{\"size\":\"80\"}", GDeviceInterface.getAllScreenInfo());

        ShadowBuild.setModel("Unlisted");
        GDeviceInterface.syncInit(activity);
        assertFalse(ScreenFit.m_isNotchScreen);
        assertEquals("", GDeviceInterface.getAllScreenInfo());
        // An unlisted model on a screen without a cutout has no screen info, so the offset falls
        // back to nDefaultScreenOffSet.
        assertEquals(FileUtil.nDefaultScreenOffSet, GDeviceInterface.getScreenSizeOffset());
        // A fractional size is accepted and truncated, 88.6 giving 88.
        FileUtil.m_mapScreenInfoMsg.put("size", "88.6");
        assertEquals(88, GDeviceInterface.getScreenSizeOffset());
        assertEquals(new Rect(), GDeviceInterface.getSafeArea(activity));
        // Lowering SDK_INT exercises the pre-P path, where the safe area is the size on all four
        // sides; the finally block restores the static so that later tests do not inherit it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            assertArrayEquals(new int[]{88, 88, 88, 88}, GDeviceInterface.getSafeAreaArray(activity));
            assertEquals("470", GDeviceInterface.getHeightPixels(activity));
            assertEquals("320", GDeviceInterface.getWidthPixels(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void facadeReturnsDeviceValues() throws Exception {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("Mi 10");
        ShadowBuild.setHardware("qcom");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8 GiB total and 3 GiB available, which the facade is expected to return as device memory
        // and left memory.
        memory.totalMem = 8L << 30;
        memory.availMem = 3L << 30;
        shadowOf(am).setMemoryInfo(memory);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30002;
        shadowOf(am).setDeviceConfigurationInfo(gl);
        // The data-partition shadow has 2000 total and 500 available blocks, and the test expects
        // each count times 4096 bytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 1000, 500);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:00:00:01");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // GameHelper.Init runs first so the operator lookup has an activity; later the static is
        // cleared to cover games that never call it.
        GameHelper.Init(activity);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
        GDeviceInterface.syncInit(activity);

        assertEquals("Xiaomi", GDeviceInterface.getDeviceName());
        assertEquals("Mi 10", GDeviceInterface.getDeviceModel());
        assertEquals("qcom", GDeviceInterface.getCPUName());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), GDeviceInterface.getDeviceOs());
        assertEquals(Build.VERSION.RELEASE, GDeviceInterface.getSdkVersion());
        assertEquals(Build.CPU_ABI, GDeviceInterface.getCpuABI());
        assertEquals(String.valueOf(GameHelper.getNumberOfCPUCores()), GDeviceInterface.getCPUCount());
        assertEquals(Locale.getDefault().getLanguage(), GDeviceInterface.getLanguage());
        assertEquals(Locale.getDefault().getCountry(), GDeviceInterface.getCountry());
        assertEquals("a1b2c3", GDeviceInterface.getDeviceId());
        assertEquals("02:00:00:00:00:01", GDeviceInterface.getMacAddress(activity));
        assertEquals("192.168.1.23", GDeviceInterface.getLocalHostIp(activity));
        assertEquals("中国电信", GDeviceInterface.getProvidersName(activity));
        assertEquals("unknown", GDeviceInterface.getAPNType(activity));
        assertEquals(8L << 30, GDeviceInterface.getDeviceMemory(activity));
        assertEquals(String.valueOf(3L << 30), GDeviceInterface.getLeftMemoryStr());
        assertEquals(2000L * 4096, GDeviceInterface.getTotalStorage());
        assertEquals(500L * 4096, GDeviceInterface.getLeftDisk());
        assertTrue(GDeviceInterface.getTotalMemory() > 0);
        assertEquals("320*470", GDeviceInterface.getResolution());
        assertEquals("470", GDeviceInterface.getHeightPixels(activity));
        assertEquals("320", GDeviceInterface.getWidthPixels(activity));
        assertEquals(160, GDeviceInterface.getDpi());
        assertEquals("3.2", GDeviceInterface.getOpenGLVersion(activity));
        assertEquals("{\"size\":\"80\"}", GDeviceInterface.getAllScreenInfo());
        assertEquals("0", GDeviceInterface.isSimulatorStr());
        // An emulator-style fingerprint alone is enough to switch isSimulatorStr to 1.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertEquals("1", GDeviceInterface.isSimulatorStr());

        // 两个电话权限在同一次请求里
        GDeviceInterface.requestPermission(activity);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PRECISE_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // 没有调用GameHelper.Init的游戏（如Unreal）：运营商和网络类型读自传入的Activity
        ReflectionHelpers.setStaticField(GameHelper.class, "m_Activity", null);
        GDeviceInterface.syncInit(activity);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46001");
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertEquals("中国联通", GDeviceInterface.getProvidersName(activity));
        assertEquals("4G", GDeviceInterface.getAPNType(activity));
    }

    @Test
    public void configUrlFromObb() throws Exception {
        // No OBB gives null and truncated JSON gives null, while a complete entry yields both
        // URLs.
        assertNull(ConfigUtils.getConfigUrl(activity));
        writeObb("{\"device_level\":");
        assertNull(ConfigUtils.getConfigUrl(activity));
        writeObb("{\"device_level\":\"http://127.0.0.1/l.json\",\"device_hardware_info\":\"http://127.0.0.1/h.json\"}");
        ConfigUtils.UpdateUrl url = ConfigUtils.getConfigUrl(activity);
        assertEquals("http://127.0.0.1/l.json", url.getLevel());
        assertEquals("http://127.0.0.1/h.json", url.getHardware());
    }
}
