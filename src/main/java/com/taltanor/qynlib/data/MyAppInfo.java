/*
 * Holds one application name, set in the constructor and never changed.
 */
package com.taltanor.qynlib.data;

//应用信息，QynMemoryUtil.getProcessPid按名字查找
public class MyAppInfo {
    private String appName;

    public MyAppInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
