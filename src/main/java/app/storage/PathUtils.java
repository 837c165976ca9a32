/*
 * Gives the path of the primary shared external storage directory.
 */
package app.storage;

import android.os.Environment;

public class PathUtils {
    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
