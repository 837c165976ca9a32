/*
 * Records on a shared ScreenStateMonitor whether the device is unlocked: USER_PRESENT sets the
 * flag and SCREEN_OFF clears it.
 */
package app.throttle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tracks whether the device is unlocked from screen broadcasts. */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public final ScreenStateMonitor monitor;

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Calling equals on the literal tolerates a null action, and any other action leaves the
        // flag as it was.
        if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
            this.monitor.screenUnlocked = true;
        } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
            this.monitor.screenUnlocked = false;
        }
    }

    public ScreenStateReceiver(ScreenStateMonitor monitor) {
        this.monitor = monitor;
    }
}
