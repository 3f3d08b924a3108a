/*
 * Device-information singleton that collects screen, hardware and configuration data and grades
 * the device. contentInit stores the activity, measures the screen, reads the GPU clock and
 * registers a configuration callback. Then, synchronously or on a worker thread, it may download
 * the level and hardware configs, grades the device, loads per-model screen info and reports
 * completion. Results are published into FileUtil and ScreenFit statics for other code to read,
 * while most getters answer live from Build, system files and services. contentInit must run
 * before the instance getters that use the stored context or activity.
 */
package com.ralbelio.gdevice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.taltanor.qynlib.util.GameHelper;
import com.taltanor.qynlib.util.QynMemoryUtil;
import com.taltanor.qynlib.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

/**
 * 设备信息单例：保存设备的各项参数，并完成初始化（测量屏幕、拉取配置、设备分级、读取屏幕信息、上报）
 */
public class EquipmentPO {
    public static final String TAG = "GBase-Device-2";
    /**
     * Created lazily by getInstance, so every caller shares this one object, and values given to
     * the setters persist across repeated contentInit calls.
     */
    private static EquipmentPO _instance = null;
    // GPU最高频率的节点（Adreno、Mali）
    private static final String[] GPU_CLOCK_FILES = {"/sys/class/kgsl/kgsl-3d0/max_gpuclk", "/sys/kernel/gpu/gpu_max_clock"};
    /**
     * Paths whose mere existence makes getBreakFlag report 1.
     */
    private static final String[] SU_FILES = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    private Activity m_activity;
    private Context m_context;
    private InitCallback m_initCallback;
    private GDeviceScreenListener m_screenListener;
    /**
     * When true, init neither downloads configs nor sends the completion report.
     */
    private boolean m_isNoNet = false;
    private String m_strProjectID = "";
    /**
     * Name of the level-config table consulted before model, gpu and cpu; see gradeDevice.
     */
    private String m_strFirstDeviceLevleJudgement = "";
    /**
     * GPU name supplied through the setter; it is the key looked up in the gpu table.
     */
    private String m_strGpuHardWare = "";
    private String m_strPackageName = "";
    private String m_strResolution = "";
    private int m_nWidthPixels = 0;
    private int m_nHeightPixels = 0;
    private int m_nDpi = 0;
    // 刘海的安全边距，没有刘海时为-1
    private int m_nCutoutInset = -1;

