/*
 * Maps the game's requests onto pages shipped under assets/local_game and adds the device's notch
 * height to the game URL. getLocalPath turns a request under the folder of the game URL into an
 * asset path, and findResponse serves that path only when it is an existing .html asset. adaptUrl
 * picks a notch provider by OS level and maker on each call.
 */
package com.zennotra.micshell.sdk;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.zennotra.micshell.notch.CutoutResourceProvider;
import com.zennotra.micshell.notch.DisplayCutoutProvider;
import com.zennotra.micshell.notch.FtFeatureProvider;
import com.zennotra.micshell.notch.HuaweiNotchProvider;
import com.zennotra.micshell.notch.NoNotchProvider;
import com.zennotra.micshell.notch.OppoNotchProvider;
import com.zennotra.micshell.notch.XiaomiNotchProvider;
import com.zennotra.micshell.notch.base.BaseNotchProvider;
import com.zennotra.micshell.util.WebResourceLoader;
import com.zennotra.micshell.web.system.ResourceInterceptor;

import java.io.IOException;

/**
 * The game's local files and screen adaptation. Files that the app ships under assets/local_game
 * answer the requests under the game URL's folder: local_game/js/main.js for FOLDER/js/main.js.
 */
public class ChannelSdk {

    /**
     * Both the folder that isLocalResourceEnabled lists and the prefix of every path getLocalPath
     * builds.
     */
    private static final String LOCAL_GAME_DIR = "local_game";
    private final Activity activity;

    public ChannelSdk(Activity activity) {
        this.activity = activity;
    }

    public boolean isLocalResourceEnabled() {
        try {
            String[] files = activity.getAssets().list(LOCAL_GAME_DIR);
            return files != null && files.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A shipped HTML page of the game, or null.
     */
    public ResourceInterceptor.ResourceResponse findResponse(String requestUrl, String url) {
        String localPath = getLocalPath(requestUrl, url);
        if (localPath == null || !localPath.endsWith(".html")) {
            return null;
        }
        try {
            // Opening and closing the asset only proves that it exists; a missing file throws, and
            // the method returns null rather than a broken response.
            activity.getAssets().open(localPath).close();
        } catch (IOException e) {
            return null;
        }
        return WebResourceLoader.createPageResponse(activity, url, localPath);
    }

    /**
     * The asset path for a request under the folder of requestUrl, or null for any other request.
     */
    public String getLocalPath(String requestUrl, String url) {
        if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(url)) {
            return null;
        }
        String folder = withoutQuery(requestUrl);
        folder = folder.substring(0, folder.lastIndexOf('/') + 1);
        String path = withoutQuery(url);
        // A url equal to the folder names no file and gets null.
        if (!path.startsWith(folder) || path.length() == folder.length()) {
            return null;
        }
        return LOCAL_GAME_DIR + "/" + path.substring(folder.length());
    }

    private static String withoutQuery(String url) {
        // The limit 2 splits only at the first ? or #, and element 0 exists even when the string
        // starts with one of them.
        return url.split("[?#]", 2)[0];
    }

    /**
     * Tells the page the notch height, measured by the provider for this maker's devices.
     */
    public String adaptUrl(Activity activity, String url) {
        int notchHeight = notchProvider().getNotchHeight(activity, activity.getWindow());
        // Uses & when a query is already present: ...index.html?a=1 with a height of 80 becomes
        // ...index.html?a=1&notch_height=80.
        return url + (url.contains("?") ? "&" : "?") + "notch_height=" + notchHeight;
    }

    private static BaseNotchProvider notchProvider() {
        // Below API 26 no notch is measured. Makers are matched in this order, by substring of the
        // lower-cased name. Other makers use the platform cutout provider from API 28 and
        // CutoutResourceProvider on API 26 and 27.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new NoNotchProvider();
        }
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei")) {
            return new HuaweiNotchProvider();
        } else if (manufacturer.contains("xiaomi")) {
            return new XiaomiNotchProvider();
        } else if (manufacturer.contains("oppo")) {
            return new OppoNotchProvider();
        } else if (manufacturer.contains("vivo")) {
            return new FtFeatureProvider();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new DisplayCutoutProvider();
        }
        return new CutoutResourceProvider();
    }
}
