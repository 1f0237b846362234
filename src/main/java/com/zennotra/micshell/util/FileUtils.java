/*
 * Reads a file or a stream into a single string, one line at a time, using the platform default
 * charset. Failures are printed and yield null.
 */
package com.zennotra.micshell.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    public static String readFileToString(File file) {
        try {
            // A missing file ends in the catch and returns null.
            FileInputStream inputStream = new FileInputStream(file);
            return readStreamToString(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readStreamToString(InputStream inputStream) {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        try {
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // Line terminators are dropped, so "a\nb" becomes "ab".
                result.append(line);
            }
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the caller's stream, on both the success and the
            // error path.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
