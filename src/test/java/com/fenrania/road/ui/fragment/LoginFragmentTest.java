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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginFragmentTest {

    /** Project management shows the logged-in user; log-out, once confirmed, restarts at the log-in dialog. */
    @Test
    public void showsUserAndLogsOut() {
        ProjectManagerActivity proj = Proj.menu(Proj.login("alice", "pw"), R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        View frag = proj.findViewById(R.id.frame_project_container_cfg);
        assertEquals("alice", ((EditText) frag.findViewById(R.id.userName_cfg)).getText().toString());
        assertFalse(((EditText) frag.findViewById(R.id.et_time_fragment_cfglogin)).getText().toString().isEmpty());

        frag.findViewById(R.id.btn_loginExit_fragment_cfgLogin).performClick();
        Proj.dialogView(DialogTip.class).findViewById(R.id.btn_confirm_EncoderDialog).performClick();
        assertTrue(TestSupport.waitFor(() -> shadowOf(proj).peekNextStartedActivity() != null, 5000));
        Proj.gone(proj);
        Activity splash = TestSupport.startNext(proj, SplashScreenActivity.class);
        assertEquals(1, splash.getIntent().getIntExtra("RESTART", 0));
        assertEquals("no user logged in after the restart", 0, SysOperator.getMode());
        assertNotNull(Proj.dialogView(DialogLogin.class).findViewById(R.id.btn_login_dialog_login));
    }
}
