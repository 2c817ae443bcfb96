package com.fenrania.road.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.dialog.OperationDialog;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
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

import java.io.IOException;
import java.util.Arrays;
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
    /**
     * Points uploaded and not yet, for the days of channels 0 to 3. The HTTP day has more than a
     * page of 500 pending, the MQTT days more than the three publishes their links keep in flight.
     */
    private static final int[][] DAYS = {{1, 2}, {10, 530}, {1, 49}, {1, 48}};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Four days of points, each re-uploaded over one channel of ns_condition_statistics, all or the pending ones, and marked sent. */
    @Test
    public void reUploadEachChannel() throws Exception {
        SysStandIn sys = new SysStandIn(TestSupport.freePort());
        int ratePort = TestSupport.freePort();
        try (TestSupport.Broker broker = new TestSupport.Broker()) {
            List<String> topics = new CopyOnWriteArrayList<>();
            MqttClient listener = new MqttClient("tcp://127.0.0.1:" + broker.port, "listener", new MemoryPersistence());
            listener.connect();
            listener.subscribe("#", (topic, message) -> topics.add(topic));
            ConfigUtil c = ConfigUtil.getInstance();
            c.setRateTrans(DeviceTransEnum.HTTP);
            c.setRateSerial("127.0.0.1", ratePort);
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

            ProjectManagerActivity proj = Proj.menu(Proj.login("alice", "pw"), R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
            long day0 = (System.currentTimeMillis() / DAY - 10) * DAY + DAY / 2;
            for (int d = 0; d < 4; d++) {
                Proj.points(day0 + d * DAY, DAYS[d][0], DAYS[d][1]);
            }
            View frag = Proj.row(proj, 3);
            ListView list = frag.findViewById(R.id.lv_result_statistics);
            frag.findViewById(R.id.btn_query_statistics).performClick();
            assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 4, 5000));
            assertEquals(Arrays.asList("10", "530"), Proj.rows(list).get(1).subList(2, 4));
            for (String key : new String[]{"SSM_IOT", "SSM_SWIOT"}) {
                SensorServer<?, ?> mqtt = CanBus.Instance().getSsm().get(key);
                assertTrue(key, TestSupport.waitFor(() -> mqtt.getDevice(key).getClient().isConnection(), 5000));
            }

            // the rate platform not up yet: the upload fails and the day stays pending
            upload(list, 1, false, "同步失败", () -> 0, 0);
            PlatformServer rate = new PlatformServer(ratePort, tmp.getRoot());
            rate.start();
            upload(list, 1, false, "同步成功", () -> uploaded(rate), DAYS[1][1]);
            upload(list, 2, false, "同步成功", () -> (int) topics.stream().filter(t -> t.endsWith("/thing/event/property/post")).count(), DAYS[2][1]);
            upload(list, 3, true, "同步成功", () -> (int) topics.stream().filter(t -> t.equals("KunMing/Pave/WorkData/519998")).count(), DAYS[3][0] + DAYS[3][1]);
            // the SYS link last, opened as its settings screen does; from then on the program's own
            // history sender sends pending rows too, so frames count by distinct time
            c.setSysTrans(DeviceTransEnum.TCP);
            c.setSysSerial("127.0.0.1", sys.getPort());
            CanBus.Instance().getSsm().initSysServer();
            assertTrue(TestSupport.waitFor(TestSupport::sysConnected, 5000));
            upload(list, 0, false, "同步成功", () -> (int) sys.received.stream().filter(f -> f.startsWith("10 "))
                    .map(f -> f.replaceAll(".* ticks=(\\d+) .*", "$1")).distinct().count(), DAYS[0][1]);

            // each day is now uploaded in full, none pending
            frag.findViewById(R.id.btn_query_statistics).performClick();
            assertTrue(TestSupport.waitFor(() -> Proj.rows(list).get(0).get(3).equals("0"), 5000));
            List<List<String>> rows = Proj.rows(list);
            for (int d = 0; d < 4; d++) {
                assertEquals(Arrays.asList(String.valueOf(DAYS[d][0] + DAYS[d][1]), "0"), rows.get(d).subList(2, 4));
            }
            listener.disconnect();
            rate.stop();
        }
        sys.close();
    }

    /** Chooses the channel, taps the day, confirms, picks all rows or the pending ones; checks the toast and counts what arrives. */
    private static void upload(ListView list, int channel, boolean all, String toast, IntSupplier received, int expected) {
        ((NiceSpinner) list.getRootView().findViewById(R.id.ns_condition_statistics)).setSelectedIndex(channel);
        Proj.tap(list, channel, R.id.ll_dailyStatistics_item);
        Proj.dialogView(DialogTip.class).findViewById(R.id.btn_confirm_EncoderDialog).performClick();
        View choice = Proj.dialogView(OperationDialog.class);
        Proj.click(choice.findViewById(all ? R.id.btn_1_operation_dialog : R.id.btn_3_operation_dialog), toast);
        TestSupport.waitFor(() -> received.getAsInt() >= expected, 10000);
        assertEquals("points received over channel " + channel, expected, received.getAsInt());
    }

    /** Points in the rate uploads the platform recorded. */
    private static int uploaded(PlatformServer rate) {
        try {
            return rate.records().stream().mapToInt(r -> new JsonParser().parse(r.substring(r.indexOf(' ') + 1)).getAsJsonArray().size()).sum();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
