package com.google.android.play.core.assetpacks;

import android.content.Context;

/**
 * 替身：Google Play 资源包（Maven Central 上没有）。见 AssetPackManager。
 */
public class AssetPackManagerFactory {
    public static AssetPackManager getInstance(Context context) {
        return new AssetPackManager(context);
    }
}
