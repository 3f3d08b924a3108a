/*
 * Callback the device module uses to report a changed screen size in pixels.
 */
package com.ralbelio.gdevice;

/**
 * 屏幕变化监听：初始化后配置变化改变了屏幕宽高时回调，参数为新的宽高（像素）
 */
public interface GDeviceScreenListener {
    void onScreenSizeChanged(int widthPixels, int heightPixels);
}
