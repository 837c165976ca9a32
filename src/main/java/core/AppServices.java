/*
 * Holds one shared instance with a monotonic clock from elapsedRealtime and the screen state
 * monitor that MyApplication registers.
 */
package core;

import android.os.SystemClock;

import app.throttle.ScreenStateMonitor;

public class AppServices {
    public static final AppServices instance = new AppServices();
    public final Clock clock = SystemClock::elapsedRealtime;
    public final ScreenStateMonitor screenStateMonitor = new ScreenStateMonitor();

    public interface Clock {
        long now();
    }
}
