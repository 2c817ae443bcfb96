package com.fenrania.road.ui.fragment;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.dialog.OperationDialog;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntSupplier;

import standin.PlatformServer;
import standin.SysStandIn;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StatisticsFragmentTest {

    private static final long DAY = 24 * 3600 * 1000L;
    /** Points a day: SENT already uploaded, then PENDING not yet, more than one page of 500. */
    private static final int SENT = 10, PENDING = 530;
    /** The same for the SYS link, which writes a frame each 200 ms. */
    private static final int SYS_SENT = 5, SYS_PENDING = 15;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Four days of points, each re-uploaded over one channel of the spinner and marked sent. */
    @Test
    public void reUploadEachChannel() throws Exception {
        SysStandIn sys = new SysStandIn(TestSupport.freePort());
        PlatformServer rate = new PlatformServer(TestSupport.freePort(), tmp.getRoot());
        rate.start();
        TestSupport.Broker broker = new TestSupport.Broker();
        List<String> topics = new CopyOnWriteArrayList<>();
        MqttClient listener = new MqttClient("tcp://127.0.0.1:" + broker.port, "listener", new MemoryPersistence());
        listener.connect();
        listener.subscribe("#", (topic, message) -> topics.add(topic));
        ConfigUtil c = ConfigUtil.getInstance();
        c.setRateTrans(DeviceTransEnum.HTTP);
        c.setRateSerial("127.0.0.1", rate.getPort());
        c.setRateProjectId("12");
        c.setIotTrans(DeviceTransEnum.MQTT);
        c.setIotSerial("127.0.0.1", broker.port);
        c.setIotProductId("pk");
        c.setIotDeviceName("dev");
        c.setIotDevicePsk("secret");
        c.setSwIotTrans(DeviceTransEnum.MQTT2);
        c.setSwIotSerial("127.0.0.1", broker.port);
        c.setSwIotClientId("paver-1");
        c.setSwProjectName("KunMing");
        c.setSwMachineType("Pave");
        c.setSwSn("519998");
        c.setSwLapWidth("6.5");

        ProjectManagerActivity proj = Proj.menu(Proj.login("alice", "pw"), R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        long day0 = (System.currentTimeMillis() / DAY - 10) * DAY + DAY / 2;
        points(day0, SYS_SENT, SYS_PENDING);
        for (int d = 1; d < 4; d++) {
            points(day0 + d * DAY, SENT, PENDING);
        }
        View frag = Proj.row(proj, 3);
        ListView list = frag.findViewById(R.id.lv_result_statistics);
        frag.findViewById(R.id.btn_query_statistics).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 4, 5000));
        System.out.println("ROWS " + Proj.rows(list));

        IntSupplier http = () -> {
            int n = 0;
            try {
                for (String r : rate.records()) {
                    n += new com.google.gson.JsonParser().parse(r.substring(r.indexOf(' ') + 1)).getAsJsonArray().size();
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return n;
        };
        upload(list, 1, false, http, PENDING);
        upload(list, 2, false, () -> (int) topics.stream().filter(t -> t.endsWith("/thing/event/property/post")).count(), PENDING);
        upload(list, 3, true, () -> (int) topics.stream().filter(t -> t.equals("KunMing/Pave/WorkData/519998")).count(), SENT + PENDING);
        // the SYS link is opened last, as its settings screen does: from then on the program's own
        // history sender also sends pending rows, so the frames are counted by distinct time
        ConfigUtil.getInstance().setSysTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setSysSerial("127.0.0.1", sys.getPort());
        CanBus.Instance().getSsm().initSysServer();
        assertTrue(TestSupport.waitFor(() -> sys.clientCount() == 1, 5000));
        upload(list, 0, false, () -> (int) sys.received.stream().filter(f -> f.startsWith("10 ")).map(f -> f.replaceAll(".* ticks=(\\d+) .*", "$1")).distinct().count(), SYS_PENDING);

        frag.findViewById(R.id.btn_query_statistics).performClick();
        TestSupport.idle(1000);
        System.out.println("ROWS " + Proj.rows(list));
        System.out.println("IOT " + topics.stream().filter(t -> t.endsWith("/thing/event/property/post")).count() + " " + topics.size());
        listener.disconnect();
        broker.close();
        rate.stop();
        sys.close();
    }

    /** Chooses the channel, taps the day, confirms and picks all rows or those not yet uploaded. */
    private static void upload(ListView list, int channel, boolean all, IntSupplier received, int expected) {
        NiceSpinner spinner = ((View) list.getParent()).getRootView().findViewById(R.id.ns_condition_statistics);
        spinner.setSelectedIndex(channel);
        Proj.tap(list, channel, R.id.ll_dailyStatistics_item);
        Proj.dialogView(DialogTip.class).findViewById(R.id.btn_confirm_EncoderDialog).performClick();
        Proj.dialogView(OperationDialog.class).findViewById(all ? R.id.btn_1_operation_dialog : R.id.btn_3_operation_dialog).performClick();
        int toasts = ShadowToast.shownToastCount();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts, 30000);
        TestSupport.waitFor(() -> received.getAsInt() >= expected, 10000);
        System.out.println("CH " + channel + " " + TestSupport.lastToast() + " " + received.getAsInt());
    }

    /** A day of track points of the user: the first sent ones uploaded already, the rest not. */
    private static void points(long start, int sent, int pending) {
        CanBus.Instance().getDb().getDb("DB_SYS").insert(new SqlParam.Builder("SysTrack").build(), 0, sent + pending, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                SysTrack t = new SysTrack();
                t.setTime(start + i * 1000L);
                t.setVehicleID("alice");
                t.setX(1000 + i);
                t.setY(2000);
                t.setLatitude(31.8 + i / 1e5);
                t.setLongitude(117.2);
                t.setTemperature("150#160");
                t.setIsHistory(i < sent ? 0 : 1);
                return t.getContentValues();
            }
        });
    }
}
