/*
 * Returns a new ChannelSdk bound to the given activity on every call.
 */
package com.zennotra.micshell.sdk;

import android.app.Activity;

public class SdkLoader {

    public static ChannelSdk load(Activity activity) {
        return new ChannelSdk(activity);
    }
}
