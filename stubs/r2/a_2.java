package r2;

import android.content.Context;
import android.content.Intent;

/** Ad stand-in: the overlay launcher. Starts the intent it is given. */
public class a_2 {
    public static void b(Context context, g_2 intentInfo, Object listener, Intent intent) {
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
