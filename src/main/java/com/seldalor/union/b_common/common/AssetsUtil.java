/*
 * Reads files bundled in the app's assets, either as one string built from their lines or by
 * copying them to a file path through FileUtil.
 */
package com.seldalor.union.b_common.common;

import android.content.Context;

import com.seldalor.union.b_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取Assets目录中的文件
 */
public class AssetsUtil {


    /**
     * Lines are appended with no separator, so line breaks are lost. On an IOException the text
     * read so far is returned, which may be empty.
     */
    public static String readAssetsFile(Context context, String fileName) {
        StringBuilder total = new StringBuilder();
        try (InputStream input = context.getAssets().open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(input))) {
            String line;
            while ((line = br.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            LogUtil.d("readAssetsFile IOException " + e.getMessage());
        }
        return total.toString();
    }

    /**
     * Returns false if the asset cannot be opened; otherwise the result of
     * FileUtil.copyFileWithStream is returned.
     */
    public static boolean copyFileWithAssets(Context context, String assetsFile, String desFilePath) {
        try {
            return FileUtil.copyFileWithStream(context.getAssets().open(assetsFile), desFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
