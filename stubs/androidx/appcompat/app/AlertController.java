package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for appcompat's AlertController, whose real class is package-private: sets the
 * parts of an android.app.AlertDialog.
 */
public class AlertController {
    public final AlertDialog dialog;

    public AlertController(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public boolean mCancelable = true;
        public DialogInterface.OnKeyListener mOnKeyListener;

        public AlertParams(Context context) {
            this.mContext = context;
        }

        public void apply(AlertController controller) {
            // Sets title and message even when null, unlike appcompat, which skips null ones and
            // also applies icons, other buttons and views.
            controller.dialog.setTitle(this.mTitle);
            controller.dialog.setMessage(this.mMessage);
            if (this.mPositiveButtonText != null) {
                controller.dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.mPositiveButtonText, this.mPositiveButtonListener);
            }
        }
    }
}
