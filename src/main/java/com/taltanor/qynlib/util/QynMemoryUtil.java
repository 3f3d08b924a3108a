/*
 * Reports system and process memory figures from Android's ActivityManager and Debug APIs.
 * GetInstance returns one shared instance and re-runs Init whenever a different context is passed.
 * Init caches the activity manager, a reusable MemoryInfo holder and this app's pid. Each
 * system-memory query refreshes that holder before reading it, converts bytes to KB, and returns 0
 * or false until a non-null context has been set. The process-level methods fill a shared Debug
 * holder and then either read its total or sum and format its per-category summary values, using a
 * reused StringBuilder for the text report.
 */
package com.taltanor.qynlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.taltanor.qynlib.data.MyAppInfo;

import java.util.List;

/**
 * 输出与内存相关的信息
 */
public class QynMemoryUtil {

    static protected QynMemoryUtil Instance = null;
    private Context context;

    private ActivityManager mActivityManager = null;
    private ActivityManager.MemoryInfo memoryInfo; //当前系统内存信息
    private int ProcessId = 0;

    /**
     * Creates the instance lazily. The comparison is by reference, so passing any other Context
     * object, even for the same app, re-caches the manager and pid.
     */
    public static QynMemoryUtil GetInstance(Context context) {
        if (Instance == null) {
            Instance = new QynMemoryUtil ();
        }
        if (Instance.context != context) {
            Instance.Init ( context );
        }
        return Instance;
    }

    public void Init(Context context) {
        // A null context leaves all earlier state as it was, so previously cached values stay in
        // use.
        if (context == null) {
            return;
        }
        this.context = context;
        mActivityManager = (ActivityManager) this.context.getSystemService ( Context.ACTIVITY_SERVICE );
        memoryInfo = new ActivityManager.MemoryInfo ();
        // Must run after mActivityManager is assigned, because getProcessPid queries it for
        // running processes.
        ProcessId = getProcessPid ();
    }


    /**
     * 获取系统当前可用内存大小(单位:KB)
     */
    public long getSystemAvailableMemorySize() {
        if (mActivityManager == null) {
            return 0;
        }
        // getMemoryInfo overwrites the shared holder in place, so each query reads current values
        // rather than those from Init.
        mActivityManager.getMemoryInfo ( memoryInfo );
        // Integer division truncates to whole KB, e.g. 1,048,575 bytes gives 1023.
        return memoryInfo.availMem / 1024;
    }

    /**
     * 获取系统总内存的最低可用内存(单位:KB)
     */
    public long getMemoryThreshold() {
        if (mActivityManager == null) {
            return 0;
        }
        mActivityManager.getMemoryInfo ( memoryInfo );
        return memoryInfo.threshold / 1024;
    }

    /**
     * 判断系统当前可用内存是否低于最低可用内存
     */
    public boolean isLowMemory() {
        if (mActivityManager == null) {
            return false;
        }
        mActivityManager.getMemoryInfo ( memoryInfo );
        return memoryInfo.lowMemory;
    }

    /**
     * 距离最低可用内存还剩多少内存
     */
    public long getMemoryLimitResidue() {
        if (mActivityManager == null) {
            return 0;
        }
        mActivityManager.getMemoryInfo ( memoryInfo );
        // Goes negative once available memory falls below the threshold, e.g. availMem 209,715,200
        // and threshold 268,435,456 bytes give -58,720,256 / 1024 = -57,344 KB.
        return (memoryInfo.availMem - memoryInfo.threshold) / 1024;
    }

    /**
     * 格式化字符串
     *
     * @param size 字节流
     */
    private String formatFileSize(long size) {
        if (context == null) {
            return "";
        }
        return Formatter.formatFileSize ( context, size );
    }

    /**
     * 获取当前应用程序的PID
     */
    public int getProcessPid() {
        // 0 doubles as the not-found value: it is returned with no context, with no matching
        // process, or when the lookup throws.
        if (context == null) {
            return 0;
        }
        try {
            List<ActivityManager.RunningAppProcessInfo> appList = mActivityManager.getRunningAppProcesses ();
            for (int i = 0; i < appList.size (); i++) {
                ActivityManager.RunningAppProcessInfo info = appList.get ( i );
                String strName = info.processName;
                // Only the process whose name exactly equals the package name matches, so any
                // process with a different name is skipped.
                if (context.getPackageName ().equals ( strName )) {
                    return info.pid;
                }
            }
        } catch (Exception ex1) {

        }
        return 0;
    }

