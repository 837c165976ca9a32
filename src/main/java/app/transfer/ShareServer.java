/*
 * Runs the sending side of a local-network file share: it announces itself with hello messages,
 * keeps the peers reported by DeviceDiscovery in a map keyed by IP, and streams files to each
 * receiver that connects to its server socket. Discovery events arrive in onEvent, which updates
 * the map or stops sending and then posts UI work to AppGlobals.handler, casting the listener to
 * FileSendActivity inside those runnables. The server socket is static, so building a new
 * ShareServer closes the previous one first. A SendThread accepts one connection per file in list
 * order, writes that file's bytes, and reports progress, speed and a final summary through the
 * same handler.
 */
package app.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import listeners.ConfirmClickListener;
import listeners.StopSendListener;

import net.apkextractor.backuprestore.R;
import net.apkextractor.backuprestore.activities.FileSendActivity;

import util.PortUtils;
import common.AppGlobals;
import model.Device;
import model.FileItem;
import model.TransferMessage;

import ui.SendProgressDialog;
import ui.ToastUtils;
import ui.TransferProgressView;

public class ShareServer implements DeviceDiscovery.DiscoveryListener {

    /**
     * May be null, and every UI step checks it first; when set it must be a FileSendActivity,
     * since each posted runnable casts it.
     */
    public final SendListener listener;
    public final DeviceDiscovery discovery;
    public SendThread sendThread;
    public final Context context;
    /**
     * Keyed by sender IP, so a repeated device-info message from one address replaces the earlier
     * entry; written by onEvent and copied by DeviceListUpdater.
     */
    public final ConcurrentHashMap<String, Device> requests = new ConcurrentHashMap<>();
    public String pendingName = null;
    /**
     * Picks the default broadcast address in broadcastHello when no broadcast_address preference
     * is stored.
     */
    public boolean useHotspot = false;
    /**
     * Static so a new instance can close the socket left by an earlier one before binding the port
     * again; SendThread accepts on it.
     */
    public static ServerSocket serverSocket;

