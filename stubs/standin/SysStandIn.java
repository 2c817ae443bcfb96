/*
 * Plays a TCP track server on 127.0.0.1. One daemon thread accepts clients and keeps them in a
 * shared list. Each client's own thread reads 16-byte headers (eight fixed head bytes, then
 * little-endian length and type) and the content, turning each frame into a text line in received.
 * Types 10 and 11 are read as full positions, type 1 as another machine's position, and other
 * types only by byte count. A bad head or closed stream drops that client. sendHeart and
 * sendPosition frame their content the same way for every listed client.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SYS track server (TCP), which can't be had here. Listens on 127.0.0.1,
 * decodes each frame it gets (head 01 02 03 04 1A 2A 3A 4A, int32 length, int32 type, content,
 * little-endian) into a text line, records it, and sends the Heart and the positions it is given
 * to every connected client.
 * Start: {@code java -cp target/classes standin.SysStandIn <port> [startX startY]}.
 */
public class SysStandIn {

    private static final byte[] HEAD = {0x01, 0x02, 0x03, 0x04, 0x1A, 0x2A, 0x3A, 0x4A};

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    /** Decoded frames, e.g. "11 x=.. y=.. lat=.. ...", in order of arrival. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public SysStandIn(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "sys-standin");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        SysStandIn s = new SysStandIn(Integer.parseInt(args[0]));
        System.out.println("SYS stand-in on 127.0.0.1:" + s.getPort());
        int seen = 0;
        while (true) {
            Thread.sleep(1000);
            if (args.length > 2) {
                s.sendHeart(Double.parseDouble(args[1]), Double.parseDouble(args[2]));
            }
            for (; seen < s.received.size(); seen++) {
                System.out.println(s.received.get(seen));
            }
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
        for (Socket c : clients) {
            c.close();
        }
    }

    /** Heart (type 0): the start X and Y. */
    public void sendHeart(double startX, double startY) throws IOException {
        ByteBuffer b = le(16);
        b.putDouble(startX).putDouble(startY);
        send(0, b.array());
    }

    /** POSTION (type 1): another machine's position. */
    public void sendPosition(String id, int state, int type, float angle, double x, double y) throws IOException {
        byte[] idBytes = id.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = le(4 + idBytes.length + 12 + 16);
        b.putInt(idBytes.length).put(idBytes).putInt(state).putInt(type).putFloat(angle).putDouble(x).putDouble(y);
        send(1, b.array());
    }

    private void send(int type, byte[] content) throws IOException {
        ByteBuffer b = le(16 + content.length);
        b.put(HEAD).putInt(content.length).putInt(type).put(content);
        for (Socket c : clients) {
            OutputStream out = c.getOutputStream();
            out.write(b.array());
            out.flush();
        }
    }

    private void accept() {
        try {
            while (true) {
                final Socket c = server.accept();
                clients.add(c);
                Thread t = new Thread(() -> read(c), "sys-standin-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    private void read(Socket c) {
        try {
            DataInputStream in = new DataInputStream(c.getInputStream());
            byte[] head = new byte[16];
            while (true) {
                in.readFully(head);
                for (int i = 0; i < HEAD.length; i++) {
                    if (head[i] != HEAD[i]) {
                        throw new IOException("bad head");
                    }
                }
                ByteBuffer h = ByteBuffer.wrap(head, 8, 8).order(ByteOrder.LITTLE_ENDIAN);
                int len = h.getInt();
                int type = h.getInt();
                byte[] content = new byte[len];
                in.readFully(content);
                received.add(decode(type, ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN)));
            }
        } catch (IOException e) {
            clients.remove(c);
        }
    }

    private static String decode(int type, ByteBuffer b) {
        StringBuilder s = new StringBuilder().append(type);
        if (type == 10 || type == 11) {
            s.append(" x=").append(b.getDouble()).append(" y=").append(b.getDouble())
                    .append(" lat=").append(b.getDouble()).append(" lon=").append(b.getDouble())
                    .append(" elev=").append(b.getDouble()).append(" depth=").append(b.getDouble())
                    .append(" ticks=").append(b.getLong()).append(" vehicle=").append(string(b))
                    .append(" speed=").append(b.getFloat()).append(" forward=").append(b.getInt())
                    .append(" temperature=").append(string(b)).append(" sats=").append(b.getInt())
                    .append(" quality=").append(b.getInt()).append(" compactionType=").append(b.getInt())
                    .append(" layer=").append(b.getInt()).append(" fre=").append(b.getFloat())
                    .append(" amp=").append(b.getFloat());
        } else if (type == 1) {
            s.append(" id=").append(string(b)).append(" state=").append(b.getInt()).append(" type=").append(b.getInt())
                    .append(" angle=").append(b.getFloat()).append(" x=").append(b.getDouble()).append(" y=").append(b.getDouble());
        } else {
            s.append(" bytes=").append(b.remaining());
        }
        return s.toString();
    }

    private static String string(ByteBuffer b) {
        byte[] bytes = new byte[b.getInt()];
        b.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
