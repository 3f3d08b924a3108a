/*
 * Stores the patch directory in a static field and logs it.
 */
package com.ralbelio.il2cpphotupdate;

import android.util.Log;

/**
 * 替身：引擎侧的 IL2CPP 热更接口。只记下并打印补丁 global-metadata.dat 所在的目录。
 */
public class GIL2CppHotUpdateInterface {
    public static final String TAG = "GIL2CppStub";
    public static String globalMetaDataPatchDir;

    public static void SetGlobalMetaDataPatchDirEx(String patchDir) {
        globalMetaDataPatchDir = patchDir;
        Log.i(TAG, "global-metadata.dat patch dir: " + patchDir);
    }
}
