/*
 * Robolectric tests of FileSendActivity against a NearbyDevice peer on a free local port, with the
 * port and broadcast address stored in the settings preferences. Each test opens the activity with
 * file paths, waits until the device is listed, taps it and waits for a toast or dialog. The cases
 * are a two-file send, a refusal, an interruption, an unreadable file among readable ones, and
 * reopening after destroy.
 */
package app.transfer;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import androidx.appcompat.app.AlertDialog;
import host.Host;
import host.NearbyDevice;
import net.apkextractor.backuprestore.R;
import net.apkextractor.backuprestore.activities.FileSendActivity;
import util.PortUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileSendTest {
    public NearbyDevice device;
    public ActivityController<FileSendActivity> controller;
    public final byte[] apk = new byte[300 * 1024];
    public File apkFile;

    @Before
    public void setUp() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket closes at once so the device
        // can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        PortUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("port", port).putString("broadcast_address", "127.0.0.2").commit();
        this.device = new NearbyDevice(port);
        this.device.start();
        // A fixed seed makes the 300 KB content the same in every run.
        new Random(1).nextBytes(this.apk);
        this.apkFile = File.createTempFile("base", ".apk");
        Files.write(this.apkFile.toPath(), this.apk);
    }

    @After
    public void tearDown() {
        // controller is set only by open, so each test has to call open before this runs.
        this.controller.destroy();
        this.device.close();
    }

    /** Opens the activity as the app list does and waits until the device is listed. */
    public FileSendActivity open(String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSendActivity.class).putExtra(FileSendActivity.EXTRA_FILES, paths);
        this.controller = Robolectric.buildActivity(FileSendActivity.class, intent).setup();
        FileSendActivity activity = this.controller.get();
        // The device counts as found once it is the only child of the device list.
        Host.idleUntil(() -> activity.deviceList.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_file_send_no_device_att).getVisibility());
        return activity;
    }

    public void idleUntilToast(int text) {
        // Checked by Host.idleUntil: the latest toast text equals the given string resource.
        Host.idleUntil(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendsTwoFilesWhole() throws Exception {
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "notes".getBytes());
        FileSendActivity activity = open(this.apkFile.getPath(), notes.getPath());
        activity.deviceList.getChildAt(0).performClick();
        // The request dialog shows as soon as the device is tapped.
        assertTrue(activity.requestDialog.isShowing());
        idleUntilToast(R.string.toast_sending_complete);
        assertEquals(2, this.device.received.size());
        assertArrayEquals(this.apk, this.device.received.get(0));
        // Files arrive whole and in the order given.
        assertArrayEquals("notes".getBytes(), this.device.received.get(1));
        assertNull(activity.sendDialog);

        // After the device sends "3", the activity drops it from the list and shows the no-device
        // hint; a manual refresh lists it again and stops refreshing.
        this.device.send("3");
        Host.idleUntil(() -> activity.deviceList.getChildCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_file_send_no_device_att).getVisibility());
        activity.refreshLayout.setRefreshing(true);
        activity.onRefresh();
        Host.idleUntil(() -> activity.deviceList.getChildCount() == 1 && !activity.refreshLayout.isRefreshing());
    }

    @Test
    public void refusalAndInterruptionShowTheirToasts() throws Exception {
        this.device.refuse = true;
        FileSendActivity activity = open(this.apkFile.getPath());
        activity.deviceList.getChildAt(0).performClick();
        idleUntilToast(R.string.toast_receive_refuse);
        // After a refusal the request dialog is cleared; once the send thread is gone, "7" from
        // the device is reported as an interruption.
        assertNull(activity.requestDialog);
        Host.idleUntil(() -> activity.server.sendThread == null);
        this.device.send("7");
        idleUntilToast(R.string.toast_receive_interrupt);
    }

    @Test
    public void unreadableFileEndsInErrorDialogAfterTheOthersArrive() {
        String missing = this.apkFile.getPath() + ".missing";
        FileSendActivity activity = open(missing, this.apkFile.getPath());
        activity.deviceList.getChildAt(0).performClick();
        // The error dialog comes after the transfer: the device holds two entries with the apk
        // second, and the message names the missing path followed by " : ".
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog);
        String message = RuntimeEnvironment.getApplication().getString(R.string.dialog_send_error_message);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(message + missing + " : "));
        assertEquals(2, this.device.received.size());
        assertArrayEquals(this.apk, this.device.received.get(1));
    }

    @Test
    public void reopensAfterDestroy() {
        open(this.apkFile.getPath());
        this.controller.destroy();
        // A second activity has to find the device again after the first is destroyed; tearDown
        // then destroys this second one.
        open(this.apkFile.getPath());
    }
}
