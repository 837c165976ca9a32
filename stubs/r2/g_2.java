package r2;

import android.content.Intent;

/** Ad stand-in: the overlay's intent, and whether to start it from the parcel's Activity. */
public class g_2 {
    public boolean s;
    public Intent r;
}
