package com.fenrania.road.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.activity.PavingActivity_H;
import com.fenrania.road.ui.dialog.DialogLogin;
import com.fenrania.road.ui.dialog.DialogMenu;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way the user reaches project management and results: start, log in, main screen, menu. */
final class Proj {

    private Proj() {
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
        gone(splash);
        assertNotNull("main screen after log-in", main);
        return main;
    }

    /** A platform stand-in on a free port with user alice/pw and bid 7, set as the upload server before start. */
    static standin.PlatformServer platform(java.io.File dir) throws java.io.IOException {
        java.nio.file.Files.write(new java.io.File(dir, "users.properties").toPath(), "alice=pw\n".getBytes());
        java.nio.file.Files.write(new java.io.File(dir, "platform.properties").toPath(), "bidId=7\nworkzoneId=3\nconstructionType=2\n".getBytes());
        standin.PlatformServer server = new standin.PlatformServer(TestSupport.freePort(), dir);
        server.start();
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", server.getPort());
        return server;
    }

    /** Hands the file to the fragment's pending file-picker request, as the picker does. */
    static void pick(Activity proj, java.io.File file) {
        ShadowActivity.IntentForResult req = shadowOf(proj).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        shadowOf(proj).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.idle(100);
    }

    /** The texts of each row the list's adapter shows. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(TestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Waits for the toast with the text. */
    static void toast(String text) {
        TestSupport.waitFor(() -> text.equals(TestSupport.lastToast()), 5000);
        assertEquals(text, TestSupport.lastToast());
    }

    /** Taps the row's clickable part, as the user does. */
    static void tap(ListView list, int i, int part) {
        list.getAdapter().getView(i, null, list).findViewById(part).performClick();
        TestSupport.idle(100);
    }

    /** Takes a finished activity to onDestroy, as the system does, so its dialogs let go. */
    static void gone(Activity a) {
        assertTrue(a.isFinishing());
        android.app.Instrumentation in = new android.app.Instrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnDestroy(a);
        TestSupport.idle(50);
    }

    /** The screen's back control, then the screen underneath comes to the front again. */
    static void back(Activity screen, Activity under) {
        screen.findViewById(R.id.ll_back).performClick();
        gone(screen);
        new android.app.Instrumentation().callActivityOnResume(under);
    }

    /** Menu → the given menu button; returns the activity it starts. */
    static <T extends Activity> T menu(Activity main, int button, Class<T> cls) {
        main.findViewById(R.id.btn_menu_guide).performClick();
        TestSupport.idle(100);
        dialogView(DialogMenu.class).findViewById(button).performClick();
        T next = TestSupport.startNext(main, cls);
        assertNotNull(cls.getSimpleName() + " from the menu", next);
        return next;
    }

    /** Clicks row i of project management's left list and returns the shown fragment's view. */
    static View row(Activity proj, int i) {
        ListView list = proj.findViewById(R.id.lv_project_table_cfg);
        list.performItemClick(list.getChildAt(i), i, i);
        TestSupport.idle(200);
        return proj.findViewById(R.id.frame_project_container_cfg);
    }

    /** The view of the shown dialog of the given class, waiting for it. */
    static View dialogView(Class<? extends DialogFragment> cls) {
        assertTrue(cls.getSimpleName() + " shown", TestSupport.waitFor(() -> shown(cls) != null, 3000));
        return shown(cls).getView();
    }

    private static DialogFragment shown(Class<? extends DialogFragment> cls) {
        for (android.support.v4.app.Fragment f : BaseApp.activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