    /**
     * Message types not matched below are ignored. The map is changed before the listener check,
     * so it stays current even with no screen attached.
     */
    @Override
    public void onEvent(String ip, int port, TransferMessage message) {
        switch (message.type) {
            case 2: // Device info received
                Device device = new Device(message.deviceName, ip);
                requests.put(ip, device);
                if (listener == null) {
                    return;
                }
                AppGlobals.handler.post(new DeviceListUpdater(this));
                break;
            case 3: //a device has closed.
                requests.remove(ip);
                if (listener == null) {
                    return;
                }
                AppGlobals.handler.post(new DeviceListUpdater(this));
                break;
            // The toast is posted for later, while sending stops right away on this thread.
            case 6: //the receiver refused our send request
                if (listener != null) {
                    AppGlobals.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FileSendActivity activity = (FileSendActivity) listener;
                            Dialog requestDialog = activity.requestDialog;
                            if (requestDialog != null && requestDialog.isShowing()) {
                                activity.requestDialog.cancel();
                                activity.requestDialog = null;
                            }
                            ToastUtils.show(activity, activity.getResources().getString(R.string.toast_receive_refuse), Toast.LENGTH_SHORT);
                        }
                    });
                }
                this.stopSending();
                break;
            // Here sending stops before the post; in both cases the dialog is closed later, on the
            // handler's thread.
            case 7: //receiving was interrupted
                this.stopSending();
                if (listener != null) {
                    AppGlobals.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FileSendActivity activity = (FileSendActivity) listener;
                            Dialog sendDialog = activity.sendDialog;
                            if (sendDialog != null && sendDialog.isShowing()) {
                                activity.sendDialog.cancel();
                                activity.sendDialog = null;
                            }
                            ToastUtils.show(activity, activity.getResources().getString(R.string.toast_receive_interrupt), Toast.LENGTH_SHORT);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sets cancelled so both loops in SendThread exit and the final summary is skipped, interrupts
     * the thread, and closes its socket so a write in progress fails. If no connection was
     * accepted yet, socket is null and the resulting exception is only printed. The reference is
     * cleared either way.
     */
    public void stopSending() {

        try {
            if (sendThread != null) {
                sendThread.cancelled = true;
                sendThread.interrupt();
                try {
                    sendThread.socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sendThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the hello to one address only; the colon-separated fields are type 1, a timestamp, a
     * fixed name, the caller's device type, and the text "null" produced by concatenating a null.
     */
    public void sendHello(int deviceType, String ip) {
        //create a hello message
        String msg = "1" + ":" + System.currentTimeMillis() + ":" + "MyDevice" + ":" + deviceType + ":" + null;
        try {
            new DeviceDiscovery.BroadcastSender(msg, InetAddress.getByName(ip), PortUtils.getPort(context), null).start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same message shape as sendHello, but the device type field is fixed at "1".
     */
    public void broadcastHello() {
        //clear the known devices before broadcasting again
        requests.clear();
        //create a hello message
        String msg = "1" + ":" + System.currentTimeMillis() + ":" + "MyDevice" + ":" + "1" + ":" + null;

        // A stored broadcast_address preference wins over the default. An address that can't be
        // resolved is only logged, so no hello is sent.
        try {
            //send the wifi broadcast, to the address set in "broadcast_address" if there is one
            new DeviceDiscovery.BroadcastSender(msg, InetAddress.getByName(PortUtils.getPreferences(context).getString("broadcast_address", useHotspot ? "192.168.43.255" : "255.255.255.255")), PortUtils.getPort(context), null).start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no methods; the object passed as listener is used through a cast to FileSendActivity.
     */
    public interface SendListener {

    }

    /**
     * Order matters: the old static socket is closed before the port is bound again, and discovery
     * starts before the first broadcast so replies can be heard. If binding fails, the IOException
     * reaches the caller after discovery was created but before it was started.
     */
    public ShareServer(Context context, SendListener listener) throws IOException {
        this.context = context;
        this.listener = listener;

        if (serverSocket != null) {
            serverSocket.close();
        }
        //create the discovery servers, to listen to other devices
        this.discovery = new DeviceDiscovery(context, this);

        //create the Server Socket to allow transfer of files.
        serverSocket = new ServerSocket(PortUtils.getPort(context));
        //start listening for other devices
        discovery.start();

        broadcastHello();
    }

    /**
     * Inner class, so it uses the outer serverSocket and listener; its counters are fields because
     * the posted runnables read them later, and the values shown may be newer than at posting
     * time.
     */
    public class SendThread extends Thread {
        public boolean cancelled = false;
        public final ArrayList<FileItem> files = new ArrayList<>();
        public Socket socket;
        /**
         * totalBytes is the sum over all files, lastReportBytes gates a progress post every 100
         * KiB, and bytesSinceTick gathers bytes for the once-per-second speed figure.
         */
        public long totalBytes = 0, sentBytes = 0, lastReportBytes = 0, lastReportTime = 0, bytesSinceTick = 0;
        public final StringBuilder errors = new StringBuilder();

        /**
         * The list is copied, so later changes to the caller's list don't change what is sent.
         */
        public SendThread(List<FileItem> files) {
            this.files.addAll(files);
        }

        @Override
        public void run() {
            super.run();

            // The total is computed up front so progress can be shown as a fraction from the first
            // file on.
            for (FileItem fileItem : files) {
                totalBytes += fileItem.getSize();
            }

            // Each file needs its own incoming connection, taken in list order; a failure on one
            // file is recorded and the loop moves on to the next.
            for (int index = 0; index < files.size(); index++) {
                if (cancelled) {
                    break;
                }
                final FileItem file = files.get(index);
                InputStream inputStream = null;
                try {
                    // Blocks until a receiver connects; the socket is kept in the field so
                    // stopSending can close it.
                    socket = serverSocket.accept();
                    // Closes the pending request dialog and opens the progress dialog with a Stop
                    // button only if none is showing, so later files reuse the same dialog.
                    if (listener != null) {
                        AppGlobals.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FileSendActivity activity = (FileSendActivity) listener;
                                Dialog requestDialog = activity.requestDialog;
                                if (requestDialog != null && requestDialog.isShowing()) {
                                    activity.requestDialog.cancel();
                                    activity.requestDialog = null;
                                }
                                Dialog sendDialog = activity.sendDialog;
                                if (sendDialog == null || !sendDialog.isShowing()) {
                                    activity.sendDialog = new SendProgressDialog(activity,
                                            activity.getResources().getString(R.string.dialog_send_title));
                                    activity.sendDialog.setActionButton(DialogInterface.BUTTON_NEGATIVE,
                                            activity.getResources().getString(R.string.word_stop),
                                            new StopSendListener(activity));
                                    activity.sendDialog.show();
                                }
                            }
                        });
                    }
                    OutputStream outputStream = new BufferedOutputStream(socket.getOutputStream());
                    inputStream = file.openInputStream();

                    // Shows the current progress with this file's name before any of its bytes are
                    // written.
                    if (listener != null) {
                        AppGlobals.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((FileSendActivity) listener).updateSendProgress(sentBytes, totalBytes, file.getName());
                            }
                        });
                    }
                    int read;
                    // With 1 KiB reads, the 100 KiB check below fires after 101 reads (103424
                    // bytes) and next when more than 205824 bytes have gone out, i.e. at 202 KiB.
                    byte[] bytes = new byte[1024];

                    while ((read = inputStream.read(bytes)) != -1) {
                        // Checked after each read, so a cancel stops mid-file; the partial output
                        // is still flushed and closed below.
                        if (cancelled) {
                            break;
                        }
                        // these are already in a background thread
                        outputStream.write(bytes, 0, read);

                        sentBytes += read;
                        bytesSinceTick += read;

                        // sentBytes and lastReportBytes are not reset per file, so the 100 KiB
                        // step carries across file boundaries.
                        if ((sentBytes - lastReportBytes) > 100 * 1024) {
                            lastReportBytes = sentBytes;
                            if (listener != null) {
                                AppGlobals.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((FileSendActivity) listener).updateSendProgress(sentBytes, totalBytes, file.getName());
                                    }
                                });
                            }
                        }
                        final long now = System.currentTimeMillis();
                        // lastReportTime starts at 0, so the first chunk always posts a speed;
                        // after that, bytesSinceTick is posted and reset about once a second.
                        if (now - lastReportTime > 1000) {
                            lastReportTime = now;
                            // Copied into a final local because the runnable runs after
                            // bytesSinceTick has been cleared.
                            final long tickBytes = bytesSinceTick;
                            bytesSinceTick = 0;
                            if (listener != null) {
                                AppGlobals.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog may already be closed and null by the time
                                        // this runs, hence the check.
                                        TransferProgressView progressView = ((FileSendActivity) listener).sendDialog;
                                        if (progressView != null) {
                                            progressView.updateSpeed(tickBytes);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // Flushes the buffered tail of the file before closing the socket's stream.
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    errors.append(file.getPath()).append(" : ").append(e.toString()).append("\n\n");
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Skipped after a cancel; otherwise the progress dialog is closed and a success toast
            // or an error dialog follows, chosen by whether any error text was gathered.
            if (listener != null && !cancelled) {
                AppGlobals.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FileSendActivity activity = (FileSendActivity) listener;
                        String errorText = errors.toString();
                        Dialog sendDialog = activity.sendDialog;
                        if (sendDialog != null) {
                            sendDialog.cancel();
                        }
                        activity.sendDialog = null;
                        if (TextUtils.isEmpty(errorText)) {
                            ToastUtils.show(activity, activity.getResources().getString(R.string.toast_sending_complete), Toast.LENGTH_SHORT);
                        } else {
                            // build and show the error dialog listing the failed files
                            int theme = AlertDialog.resolveDialogTheme(activity, 0);
                            ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, AlertDialog.resolveDialogTheme(activity, theme));
                            // The dialog is built from AlertParams applied straight to its
                            // alertController, with the collected per-file errors appended to the
                            // message.
                            AlertController.AlertParams params = new AlertController.AlertParams(themedContext);
                            params.mTitle = activity.getResources().getString(R.string.dialog_send_error_title);
                            params.mMessage = activity.getResources().getString(R.string.dialog_send_error_message) + errorText;
                            params.mPositiveButtonText = activity.getResources().getString(R.string.dialog_button_confirm);
                            params.mPositiveButtonListener = new ConfirmClickListener(activity);
                            AlertDialog dialog = new AlertDialog(themedContext, theme);
                            params.apply(dialog.alertController);
                            dialog.setCancelable(params.mCancelable);
                            if (params.mCancelable) {
                                dialog.setCanceledOnTouchOutside(true);
                            }
                            // Cancel and dismiss listeners are cleared and a key listener is set
                            // only if the params hold one, so the confirm button's
                            // ConfirmClickListener is the handler this dialog gets.
                            dialog.setOnCancelListener(null);
                            dialog.setOnDismissListener(null);
                            DialogInterface.OnKeyListener keyListener = params.mOnKeyListener;
                            if (keyListener != null) {
                                dialog.setOnKeyListener(keyListener);
                            }
                            dialog.show();
                        }
                    }
                });
            }
        }
    }
}
