package n3;

import android.os.Build;

/** Ad stand-in: a platform version check. */
public class f_2 {
    public static boolean a() {
        return Build.VERSION.SDK_INT >= 21;
    }
}
