package crash.report.core.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporting library: there is no crash service here, so reports are not
 * sent and init only logs the id.
 */
public class CrashReporter {

    public static void init(Context context, String appId, boolean debug) {
        Log.i("CrashReporter", "no crash service here: reports for " + appId + " are not sent");
    }
}
