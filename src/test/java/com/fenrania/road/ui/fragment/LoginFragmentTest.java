/*
 * Checks the log-in page of project management: after logging in as alice it reads the user name
 * and log-in time fields. It then logs out through the confirm dialog and follows the restart to
 * the splash and its log-in dialog.
 */
package com.fenrania.road.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.fenrania.road.ui.activity.SplashScreenActivity;
import com.fenrania.road.ui.dialog.DialogLogin;
import com.fenrania.road.ui.dialog.DialogTip;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.commonutils.utils.TimeConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginFragmentTest {

    /** Project management shows the user and log-in time; log-out, once confirmed, closes the screens and restarts at the log-in dialog. */
    @Test
    public void showsUserAndLogsOut() {
        // Taken before log-in, so the stored log-in time must be later than it.
        long start = System.currentTimeMillis();
        Activity main = Proj.login("alice", "pw");
        ProjectManagerActivity proj = Proj.menu(main, R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        View frag = proj.findViewById(R.id.frame_project_container_cfg);
        assertEquals("alice", ((EditText) frag.findViewById(R.id.userName_cfg)).getText().toString());
        assertTrue(SysOperator.getLoginTime() > start);
        // Both sides go through TimeConvert, so the field must show exactly the stored log-in time
        // in that format.
        assertEquals(TimeConvert.getDateToString(SysOperator.getLoginTime()),
                ((EditText) frag.findViewById(R.id.et_time_fragment_cfglogin)).getText().toString());

        frag.findViewById(R.id.btn_loginExit_fragment_cfgLogin).performClick();
        // Log-out asks for confirmation in a DialogTip, whose confirm button carries the
        // EncoderDialog id.
        Proj.dialogView(DialogTip.class).findViewById(R.id.btn_confirm_EncoderDialog).performClick();
        // The restart is started asynchronously, so this waits for the started intent before
        // startNext reads it.
        assertTrue(TestSupport.waitFor(() -> shadowOf(proj).peekNextStartedActivity() != null, 5000));
        // Project management must be finishing; gone takes it to onDestroy so its dialogs are
        // released before the splash runs.
        Proj.gone(proj);
        Activity splash = TestSupport.startNext(proj, SplashScreenActivity.class);
        assertTrue("the restart closes the main screen", main.isFinishing());
        // The test reads mode 0 as no user logged in.
        assertEquals("no user logged in after the restart", 0, SysOperator.getMode());
        assertNotNull(Proj.dialogView(DialogLogin.class).findViewById(R.id.btn_login_dialog_login));
    }
}
