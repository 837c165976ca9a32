/*
 * Rebuilds the sending screen's device list from a snapshot of the server's known peers, stops the
 * refresh spinner, and shows the "no device" notice only when that snapshot is empty; ShareServer
 * posts it to AppGlobals.handler.
 */
package app.transfer;

import android.view.View;

import java.util.ArrayList;

import model.Device;

import net.apkextractor.backuprestore.R;
import net.apkextractor.backuprestore.activities.FileSendActivity;

public class DeviceListUpdater implements Runnable {

    public final ShareServer server;

    public DeviceListUpdater(ShareServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        ArrayList<Device> list = new ArrayList<>(server.requests.values());
        FileSendActivity activity = (FileSendActivity) server.listener;
        activity.refreshLayout.setRefreshing(false);
        activity.deviceList.setAdapter(activity.new DeviceListAdapter(list, null));
        activity.findViewById(R.id.activity_file_send_no_device_att).setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

}
