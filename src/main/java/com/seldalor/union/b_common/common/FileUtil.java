/*
 * Saves a whole stream to a file path in one call.
 */
package com.seldalor.union.b_common.common;

import com.seldalor.union.b_common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Writes the whole stream to desFilePath, creating its folder, and closes the stream. Returns
     * false on any IO error.
     */
    public static boolean copyFileWithStream(InputStream input, String desFilePath) {
        File desFile = new File(desFilePath);
        File dir = desFile.getParentFile();
        // If the folder cannot be made, opening the file below throws and the method returns
        // false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // input is closed here too, so the caller must not reuse it; an existing file is
        // overwritten.
        try (InputStream in = input; OutputStream out = new FileOutputStream(desFile)) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("copyFileWithStream IOException " + e.getMessage());
            // A partly written file may remain after a failure.
            return false;
        }
    }
}
