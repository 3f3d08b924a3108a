/*
 * A static entry point that mostly passes calls through to the EquipmentPO singleton, FileUtil's
 * static fields and EventSubmit, sometimes converting the result to a string. preInit must come
 * before any of the three init paths. init and init4Ue first store a callback and then call
 * contentInit with false. syncInit calls contentInit with true and returns its result. init4Ue
 * makes sure initialization runs on the main thread and reports to native code through
 * nativeOnResult. The screen-size and safe-area methods read the window system directly, with
 * different branches by Android version.
 */
package com.ralbelio.gdevice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class GDeviceInterface {
    public static final String TAG = "GBase-Device-1";
    //sdk版本号
    private static final String SDK_VERSION = "2.1.11.236131339";

    /**
     * 一站式sdk初始化前调用
     * @param mode 传入400时设置为无网络模式
     */
    public static void preInit(int mode) {
        // Any other mode leaves the no-network flag as it was. Nothing here clears it once it is
        // set.
        if (mode == 400) {
            EquipmentPO.getInstance().setNoNet(true);
        }
    }

    /**
     * 异步初始化
     * @param context
     *      Activity
     * @param callback
     *      初始化结果回调对象
     */
    public static void init(Activity context, InitCallback callback) {
        Log.i(TAG, "SDK version is : " + SDK_VERSION);
        // The callback is stored before contentInit runs, so it is already in place when
        // initialization finishes. contentInit's return value is ignored here.
        EquipmentPO.getInstance().setInitCallback(callback);
        EquipmentPO.getInstance().contentInit(context, false);
    }


    /**
     * 同步初始化
     * @param context
     *      Activity
     * @return 是否初始化完成并成功 true --初始化完成 false --初始化未完成或初始化失败
     */
    public static boolean syncInit(Activity context) {
        // Unlike init, this sets no callback. The outcome comes back only as the return value.
        return EquipmentPO.getInstance().contentInit(context, true);
    }

    /**
     * 更新统计服务url
     * @param url 统计服务url，为空时关闭统计服务
     */
    public static void updateSubmit(String url) {
        Log.i(TAG, "update submit url: " + url);
        // An empty url turns reporting off. A url that is not valid sends reports to the default
        // server instead.
        EventSubmit.updateSubmitUrl(url);
    }
    /**
     * 自定义写文件位置
     */
    public static void setNewFilePath(String file_path){
        // Assigns FileUtil's static field directly, with no check on the path, so the value
        // applies to the whole process.
        FileUtil.file_path = file_path;
    }

    //ue初始化接口，保证在主线程执行
    public static void init4Ue(Activity context) {
        // Checks whether the current thread is the main looper's thread. From any other thread,
        // initUnreal is queued on the UI thread and this method returns before it runs.
        if(Looper.getMainLooper().getThread() !=  Thread.currentThread()){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initUnreal(context);
                }
            });
        }else {
            initUnreal(context);
        }
    }

    private static void initUnreal(Activity context) {
        // Replaces any callback set earlier through init with one that sends "1" to native code
        // when initialization finishes.
        EquipmentPO.getInstance().setInitCallback(new InitCallback() {
            @Override
            public void initFinish() {
                nativeOnResult("1");
            }
        });
        EquipmentPO.getInstance().contentInit(context,false);
    }

    /**
     设置屏幕变化监听
     */
    public static void setScreenChangeListener(GDeviceScreenListener listener){
        EquipmentPO.getInstance().setScreenListener(listener);
    }

    /**
     * 获取设备分级结果，context未使用
     * */
    public static String getDeviceLevelResult(Activity context){
        // Returns whatever FileUtil currently holds, so the value depends on FileUtil having
        // filled it. The context is not used.
        return FileUtil.m_strResult;
    }

    public static void setProjectID(String strProjectID) {
        Log.i(TAG, "setProjectID:" + strProjectID);
        EquipmentPO.getInstance().setM_strProjectID(strProjectID);
    }

    /**
     * 设置设备分级判断的优先级
     */
    public static void setGradePriority(String strFirstDeviceLevleJudgement) {
        Log.i(TAG, "setGradePriority:" + strFirstDeviceLevleJudgement);
        EquipmentPO.getInstance().setM_strFirstDeviceLevleJudgement(strFirstDeviceLevleJudgement);
    }

    @SuppressLint("DefaultLocale")
    public static String getOpenGLVersion(Activity context) {
        String strOpenGLVersion = "";
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // If the activity service is not available, an empty string is returned.
        if (am != null) {
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            String version = info.getGlEsVersion();  //查看版本号
            strOpenGLVersion = version;
            Log.i(TAG, "OPENGL VERSION :" + version + "\n");
        }
        return strOpenGLVersion;
    }

    @SuppressLint("DefaultLocale")
    public static String getGpuClockSpeed() {
        // Returns FileUtil's cached GPU result as it stands. No measuring is done in this call.
        Log.i(TAG, "getGpuClockSpeed  : " + FileUtil.m_strAndroidDeviceGpuResult);
        return FileUtil.m_strAndroidDeviceGpuResult;
    }

    /**
     * android平台为获取手机信息动态赋权
     */
    public static void requestPermission(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            // Only one request can be pending at a time, so the permissions not yet granted are
            // asked for together; onRequestPermissionsResult gets an answer for each. Below 6.0
            // nothing is requested.
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PRECISE_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PRECISE_PHONE_STATE);
            }
            if (!permissions.isEmpty()) {
                // The activity's onRequestPermissionsResult receives request code 22, which is how
                // it can match the answers to this request.
                ActivityCompat.requestPermissions(context, permissions.toArray(new String[0]), 22);
            }
        }
    }

    public static String getProvidersName(Activity context) {
        return EquipmentPO.getProvidersName(context);
    }

    public static String getHeightPixels() {
        // The no-argument size getters return values cached in EquipmentPO. The Activity overloads
        // below query the window manager on every call.
        return String.valueOf(EquipmentPO.getInstance().getM_nHeightPixels());
    }

    public static String getWidthPixels() {
        return String.valueOf(EquipmentPO.getInstance().getM_nWidthPixels());
    }

    @SuppressLint("NewApi")
    public static String getHeightPixels(Activity context) {
        String strHeightPixels = "";
        WindowManager windowManager = (WindowManager)context.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Below Android R, the default display is read: the hidden noncompatHeightPixels field is
        // taken through ReflectionUtil if it comes back as an Integer, otherwise
        // Display.getHeight() is used. On R and later, the current window bounds are used.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            Object obj = ReflectionUtil.getFiledObj(dm, "android.util.DisplayMetrics", "noncompatHeightPixels", new Class[]{int.class});
            if (obj instanceof Integer) {
                strHeightPixels = obj.toString();
                Log.i(TAG, "1getHeightPixels :" +  strHeightPixels + "\n");
            } else {
                strHeightPixels = String.valueOf(display.getHeight());
                Log.i(TAG, "2getHeightPixels :" +  strHeightPixels + "\n");
            }
        } else {
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            // Concatenating with "" turns the int into a decimal string, e.g. 2400 becomes "2400".
            strHeightPixels = "" +  bounds.height();
            Log.i(TAG, "0getHeightPixels :" +  strHeightPixels + "\n");
        }

        return strHeightPixels;
    }

    /**
     * Same steps as getHeightPixels(Activity), but for width.
     */
    @SuppressLint("NewApi")
    public static String getWidthPixels(Activity context) {
        String strWidthPixels = "";
        WindowManager windowManager = (WindowManager) context.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            Object obj = ReflectionUtil.getFiledObj(dm, "android.util.DisplayMetrics", "noncompatWidthPixels", new Class[]{int.class});
            if (obj instanceof Integer) {
                strWidthPixels = obj.toString();
                Log.i(TAG, "1getWidthPixels :" +  strWidthPixels + "\n");
            } else {
                // Used when the reflected noncompatWidthPixels value is missing or is not an
                // Integer.
                strWidthPixels = String.valueOf(display.getWidth());
                Log.i(TAG, "1getWidthPixels :" +  strWidthPixels + "\n");
            }
        } else {
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            strWidthPixels = "" +  bounds.width();
            Log.i(TAG, "0getWidthPixels :" +  strWidthPixels + "\n");
        }

        return strWidthPixels;
    }

    public static int getDpi() {
        return  EquipmentPO.getInstance().getM_nDpi();
    }

    /**
     * 获取当前ip地址
     * @param context
     * @return  返回的ip地址
     */
    public static String getLocalHostIp(Activity context){
        return EquipmentPO.getLocalHostIp(context);
    }

    /**
     * 获取网络链接类型
     * @param context
     * @return 网络类型
     */
    public static String getAPNType(Activity context) {
        return EquipmentPO.getAPNType(context);
    }

    /**
     * 返回屏幕偏移量
     * @return int  偏移量
     */
    public static int getScreenSizeOffset(){
        // The size is read before the branch so that it is logged in both cases.
        String size = FileUtil.m_mapScreenInfoMsg.get("size");
        Log.i(TAG,"Screen size offset: "+ size);
        // When FileUtil has screen info, a missing size gives 0 and otherwise the string is parsed
        // as it is. When it has none, a missing size gives FileUtil.nDefaultScreenOffSet instead.
        if (FileUtil.isExistScreenInfo){
            //判断剪切值是否为空，为空则返回默认值0
            if (size == null){
                return 0;
            }
            return Integer.valueOf(size);
        }
        //判断剪切值是否为空，为空则返回defaultValue
        if (size == null){
            return FileUtil.nDefaultScreenOffSet;
        }
        //去掉小数部分，如 1979.0->1979
        if (size.contains(".")){
            // Cuts at the last dot, e.g. "1979.0" becomes "1979" and parses to 1979.
            size = size.substring(0,size.lastIndexOf("."));
        }
        return Integer.parseInt(size);
    }


    /**
     * 返回安全区域 left top right bottom
     * Android P 以下四边都使用屏幕偏移量，P 及以上取 DisplayCutout 的 SafeInset
     */
    @NonNull
    public static Rect getSafeArea(@NonNull Activity context) {
        Rect rect = new Rect();
        // Below Android P, all four edges get the same offset, e.g. an offset of 80 gives left,
        // top, right and bottom of 80.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            int screenOffset = getScreenSizeOffset();
            rect.set(screenOffset,screenOffset,screenOffset,screenOffset);
            return rect;
        }

        View decorView = context.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        // getRootWindowInsets returns null while the decor view is not attached to a window. In
        // that case all four edges are 0.
        if (insets == null) {
            return rect;
        }
        DisplayCutout displayCutout = insets.getDisplayCutout();
        // With no display cutout the rect stays all zeros.
        if (displayCutout != null){
            rect.set(displayCutout.getSafeInsetLeft(),
                    displayCutout.getSafeInsetTop(),
                    displayCutout.getSafeInsetRight(),
                    displayCutout.getSafeInsetBottom());
        }
        return rect;
    }

    public static int[] getSafeAreaArray(@NonNull Activity context){
        // The array order is left, top, right, bottom, matching the Rect returned by getSafeArea.
        int[] safeAreaArray= new int[4];
        Rect rect = getSafeArea(context);
        safeAreaArray[0] = rect.left;
        safeAreaArray[1] = rect.top;
        safeAreaArray[2] = rect.right;
        safeAreaArray[3] = rect.bottom;
        return safeAreaArray;
    }


    /////////////////////////////////////////////////////////////////////////
    ////// Physical device

    @SuppressLint("DefaultLocale")
    public static String getDeviceName() {
        // Returns the brand. The model comes from getDeviceModel.
        return EquipmentPO.getBrand();
    }

    @SuppressLint("DefaultLocale")
    public static String getCPUName() {
        return EquipmentPO.getInstance().getCpuHardware();
    }

    public static String getCPUSpeed() {
        return EquipmentPO.getInstance().getCpuSpeed();
    }

    public static String getAllCPUSpeed() {
        return EquipmentPO.getInstance().getAllCpuSpeed();
    }

    public static String getCPUCount() {
        return EquipmentPO.getInstance().getCpuCount();
    }

    @SuppressLint("DefaultLocale")
    public static String getDeviceModel() {
        return EquipmentPO.getModel();
    }

    public static long getDeviceDisk() {
        return EquipmentPO.getInstance().getTotalStorage();
    }
    public static String getDeviceDiskStr(){
        // The string forms convert the long with "" concatenation, e.g. 64 becomes "64".
        long totaldisk = getDeviceDisk();
        return totaldisk + "";
    }
    public static long getDeviceMemory(Activity context) {
        // Uses EquipmentPO.getTotalRAM with the activity, which is a different method from the
        // getTotalMemory used by getTotalMemory below.
        return EquipmentPO.getInstance().getTotalRAM(context);
    }
    public static String getDeviceMemoryStr(Activity context){
        long deviceMemory = getDeviceMemory(context);
        return deviceMemory + "";
    }
    @SuppressLint("DefaultLocale")
    public static String getDeviceOs() {
        return EquipmentPO.getSdkAPILevel();
    }
    // set gpu device by SDK
    public static void setDeviceGpuInfo(String gpuInfo){
        // Overwrites the GPU string that EventSubmit sends as "gpu" and that getDeviceGpu returns.
        EquipmentPO.getInstance().setM_strGpuHardWare(gpuInfo);
    }
    // get gpu device by SDK
    public static String getDeviceGpu(){
        return EquipmentPO.getInstance().getM_strGpuHardWare();
    }

    public static String getBreakFlag() {
        return EquipmentPO.getInstance().getBreakFlag();
    }

    public static String getDeviceId() {
        return EquipmentPO.getInstance().getDeviceId();
    }

    public static String getResolution() {
        return EquipmentPO.getInstance().getResolution();
    }

    public static boolean isSimulator() { return EquipmentPO.getInstance().isSimulator(); }
    public static String isSimulatorStr(){
        // Returns "1" for a simulator and "0" otherwise, for callers that need a string.
        if (isSimulator()){
            return "1";
        }
        return "0";
    }


    @SuppressLint("DefaultLocale")
    public static String getSdkVersion() {
        return EquipmentPO.getInstance().getSdkVersion();
    }

    public static long getTotalStorage() {
        return EquipmentPO.getInstance().getTotalStorage();
    }
    public static String getTotalStorageStr(){
        long totaldisk = getTotalStorage();
        return totaldisk + "";
    }

    public static long getLeftDisk() {
        return EquipmentPO.getInstance().getLeftDisk();
    }
    public static String getLeftDiskStr(){
        long leftDisk = getLeftDisk();
        return leftDisk + "";
    }

    public static long getTotalMemory() {
        return EquipmentPO.getInstance().getTotalMemory();
    }
    public static String getTotalMemoryStr(){
        long totalRam = getTotalMemory();
        return totalRam + "";
    }

    public static long getLeftMemory() {
        return EquipmentPO.getInstance().getLeftMemory();
    }
    public static String getLeftMemoryStr(){
        long leftRam = getLeftMemory();
        return leftRam + "";
    }

    @SuppressLint("DefaultLocale")
    public static String getLanguage() {
        return EquipmentPO.getLanguage();
    }

    @SuppressLint("DefaultLocale")
    public static String getCountry() {
        return EquipmentPO.getInstance().getCountry();
    }

    public static String getMacAddress(Activity context) {
        return EquipmentPO.getInstance().getMacAddress(context);
    }
    @SuppressLint("DefaultLocale")
    public static String getSdkAPILevel(){
        return EquipmentPO.getSdkAPILevel();
    }
    @SuppressLint("DefaultLocale")
    public static String getCpuHardware(){
        return EquipmentPO.getInstance().getCpuHardware();
    }
    @SuppressLint("DefaultLocale")
    public static String getCpuSpeed(){
        return EquipmentPO.getInstance().getCpuSpeed();
    }
    public static String getCpuCount(){
        return EquipmentPO.getInstance().getCpuCount();
    }
    public static String getCpuSerial(){
        return EquipmentPO.getInstance().getCpuSerial();
    }
    public static String getCpuABI(){
        return EquipmentPO.getInstance().getCpuABI();
    }
    @SuppressLint("DefaultLocale")
    public static String getAllCpuSpeed(){
        return EquipmentPO.getInstance().getAllCpuSpeed();
    }

    public static String getAllScreenInfo(){
        // Returns an empty string when FileUtil has no screen info. Otherwise it returns and logs
        // the toString of the stored info.
        if (FileUtil.isExistScreenInfo){
            Log.i(TAG,"all screen info: "+ FileUtil.allScreenInfo.toString());
            return FileUtil.allScreenInfo.toString();
        }
        return "";
    }



    /**
     * log output
     */
    public static void ueLogcat(String meg){
        // Every message goes out under the fixed tag "GBase-Device-unreal".
        Log.i("GBase-Device-unreal",meg);
    }

    /**
     * 返回sdk版本号
     */
    public static  String getGDeviceVersion(){
        return SDK_VERSION;
    }
    //////////////////////////////////////////////////////////////////////////
    public synchronized static native void nativeOnResult(String strJsonInfo);
}
