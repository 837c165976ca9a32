/*
 * Dialog button handler that turns the grant dialog preference off and then opens GrantActivity
 * from the activity given to the constructor.
 */
package app.storage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import util.PortUtils;

import net.apkextractor.backuprestore.activities.GrantActivity;

public class GrantOpenListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public GrantOpenListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is saved with apply(), which writes asynchronously, so the activity launch
        // below does not wait on disk.
        PortUtils.getPreferences(activity).edit().putBoolean("show_grant_dialog", false).apply();
        activity.startActivity(
                new Intent(activity, GrantActivity.class));
    }
}
