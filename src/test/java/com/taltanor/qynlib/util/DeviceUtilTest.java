/*
 * Checks the memory and system helpers against values set through Robolectric shadows: memory
 * figures from a fixed MemoryInfo, language, model, brand and status bar height from the shadowed
 * build and locale, and notch detection across manufacturers and API levels. The static SystemUtil
 * and the QynSystemUtil instance are expected to give the same answers.
 */
package com.taltanor.qynlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.taltanor.qynlib.data.MyAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    /**
     * A new test instance is created for each test, so each test gets its own resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void memoryUtil() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // availMem 2L << 30 is 2147483648 bytes and threshold 1L << 29 is 536870912; the helper
        // reports kilobytes, 2097152 and 524288, and the residue is their difference, 1572864.
        memory.availMem = 2L << 30;
        memory.threshold = 1L << 29;
        memory.lowMemory = true;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        QynMemoryUtil util = QynMemoryUtil.GetInstance(activity);
        assertEquals(2097152, util.getSystemAvailableMemorySize());
        assertEquals(524288, util.getMemoryThreshold());
        assertEquals(1572864, util.getMemoryLimitResidue());
        assertTrue(util.isLowMemory());
        List<MyAppInfo> apps = List.of(new MyAppInfo("com.other"), new MyAppInfo("com.taltanor.game"));
        // com.taltanor.game is the second entry and yields 1, while a package absent from the list
        // yields 0.
        assertEquals(1, util.getProcessPid("com.taltanor.game", apps));
        assertEquals(0, util.getProcessPid("com.missing", apps));
        // The detail text must contain a java_heap: entry, and its values are not checked.
        assertTrue(util.GetMemoryInfoDetails().contains("java_heap:"));
    }

    @Test
    public void systemUtils() {
        // The language comes from the default locale, so zh is expected once it is
        // SIMPLIFIED_CHINESE.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        ShadowBuild.setModel("PCLM10");
        ShadowBuild.setBrand("OPPO");
        QynSystemUtil qyn = QynSystemUtil.GetInstance(activity);
        assertEquals("zh", SystemUtil.getSystemLanguage());
        assertEquals("zh", qyn.getSystemLanguage());
        assertEquals("PCLM10", SystemUtil.getSystemModel());
        assertEquals("PCLM10", qyn.getSystemModel());
        assertEquals("OPPO", SystemUtil.getDeviceBrand());
        assertEquals("OPPO", qyn.getDeviceBrand());
        // The expected height is looked up from the framework's status_bar_height dimension, so
        // both helpers must return that same pixel size.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(statusBar, SystemUtil.getStatusBarHeight(activity));
        assertEquals(statusBar, qyn.getStatusBarHeight(activity));

        // P以下按厂商判断刘海
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        // SDK_INT is static and has just been set to O_MR1, below P, so the finally block must
        // restore it or later tests would run at that level.
        try {
            ShadowBuild.setManufacturer("OPPO");
            // An OPPO device reports a notch only once the package manager has
            // com.oppo.feature.screen.heteromorphism.
            assertFalse(SystemUtil.DisplayCutout(activity));
            shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            assertTrue(SystemUtil.DisplayCutout(activity));
            assertTrue(qyn.DisplayCutout(activity));
            // The OPPO feature stays set, yet Xiaomi reports no notch until ro.miui.notch is 1, so
            // the check is chosen by manufacturer.
            ShadowBuild.setManufacturer("Xiaomi");
            assertFalse(qyn.DisplayCutout(activity));
            ShadowSystemProperties.override("ro.miui.notch", "1");
            assertTrue(SystemUtil.DisplayCutout(activity));
            assertTrue(qyn.DisplayCutout(activity));
            // No HUAWEI setting is made here, so false is expected; an empty manufacturer matches
            // no vendor and also gives false.
            ShadowBuild.setManufacturer("HUAWEI");
            assertFalse(SystemUtil.DisplayCutout(activity));
            ShadowBuild.setManufacturer("");
            assertFalse(qyn.DisplayCutout(activity));
            GameHelper.Init(activity);
            // After Init with this activity, getNotchParams is expected to give -1 at this API
            // level.
            assertEquals(-1, GameHelper.getNotchParams());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // Back at the restored level, the attached activity must report no cutout.
        assertFalse(SystemUtil.DisplayCutout(activity));
        // 还没挂到窗口上的界面（onCreate里）
        Activity created = Robolectric.buildActivity(Activity.class).create().get();
        // An activity that has only been created has no window attached yet, and both helpers must
        // return false rather than fail.
        assertFalse(SystemUtil.DisplayCutout(created));
        assertFalse(qyn.DisplayCutout(created));
    }
}
