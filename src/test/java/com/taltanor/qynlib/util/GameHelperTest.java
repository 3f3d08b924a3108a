/*
 * Robolectric tests for the static GameHelper bridge. Each test starts from a fresh activity
 * passed to Init, then sets device state through Robolectric shadows: SIM operator, permissions,
 * storage, memory, connectivity and the APK path. It then drives GameHelper in two ways: one-way
 * Unity messages sent through SendUnityMessageToPlatform, and typed queries
 * (GetInt/GetString/GetLongFromPlatform) keyed by numeric ids. Replies to Unity are checked
 * through UnityTestSupport, which reads what was sent to PlatformObject.OnMessage. Because
 * GameHelper keeps static state across tests (the activity, hang-up flag, battery value, cached
 * APK zip), some tests reset that state explicitly before relying on it.
 */
package com.taltanor.qynlib.util;

import static com.taltanor.qynlib.UnityTestSupport.lastPlatformMessage;
import static com.taltanor.qynlib.UnityTestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {
    /**
     * Recreated for every test; it is both the context GameHelper is initialised with and the
     * owner of the system services whose shadows the tests configure.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume. Init must run before every
        // test because GameHelper's activity is static, and one test clears it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameHelper.Init(activity);
    }

    /**
     * Fixes the other three ints at 0 and the other three strings at "", so a test varies only the
     * message id, first int and first string.
     */
    private static void send(int msgId, int param1, String strParam1) {
        GameHelper.SendUnityMessageToPlatform(msgId, param1, 0, 0, 0, strParam1, "", "", "");
    }

    /**
     * Shadowing this manager sets the SIM operator, device id and network type that GameHelper's
     * telephony queries then see.
     */
    private TelephonyManager telephony() {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void messageBeforeInitIsIgnored() {
        // Clearing the static activity through reflection imitates a call made before Init; even a
        // file read, which normally replies, must then send nothing to Unity.
        ReflectionHelpers.setStaticField(GameHelper.class, "m_Activity", null);
        send(GameHelper.UNITY_MSG_READ_FILE, 0, "device_level.json");
        assertTrue(unityMessages("PlatformObject.OnMessage").isEmpty());
    }

    @Test
    public void brightnessMessages() {
        // The brightness given in param1 (120) is stored and read back by the matching int query.
        // The start and stop messages flip the open-light flag to 1 and back to 0.
        send(GameHelper.UNITY_MSG_SET_SCREENBRIGHT, 120, "");
        assertEquals(120, GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_SCREENBRIGHT));
        send(GameHelper.UNITY_MSG_STARTSCREENBRIGHT, 0, "");
        assertEquals(1, GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_OPENSCREENLIGHT));
        send(GameHelper.UNITY_MSG_STOPSCREENBRIGHT, 0, "");
        assertEquals(0, GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_OPENSCREENLIGHT));
    }

    @Test
    public void readFileRepliesWithAssetText() throws Exception {
        send(GameHelper.UNITY_MSG_READ_FILE, 0, "device_level.json");
        JSONObject reply = lastPlatformMessage();
        assertEquals(GameHelper.UNITY_MSG_READ_FILE, reply.getInt("iMsgId"));
        assertTrue(new JSONObject(reply.getString("strParam1")).has("model"));
        send(GameHelper.UNITY_MSG_READ_FILE, 0, "missing.json");
        assertFalse(lastPlatformMessage().has("strParam1"));
    }

    @Test
    public void otherUnityMessages() throws Exception {
        send(GameHelper.UNITY_MSG_ASYNC_USEDMEMORY, 0, "");
        // The used-memory reply is produced asynchronously, so the test polls until exactly one
        // OnMessage has been logged before reading it. The count of one holds only because nothing
        // else in this test has replied yet.
        com.taltanor.qynlib.UnityTestSupport.await(() -> unityMessages("PlatformObject.OnMessage").size() == 1);
        assertEquals(GameHelper.PLATFORM_MSG_USEDMEMORY, lastPlatformMessage().getInt("iMsgId"));

        // param1 is expected to land unchanged in the public static m_HangUpInBG.
        send(GameHelper.UNITY_MSG_SET_HANG_UP, 1, "");
        assertEquals(1, GameHelper.m_HangUpInBG);

        send(GameHelper.UNITY_MSG_BROADCASR, 0, "/sdcard/DCIM/shot.png");
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/DCIM/shot.png", scan.getDataString());
    }

    @Test
    public void streamVolumeIsRead() {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        GameHelper.setStreamVolume();
        assertEquals(5, GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_GET_STREAM_VOLUME));
    }

    @Test
    public void intQueries() {
        // Each pair is a SIM operator code and the carrier code expected back. 46000 and 46002
        // both give 2, 46001 gives 0, 46003 gives 1, and an unlisted operator such as 310260 gives
        // -1.
        String[][] operators = {{"46000", "2"}, {"46002", "2"}, {"46001", "0"}, {"46003", "1"}, {"310260", "-1"}};
        for (String[] operator : operators) {
            shadowOf(telephony()).setSimOperator(operator[0]);
            assertEquals(Integer.parseInt(operator[1]), GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_NET_SUPPLYER));
        }
        // 320x470像素，160dpi：对角线2.0x2.9375英寸
        assertEquals(355, GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_CAL_PHYSCREEN));
        // Battery percent stays -1 until SetCurrentBatteryPersent stores a value. The emulator
        // check is expected to say 0 under Robolectric, and an unknown query id (99) falls back to
        // 0.
        assertEquals(-1, GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_BATTERY_Persent));
        GameHelper.SetCurrentBatteryPersent(64);
        assertEquals(64, GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_BATTERY_Persent));
        assertEquals(0, GameHelper.GetIntFromPlatform(GameHelper.PLATFORM_MSG_ANDROID_Emulator));
        assertEquals(0, GameHelper.GetIntFromPlatform(99));
    }

    @Test
    public void stringQueries() {
        // Each step feeds one of the string queries below. READ_PHONE_STATE is granted so the
        // device id (query 9) can be read, and GL ES version 0x30002 is major 3 in the high 16
        // bits and minor 2 in the low ones.
        shadowOf(telephony()).setSimOperator("46001");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony()).setDeviceId("860000000000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        // The ids map to: 1 the APK source dir, 2 the external storage path, 3 empty, 4
        // ANDROID_ID, 5 "Os:" plus SDK level and release, 6 the carrier name for operator 46001, 7
        // the release string, 8 the GL version, 9 the device id, and 10 (unmapped) empty.
        assertEquals(activity.getApplicationInfo().sourceDir, GameHelper.GetStringFromPlatform(1));
        assertEquals(Environment.getExternalStorageDirectory().getPath(), GameHelper.GetStringFromPlatform(2));
        assertEquals("", GameHelper.GetStringFromPlatform(3));
        assertEquals("a1b2c3", GameHelper.GetStringFromPlatform(4));
        assertEquals("Os:" + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE, GameHelper.GetStringFromPlatform(5));
        assertEquals("中国联通", GameHelper.GetStringFromPlatform(6));
        assertEquals(Build.VERSION.RELEASE, GameHelper.GetStringFromPlatform(7));
        // The GL version comes back as a decimal string of the packed int: 0x30002 = 3 × 65536 + 2
        // = 196610.
        assertEquals("196610", GameHelper.GetStringFromPlatform(8));
        assertEquals("860000000000001", GameHelper.GetStringFromPlatform(9));
        assertEquals("", GameHelper.GetStringFromPlatform(10));
    }

    @Test
    public void longQueries() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 GiB of available memory, which query 1 must return exactly.
        memory.availMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Registers 2000 total blocks, 1000 free and 500 available for the data directory. With
        // ShadowStatFs's 4096-byte block size, query 6 should give 500 × 4096 = 2,048,000 bytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 1000, 500);

        assertEquals(3L << 30, GameHelper.GetLongFromPlatform(1));
        // Queries 2 to 5 depend on the host, so only their sign and the ordering of 4 against 5
        // are checked. Unknown id 7 gives 0.
        assertTrue(GameHelper.GetLongFromPlatform(2) > 0);
        assertTrue(GameHelper.GetLongFromPlatform(3) >= 0);
        assertTrue(GameHelper.GetLongFromPlatform(4) <= GameHelper.GetLongFromPlatform(5));
        assertEquals(500L * 4096, GameHelper.GetLongFromPlatform(6));
        assertEquals(0, GameHelper.GetLongFromPlatform(7));
    }

    /**
     * Builds a zip whose every entry holds its own name as content, so reading the name back at a
     * returned offset proves the offset points at that entry's data. The old file is deleted first
     * so each call replaces the whole APK.
     */
    private File writeApk(String... entries) throws Exception {
        File apk = new File(activity.getCacheDir(), "base.apk");
        apk.delete();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : entries) {
                byte[] data = name.getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry(name);
                CRC32 crc = new CRC32();
                crc.update(data);
                // STORED keeps the bytes uncompressed at a fixed position. ZipOutputStream refuses
                // a STORED entry unless its size and CRC are set before putNextEntry.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(data);
            }
        }
        // Pointing sourceDir at the fake zip makes GameHelper treat it as the installed APK.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        return apk;
    }

    /**
     * readFully throws EOFException if fewer than length bytes follow the offset, so an offset too
     * near the end fails the test instead of returning a short string.
     */
    private static String readAt(File file, long offset, int length) throws Exception {
        byte[] data = new byte[length];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            in.readFully(data);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    @Test
    public void assetOffsets() throws Exception {
        // Closes any APK zip GameHelper cached in an earlier test, so the first lookup opens the
        // file written here.
        send(GameHelper.UNITY_MSG_CLOSE_APK_ZIP, 0, "");
        File apk = writeApk("assets/bin/Data/data.unity3d");
        // Mode 1 takes a path relative to assets/ and returns the data offset in the APK. Reading
        // 28 bytes there must give the entry's name, since "assets/bin/Data/data.unity3d" is 28
        // characters long. A missing asset gives -1, and mode 2 gives 0 for the same path.
        long offset = GameHelper.GetLongFromPlatform2(1, 0, 0, 0, 0, "bin/Data/data.unity3d", "", "", "");
        assertEquals("assets/bin/Data/data.unity3d", readAt(apk, offset, 28));
        assertEquals(-1, GameHelper.GetLongFromPlatform2(1, 0, 0, 0, 0, "bin/none", "", "", ""));
        assertEquals(0, GameHelper.GetLongFromPlatform2(2, 0, 0, 0, 0, "bin/Data/data.unity3d", "", "", ""));

        // After the APK is rewritten with an extra entry first, GetOffsetInApk still returns the
        // old offset, showing the opened zip or offset stays cached. Only after CLOSE_APK_ZIP does
        // the lookup see the new layout, where the entry sits further in because first.txt comes
        // before it.
        writeApk("assets/first.txt", "assets/bin/Data/data.unity3d");
        assertEquals(offset, GameHelper.GetOffsetInApk("assets/bin/Data/data.unity3d"));
        send(GameHelper.UNITY_MSG_CLOSE_APK_ZIP, 0, "");
        // An empty pack name resolves the asset inside the APK's assets instead of an asset pack.
        long reopened = GameHelper.GetAssetOffsetInAssetPack("", "bin/Data/data.unity3d");
        assertEquals("assets/bin/Data/data.unity3d", readAt(apk, reopened, 28));
        assertTrue(reopened > offset);

        // The file is placed where the stub AssetPackManager looks: files/assetpacks/pack/asset.
        // The pack path is then that file, with offset 0. An unknown pack gives "" and a missing
        // asset gives -1.
        File pack = new File(activity.getFilesDir(), "assetpacks/level1/maps/m1.bundle");
        pack.getParentFile().mkdirs();
        pack.createNewFile();
        assertEquals(pack.getPath(), GameHelper.GetAssetPackPath("level1", "maps/m1.bundle"));
        assertEquals(0, GameHelper.GetAssetOffsetInAssetPack("level1", "maps/m1.bundle"));
        assertEquals("", GameHelper.GetAssetPackPath("level2", "maps/m1.bundle"));
        assertEquals(-1, GameHelper.GetAssetOffsetInAssetPack("level1", "maps/m2.bundle"));
    }

    @Test
    public void networkTypeNotchAndFiles() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi active network reports "WIFI" without consulting telephony. For mobile networks,
        // the network type maps to 2G/3G/4G; NR, whose constant value is 20, is expected as the
        // text "20".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals("WIFI", GameHelper.GetNetWorkType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        int[][] types = {{TelephonyManager.NETWORK_TYPE_EDGE}, {TelephonyManager.NETWORK_TYPE_HSPAP}, {TelephonyManager.NETWORK_TYPE_LTE}, {TelephonyManager.NETWORK_TYPE_NR}};
        String[] names = {"2G", "3G", "4G", "20"};
        for (int i = 0; i < names.length; i++) {
            shadowOf(telephony()).setNetworkType(types[i][0]);
            assertEquals(names[i], GameHelper.GetNetWorkType());
        }
        // With no active network at all, the result is "unknown".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("unknown", GameHelper.GetNetWorkType());

        // 窗口没有刘海：DisplayCutout为空
        assertEquals(-2, GameHelper.getNotchParams());

        // FileExist is false before the write and true after. SaveStringToFile returns false when
        // the parent directories do not exist, so it is not expected to create them.
        String path = new File(activity.getFilesDir(), "note.txt").getPath();
        assertFalse(GameHelper.FileExist(path));
        assertTrue(GameHelper.SaveStringToFile(path, "hi"));
        assertTrue(GameHelper.FileExist(path));
        assertFalse(GameHelper.SaveStringToFile(activity.getFilesDir() + "/no/dir/x", "hi"));
    }
}
