/*
 * Downloads a URL into a file on a new background thread and reports start, progress, success or
 * failure to an optional callback, each posted through MainThreadRunner.runOnMainThread. The
 * target file is deleted and its parent directories created before the request is made. Only an
 * HTTP 200 response is written to disk; any other status code, or an IOException, ends in a
 * failure callback whose reason text describes it. Callbacks are posted in the order start, zero
 * or more progress values, then success or failure.
 */
package com.zennotra.micshell.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    /**
     * Each method is posted through MainThreadRunner, never called directly from the download
     * thread.
     */
    public interface DownloadCallback {
        void onStart();
        void onProgress(int progress);
        void onSuccess(File file);
        void onFailure(File file, String reason);
    }

    /**
     * Returns at once; each call starts a new thread, and nothing here limits, tracks or cancels
     * those threads.
     */
    public static void download(String url, File file, DownloadCallback callback) {
        DownloadTask downloadTask = new DownloadTask(url, file, callback);
        new Thread(downloadTask).start();
    }

    private static class DownloadTask implements Runnable {
        private String url;
        private File targetFile;
        private DownloadCallback callback;

        DownloadTask(String url, File targetFile, DownloadCallback callback) {
            this.url = url;
            this.targetFile = targetFile;
            this.callback = callback;
        }

        public void notifyStart() {
            // A null callback turns every notify method into a no-op, so the download still runs,
            // with no reports.
            if (callback == null) return;
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }

        public void notifyProgress(final int progress) {
            if (callback == null) return;
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }

        public void notifySuccess(final File file) {
            if (callback == null) return;
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(file);
                }
            });
        }

        public void notifyFailure(final File file, final String reason) {
            if (callback == null) return;
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(file, reason);
                }
            });
        }

        @Override
        public void run() {
            // onStart is posted before the old file is deleted or any network work begins.
            notifyStart();
            if (targetFile.exists()) {
                // Removes any earlier copy so that only the new response body ends up in the file.
                targetFile.delete();
            }

            File dirFile = targetFile.getParentFile();
            if (dirFile != null && !dirFile.exists()) {
                dirFile.mkdirs();
            }

            InputStream is = null;
            FileOutputStream fos = null;

            try {
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Both timeouts are 10 seconds; a stall that exceeds them throws an IOException,
                // which is reported through onFailure.
                conn.setReadTimeout(10 * 1000);
                conn.setConnectTimeout(10 * 1000);

                int code = conn.getResponseCode();
                // Any other code, e.g. 404, skips the body and is reported with the code in the
                // reason text.
                if (code == 200) {
                    is = conn.getInputStream();
                    fos = new FileOutputStream(targetFile);

                    // Returns -1 when the server sends no length, which disables the progress
                    // reports below.
                    int max = conn.getContentLength();

                    byte[] buffer = new byte[1024];
                    int current = 0;
                    int length = 0;
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);

                        current += length;

                        // Progress is a percentage of the content length; the long cast keeps
                        // current * 100 from overflowing int. E.g. 512,000 of 1,024,000 bytes
                        // gives 50. It is posted once per buffer read of up to 1 KB, and not at
                        // all when the server sends no length.
                        if (max > 0) {
                            notifyProgress((int)(((long)current * 100) / max));
                        }
                    }

                    // Flushed before success is posted; the streams themselves are closed in
                    // finally, after the callback has been queued.
                    fos.flush();

                    notifySuccess(targetFile);
                    return;
                } else {
                    notifyFailure(targetFile, "response code :" + conn.getResponseCode());
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                notifyFailure(targetFile, e.toString());
            } finally {
                // Runs on every path, including the early returns from the try block.
                if (is != null) try { is.close(); } catch (IOException e) { e.printStackTrace(); }
                if (fos != null) try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            return;
        }
    }
}
