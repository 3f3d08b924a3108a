/*
 * Loads each .so file in the patch directory only when the patch's local_version is newer than the
 * APK's, and setPatchVerPath must be called first. Versions compare numerically part by part, so
 * 1.10 beats 1.9, and an unreadable patch file counts as version 0.
 */
package com.ralbelio.soupdate;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 替身：引擎侧的 so 热更补丁加载器。读补丁版本文件里的 local_version=，与安装包的版本比较，
 * 补丁更新时才用 System.load 加载补丁目录里的 .so 文件；每一步记在 TAG 下的日志里。
 */
public class GUpdateSoInterface {
    public static final String TAG = "GUpdateSoStub";
    private static final String VERSION_KEY = "local_version=";
    private static String patchVerPath;
    private static String apkVersionBuf;

    public static void setPatchVerPath(String path) {
        patchVerPath = path;
    }

    public static void setAPKVersionBuf(String versionBuf) {
        apkVersionBuf = versionBuf;
    }

    public static boolean loadPatchDirSo(Context context, String patchDir) {
        String patchVersion = "";
        try {
            patchVersion = readVersion(new String(Files.readAllBytes(new File(patchVerPath).toPath())));
        } catch (IOException e) {
            Log.w(TAG, "patch version file unreadable: " + patchVerPath);
        }
        String apkVersion = readVersion(apkVersionBuf);
        boolean newer = compareVersion(patchVersion, apkVersion) > 0;
        Log.i(TAG, "loadPatchDirSo " + patchDir + " patch=" + patchVersion + " apk=" + apkVersion + " load=" + newer);
        File[] files = new File(patchDir).listFiles();
        if (!newer || files == null) {
            return false;
        }
        for (File so : files) {
            if (so.getName().endsWith(".so")) {
                System.load(so.getAbsolutePath());
                Log.i(TAG, "loaded " + so.getPath());
            }
        }
        return true;
    }

    private static String readVersion(String text) {
        for (String line : String.valueOf(text).split("\n")) {
            if (line.trim().startsWith(VERSION_KEY)) {
                return line.trim().substring(VERSION_KEY.length());
            }
        }
        return "";
    }

    // 按点分的数字逐段比较，缺少或不是数字的段按 0 计
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Integer.compare(part(pa, i), part(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
