package app.throttle;

import android.content.Context;
import android.content.Intent;

/** Ad stand-in: starts an ad activity. */
public class q1_2 {
    public static void o(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
