/*
 * Sends files to a device on the local network. onCreate turns the path array in the launching
 * intent into FileItems and starts a ShareServer. Pulling to refresh broadcasts a hello through
 * the server. Tapping a device in DeviceListAdapter calls sendRequest, which starts the server's
 * send thread and then asks that device by UDP to receive. Progress comes back through
 * updateSendProgress, and onDestroy stops sending and closes discovery.
 */
package net.apkextractor.backuprestore.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import adapters.AppAdapter;
import app.transfer.DeviceDiscovery;
import app.transfer.ShareServer;
import listeners.StopSendListener;
import model.Device;
import model.FileItem;
import net.apkextractor.backuprestore.R;
import ui.SendProgressDialog;
import ui.ToastUtils;
import util.PortUtils;

/** Lists the nearby devices and sends the files given as paths in EXTRA_FILES to the tapped one. */
public class FileSendActivity extends Activity implements ShareServer.SendListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String EXTRA_FILES = "files";
    public final ArrayList<FileItem> files = new ArrayList<>();
    public ShareServer server;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView deviceList;
    public Dialog requestDialog;
    public SendProgressDialog sendDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_send);
        // The intent must carry EXTRA_FILES as a string array; AppListFragment puts a one-element
        // array holding the APK path.
        for (String path : getIntent().getStringArrayExtra(EXTRA_FILES)) {
            this.files.add(new FileItem(path));
        }
        this.refreshLayout = findViewById(R.id.activity_file_send_refresh);
        this.refreshLayout.setOnRefreshListener(this);
        this.deviceList = findViewById(R.id.activity_file_send_devices);
        this.deviceList.setLayoutManager(new LinearLayoutManager(this));
        // If the server cannot be created, the activity finishes with server still null; onDestroy
        // checks for that.
        try {
            this.server = new ShareServer(this, this);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(this, e.toString(), Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        this.server.broadcastHello();
    }

    /**
     * Starts the send thread, which waits for the device to connect once per file, then asks the
     * device to receive the files. A refusal can only stop a thread that is already set.
     */
    public void sendRequest(Device device) {
        this.requestDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_request_title)
                .setMessage(device.name)
                .setNegativeButton(R.string.word_cancel, new StopSendListener(this))
                .show();
        // The thread is created and started before the request goes out, so it is already waiting
        // when the device accepts and connects.
        this.server.sendThread = this.server.new SendThread(this.files);
        this.server.sendThread.start();
        // A type-4 request in the type:time:deviceName:deviceType:extra layout that
        // TransferMessage parses, with the file count last. For example, two files sent at time t
        // give "4:t:MyDevice:1:2".
        String msg = "4" + ":" + System.currentTimeMillis() + ":" + "MyDevice" + ":" + "1" + ":" + this.files.size();
        try {
            // Sent straight to the device's address on the same port DeviceDiscovery listens on.
            // It goes on a separate thread because Android forbids network calls on the main
            // thread.
            new DeviceDiscovery.BroadcastSender(msg, InetAddress.getByName(device.ip), PortUtils.getPort(this), null).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until sendDialog has been set.
     */
    public void updateSendProgress(long sent, long total, String fileName) {
        if (this.sendDialog != null) {
            this.sendDialog.updateProgress(sent, total, fileName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // server is null when its creation failed in onCreate.
        if (this.server != null) {
            this.server.stopSending();
            this.server.discovery.close();
        }
    }

    /** The devices by name and address; tapping one sends the request to it. */
    public class DeviceListAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
        public final List<Device> devices;

        /** The second argument is unused; callers pass null. */
        public DeviceListAdapter(List<Device> devices, Object unused) {
            this.devices = devices;
        }

        @Override
        public AppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false));
        }

        @Override
        public void onBindViewHolder(AppAdapter.ViewHolder holder, int position) {
            // Final so the click listener below captures this row's device rather than whatever
            // the position later holds.
            final Device device = this.devices.get(position);
            holder.name.setText(device.name);
            holder.description.setText(device.ip);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRequest(device);
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.devices.size();
        }
    }
}
