/*
 * Reads device facts such as language, OS version, model, brand and device id, and finds the
 * display cutout and status-bar height of an Activity. GetInstance returns one shared instance and
 * stores the passed context by reference whenever it differs from the current one. getIMEI and
 * hasNotchHw use that stored context instead of an argument. DisplayCutout reads window insets on
 * Android P and later. On older versions it picks a vendor-specific check by manufacturer name.
 */
package com.taltanor.qynlib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.Locale;

public class QynSystemUtil {
    //单例模式
    static protected QynSystemUtil Instance = null;
    private Context context;

    //静态获取本体类
    public static QynSystemUtil GetInstance(Context context) {
        if (Instance == null) {
            Instance = new QynSystemUtil ();
        }
        // Comparison is by reference, so a different Context replaces the stored one, and passing
        // null after a non-null context clears it.
        if (Instance.context != context) {
            Instance.Init ( context );
        }
        return Instance;
    }

    /**
     * 本体初始化
     *
     * @param context 上下文
     */
    private void Init(Context context) {
        this.context = context;
    }

    /**
     * 获取系统语言
     */
    public String getSystemLanguage() {
        try {
            return Locale.getDefault ().getLanguage ();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取手机系统版本
     */
    public String getSystemVersion() {

        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        return "";

    }

    /**
     * 获取手机型号
     */
    public String getSystemModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 获取手机品牌
     */
    public String getDeviceBrand() {
        try {
            return Build.BRAND;
        } catch (Exception e) {
        }

        return "";
    }

    public String getIMEI() {
        // Uses the stored context, so with none set this throws NullPointerException. A null
        // TelephonyManager gives null instead of an id.
        TelephonyManager tm = (TelephonyManager) context.getSystemService ( Context.TELEPHONY_SERVICE );
        if (tm != null) {
            return tm.getDeviceId ();
        }
        return null;
    }

    /**
     * 以下是各种国产手机对刘海屏手机判断的相关代码
     */


    /**
     * 判断 vivo 是否有刘海屏
     */
    public boolean hasNotchVIVO(Activity context) {
        try {
            // The class is loaded by reflection. If the class or method is missing, the exception
            // is printed and false is returned.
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
    public boolean hasNotchOPPO(Activity context) {
        // Not wrapped in try, so a null activity throws. Otherwise it reports whether the package
        // manager declares the named system feature.
        return context.getPackageManager ().hasSystemFeature ( "com.oppo.feature.screen.heteromorphism" );
    }

    /**
     * 判断 小米 是否有刘海屏
     * 0 代表正常屏幕（把刘海防在屏幕的底部）
     * 1 代表刘海屏（把刘海放在屏幕正中）
     */
    public boolean hasNotchXiaoMi(Activity context) {
        try {
            Class SystemProperties = Class.forName ( "android.os.SystemProperties" );
            Method method = SystemProperties.getMethod ( "getInt", String.class, int.class );
            // Calls SystemProperties.getInt by reflection with a default of 0 for an unset
            // property, so only an explicit 1 reports a notch.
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
    public boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            // 使用初始化时保存的上下文的类加载器
            ClassLoader cl = context.getClassLoader ();
            // Any failure, including a null stored context, leaves ret false. The activity
            // argument is not used.
            Class HwNotchSizeUtil = cl.loadClass ( "com.huawei.android.util.HwNotchSizeUtil" );
            Method get = HwNotchSizeUtil.getMethod ( "hasNotchInScreen" );
            ret = (boolean) get.invoke ( HwNotchSizeUtil );
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 是否有刘海
     *
     * @param activity 页面 this 就好
     */
    public boolean DisplayCutout(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is available only after the decor view is attached to a window;
            // before that no cutout is reported.
            WindowInsets insets = activity.getWindow ().getDecorView ().getRootWindowInsets ();
            return insets != null && insets.getDisplayCutout () != null;
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null || manufacturer.isEmpty ()) {
            return false;
        }
        // Names are compared ignoring case, e.g. "Xiaomi" matches "xiaomi". Other makers report no
        // cutout before P.
        if (manufacturer.equalsIgnoreCase ( "HUAWEI" )) {
            return hasNotchHw ( activity );
        } else if (manufacturer.equalsIgnoreCase ( "xiaomi" )) {
            return hasNotchXiaoMi ( activity );
        } else if (manufacturer.equalsIgnoreCase ( "oppo" )) {
            return hasNotchOPPO ( activity );
        } else if (manufacturer.equalsIgnoreCase ( "vivo" )) {
            return hasNotchVIVO ( activity );
        } else {
            return false;
        }
    }

    /**
     * 获取状态栏高度
     */

    public int getStatusBarHeight(Activity activity) {
        int result = 0;
        if (activity == null) {
            return 0;
        }
        // Looks up the framework dimen by name. An id of 0 means not found, which leaves the
        // height at 0 pixels.
        int resourceId = activity.getResources ().getIdentifier ( "status_bar_height", "dimen", "android" );
        if (resourceId > 0) {
            result = activity.getResources ().getDimensionPixelSize ( resourceId );
        }
        return result;
    }
}
