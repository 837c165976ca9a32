package common;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Vector;

import model.AppInfo;

public class AppGlobals {
    /**
     * Runnables posted here run on the main thread, so they may touch views.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** The last loaded app list, refilled in place by AppLoaderThread. */
    public static final List<AppInfo> appList = new Vector<>();
}
