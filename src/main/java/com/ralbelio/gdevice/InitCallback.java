/*
 * Callback signalled once at the end of each device-module initialization.
 */
package com.ralbelio.gdevice;

/**
 * 初始化完成回调
 */
public interface InitCallback {
    void initFinish();
}
