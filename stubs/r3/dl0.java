package r3;

import android.app.Activity;

/** Ad stand-in: an overlay event listener, handed in by the ad host. */
public interface dl0 {
    void v();

    void o0();

    Activity f();
}
