/*
 * Looks up resource ids by name at run time in the app's own package; each public method only
 * chooses the resource type it passes to getId.
 */
package com.evdelix.dl_assembly;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's own package.
 */
public class AgentResUtils {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // check for 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
