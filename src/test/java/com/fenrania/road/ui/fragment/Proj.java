package com.fenrania.road.ui.fragment;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.activity.PavingActivity_H;
import com.fenrania.road.ui.dialog.DialogLogin;
import com.fenrania.road.ui.dialog.DialogMenu;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How the user gets to project management and results (start, log in, main screen, menu) and works their screens. */
final class Proj {

    private Proj() {
    }

    /** A platform stand-in knowing alice/pw (bid 7, work zone 3, construction type 2), set as the upload server before start. */
    static PlatformServer platform(File dir) throws IOException {
        Files.write(new File(dir, "users.properties").toPath(), "alice=pw\n".getBytes());
        Files.write(new File(dir, "platform.properties").toPath(), "bidId=7\nworkzoneId=3\nconstructionType=2\n".getBytes());
        PlatformServer server = new PlatformServer(TestSupport.freePort(), dir);
        server.start();
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", server.getPort());
        return server;
    }

    /** Track points of alice a second apart from start, as recording stores them: the first sent ones uploaded, the rest not yet. */
    static void points(long start, int sent, int pending) {
        CanBus.Instance().getDb().getDb("DB_SYS").insert(new SqlParam.Builder("SysTrack").build(), 0, sent + pending, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                SysTrack t = new SysTrack();
                t.setTime(start + i * 1000L);
                t.setVehicleID("alice");
                t.setX(100 + i);
                t.setLatitude(31.8 + i / 1e5);
                t.setTemperature("150#160");
                t.setIsHistory(i < sent ? 0 : 1);
                return t.getContentValues();
            }
        });
    }

    /** Starts the app, logs in through the log-in dialog and returns the main screen. */
    static PavingActivity_H login(String user, String pwd) {
        Activity splash = TestSupport.launch();
        View dialog = dialogView(DialogLogin.class);
        ((EditText) dialog.findViewById(R.id.et_username_dialog_login)).setText(user);
        ((EditText) dialog.findViewById(R.id.et_password_dialog_login)).setText(pwd);
        dialog.findViewById(R.id.btn_login_dialog_login).performClick();
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
        PavingActivity_H main = TestSupport.startNext(splash, PavingActivity_H.class);
        assertNotNull("main screen after log-in", main);
        gone(splash);
        return main;
    }

    /** Main screen → menu → the given button; returns the activity it starts. */
    static <T extends Activity> T menu(Activity main, int button, Class<T> cls) {
        main.findViewById(R.id.btn_menu_guide).performClick();
        dialogView(DialogMenu.class).findViewById(button).performClick();
        T next = TestSupport.startNext(main, cls);
        assertNotNull(cls.getSimpleName() + " from the menu", next);
        return next;
    }

    /** The screen's back control; the screen underneath comes to the front again. */
    static void back(Activity screen, Activity under) {
        screen.findViewById(R.id.ll_back).performClick();
        gone(screen);
        new Instrumentation().callActivityOnResume(under);
    }

    /** Takes a finished activity to onDestroy, as the system does, so that its dialogs let go. */
    static void gone(Activity a) {
        assertTrue(a.isFinishing());
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnDestroy(a);
        TestSupport.idle(50);
    }

    /** Clicks row i of project management's left list; returns the container of the fragments. */
    static View row(Activity proj, int i) {
        ListView list = proj.findViewById(R.id.lv_project_table_cfg);
        list.performItemClick(list.getChildAt(i), i, i);
        TestSupport.idle(200);
        return proj.findViewById(R.id.frame_project_container_cfg);
    }

    /** Clicks the control and waits for the next toast, which must read text. */
    static void click(View control, String text) {
        toast(text, control::performClick);
    }

    /** Gives the file to the screen's pending file-picker request, as the picker does; the next toast must read text. */
    static void pick(Activity screen, File file, String text) {
        ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        toast(text, () -> shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))));
    }

    private static void toast(String text, Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > before, 30000);
        assertEquals(text, TestSupport.lastToast());
    }

    /** The texts of each row of the list, as its adapter makes them. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(TestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Taps the clickable part of row i, as the user does. */
    static void tap(ListView list, int i, int part) {
        list.getAdapter().getView(i, null, list).findViewById(part).performClick();
    }

    /** The view of the shown dialog of the class, waiting for it. */
    static View dialogView(Class<? extends DialogFragment> cls) {
        assertTrue(cls.getSimpleName() + " shown", TestSupport.waitFor(() -> shown(cls) != null, 3000));
        return shown(cls).getView();
    }

    private static DialogFragment shown(Class<? extends DialogFragment> cls) {
        for (Fragment f : BaseApp.activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
