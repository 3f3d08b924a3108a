/*
 * Holds one shared flag, reset on each screen measurement, that tells whether a notch inset was
 * found.
 */
package com.ralbelio.gdevice;

public class ScreenFit {
    //是否刘海屏，初始化时设置
    public static boolean m_isNotchScreen = false;
}
