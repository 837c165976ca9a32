package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host stand-in for a nearby receiving device on 127.0.0.2, sharing the app's discovery port
 * (both sockets reuse the address). Answers a hello (1) with its own (2), and a send request
 * (4:time:name:type:count) by connecting once per file and reading it whole, or with a
 * refusal (6) when refuse is set. send() sends any other message, such as 7 or 3.
 */
public class NearbyDevice extends Thread {
    public final DatagramSocket socket;
    public final int port;
    public volatile boolean refuse = false;
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    public volatile InetAddress sender;

    public NearbyDevice(int port) throws IOException {
        this.port = port;
        this.socket = new DatagramSocket(null);
        this.socket.setReuseAddress(true);
        this.socket.bind(new InetSocketAddress("127.0.0.2", port));
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (!this.socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                this.socket.receive(packet);
                this.sender = packet.getAddress();
                String[] parts = new String(packet.getData(), 0, packet.getLength()).split(":");
                if (parts[0].equals("1")) {
                    send("2");
                } else if (parts[0].equals("4") && this.refuse) {
                    send("6");
                } else if (parts[0].equals("4")) {
                    for (int i = 0; i < Integer.parseInt(parts[4]); i++) {
                        try (Socket connection = new Socket(this.sender, this.port); InputStream in = connection.getInputStream()) {
                            this.received.add(in.readAllBytes());
                        }
                    }
                }
            } catch (IOException e) {
                if (!this.socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Sends "type:time:Receiver:0:null" to the last device heard from. */
    public void send(String type) throws IOException {
        byte[] data = (type + ":" + System.currentTimeMillis() + ":Receiver:0:null").getBytes();
        this.socket.send(new DatagramPacket(data, data.length, this.sender, this.port));
    }

    public void close() {
        this.socket.close();
    }
}
