/*
 * Holds a fixed file path and offset.
 */
package com.google.android.play.core.assetpacks;

/**
 * 替身：Google Play 资源包里一个资源的位置（文件路径和数据在文件中的偏移）。
 */
public class AssetLocation {
    private final String path;
    private final long offset;

    AssetLocation(String path, long offset) {
        this.path = path;
        this.offset = offset;
    }

    public String path() {
        return path;
    }

    public long offset() {
        return offset;
    }
}
