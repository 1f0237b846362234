package b.a.b.a;

import android.content.Context;

/**
 * Stand-in for the X5 browser kernel's downloader: no kernel can be downloaded here.
 */
public class k {

    public static boolean e = false;

    /**
     * Whether a kernel download is needed and possible: never here.
     */
    public static boolean b(Context context, boolean force) {
        return false;
    }

    /**
     * Would start the kernel download; b answers false here, so it is not reached.
     */
    public static void f(Context context) {
    }
}
