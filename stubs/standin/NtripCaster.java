package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an NTRIP caster (RTK corrections), which can't be had here. On 127.0.0.1 it answers
 * "GET /" with a source table of the mount points it is given, and "GET /mount" with Basic auth
 * checked against the user and password it is given: then it relays the bytes of the corrections
 * file it is given, in chunks, and records each GGA sentence the client sends up.
 * Start: {@code java -cp target/classes standin.NtripCaster <port> <user> <pwd> <correctionsFile> <mount>...}.
 */
public class NtripCaster {

    private final ServerSocket server;
    private final String user;
    private final String pwd;
    private final byte[] corrections;
    private final List<String> mounts;
    /** GGA sentences received from clients, in order. */
    public final List<String> gga = new CopyOnWriteArrayList<>();

    public NtripCaster(int port, String user, String pwd, File correctionsFile, String... mounts) throws IOException {
        this.user = user;
        this.pwd = pwd;
        this.corrections = Files.readAllBytes(correctionsFile.toPath());
        this.mounts = Arrays.asList(mounts);
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "ntrip-standin");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        NtripCaster c = new NtripCaster(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]),
                Arrays.copyOfRange(args, 4, args.length));
        System.out.println("NTRIP caster stand-in on 127.0.0.1:" + c.getPort());
        int seen = 0;
        while (true) {
            Thread.sleep(1000);
            for (; seen < c.gga.size(); seen++) {
                System.out.println("GGA " + c.gga.get(seen));
            }
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        try {
            while (true) {
                final Socket c = server.accept();
                Thread t = new Thread(() -> serve(c), "ntrip-standin-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    private void serve(Socket c) {
        try {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String request = readHeader(in);
            String[] first = request.split("\r\n")[0].split(" ");
            String mount = first.length > 1 ? first[1].replaceFirst("^/", "") : "";
            if (!mounts.contains(mount)) {
                StringBuilder table = new StringBuilder("SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\n\r\n");
                for (String m : mounts) {
                    table.append("STR;").append(m).append(";").append(m).append(";RTCM 3.2;;2;GPS+BDS;NONE;CHN;0;0;1;0;none;B;N;0;\r\n");
                }
                table.append("ENDSOURCETABLE\r\n");
                out.write(table.toString().getBytes(StandardCharsets.US_ASCII));
                out.flush();
                c.close();
                return;
            }
            String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + pwd).getBytes(StandardCharsets.UTF_8));
            if (!request.contains("Authorization: " + expected)) {
                out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                c.close();
                return;
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread reader = new Thread(() -> readGga(in), "ntrip-standin-gga");
            reader.setDaemon(true);
            reader.start();
            // Unlike a real caster, which keeps streaming corrections, this replays the file once
            // in 256-byte chunks every 100 ms and then stops sending. A 2,560-byte file therefore
            // lasts about one second.
            for (int i = 0; i < corrections.length && !c.isClosed(); i += 256) {
                out.write(corrections, i, Math.min(256, corrections.length - i));
                out.flush();
                Thread.sleep(100);
            }
        } catch (Exception ignored) {
            // client gone
        }
    }

    private void readGga(InputStream in) {
        try {
            StringBuilder line = new StringBuilder();
            int b;
            while ((b = in.read()) >= 0) {
                if (b == '\n') {
                    String s = line.toString().trim();
                    if (s.startsWith("$") && s.contains("GGA")) {
                        gga.add(s);
                    }
                    line.setLength(0);
                } else {
                    line.append((char) b);
                }
            }
        } catch (IOException ignored) {
            // client gone
        }
    }

    private static String readHeader(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            buf.write(b);
            String s = buf.toString("US-ASCII");
            if (s.endsWith("\r\n\r\n")) {
                return s;
            }
        }
        return buf.toString("US-ASCII");
    }
}
