/*
 * Reads settings from the app's private "settings" preferences; getPort returns the stored "port",
 * or 6565 when none is saved.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class PortUtils {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getPort(Context context) {
        return getPreferences(context).getInt("port", 6565);
    }
}
