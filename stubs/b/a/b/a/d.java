package b.a.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the X5 browser kernel's entry class. No X5 kernel can be had here, so init reports,
 * as the kernel does on a device without it, that the platform WebView is used.
 */
public class d {

    /**
     * Init callback: a() when the core is ready, a(isX5Core) when the web views can be made.
     */
    public interface f {
        void a();

        void a(boolean isX5Core);
    }

    /**
     * Whether a kernel may be downloaded without Wi-Fi; nothing is downloaded here.
     */
    public static void a(boolean withoutWifi) {
    }

    public static void a(Context context, final f callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.a();
            callback.a(false);
        });
    }

    /**
     * Download listener; with no kernel download here it never hears anything.
     */
    public static void a(n listener) {
    }
}
