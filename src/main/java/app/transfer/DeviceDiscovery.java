package app.transfer;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import model.TransferMessage;
import util.PortUtils;

/**
 * Listens on the UDP port of PortUtils.getPort for discovery messages and hands each to the
 * listener. The address is reused, so another listener on this machine may share the port.
 */
public class DeviceDiscovery extends Thread {
    public final DatagramSocket socket;
    public final DiscoveryListener listener;

    public interface DiscoveryListener {
        void onEvent(String ip, int port, TransferMessage message);
    }

    public DeviceDiscovery(Context context, DiscoveryListener listener) throws IOException {
        this.listener = listener;
        // Created unbound so reuse can be turned on before bind; enabling it after binding has no
        // effect.
        this.socket = new DatagramSocket(null);
        this.socket.setReuseAddress(true);
        this.socket.bind(new InetSocketAddress(PortUtils.getPort(context)));
    }

    @Override
    public void run() {
        // One buffer serves every packet. Longer datagrams are cut to 1024 bytes.
        byte[] buffer = new byte[1024];
        while (!this.socket.isClosed()) {
            try {
                // A new packet each time resets its length to the full buffer.
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                this.socket.receive(packet);
                // Decoded with the default charset, as BroadcastSender encodes. The string is
                // built before the next receive overwrites the buffer.
                TransferMessage message = new TransferMessage(new String(packet.getData(), 0, packet.getLength()));
                // The listener runs on this thread, not the main thread.
                this.listener.onEvent(packet.getAddress().getHostAddress(), packet.getPort(), message);
            } catch (Exception e) {
                // A closed socket ends the loop; a malformed message is skipped.
                if (!this.socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closing makes the blocked receive throw, which ends run.
     */
    public void close() {
        this.socket.close();
    }

    /** Sends one message, broadcast allowed. */
    public static class BroadcastSender extends Thread {
        public final String msg;
        public final InetAddress address;
        public final int port;

        /** The fourth argument is unused; callers pass null. */
        public BroadcastSender(String msg, InetAddress address, int port, Object unused) {
            this.msg = msg;
            this.address = address;
            this.port = port;
        }

        @Override
        public void run() {
            try (DatagramSocket socket = new DatagramSocket()) {
                // Required before sending to a broadcast address.
                socket.setBroadcast(true);
                // Default charset, matching the decoding in run.
                byte[] data = this.msg.getBytes();
                socket.send(new DatagramPacket(data, data.length, this.address, this.port));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
