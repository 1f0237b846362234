/*
 * Page host abstraction for JsBridge: URL loading, lifecycle forwarding, reload, and access to its
 * view and context.
 */
package com.zennotra.micshell.web;

import android.content.Context;
import android.view.View;

public interface WebContainer {
    void open(String url);

    Context getContext();

    View getWView();

    void onPause();

    void onResume();

    void onDestroy();

    void reload();
}
