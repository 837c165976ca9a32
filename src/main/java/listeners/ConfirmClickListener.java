/*
 * Dialog button handler whose click just dismisses the dialog the button belongs to; nothing else
 * happens on confirm.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ConfirmClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
