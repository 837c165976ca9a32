/*
 * Grants a permit only once interval has passed on the app clock since the last grant, checking
 * and recording the time under one lock.
 */
package app.throttle;

import core.AppServices;

/** Allows at most one acquisition per interval. */
public final class RateLimiter {
    public long interval;
    public long lastTime = Long.MIN_VALUE;
    public final Object lock = new Object();

    public final boolean tryAcquire() {
        synchronized (this.lock) {
            long now = AppServices.instance.clock.now();
            // With interval 100 and a grant at 1000, calls before 1100 return false.
            if (this.lastTime + this.interval > now) {
                return false;
            }
            this.lastTime = now;
            return true;
        }
    }

    public RateLimiter(long interval) {
        this.interval = interval;
    }
}
