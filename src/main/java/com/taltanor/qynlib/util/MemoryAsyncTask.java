/*
 * Fetches a memory figure off the main thread, then sends it to Unity from onPostExecute, which
 * runs on the main thread.
 */
package com.taltanor.qynlib.util;

import android.os.AsyncTask;

/**
 * 在后台线程获取当前进程占用的内存（PSS，单位KB），完成后以PLATFORM_MSG_USEDMEMORY发给Unity
 */
public class MemoryAsyncTask extends AsyncTask<Void, Void, Long> {
    @Override
    protected Long doInBackground(Void... params) {
        // Divides by 1024, e.g. 524288 becomes 512.
        return GameHelper.GetLongFromPlatform(GameHelper.PLATFORM_MSG_DEBLOCKING) / 1024;
    }

    @Override
    protected void onPostExecute(Long usedMemory) {
        GameHelper.SendPlatformMessageToUnity(GameHelper.PLATFORM_MSG_USEDMEMORY, usedMemory.intValue(), 0, 0, "", "", "");
    }
}
