package f;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.app.AlertController;

/** Stand-in for appcompat's AlertDialog: an android.app.AlertDialog with its controller in l. */
public class h_2 extends AlertDialog {
    public final AlertController l = new AlertController(this);

    public h_2(Context context, int theme) {
        super(context, theme);
    }

    /** A theme resource id is kept; 0 becomes the context theme's alertDialogTheme. */
    public static int d(Context context, int theme) {
        if (((theme >>> 24) & 0xFF) >= 1) {
            return theme;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }
}
