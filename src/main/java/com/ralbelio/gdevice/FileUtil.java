/*
 * Shared static state and stream helpers for device information. EquipmentPO writes the save path,
 * the grading result, the GPU clock and per-model screen info here. The readers load config text
 * from assets, from an entry inside the app's main OBB, or from any stream. Every reader returns
 * empty text instead of throwing, except readStream, which leaves IOException to its caller.
 */
package com.ralbelio.gdevice;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {
    public static final String TAG = "GBase-Device-3";
    //拉取的配置文件保存目录，为空时初始化设为应用的files目录
    public static String file_path = "";
    //设备分级结果
    public static String m_strResult = "";
    //GPU最高频率（设备上报的原值），读不到为""
    public static String m_strAndroidDeviceGpuResult = "";
    //既没有屏幕信息也没有刘海时的偏移量
    public static int nDefaultScreenOffSet = 0;
    /**
     * True only when the hardware config had an entry for this model; m_mapScreenInfoMsg then
     * holds that entry as strings, otherwise at most a size taken from the notch.
     */
    public static boolean isExistScreenInfo = false;
    public static Map<String, String> m_mapScreenInfoMsg = new HashMap<>();
    //本机型在device_hardware_info.json中的条目
    public static JSONObject allScreenInfo = new JSONObject();

    /**
     * 读取assets里的文件，不存在时返回""
     */
    public static String getAssetsFile(String fileName, Context ctx) {
        try {
            return readStream(ctx.getAssets().open(fileName));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 读取主扩展文件 getObbDir()/main.<versionCode>.<包名>.obb 中的条目，不存在时返回""
     */
    public static String readObbFileContent(Context ctx, String fileName) {
        try {
            int versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            File obb = new File(ctx.getObbDir(), "main." + versionCode + "." + ctx.getPackageName() + ".obb");
            if (!obb.isFile()) {
                return "";
            }
            // Any failure, such as missing package info or a corrupt archive, is caught below and
            // yields empty text; try-with-resources closes the archive.
            try (ZipFile zip = new ZipFile(obb)) {
                ZipEntry entry = zip.getEntry(fileName);
                return entry == null ? "" : readStream(zip.getInputStream(entry));
            }
        } catch (Exception e) {
            Log.w(TAG, "read obb failed: " + fileName);
            return "";
        }
    }

    static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks until the stream ends, then decodes everything as UTF-8; the
            // finally block closes the stream even when reading fails.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