    // 配置变化后重新测量屏幕，宽高变了就通知监听
    private final ComponentCallbacks m_configCallback = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // The old size is captured before measureScreen overwrites the fields, so the listener
            // fires only when width or height really changed; a second change with the same size
            // stays silent.
            int width = m_nWidthPixels;
            int height = m_nHeightPixels;
            measureScreen();
            if (m_screenListener != null && (width != m_nWidthPixels || height != m_nHeightPixels)) {
                m_screenListener.onScreenSizeChanged(m_nWidthPixels, m_nHeightPixels);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    public static EquipmentPO getInstance() {
        if (_instance == null) {
            _instance = new EquipmentPO();
        }
        return _instance;
    }

    /**
     * 初始化。sync为false时拉取配置、分级和上报在子线程进行，完成后在主线程回调，返回false；
     * sync为true时不拉取配置，返回设备分级文件能否读取并分级
     */
    public boolean contentInit(final Activity context, boolean sync) {
        // The activity is kept for measuring its window, while the application context, which
        // outlives the activity, serves the callback registration, config reads and system
        // services.
        m_activity = context;
        m_context = context.getApplicationContext();
        m_strPackageName = context.getPackageName();
        // An explicitly set save directory is kept; only an empty one is replaced with the app's
        // files directory.
        if (TextUtils.isEmpty(FileUtil.file_path)) {
            FileUtil.file_path = context.getFilesDir().getPath();
        }
        measureScreen();
        FileUtil.m_strAndroidDeviceGpuResult = readGpuClock();
        // Unregistering first keeps the callback registered once even when contentInit runs
        // repeatedly; otherwise each configuration change would be delivered several times.
        m_context.unregisterComponentCallbacks(m_configCallback);
        m_context.registerComponentCallbacks(m_configCallback);
        // The synchronous path never downloads. It runs grading, screen-info loading and the
        // report on the caller's thread, calls initFinish, and returns whether the level file
        // could be parsed.
        if (sync) {
            boolean graded = loadDeviceInfo();
            if (m_initCallback != null) {
                m_initCallback.initFinish();
            }
            return graded;
        }
        // The worker downloads first so that readConfig inside loadDeviceInfo finds the freshly
        // saved files, then posts initFinish to the UI thread; this path always returns false
        // immediately.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!m_isNoNet) {
                    downloadConfig();
                }
                loadDeviceInfo();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m_initCallback != null) {
                            m_initCallback.initFinish();
                        }
                    }
                });
            }
        }).start();
        return false;
    }

    /**
     * Real metrics include the system-bar areas, so the values are the full panel size. The
     * resolution is formatted as width*height, e.g. 320 by 470 gives 320*470, and the notch flag
     * is set whenever a cutout inset was found.
     */
    private void measureScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        m_nWidthPixels = dm.widthPixels;
        m_nHeightPixels = dm.heightPixels;
        m_nDpi = dm.densityDpi;
        m_strResolution = m_nWidthPixels + "*" + m_nHeightPixels;
        m_nCutoutInset = measureCutoutInset();
        ScreenFit.m_isNotchScreen = m_nCutoutInset >= 0;
    }

    /**
     * Returns the largest safe inset on any side, e.g. left 0, top 80, right 0, bottom 0 gives 80.
     * It returns -1 when there is no cutout or when the root insets are not available yet.
     */
    private int measureCutoutInset() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before Android P the status-bar height is used as the inset whenever
            // SystemUtil.DisplayCutout reports a cutout.
            return SystemUtil.DisplayCutout(m_activity) ? SystemUtil.getStatusBarHeight(m_activity) : -1;
        }
        WindowInsets insets = m_activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return -1;
        }
        return Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()),
                Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()));
    }

    private void downloadConfig() {
        // When no URL set can be obtained, nothing is downloaded, and grading falls back to
        // previously saved, asset or OBB copies.
        ConfigUtils.UpdateUrl updateUrl = ConfigUtils.getConfigUrl(m_context);
        if (updateUrl == null) {
            return;
        }
        // The save directory may be a path set from outside that does not exist yet, so it is
        // created before either file is written.
        new File(FileUtil.file_path).mkdirs();
        saveConfig(updateUrl.getLevel(), ConfigUtils.CONFIG_LEVEL);
        saveConfig(updateUrl.getHardware(), ConfigUtils.CONFIG_HARDWARE);
    }

    /**
     * An empty URL skips that file, and a failed request leaves any earlier saved copy untouched,
     * so one file can update while the other does not.
     */
    private void saveConfig(String url, String fileName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String content = HttpUtils.requestGet(url);
        if (content != null) {
            GameHelper.SaveStringToFile(new File(FileUtil.file_path, fileName).getPath(), content);
        }
    }

    /**
     * Grading runs before screen-info loading. The report uses project ID 109 when none was set,
     * and the grading outcome is passed through unchanged.
     */
    private boolean loadDeviceInfo() {
        boolean graded = gradeDevice();
        loadScreenInfo();
        if (!m_isNoNet) {
            // 初始化完成上报
            EventSubmit.getInstance().sendReport(TextUtils.isEmpty(m_strProjectID) ? "109" : m_strProjectID, "1", "1", "1");
        }
        return graded;
    }

    // 依次读取拉取保存的文件、assets、OBB
    private String readConfig(String fileName) {
        // Each source is tried only if the previous one gave empty text. A missing saved file
        // throws an IOException, which is logged and falls through. If all three sources are
        // empty, the callers' JSON parse fails and they treat the config as absent.
        String content = "";
        try {
            content = FileUtil.readStream(new FileInputStream(new File(FileUtil.file_path, fileName)));
        } catch (IOException e) {
            Log.i(TAG, "no saved " + fileName);
        }
        if (TextUtils.isEmpty(content)) {
            content = FileUtil.getAssetsFile(fileName, m_context);
        }
        if (TextUtils.isEmpty(content)) {
            content = FileUtil.readObbFileContent(m_context, fileName);
        }
        return content;
    }

    /**
     * 设备分级：先查setGradePriority指定的表，再依次查model、gpu、cpu表，第一个命中的等级即结果
     */
    private boolean gradeDevice() {
        // Cleared first so that a device matching no table ends with an empty level rather than
        // the previous run's result.
        FileUtil.m_strResult = "";
        JSONObject levels;
        try {
            // A config that cannot be read or parsed returns false, which the synchronous path of
            // contentInit hands back as not graded.
            levels = new JSONObject(readConfig(ConfigUtils.CONFIG_LEVEL));
        } catch (JSONException e) {
            Log.w(TAG, "parse " + ConfigUtils.CONFIG_LEVEL + " failed");
            return false;
        }
        // Example: with priority gpu, the gpu table is checked before model, so a matching GPU
        // entry wins even when the model is also listed. A table missing from the file, or a name
        // missing from a table, gives no level and the next table is tried. True is returned even
        // when no table matched.
        for (String table : new String[]{m_strFirstDeviceLevleJudgement, "model", "gpu", "cpu"}) {
            JSONObject names = levels.optJSONObject(table);
            String level = names == null ? "" : names.optString(deviceName(table));
            if (!TextUtils.isEmpty(level)) {
                FileUtil.m_strResult = level;
                break;
            }
        }
        Log.i(TAG, "device level: " + FileUtil.m_strResult);
        return true;
    }

    /**
     * Every table other than model and gpu, including a custom priority table, is keyed by the CPU
     * hardware name.
     */
    private String deviceName(String table) {
        if ("model".equals(table)) {
            return getModel();
        } else if ("gpu".equals(table)) {
            return m_strGpuHardWare;
        }
        return getCpuHardware();
    }

    // 本机型有屏幕信息时使用它，否则有刘海时size为测得的刘海边距
    private void loadScreenInfo() {
        // Both shared results are reset first so that a model without an entry does not keep data
        // from an earlier init.
        FileUtil.m_mapScreenInfoMsg.clear();
        FileUtil.isExistScreenInfo = false;
        JSONObject info = null;
        try {
            // The hardware config maps model names to objects of screen values; a parse failure
            // leaves info null and falls through to the notch case.
            info = new JSONObject(readConfig(ConfigUtils.CONFIG_HARDWARE)).optJSONObject(getModel());
        } catch (JSONException e) {
            Log.w(TAG, "parse " + ConfigUtils.CONFIG_HARDWARE + " failed");
        }
        if (info != null) {
            FileUtil.allScreenInfo = info;
            Iterator<String> keys = info.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as a string, so a numeric size 80 becomes "80".
                FileUtil.m_mapScreenInfoMsg.put(key, info.optString(key));
            }
            FileUtil.isExistScreenInfo = true;
        } else if (ScreenFit.m_isNotchScreen) {
            FileUtil.m_mapScreenInfoMsg.put("size", String.valueOf(m_nCutoutInset));
        }
    }

    /**
     * Returns a file's trimmed text, or empty when it cannot be opened or read; used for sysfs and
     * proc nodes.
     */
    private static String readFileText(String path) {
        try {
            return FileUtil.readStream(new FileInputStream(path)).trim();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The first node that yields non-empty text wins; empty means neither node could be read.
     */
    private static String readGpuClock() {
        for (String path : GPU_CLOCK_FILES) {
            String clock = readFileText(path);
            if (!TextUtils.isEmpty(clock)) {
                return clock;
            }
        }
        return "";
    }

    public void setNoNet(boolean isNoNet) {
        m_isNoNet = isNoNet;
    }

    public void setInitCallback(InitCallback callback) {
        m_initCallback = callback;
    }

    public void setScreenListener(GDeviceScreenListener listener) {
        m_screenListener = listener;
    }

    public String getM_strProjectID() {
        return m_strProjectID;
    }

    public void setM_strProjectID(String strProjectID) {
        m_strProjectID = strProjectID;
    }

    public void setM_strFirstDeviceLevleJudgement(String strFirstDeviceLevleJudgement) {
        m_strFirstDeviceLevleJudgement = strFirstDeviceLevleJudgement;
    }

    public String getM_strGpuHardWare() {
        return m_strGpuHardWare;
    }

    public void setM_strGpuHardWare(String strGpuHardWare) {
        m_strGpuHardWare = strGpuHardWare;
    }

    public String getM_strPackageName() {
        return m_strPackageName;
    }

    public int getM_nWidthPixels() {
        return m_nWidthPixels;
    }

    public int getM_nHeightPixels() {
        return m_nHeightPixels;
    }

    public int getM_nDpi() {
        return m_nDpi;
    }

    public String getM_strResolution() {
        return m_strResolution;
    }

    public String getResolution() {
        return m_strResolution;
    }

    public static String getBrand() {
        return SystemUtil.getDeviceBrand();
    }

    public static String getModel() {
        return SystemUtil.getSystemModel();
    }

    public static String getSdkAPILevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getLanguage() {
        return SystemUtil.getSystemLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getSdkVersion() {
        return SystemUtil.getSystemVersion();
    }

    public static String getProvidersName(Activity context) {
        return GameHelper.GetSimOperatorInfo(context);
    }

    public static String getAPNType(Activity context) {
        return GameHelper.GetNetWorkType(context);
    }

    public static String getLocalHostIp(Activity context) {
        // formatIpAddress turns the integer Wi-Fi address into dotted form, e.g. 192.168.1.23.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
    }

    public String getMacAddress(Activity context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public String getDeviceId() {
        // Uses the application context stored by contentInit, so contentInit must have run first.
        return Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getCpuHardware() {
        return Build.HARDWARE;
    }

    public String getCpuABI() {
        return Build.CPU_ABI;
    }

    public String getCpuSerial() {
        // Takes the first line starting with Serial and returns the text after its colon, trimmed.
        // It returns empty when there is no such line or cpuinfo cannot be read.
        for (String line : readFileText("/proc/cpuinfo").split("\n")) {
            if (line.startsWith("Serial")) {
                return line.substring(line.indexOf(':') + 1).trim();
            }
        }
        return "";
    }

    public String getCpuCount() {
        return String.valueOf(GameHelper.getNumberOfCPUCores());
    }

    // 各核最高频率中的最大值（KHz）
    public String getCpuSpeed() {
        return String.valueOf(GameHelper.getCPUFreqKHz("cpuinfo_max_freq", false));
    }

    // 每个核的最高频率（KHz），以逗号分隔
    public String getAllCpuSpeed() {
        StringBuilder speeds = new StringBuilder();
        // One entry per core, from 0 up to the core count minus one; an unreadable core leaves an
        // empty field, e.g. 1800000,,2400000.
        for (int i = 0; i < GameHelper.getNumberOfCPUCores(); i++) {
            if (i > 0) {
                speeds.append(",");
            }
            speeds.append(readFileText("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
        }
        return speeds.toString();
    }

    public long getTotalRAM(Activity context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public long getTotalMemory() {
        return GameHelper.GetLongFromPlatform(GameHelper.PLATFORM_MSG_BLOCKING);
    }

    public long getLeftMemory() {
        // Multiplies the figure from QynMemoryUtil by 1024 and relies on the context stored by
        // contentInit.
        return QynMemoryUtil.GetInstance(m_context).getSystemAvailableMemorySize() * 1024;
    }

    public long getTotalStorage() {
        // Total bytes of the data partition.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public long getLeftDisk() {
        return GameHelper.GetLongFromPlatform(GameHelper.PLATFORM_MSG_CAL_PHYSCREEN);
    }

    public boolean isSimulator() {
        // True as soon as any one build marker matches an emulator pattern; false only when none
        // match.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    // 是否root："1"是，"0"否
    public String getBreakFlag() {
        // Only existence is checked, and the first path that exists returns at once.
        for (String path : SU_FILES) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }
}
