package androidx.appcompat.app;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for appcompat's AlertDialog: an android.app.AlertDialog with its controller in
 * alertController (a field named mAlert would hide the framework's own).
 */
public class AlertDialog extends android.app.AlertDialog {
    public final AlertController alertController = new AlertController(this);

    public AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** A theme resource id is kept; 0 becomes the context theme's alertDialogTheme. */
    public static int resolveDialogTheme(Context context, int theme) {
        if (((theme >>> 24) & 0xFF) >= 1) {
            return theme;
        }
        TypedValue value = new TypedValue();
        // Reads the framework attribute; appcompat reads its own alertDialogTheme.
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }
}
