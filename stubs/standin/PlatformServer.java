package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the company's platform server (log-in, tasks, road design, layers, task join/leave
 * and the rate uploads), which can't be had here. It serves on 127.0.0.1 the paths and parameters
 * that UploadServer and RateServer send, from a data folder:
 * <ul>
 * <li>users.properties: user=password[,machineId]; anything else is refused with a message;</li>
 * <li>platform.properties: bidId, bidName, workzoneId, projectId, category, productKey,
 * constructionType, iotaddress, iotport for the log-in reply;</li>
 * <li>tasks.json, design.json, layers.json: JSON arrays whose items are filtered by the request's
 * parameters (an item field of the same name must equal the parameter);</li>
 * <li>www/: static files for the web display mode.</li>
 * </ul>
 * Joins, leaves and rate uploads are appended to records.txt in the data folder.
 * Start: {@code java -cp target/classes:<gson.jar> standin.PlatformServer <port> <dataDir>}.
 */
public class PlatformServer {

    private final HttpServer server;
    private final File dir;

    public PlatformServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer s = new PlatformServer(Integer.parseInt(args[0]), new File(args[1]));
        s.start();
        System.out.println("platform stand-in on 127.0.0.1:" + s.getPort() + " data " + args[1]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("json")) {
            params.putAll(parse(body));
        }
        String reply;
        try {
            switch (path) {
                case "/asphalt/machine/login":
                    reply = login(params.get("userName"), params.get("passWord"));
                    break;
                case "/asphalt/dam/Task/getListallbystatusandmachine":
                    reply = list("rows", "tasks.json", params);
                    break;
                case "/basic/design/designListPad":
                    reply = list("data", "design.json", params);
                    break;
                case "/basic/layer/layerListAll":
                    reply = list("rows", "layers.json", params);
                    break;
                case "/asphalt/dam/TaskCarRecord/joinrecord":
                case "/asphalt/dam/TaskCarRecord/outrecord":
                case "/reservoir/upload/tp":
                case "/reservoir/upload/tphistory":
                    record(path + " " + body);
                    reply = "{\"code\":\"200\",\"msg\":\"ok\"}";
                    break;
                default:
                    File f = new File(new File(dir, "www"), path.endsWith("/") ? path + "index.html" : path);
                    if (!f.getCanonicalPath().startsWith(new File(dir, "www").getCanonicalPath()) || !f.isFile()) {
                        send(ex, 404, "not found");
                        return;
                    }
                    send(ex, 200, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                    return;
            }
        } catch (Exception e) {
            send(ex, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
            return;
        }
        send(ex, 200, reply);
    }

    private String login(String user, String pwd) throws IOException {
        Properties users = load("users.properties");
        String entry = user == null ? null : users.getProperty(user);
        JsonObject reply = new JsonObject();
        if (entry == null || !entry.split(",")[0].equals(pwd)) {
            reply.addProperty("code", 401);
            reply.addProperty("msg", "用户名或密码错误");
            return reply.toString();
        }
        Properties site = load("platform.properties");
        JsonObject data = new JsonObject();
        data.addProperty("account", user);
        data.addProperty("deviceName", user);
        data.addProperty("deviceSecret", sha256(user + ":" + pwd));
        data.addProperty("machineId", entry.contains(",") ? entry.split(",")[1] : user);
        data.addProperty("bidId", site.getProperty("bidId", "0"));
        data.addProperty("bidName", site.getProperty("bidName", ""));
        data.addProperty("workzoneId", site.getProperty("workzoneId", "0"));
        data.addProperty("freedom2", site.getProperty("projectId", "0"));
        data.addProperty("category", site.getProperty("category", ""));
        data.addProperty("productKey", site.getProperty("productKey", ""));
        data.addProperty("constructionType", site.getProperty("constructionType", ""));
        data.addProperty("iotaddress", site.getProperty("iotaddress", "127.0.0.1"));
        data.addProperty("iotport", site.getProperty("iotport", "1883"));
        reply.addProperty("code", 200);
        reply.addProperty("msg", "登录成功");
        reply.add("data", data);
        return reply.toString();
    }

    /** Items of the file whose fields named like a request parameter equal it. */
    private String list(String key, String file, Map<String, String> params) throws IOException {
        File f = new File(dir, file);
        JsonArray all = f.isFile() ? new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray() : new JsonArray();
        JsonArray rows = new JsonArray();
        for (JsonElement e : all) {
            boolean keep = true;
            for (Map.Entry<String, String> p : params.entrySet()) {
                JsonElement v = e.getAsJsonObject().get(p.getKey());
                if (v != null && !v.getAsString().equals(p.getValue())) {
                    keep = false;
                }
            }
            if (keep) {
                rows.add(e);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "ok");
        reply.add(key, rows);
        return reply.toString();
    }

    private synchronized void record(String line) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(dir, "records.txt"), true)) {
            out.write((line.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Lines appended by joins, leaves and uploads, in order. */
    public List<String> records() throws IOException {
        File f = new File(dir, "records.txt");
        return f.isFile() ? Files.readAllLines(f.toPath()) : new java.util.ArrayList<String>();
    }

    private Properties load(String file) throws IOException {
        Properties p = new Properties();
        File f = new File(dir, file);
        if (f.isFile()) {
            try (InputStream in = new java.io.FileInputStream(f)) {
                p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json;charset=utf-8" : "text/html;charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
