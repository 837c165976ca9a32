/*
 * Shows transfer progress in a dialog that back presses and outside touches cannot cancel. The
 * constructor inflates the send-progress layout once and keeps its file, bar, byte-count and speed
 * views in public fields. updateProgress refreshes the first three on each call, and updateSpeed,
 * required by TransferProgressView, refreshes the speed line. Buttons come only from
 * setActionButton, so the dialog is closed through its buttons or by code that dismisses it.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.apkextractor.backuprestore.R;

/** Shows the file being sent, the bytes sent of the total and the speed. */
public class SendProgressDialog extends AlertDialog implements TransferProgressView {
    public final TextView fileText;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView speedText;

    public SendProgressDialog(Context context, String title) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_progress, null);
        this.fileText = view.findViewById(R.id.dialog_send_file);
        this.progressBar = view.findViewById(R.id.dialog_send_progress_bar);
        this.progressText = view.findViewById(R.id.dialog_send_progress);
        this.speedText = view.findViewById(R.id.dialog_send_speed);
        setTitle(title);
        setView(view);
        setCancelable(false);
    }

    public void setActionButton(int which, String text, DialogInterface.OnClickListener listener) {
        setButton(which, text, listener);
    }

    /**
     * Both bar values use integer division, so a file under 1024 bytes shows an empty bar; for
     * example, sent 1536 of total 4096 gives progress 1 of max 4.
     */
    public void updateProgress(long sent, long total, String fileName) {
        this.fileText.setText(fileName);
        // The bar counts kilobytes, so totals above 2 GB still fit in an int.
        this.progressBar.setMax((int) (total / 1024));
        this.progressBar.setProgress((int) (sent / 1024));
        this.progressText.setText(Formatter.formatFileSize(getContext(), sent) + "/" + Formatter.formatFileSize(getContext(), total));
    }

    @Override
    public void updateSpeed(long bytesPerSecond) {
        this.speedText.setText(Formatter.formatFileSize(getContext(), bytesPerSecond) + "/s");
    }
}
