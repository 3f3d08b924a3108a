/*
 * Offers static device-info, cutout-detection and status-bar helpers that need no instance or
 * stored context, because each takes what it uses as an argument. fullScene keeps the screen on
 * and hides the system bars. DisplayCutout logs the API level, then checks the decor view's root
 * insets on Android P and later. On older versions it dispatches by manufacturer to reflection- or
 * feature-based vendor checks and logs when no vendor matches.
 */
package com.taltanor.qynlib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemUtil {
    /**
     * 获取系统语言
     */
    public static String getSystemLanguage() {
        // getLanguage returns the default locale's language code, e.g. "zh", or "" if the locale
        // has none.
        try {
            return Locale.getDefault ().getLanguage ();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取手机系统版本
     */
    public static String getSystemVersion() {

        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        return "";

    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        try {
            return Build.BRAND;
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 以下是各种国产手机对刘海屏手机判断的相关代码
     */


    /**
     * 判断 vivo 是否有刘海屏
     */
    public static boolean hasNotchVIVO(Activity context) {
        try {
            // The class is loaded by reflection. If it is absent, ClassNotFoundException is
            // printed and the result is false.
            Class FtFeature = Class.forName ( "android.util.FtFeature" );
            Method method = FtFeature.getMethod ( "isFeatureSupport", int.class );
            boolean ret = (boolean) method.invoke ( FtFeature, 0x00000020 );
            return ret;

        } catch (Exception e) {
            e.printStackTrace ();
            return false;
        }
    }

    /**
     * 判断 oppo 是否有刘海屏
     */
    public static boolean hasNotchOPPO(Activity context) {
        // Not wrapped in try, so a null activity throws here rather than returning false.
        return context.getPackageManager ().hasSystemFeature ( "com.oppo.feature.screen.heteromorphism" );
    }

    /**
     * 判断 小米 是否有刘海屏
     * 0 代表正常屏幕（把刘海防在屏幕的底部）
     * 1 代表刘海屏（把刘海放在屏幕正中）
     */
    public static boolean hasNotchXiaoMi(Activity context) {
        try {
            Class SystemProperties = Class.forName ( "android.os.SystemProperties" );
            Method method = SystemProperties.getMethod ( "getInt", String.class, int.class );
            // The property defaults to 0 when unset, so only an explicit 1 counts as a notch.
            int ret = (int) method.invoke ( SystemProperties, "ro.miui.notch", 0 );
            return ret == 1;
        } catch (Exception e) {
            e.printStackTrace ();
            return false;
        }
    }

    /**
     * 判断 华为 是否有刘海屏
     */
    public static boolean hasNotchHw(Activity activity) {
        try {
            // Uses the activity's own class loader. A missing class or any reflection error is
            // caught and reported as no notch.
            ClassLoader cl = activity.getClassLoader ();
            Class HwNotchSizeUtil = cl.loadClass ( "com.huawei.android.util.HwNotchSizeUtil" );
            Method get = HwNotchSizeUtil.getMethod ( "hasNotchInScreen" );
            boolean ret = (boolean) get.invoke ( HwNotchSizeUtil );
            return ret;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否有刘海
     *
     * @param activity
     */
    public static boolean DisplayCutout(Activity activity) {
        if (activity == null) {
            return false;
        }

        Log.i ( "SQ", "当前手机API版本为" + Build.VERSION.SDK_INT );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The root insets are available only once the decor view is attached; before that no
            // cutout is reported.
            WindowInsets insets = activity.getWindow ().getDecorView ().getRootWindowInsets ();
            return insets != null && insets.getDisplayCutout () != null;
        }
        // Below P, only four makers are checked, ignoring case. A null or empty name, or any other
        // maker, yields false.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null || manufacturer.isEmpty ()) {
            Log.i ( "QYNTAG", "manufacturer为空" );
            return false;
        }
        if (manufacturer.equalsIgnoreCase ( "HUAWEI" )) {
            return hasNotchHw ( activity );
        } else if (manufacturer.equalsIgnoreCase ( "xiaomi" )) {
            return hasNotchXiaoMi ( activity );
        } else if (manufacturer.equalsIgnoreCase ( "oppo" )) {
            return hasNotchOPPO ( activity );
        } else if (manufacturer.equalsIgnoreCase ( "vivo" )) {
            return hasNotchVIVO ( activity );
        } else {
            Log.i ( "QYNTAG", "非华为 小米 OPPO VIVO手机" );
            return false;
        }
    }

    /**
     * 获取状态栏高度
     */

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        if (activity == null) {
            return 0;
        }
        // The framework dimen is found by name. An id of 0 means not found, so 0 pixels is
        // returned and nothing is logged.
        int resourceId = activity.getResources ().getIdentifier ( "status_bar_height", "dimen", "android" );
        if (resourceId > 0) {
            result = activity.getResources ().getDimensionPixelSize ( resourceId );
            Log.i ( "SQ", "状态栏高度:" + result );
        }
        return result;
    }

    /**
     * 全面屏场景，设置屏幕常亮，隐藏乃导航条
     *
     * @param activity 上下文
     */
    public static void fullScene(Context activity) {
        if (activity == null) {
            return;
        }
        // A non-Activity context fails the cast, and the swallowed ClassCastException leaves the
        // window unchanged. setSystemUiVisibility replaces the decor view's whole flag set rather
        // than adding to it. IMMERSIVE_STICKY lets bars swiped into view hide again on their own.
        try {
            ((Activity) activity).getWindow ().addFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );//屏幕常亮
            ((Activity) activity).getWindow ().getDecorView ().setSystemUiVisibility (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE//稳定布局
                            | View.SYSTEM_UI_FLAG_FULLSCREEN//全屏
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION//隐藏乃导航条
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//不限制执行
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏乃导航条
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ); //保持全屏幕状态
        } catch (Exception e) {
        }
    }
}
