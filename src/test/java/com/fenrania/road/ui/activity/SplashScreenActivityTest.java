/*
 * Drives the app from a cold start through the log-in dialog to the main paving screen, both with
 * local accounts and against a PlatformServer on a free local port. Each test launches through
 * TestSupport.launch, finds DialogLogin by its fragment tag, types into it and waits for the
 * splash to start PavingActivity_H. platform() must run before the launch so that the log-in goes
 * over HTTP. The SysOperator session and the upload link outlive a test, so end() logs out and,
 * when a PlatformServer was started, closes the upload link again.
 */
package com.fenrania.road.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.app.SampleApplication;
import com.fenrania.road.ui.dialog.DialogLogin;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: application, splash, log-in (local and against the platform) and the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SplashScreenActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by platform(); end() takes a non-null value as the sign that the upload link was
     * pointed at this server.
     */
    private PlatformServer platform;

    /** The app closes and its user logs out (as LoginFragment does), so each test starts afresh. */
    @After
    public void end() {
        TestSupport.closeAll();
        // Without logging out, the next test's start would skip the dialog and go straight to the
        // main screen, as nextStartGoesStraightToTheMainScreen shows.
        SysOperator.checkOut();
        if (platform != null) {
            platform.stop();
            // Switching upload back to CLOSE and re-initialising the upload server keeps the next
            // test from using a link to a server that has been stopped.
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initUploadServer();
        }
    }

    @Test
    public void firstStartShowsTheLogInDialog() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplication);
        Activity splash = TestSupport.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_splash)).getBackground());
        assertTrue(new File(com.tj.cn.commonutils.AppEnvironment.getLogoDir()).isDirectory());
        assertNotNull(CanBus.Instance().getSsm());
        DialogLogin login = dialog(splash);
        assertTrue(login.getDialog().isShowing());
        // Both fields must be laid out and visible, more than 100 px wide at the configured
        // 1280x800 landscape size, and not merely present.
        for (int id : new int[]{R.id.et_username_dialog_login, R.id.et_password_dialog_login}) {
            assertTrue(login.getView().findViewById(id).isShown());
            assertTrue(login.getView().findViewById(id).getWidth() > 100);
        }
        // Nothing is started until a log-in succeeds.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedStoragePermissionsAreToldToTheUser() {
        // Built directly, so the test can read the permission request from the shadow and answer
        // it itself.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // the user answers Deny
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idling lets the main looper show the toast, which says the app cannot run normally when
        // permission is refused; no log-in dialog follows the refusal.
        TestSupport.idle(50);
        assertEquals("权限被拒绝将无法正常运行", TestSupport.lastToast());
        assertNull(dialog(splash));
    }

    @Test
    public void localLogInOpensTheMainScreen() {
        Activity splash = TestSupport.launch();
        PavingActivity_H main = logIn(splash, "zhang", "pw1");
        assertTrue(splash.isFinishing());
        // The typed name becomes both the session user and the stored account name.
        assertEquals("zhang", SysOperator.getUserName());
        assertEquals("zhang", ConfigUtil.getInstance().getAccountName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.map_guide).getVisibility());
        for (int id : new int[]{R.id.tv_mileage_guide, R.id.tv_offset_guide, R.id.tv_elvation_guide, R.id.tv_speed_guide}) {
            assertTrue(main.findViewById(id).isShown());
        }
        // Each status icon on the main screen must be shown with an image set.
        for (int id : new int[]{R.id.iv_sys_guide_h, R.id.iv_radio_guide_h, R.id.iv_temperature_guide_h, R.id.iv_ultrasonic_guide_h}) {
            assertTrue(main.findViewById(id).isShown());
            assertNotNull(((ImageView) main.findViewById(id)).getDrawable());
        }
        assertEquals(main.getString(R.string.guide_sys), ((TextView) main.findViewById(R.id.tv_sys_guide_h)).getText().toString());
    }

    @Test
    public void onlineLogInStoresWhatThePlatformGave() throws Exception {
        // The user line has the form user=password,machine id; the machine id comes back from
        // SysOperator.getMachineId below.
        platform("li=secret,M-7");
        Activity splash = TestSupport.launch();
        assertNotNull(logIn(splash, "li", "secret"));
        assertEquals("li", SysOperator.getUserName());
        // Section, site, project and product key come from the platform.properties written by
        // platform(): bidId, bidName, workzoneId, projectId, productKey.
        assertEquals("12", SysOperator.getSectId());
        assertEquals("一标段", SysOperator.getSectName());
        assertEquals("3", SysOperator.getSiteId());
        assertEquals("M-7", SysOperator.getMachineId());
        assertEquals("5", SysOperator.getProjectId());
        assertEquals("pk1", SysOperator.getProductKey());
        // The IoT device takes the user name as its name and the 64-character device secret as its
        // key.
        assertEquals("li", ConfigUtil.getInstance().getIotDeviceName());
        assertEquals(SysOperator.getDeviceSecret(), ConfigUtil.getInstance().getIotDevicePsk());
        assertEquals(64, SysOperator.getDeviceSecret().length());
        DeviceConnection broker = ConfigUtil.getInstance().getIotSerial();
        // The broker address and port come from iotaddress and iotport; DeviceConnection holds the
        // port in its baud-rate field.
        assertEquals("127.0.0.1", broker.getDevice());
        assertEquals(18831, broker.getBaudrate());
        // constructionType from the platform is stored as the dam construction type.
        assertEquals("2", ConfigUtil.getInstance().getDamConstructionType());
    }

    @Test
    public void refusedAndEmptyLogInsStayOnTheDialog() throws Exception {
        platform("li=secret");
        Activity splash = TestSupport.launch();
        DialogLogin login = dialog(splash);
        // The empty-name and empty-password toasts are read right after type's short idle, so they
        // appear without waiting on the platform.
        type(login, "", "secret");
        assertEquals("请输入用户名", TestSupport.lastToast());
        type(login, "li", "");
        assertEquals("请输入密码", TestSupport.lastToast());
        // A wrong password needs the platform's reply, so its toast is waited for instead of read
        // at once.
        type(login, "li", "wrong");
        assertTrue(TestSupport.waitFor(() -> "用户名或密码错误".equals(TestSupport.lastToast()), 10000));
        // After all three attempts the dialog is still up, the splash keeps running and no user is
        // in session.
        assertTrue(login.getDialog().isShowing());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(SysOperator.getUserName());
    }

    @Test
    public void nextStartGoesStraightToTheMainScreen() {
        // The first start logs in and stores the account; end() runs only after the test, so the
        // second launch still finds it.
        logIn(TestSupport.launch(), "wang", "pw2");
        Activity splash = TestSupport.launch();
        // With the stored log-in, the dialog is skipped and the splash opens the main screen on
        // its own.
        assertNull(dialog(splash));
        assertTrue(TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
        assertNotNull(TestSupport.startNext(splash, PavingActivity_H.class));
        assertTrue(splash.isFinishing());
        assertEquals("wang", SysOperator.getUserName());
    }

    /** A platform stand-in with the given user line, set as the upload server before the start. */
    private void platform(String user) throws Exception {
        // Writes the two files the PlatformServer answers from: the user line, and the platform
        // fields a successful log-in returns.
        File dir = tmp.newFolder();
        Files.write(new File(dir, "users.properties").toPath(), user.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "platform.properties").toPath(), ("bidId=12\nbidName=一标段\nworkzoneId=3\nprojectId=5\n"
                + "productKey=pk1\nconstructionType=2\niotaddress=127.0.0.1\niotport=18831\n").getBytes(StandardCharsets.UTF_8));
        platform = new PlatformServer(TestSupport.freePort(), dir);
        platform.start();
        // The upload link is aimed at the server's port and switched to HTTP before the app
        // launches, so the log-in made through the dialog reaches this server.
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", platform.getPort());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
    }

    private static DialogLogin dialog(Activity splash) {
        // Returns null when no fragment with the DialogLogin tag is attached, which the tests use
        // to assert that the dialog was not shown.
        return (DialogLogin) ((FragmentActivity) splash).getSupportFragmentManager().findFragmentByTag("DialogLogin");
    }

    private static void type(DialogLogin login, String name, String pwd) {
        ((EditText) login.getView().findViewById(R.id.et_username_dialog_login)).setText(name);
        ((EditText) login.getView().findViewById(R.id.et_password_dialog_login)).setText(pwd);
        // The idle after the click lets the main looper run the click's work, such as the
        // validation toasts.
        login.getView().findViewById(R.id.btn_login_dialog_login).performClick();
        TestSupport.idle(50);
    }

    /** Logs in through the dialog and returns the main screen it opens. */
    private static PavingActivity_H logIn(Activity splash, String name, String pwd) {
        type(dialog(splash), name, pwd);
        // The main screen is started asynchronously after log-in: wait until the splash has asked
        // for it, then TestSupport.startNext builds that activity.
        assertTrue(TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
        return TestSupport.startNext(splash, PavingActivity_H.class);
    }
}
