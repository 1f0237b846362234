/*
 * Helpers for bundled assets: checking whether a file sits at the top of the asset tree, opening
 * it as a stream, and reading it whole into a string through FileUtils. Failures are printed and
 * returned as false or null instead of being thrown.
 */
package com.zennotra.micshell.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    public static boolean hasAsset(Context context, String file) {
        AssetManager am = context.getAssets();
        try {
            // Only the root asset directory is listed, so a nested name such as "a/b.txt" never
            // matches.
            String[] list = am.list("");
            if (list != null) {
                for (String fp : list) {
                    if (fp.equals(file))
                        return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static InputStream openAsset(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readAssetAsString(Context context, String fileName) {
        InputStream inputStream = openAsset(context, fileName);
        if (inputStream == null)
            return null;
        // readStreamToString closes the stream on both of its paths.
        return FileUtils.readStreamToString(inputStream);
    }
}
