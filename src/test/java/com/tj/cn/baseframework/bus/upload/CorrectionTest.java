package com.tj.cn.baseframework.bus.upload;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.NtripCaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The board's GGA goes up to the caster, and the caster's corrections come down to the radio's
 * serial line (NTRIP) or to the board's own line (correction SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectionTest {

    private static TestSupport.Pty board;
    private static ByteArrayOutputStream atBoard;
    private static File corrections;

    @Before
    public void open() throws Exception {
        if (board == null) {
            board = new TestSupport.Pty();
            WorkSession.open(DeviceTransEnum.SerialPort, board.app, board.peer);
            atBoard = drain(board.peer);
            corrections = File.createTempFile("rtcm", ".bin");
            byte[] rtcm = new byte[1500];
            new Random(7).nextBytes(rtcm);
            rtcm[0] = (byte) 0xD3;
            Files.write(corrections.toPath(), rtcm);
        }
    }

    /** Everything that comes out of the line, collected as it comes. */
    static ByteArrayOutputStream drain(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(path);
        Thread t = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                for (int n; (n = in.read(b)) > 0; ) {
                    synchronized (out) {
                        out.write(b, 0, n);
                    }
                }
            } catch (Exception ignored) {
                // line closed
            }
        });
        t.setDaemon(true);
        t.start();
        return out;
    }

    static byte[] bytes(ByteArrayOutputStream out) {
        synchronized (out) {
            return out.toByteArray();
        }
    }

    @Test
    public void ntripCorrectionsReachTheRadio() throws Exception {
        NtripCaster caster = new NtripCaster(TestSupport.freePort(), "rover", "secret", corrections, "NEAR", "RTCM32");
        TestSupport.Pty radio = new TestSupport.Pty();
        ByteArrayOutputStream atRadio = drain(radio.peer);
        ConfigUtil.getInstance().setRadioSerial(radio.app, 38400, 0);
        ConfigUtil.getInstance().setRadioTrans(DeviceTransEnum.SerialPort);
        CanBus.Instance().getSsm().initRadioServer();
        NtripParam param = new NtripParam();
        param.setUserId("rover");
        param.setPwd("secret");
        param.setMountpoint("RTCM32");
        ConfigUtil.getInstance().setDiffNtrip(param);
        ConfigUtil.getInstance().setDiffSerial("127.0.0.1", caster.getPort(), 0);
        ConfigUtil.getInstance().setDiffType(0);
        ConfigUtil.getInstance().setDiffTrans(DeviceTransEnum.TCP);
        CanBus.Instance().getSsm().initCrosServer();

        byte[] icy = "ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
        byte[] rtcm = Files.readAllBytes(corrections.toPath());
        assertTrue(TestSupport.waitFor(() -> bytes(atRadio).length >= icy.length + rtcm.length, 10000));
        String gga = WorkSession.gga();
        assertTrue(TestSupport.waitFor(() -> caster.gga.contains(gga), 5000));
        // the radio gets the whole stream the caster sent, its answer line included
        byte[] got = bytes(atRadio);
        assertArrayEquals(icy, Arrays.copyOf(got, icy.length));
        assertArrayEquals(rtcm, Arrays.copyOfRange(got, icy.length, icy.length + rtcm.length));
    }

    @Test
    public void sdkCorrectionsReachTheBoard() throws Exception {
        NtripCaster caster = new NtripCaster(TestSupport.freePort(), "ak-1", "as-1", corrections, "RTCM33_GRCEJ");
        ConfigUtil.getInstance().setSixentsSerial("127.0.0.1", caster.getPort());
        ConfigUtil.getInstance().setSixentsAk("ak-1");
        ConfigUtil.getInstance().setSixentsAs("as-1");
        ConfigUtil.getInstance().setSixentsSn("sn-1");
        ConfigUtil.getInstance().setSixentsTrans(DeviceTransEnum.SDK);
        CanBus.Instance().getSsm().initSixentsServer();

        byte[] rtcm = Files.readAllBytes(corrections.toPath());
        assertTrue(TestSupport.waitFor(() -> bytes(atBoard).length >= rtcm.length, 10000));
        assertArrayEquals(rtcm, Arrays.copyOf(bytes(atBoard), rtcm.length));
        String gga = WorkSession.gga();
        assertTrue(TestSupport.waitFor(() -> caster.gga.contains(gga), 5000));
    }
}
