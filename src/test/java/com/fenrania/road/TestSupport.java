package com.fenrania.road;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the host's part of a start, waiting on the main looper, local peers. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Activities started by launch() and startNext(), for closeAll(). */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Ends every activity started here, as the system does when the app's process ends. */
    public static void closeAll() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        started.clear();
    }

    /** Grants the storage permissions and starts the manifest's launcher activity, as Start does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup();
            started.add(c);
            idle(300);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for about ms milliseconds of real time, so that I/O threads can post to it. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds or ms pass; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(20);
        }
        return true;
    }

    /** The text of the latest toast, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The started activity of the given class that the app asked for last, started for real. */
    public static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !cls.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        started.add(c);
        idle(300);
        return c.get();
    }

    /** Every visible text under the view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A pseudo-terminal pair from socat: the app opens {@link #app}, the test the other end. */
    public static final class Pty implements AutoCloseable {
        public final String app;
        public final String peer;
        private final Process socat;

        public Pty() throws IOException {
            File dir = java.nio.file.Files.createTempDirectory("pty").toFile();
            app = new File(dir, "app").getPath();
            peer = new File(dir, "peer").getPath();
            socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + app, "pty,raw,echo=0,link=" + peer)
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
            long end = System.currentTimeMillis() + 5000;
            while (!(new File(app).exists() && new File(peer).exists())) {
                if (System.currentTimeMillis() > end) {
                    throw new IOException("socat gave no pty");
                }
                sleep(20);
            }
        }

        private java.io.FileOutputStream out;
        private final java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();

        /** Writes to the app's end, as the device on the line would. */
        public synchronized void write(byte[] bytes) throws IOException {
            if (out == null) {
                out = new java.io.FileOutputStream(peer);
            }
            out.write(bytes);
            out.flush();
        }

        /** Starts keeping what the app writes to the line, for {@link #received()}. */
        public void listen() throws IOException {
            java.io.FileInputStream in = new java.io.FileInputStream(peer);
            Thread t = new Thread(() -> {
                byte[] b = new byte[256];
                try {
                    for (int n; (n = in.read(b)) > 0; ) {
                        synchronized (got) {
                            got.write(b, 0, n);
                        }
                    }
                } catch (IOException ignored) {
                    // closed
                }
            }, "pty-peer");
            t.setDaemon(true);
            t.start();
        }

        /** All the app has written since {@link #listen()}. */
        public byte[] received() {
            synchronized (got) {
                return got.toByteArray();
            }
        }

        @Override
        public void close() {
            socat.destroy();
        }
    }

    /** Debian's mosquitto on 127.0.0.1 at a port of its own, anonymous. */
    public static final class Broker implements AutoCloseable {
        public final int port;
        private final Process process;

        public Broker() throws IOException {
            this(freePort());
        }

        /** At the given port, e.g. one the app was pointed at while no broker was there. */
        public Broker(int port) throws IOException {
            this.port = port;
            File conf = File.createTempFile("mosquitto", ".conf");
            java.nio.file.Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes());
            process = new ProcessBuilder(new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto", "-c", conf.getPath()).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long end = System.currentTimeMillis() + 5000;
            while (true) {
                try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                    sleep(50);
                }
            }
        }

        @Override
        public void close() {
            process.destroy();
        }
    }
}
