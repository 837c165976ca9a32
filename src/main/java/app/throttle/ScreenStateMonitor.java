package app.throttle;

import android.content.Context;
import android.content.IntentFilter;

/** Holds whether the device is unlocked, kept up to date by a ScreenStateReceiver. */
public final class ScreenStateMonitor {
    /**
     * Volatile because the receiver writes it on the main thread while other threads read it.
     */
    public volatile boolean screenUnlocked = false;

    /**
     * Each call adds another receiver that is never unregistered, so call it once.
     */
    public final void register(Context context) {
        IntentFilter filter = new IntentFilter("android.intent.action.USER_PRESENT");
        filter.addAction("android.intent.action.SCREEN_OFF");
        context.registerReceiver(new ScreenStateReceiver(this), filter);
    }
}
