/*
 * Cancel-button handler for FileSendActivity's request dialog. It calls stopSending on the
 * activity's ShareServer, so server must be set before the dialog is shown.
 */
package listeners;

import android.content.DialogInterface;

import net.apkextractor.backuprestore.activities.FileSendActivity;

public class StopSendListener implements DialogInterface.OnClickListener {
    public final FileSendActivity activity;

    public StopSendListener(FileSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.server.stopSending();
    }
}