    /**
     * 查找进程是否存在
     */
    public int getProcessPid(String strName, List<MyAppInfo> appInfos) {
        // Returns 1 if any entry's app name equals strName and 0 otherwise, not a process id. A
        // null list or null strName throws inside the try and yields 0.
        if (context == null) {
            return 0;
        }
        try {
            for (int i = 0; i < appInfos.size (); i++) {
                if (strName.equals ( appInfos.get ( i ).getAppName () )) {
                    return 1;
                }
            }
        } catch (Exception ex1) {

        }
        return 0;
    }

    /**
     * Shared holder for the Debug-based methods; each call overwrites its contents.
     */
    Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo ();

    /**
     * 获取当前进程的占用内存值
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public long getProcessMemory() {
        if (context == null) {
            return 0;
        }
        try {
            // getTotalPss gives the proportional set size in KB. Any exception yields 0, the same
            // as a missing context.
            Debug.getMemoryInfo ( debugMemoryInfo ); // 获得内存统计信息
            return debugMemoryInfo.getTotalPss ();
        } catch (Exception ex1) {
            return 0;
        }
    }


    /**
     * Reused buffer for GetMemoryInfoDetails, cleared at the start of each call; toString hands
     * back a separate String.
     */
    StringBuilder sb = new StringBuilder();

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void PrintMemoryInfo(String strCode) {
        Debug.getMemoryInfo(debugMemoryInfo); // 获得内存统计信息

        // Each summary value is a decimal KB string. getMemoryStat returns null for an unknown
        // key, and parseInt then throws NumberFormatException to the caller.
        int java_heap = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.java-heap" ) );
        int native_heap = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.native-heap" ) );
        int code = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.code" ) );
        int stack = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.stack" ) );
        int graphics = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.graphics" ) );
        int private_other = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.private-other" ) );
        int system = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.system" ) );

        // Sum of the seven categories in KB, e.g. 40000 + 60000 + 30000 + 1000 + 20000 + 5000 +
        // 4000 = 160000 KB, logged as 156.25 MB.
        int totalPrivate = java_heap + native_heap + code + stack + graphics + private_other + system;

        Log.i ( "QYN:", "---------------------------- 输出内存信息 -----------------------------------" );
        Log.i ( "QYN:", strCode );
        Log.i ( "QYN:", "当前总内存为" + totalPrivate + "kb  约等于:" + (totalPrivate / 1024.0) + "MB" );
        Log.i ( "QYN:", "java_heap" + java_heap );
        Log.i ( "QYN:", "native_heap" + native_heap );
        Log.i ( "QYN:", "code" + code );
        Log.i ( "QYN:", "stack" + stack );
        Log.i ( "QYN:", "graphics" + graphics );
        Log.i ( "QYN:", "private_other" + private_other );
        Log.i ( "QYN:", "system" + system );
        Log.i ( "QYN:", "---------------------------- 内存信息输出结束 ---------------------------------------------" );
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public String GetMemoryInfoDetails() {
        Debug.getMemoryInfo(debugMemoryInfo); // 获得内存统计信息
        int java_heap = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.java-heap" ) );
        int native_heap = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.native-heap" ) );
        int code = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.code" ) );
        int stack = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.stack" ) );
        int graphics = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.graphics" ) );
        int private_other = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.private-other" ) );
        int system = Integer.parseInt ( debugMemoryInfo.getMemoryStat ( "summary.system" ) );

        int totalPrivate = java_heap + native_heap + code + stack + graphics + private_other + system;
        // Clears the previous report first. The total is divided by 1024.0 to give MB, while each
        // category stays in KB.
        sb.delete ( 0, sb.length () );
        sb.append ( "   当前总内存为: " + (totalPrivate / 1024.0) + "MB" );
        sb.append ( "   java_heap:" + java_heap );
        sb.append ( "   native_heap:" + native_heap );
        sb.append ( "   code:" + code );
        sb.append ( "   stack:" + stack );
        sb.append ( "   graphics:" + graphics );
        sb.append ( "   private_other:" + private_other );
        sb.append ( "   system:" + system );
        return sb.toString ();
    }
}
