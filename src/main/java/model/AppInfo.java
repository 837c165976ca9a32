/*
 * Wraps an installed package with its user-visible label, which is looked up once from the
 * PackageManager at construction. Each comparison reads the static sortConfig, so changing it
 * changes the order of every later sort for all instances.
 */
package model;

import android.content.Context;
import android.content.pm.PackageInfo;

/** An installed app, sorted by label when sortConfig is 0, otherwise by package name. */
public class AppInfo implements Comparable<AppInfo> {
    public static int sortConfig = 0;
    public final PackageInfo packageInfo;
    public final String label;

    public AppInfo(Context context, PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        this.label = context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
    }

    @Override
    public int compareTo(AppInfo other) {
        if (sortConfig == 0) {
            return this.label.compareTo(other.label);
        }
        return this.packageInfo.packageName.compareTo(other.packageInfo.packageName);
    }
}
