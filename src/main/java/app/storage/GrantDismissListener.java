/*
 * Dialog button handler that only records, in the app preferences, that the grant dialog should
 * not be shown again; it takes no other action.
 */
package app.storage;

import android.app.Activity;
import android.content.DialogInterface;

import util.PortUtils;

public class GrantDismissListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public GrantDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PortUtils.getPreferences(activity).edit().putBoolean("show_grant_dialog", false).apply();
    }
}
