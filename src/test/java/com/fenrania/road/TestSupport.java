package com.fenrania.road;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.ui.activity.PavingActivity_H;
import com.fenrania.road.ui.dialog.DialogLogin;
import com.fenrania.road.ui.dialog.DialogTaskList2;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host's part of a start, the user's way from the log-in dialog to work
 * on a task, waiting on the main looper, local peers.
 */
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

    /** One sub-project (北幅) with two layers, 101 下面层 and 102 上面层, as the platform lists them. */
    public static final String TASKS = "[{\"id\":\"5\",\"title\":\"北幅\",\"dams\":["
            + "{\"id\":\"101\",\"title\":\"下面层\",\"gaochen\":12.5},{\"id\":\"102\",\"title\":\"上面层\",\"gaochen\":13.0}]}]";

    /**
     * A platform stand-in on a free port serving the folder: the user op (password pw, machine 7),
     * bid 11, work zone 22 and construction type 3 with the site's further platform.properties,
     * and {@link #TASKS}; the app's platform link points at it.
     */
    public static PlatformServer platform(File data, String site) throws IOException {
        Files.write(new File(data, "users.properties").toPath(), "op=pw,7\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "platform.properties").toPath(), ("bidId=11\nworkzoneId=22\nconstructionType=3\n" + site).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "tasks.json").toPath(), TASKS.getBytes(StandardCharsets.UTF_8));
        PlatformServer platform = new PlatformServer(freePort(), data);
        platform.start();
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", platform.getPort());
        return platform;
    }

    /**
     * Logs in as op through the start's log-in dialog, or, logged in already, opens the screen the
     * splash opens after its wait; returns the main screen.
     */
    public static PavingActivity_H main(Activity splash) {
        View login = shown(splash, DialogLogin.class);
        if (login == null) {
            assertEquals(1, SysOperator.getMode());
            ActivityController<PavingActivity_H> c = Robolectric.buildActivity(PavingActivity_H.class).setup();
            started.add(c);
            idle(100);
            return c.get();
        }
        ((EditText) login.findViewById(R.id.et_username_dialog_login)).setText("op");
        ((EditText) login.findViewById(R.id.et_password_dialog_login)).setText("pw");
        login.findViewById(R.id.btn_login_dialog_login).performClick();
        PavingActivity_H[] main = new PavingActivity_H[1];
        waitFor(() -> (main[0] = startNext(splash, PavingActivity_H.class)) != null, 8000);
        assertNotNull(main[0]);
        return main[0];
    }

    /** Logs in and starts work on the platform's first task from the main screen; returns the main screen. */
    public static PavingActivity_H startWork(Activity splash) {
        PavingActivity_H a = main(splash);
        choose(a, "", 0);
        work(a, "停止");
        return a;
    }

    /** btn_task_guide, then the first sub-project, the name filter and the task in the given row. */
    public static void choose(PavingActivity_H a, String name, int row) {
        a.findViewById(R.id.btn_task_guide).performClick();
        assertTrue(waitFor(() -> shown(a, DialogTaskList2.class) != null, 5000));
        View d = shown(a, DialogTaskList2.class);
        click(d.findViewById(R.id.lv_TaskList2), 0);
        ((EditText) d.findViewById(R.id.et_name_tasklist)).setText(name);
        d.findViewById(R.id.btn_query_tasklist).performClick();
        click(d.findViewById(R.id.lv_TaskList), row);
        idle(100);
    }

    /** btn_work_mainActivity; waits until the button offers the given next step. */
    public static void work(PavingActivity_H a, String next) {
        a.findViewById(R.id.btn_work_mainActivity).performClick();
        assertTrue(waitFor(() -> text(a, R.id.btn_work_mainActivity).equals(next), 8000));
    }

    /** The view of the latest dialog of the class on the activity, or null. */
    public static View shown(Activity a, Class<? extends DialogFragment> cls) {
        View view = null;
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                view = f.getView();
            }
        }
        return view;
    }

    public static void click(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    /** Whether the app's own SYS link is connected, as SysServer.sendData checks it. */
    public static boolean sysConnected() {
        SensorServer<?, ?> sys = CanBus.Instance().getSsm().get("SSM_SYS");
        return sys != null && sys.getDevice("SYS_TCP") != null && sys.getDevice("SYS_TCP").getClient().isConnection();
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
