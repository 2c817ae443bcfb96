package com.tj.cn.baseframework.bus.sensor;

import com.cpdevice.cpcomm.proto.CPVxProtocolProxy;
import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.HttpWrapper;
import com.tj.cn.baseframework.base.StringWrapper;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.base.socket.mqtt.MqttCallback;
import com.tj.cn.baseframework.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The sensor links as the program joins them: settings through ConfigUtil, then the init…Server() that
 * CanBus open and the settings screens call; a peer on 127.0.0.1, a pty or a file at the other end.
 */
@RunWith(RobolectricTestRunner.class)
public class SsmNodeTest {

    private static final String GGA = "$GPGGA,020000.00,3000.0000000,N,12000.0000000,E,4,20,0.6,10.000,M,0.000,M,1.0,0001";
    private static boolean opened;
    private final List<String> states = new CopyOnWriteArrayList<>();
    private final List<AutoCloseable> ends = new ArrayList<>();
    private ConfigUtil cfg;
    private SsmNode ssm;

    @Before
    public void open() {
        if (!opened) {
            CanBus.Instance().open();
            opened = true;
        }
        ssm = CanBus.Instance().getSsm();
        cfg = ConfigUtil.getInstance();
        ssm.bindSubject("SsmNodeTest", new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                states.add(state.getDeviceKey() + ":" + DeviceStateEnum.int2map(state.getType()));
            }
        });
    }

    @After
    public void close() throws Exception {
        ssm.unBindSubject("SsmNodeTest");
        ssm.closeSenrsors();
        ssm.unRegister("SSM_UPLOAD");
        for (AutoCloseable end : ends) {
            end.close();
        }
    }

    /**
     * GNSS board and radio on one serial line share its channel; NTRIP over TCP: the request and the
     * board's GGA go up to the caster, its corrections come down to the radio through the bridges.
     */
    @Test
    public void serialAndTcpClientCarryTheNtripLoop() throws Exception {
        TestSupport.Pty pty = add(new TestSupport.Pty());
        ServerSocket caster = add(new ServerSocket(0, 1, InetAddress.getLoopbackAddress()));
        cfg.setGnssTrans(DeviceTransEnum.SerialPort);
        cfg.setGnssSerial(pty.app, 115200, 0, 0);
        cfg.setRadioTrans(DeviceTransEnum.SerialPort);
        cfg.setRadioSerial(pty.app, 115200, 0);
        cfg.setDiffTrans(DeviceTransEnum.TCP);
        cfg.setDiffSerial("127.0.0.1", caster.getLocalPort(), 0);
        cfg.setDiffType(0);
        NtripParam ntrip = new NtripParam();
        ntrip.setMountpoint("RTCM32");
        ntrip.setUserId("u");
        ntrip.setPwd("p");
        cfg.setDiffNtrip(ntrip);
        ssm.initBoardServer();
        ssm.initRadioServer();
        ssm.initCrosServer();
        assertSame(device("SSM_BOARD", "BOARD").getClient().getChannel(), device("SSM_RADIO", "RADIO").getClient().getChannel());
        // saving unchanged settings keeps the running link; a shared line is free to share, the caster's address is taken
        Object cros = ssm.get("SSM_CROS");
        ssm.initCrosServer();
        assertSame(cros, ssm.get("SSM_CROS"));
        assertFalse(ssm.isOccuption(Generator.encodeAddress(pty.app, 115200), "RADIO"));
        assertTrue(ssm.isOccuption(Generator.encodeAddress("127.0.0.1", caster.getLocalPort()), "SYS_TCP"));

        correctionsLoop(pty, caster, "RTCM32", "SSM_CROS", "NTRIP", DeviceTransEnum.TCP, trans -> {
            cfg.setDiffTrans(trans);
            ssm.initCrosServer();
        });
        assertTrue(states.contains("RADIO:CONNECT"));
        // closing both users of the shared line releases it
        TransChannel shared = device("SSM_BOARD", "BOARD").getClient().getChannel();
        cfg.setGnssTrans(DeviceTransEnum.CLOSE);
        ssm.initBoardServer();
        assertTrue(shared.isConnected());
        cfg.setRadioTrans(DeviceTransEnum.CLOSE);
        ssm.initRadioServer();
        assertTrue(TestSupport.waitFor(() -> !shared.isConnected(), 5000));
    }

    /** The correction SDK (stand-in) logs in to the caster: the board's GGA goes up, the corrections come down to the board. */
    @Test
    public void sdkCarriesTheCorrectionsLoop() throws Exception {
        TestSupport.Pty pty = add(new TestSupport.Pty());
        ServerSocket caster = add(new ServerSocket(0, 1, InetAddress.getLoopbackAddress()));
        cfg.setGnssTrans(DeviceTransEnum.SerialPort);
        cfg.setGnssSerial(pty.app, 115200, 0, 0);
        cfg.setSixentsTrans(DeviceTransEnum.SDK);
        cfg.setSixentsSerial("127.0.0.1", caster.getLocalPort());
        cfg.setSixentsAk("ak");
        cfg.setSixentsAs("as");
        ssm.initBoardServer();
        ssm.initSixentsServer();
        correctionsLoop(pty, caster, cfg.getSixentsMount(), "SSM_SIXENTS", "SIXENTS", DeviceTransEnum.SDK, trans -> {
            cfg.setSixentsTrans(trans);
            ssm.initSixentsServer();
        });
    }

    /**
     * The caster gets the request for the mount point, sends corrections that reach the serial line, and gets
     * the board's GGA; the states reach the ServerNodeObserver. Closing the link (trans CLOSE) unbinds the
     * output bridge: its stopped device forwards nothing. Opened again, the link is bridged again.
     */
    private void correctionsLoop(TestSupport.Pty pty, ServerSocket caster, String mount, String server, String key,
                                 DeviceTransEnum trans, Consumer<DeviceTransEnum> setTrans) throws Exception {
        End line = add(new End(new FileInputStream(pty.peer), new FileOutputStream(pty.peer)));
        End up = add(End.accept(caster));
        assertTrue(up.has("GET /" + mount + " HTTP/1.0\r\n"));
        up.send("ICY 200 OK\r\n\u00d3RTCM-1005");
        assertTrue(line.has("RTCM-1005"));
        line.send(GGA + "\r\n");
        assertTrue(up.has(GGA + "\r\n"));
        assertTrue(states.toString(), states.containsAll(Arrays.asList("BOARD:OPEN", "BOARD:CONNECT", "BOARD:RECV", key + ":CONNECT", key + ":RECV")));

        SensorDevice old = device(server, key);
        setTrans.accept(DeviceTransEnum.CLOSE);
        assertTrue(saw(key + ":CLOSE"));
        old.updateStream(bytes("STALE"));
        TestSupport.sleep(1200);
        assertFalse(line.got.toString().contains("STALE"));

        setTrans.accept(trans);
        End again = add(End.accept(caster));
        assertTrue(again.has("GET /" + mount + " HTTP/1.0\r\n"));
        again.send("ICY 200 OK\r\nRTCM-AGAIN");
        assertTrue(line.has("RTCM-AGAIN"));
    }

    /** CAN through the vendor service stand-in: SSM_CAN opens the bus, TJS shares its channel, frames go both ways. */
    @Test
    public void canFramesBothWaysOnOneSharedChannel() throws Exception {
        ServerSocket service = add(new ServerSocket(0, 1, InetAddress.getLoopbackAddress()));
        System.setProperty(CPVxProtocolProxy.PROPERTY, "127.0.0.1:" + service.getLocalPort());
        cfg.setPadType(1);
        cfg.setCanTrans(DeviceTransEnum.CAN);
        cfg.setCanSerial("0", 250000);
        cfg.setTjsTrans(DeviceTransEnum.CAN);
        cfg.setTjsSerial("0", 250000, 0);
        ssm.initCanInitServer();
        ssm.initTjsServer();
        End bus = add(End.accept(service));
        assertTrue(bus.has("baudrate 250000 250000\n"));
        SensorDevice tjs = device("SSM_TJS", "TJS");
        assertSame(device("SSM_CAN", "CAN").getClient().getChannel(), tjs.getClient().getChannel());
        assertTrue(saw("TJS:CONNECT"));

        float[] frequency = new float[1];
        ssm.<TjsServer>get("SSM_TJS").bindSubject("SsmNodeTest", new TjsObserver() {
            @Override
            public void notifyTJSValue(float f, float amplitude, float vcv, float acc) {
                frequency[0] = f;
            }
        });
        bus.send("1 1C7#3132333435363738\n");
        assertTrue(TestSupport.waitFor(() -> Math.abs(frequency[0] - 123.4f) < 1e-3, 5000));
        tjs.blockWrite(new CanWrapper(WrapperMethod.CAN, 0x601, new byte[]{0x40, 0x00, 0x10}));
        assertTrue(bus.has("1 601#400010\n"));

        // a restart by vote, as the watchdog asks: the old proxy hands on no frames beside the new one
        tjs.getClient().reset();
        End bus2 = add(End.accept(service));
        assertTrue(bus2.has("baudrate 250000 250000\n"));
        bus.send("1 1C7#3939393939393939\n");
        assertFalse(TestSupport.waitFor(() -> Math.abs(frequency[0] - 999.9f) < 1e-3, 1000));
        bus2.send("1 1C7#3536373830303030\n");
        assertTrue(TestSupport.waitFor(() -> Math.abs(frequency[0] - 567.8f) < 1e-3, 5000));
    }

    /** IoT (signed, MQTT) and SwIot (MQTT2) through a local broker: each link reports CONNECT and its message comes back. */
    @Test
    public void mqttLinksConnectAndCarryMessagesBothWays() throws Exception {
        TestSupport.Broker broker = add(new TestSupport.Broker());
        cfg.setIotTrans(DeviceTransEnum.MQTT);
        cfg.setIotSerial("127.0.0.1", broker.port);
        cfg.setIotProductId("p1");
        cfg.setIotDeviceName("dev1");
        cfg.setIotDevicePsk("psk1");
        cfg.setSwIotTrans(DeviceTransEnum.MQTT2);
        cfg.setSwIotSerial("127.0.0.1", broker.port);
        cfg.setSwIotUserName("user");
        cfg.setSwIotPassword("pwd");
        cfg.setSwIotClientId("sw1");
        ssm.initIotServer();
        ssm.initSwIotServer();
        for (String key : new String[]{"SSM_IOT", "SSM_SWIOT"}) {
            assertTrue(key, saw(key + ":CONNECT"));
            List<String> got = new CopyOnWriteArrayList<>();
            MqttServer server = ssm.get(key);
            server.subcribe("t4/" + key, new MqttCallback() {
                @Override
                public void onSuccess(String topic, byte[] data) {
                    got.add(topic + " " + new String(data, StandardCharsets.UTF_8));
                }
            });
            server.publish("t4/" + key, "hello");
            assertTrue(key, TestSupport.waitFor(() -> got.contains("t4/" + key + " hello"), 10000));
        }
    }

    /** The upload link (HTTP) against a local server: the log-in form goes out and the reply comes back; an error status reaches onError. */
    @Test
    public void httpRequestsGetTheirReplies() throws Exception {
        com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/asphalt", exchange -> {
            byte[] body = new byte[4096];
            int n = Math.max(0, exchange.getRequestBody().read(body));
            byte[] reply = (exchange.getRequestMethod() + " " + new String(body, 0, n, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        web.start();
        add(() -> web.stop(0));
        cfg.setUploadTrans(DeviceTransEnum.HTTP);
        cfg.setUploadSerial("http://127.0.0.1", web.getAddress().getPort());
        ssm.initUploadServer();
        assertTrue(saw("SSM_UPLOAD:CONNECT"));
        List<String> got = new CopyOnWriteArrayList<>();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                got.add("ok " + data);
            }

            @Override
            public void onError(String data) {
                got.add("error " + data);
            }
        };
        UploadServer upload = ssm.get("SSM_UPLOAD");
        upload.Login("u1", "p1", callback);
        HttpWrapper missing = new HttpWrapper(WrapperMethod.HTTP_GET);
        missing.setUrl("/missing");
        missing.setMap(Collections.<String, String>emptyMap());
        upload.request(missing, callback);
        assertTrue(got.toString(), TestSupport.waitFor(() -> got.size() == 2, 10000));
        assertTrue(got.toString(), got.contains("ok POST userName=u1&passWord=p1") || got.contains("ok POST passWord=p1&userName=u1"));
        assertTrue(got.toString(), got.stream().anyMatch(s -> s.startsWith("error 404")));
    }

    /** The temperature link as TCP server: it polls the client that connects and takes the client's reply. */
    @Test
    public void tcpServerPollsItsClientAndTakesTheReply() throws Exception {
        int port = TestSupport.freePort();
        cfg.setTemperatureTrans(DeviceTransEnum.TCPSERVER);
        cfg.setTemperatureSerial("127.0.0.1", port, 0);
        ssm.initTemperatureServer();
        assertTrue(saw("TEMPERATURE:CONNECT"));
        End client = add(new End(new Socket("127.0.0.1", port)));
        assertTrue(TestSupport.waitFor(() -> client.got.length() > 0, 5000));
        client.send("\u0001\u0003\u0002\u0000\u00fa");
        assertTrue(saw("TEMPERATURE:RECV"));
    }

    /** The GNSS board replays a file a line at a time, following it as it grows; what the link writes is appended and replayed. */
    @Test
    public void fileReplayFeedsTheBoard() throws Exception {
        File file = File.createTempFile("gnss", ".txt");
        file.deleteOnExit();
        cfg.setGnssTrans(DeviceTransEnum.File);
        cfg.setGnssSerial(file.getPath(), 20, 0, 0);
        ssm.initBoardServer();
        List<String> sentences = new CopyOnWriteArrayList<>();
        ssm.<BoardServer>get("SSM_BOARD").bindSubject("SsmNodeTest", new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity gga, String sentence) {
                sentences.add(sentence);
            }
        });
        assertTrue(saw("BOARD:CONNECT"));
        Files.write(file.toPath(), (GGA + "\r\n").getBytes(StandardCharsets.US_ASCII));
        assertTrue(TestSupport.waitFor(() -> sentences.contains(GGA), 5000));

        String next = GGA.replace("020000.00", "020001.00");
        StringWrapper line = new StringWrapper();
        line.setData(next + "\r\n");
        assertTrue(device("SSM_BOARD", "BOARD").blockWrite(line));
        assertTrue(TestSupport.waitFor(() -> sentences.contains(next), 5000));
        assertEquals(GGA + "\r\n" + next + "\r\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }

    private SensorDevice device(String server, String key) {
        return ssm.<SensorServer>get(server).getDevice(key);
    }

    private boolean saw(String state) {
        return TestSupport.waitFor(() -> states.contains(state), 10000);
    }

    private <T extends AutoCloseable> T add(T end) {
        ends.add(end);
        return end;
    }

    private static ByteWrapper bytes(String text) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(text.getBytes(StandardCharsets.ISO_8859_1));
        return wrapper;
    }

    /** The test's end of a link: what arrives is collected, send writes (bytes as ISO-8859-1 text). */
    static final class End implements AutoCloseable {
        final StringBuffer got = new StringBuffer();
        private final InputStream in;
        private final OutputStream out;

        End(Socket socket) throws Exception {
            this(socket.getInputStream(), socket.getOutputStream());
        }

        End(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
            Thread reader = new Thread(() -> {
                byte[] buffer = new byte[4096];
                try {
                    for (int n; (n = in.read(buffer)) >= 0; ) {
                        got.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
                    }
                } catch (Exception ignored) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        static End accept(ServerSocket server) throws Exception {
            server.setSoTimeout(10000);
            return new End(server.accept());
        }

        void send(String text) throws Exception {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }

        boolean has(String text) {
            return TestSupport.waitFor(() -> got.indexOf(text) >= 0, 10000);
        }

        @Override
        public void close() throws Exception {
            in.close();
            out.close();
        }
    }
}
