package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

/**
 * 替身：Google Play 资源包管理器。资源包在本机上是应用 files 目录下的 assetpacks/包名/ 文件夹，
 * 包里的资源是其中的普通文件；包或资源不存在时返回 null。
 */
public class AssetPackManager {
    private final Context context;

    AssetPackManager(Context context) {
        this.context = context;
    }

    public AssetLocation getAssetLocation(String packName, String assetPath) {
        // Unlike Play Core, always files/assetpacks/pack/asset at offset 0.
        File asset = new File(context.getFilesDir(), "assetpacks/" + packName + "/" + assetPath);
        if (!asset.isFile()) {
            return null;
        }
        // 资源是单独的文件，数据从文件开头开始
        return new AssetLocation(asset.getPath(), 0);
    }
}
