/*
 * Tests that NMEA text written to a pseudo-terminal comes out of the board server as tracks, raw
 * GGA sentences and VTG speeds. Each test sets the GNSS settings on the ConfigUtil singleton and
 * then opens the bus. It looks the server up as "SSM_BOARD", binds an observer, and writes only
 * after the device client reports a connection. The first test mixes a corrupt GGA with VTG, HDT
 * and a GGA split over two reads. The second checks that enabling the two-antenna azimuth leaves
 * the HDT heading in use when no second antenna reports.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.tj.cn.baseframework.bus.process.WorkShopTest.nmea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * NMEA bytes over the board's serial line become the BoardTrack its subject publishes, with the
 * raw GGA sentence that the bridges send to the caster.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardServerTest {

    @Test
    public void nmeaOverSerialBecomesBoardTrack() throws Exception {
        try (TestSupport.Pty pty = new TestSupport.Pty()) {
            ConfigUtil config = ConfigUtil.getInstance();
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            config.setGnssSerial(pty.app, 115200, 0, 0);
            config.setGnssAntenna(3);       // antenna on the right: heading + 90
            config.setGnssAltSystem(1);     // ellipsoid height: the geoid separation is added
            // The bus is opened only after every GNSS setting is in place, so the board server is
            // built from them.
            CanBus.Instance().open();
            BoardServer board = CanBus.Instance().getSsm().get("SSM_BOARD");
            // Copy-on-write lists, because the observer fills them from the reader thread while
            // the test thread polls them.
            List<BoardTrack> tracks = new CopyOnWriteArrayList<>();
            List<String> sentences = new CopyOnWriteArrayList<>();
            List<Double> speeds = new CopyOnWriteArrayList<>();
            board.bindSubject("test", new BoardTrackObserver() {
                @Override
                public void trackNotify(BoardTrack track) {
                    tracks.add(track);
                }

                @Override
                public void ggaNotify(GGAEntity gga, String ggaSentence) {
                    sentences.add(ggaSentence);
                }

                @Override
                public void vtgNotify(VTGEvent vtg) {
                    speeds.add(vtg.mSpeed);
                }
            });
            // Nothing is written until the client is connected, so no bytes are sent before the
            // port is being read.
            assertTrue(TestSupport.waitFor(() -> board.getDevice("BOARD").getClient().isConnection(), 5000));

            // Latitude 0°00.06' N and longitude exactly 108° E, fix quality 4, 20 satellites,
            // altitude 50 m and geoid separation 10 m; every field checked below comes from this
            // sentence.
            String gga = nmea("GNGGA,020304.00,0000.060000,N,10800.000000,E,4,20,0.6,50.000,M,10.000,M,1.0,0001");
            String spoilt = gga.replace("0000.06", "0000.07");   // checksum no longer matches
            // Order matters: VTG and HDT arrive before the good GGA, so their speed and heading
            // are already known when the track is built.
            String text = spoilt + nmea("GNVTG,300.0,T,,M,3.9,N,7.2,K,D") + nmea("GNHDT,300.0,T") + gga;
            int cut = text.length() - 20;                         // the last GGA comes in two reads
            pty.write(text.substring(0, cut).getBytes(StandardCharsets.US_ASCII));
            // The pause keeps the two writes apart, so the parser must join a sentence whose tail
            // comes in a later read.
            TestSupport.sleep(100);
            pty.write(text.substring(cut).getBytes(StandardCharsets.US_ASCII));

            assertTrue(TestSupport.waitFor(() -> !tracks.isEmpty(), 5000));
            // Extra time after the first track, so that a second track from the corrupt GGA would
            // show up before the count is checked.
            TestSupport.sleep(200);
            // Exactly one track: the GGA with the broken checksum is dropped, and the GGA split
            // over two reads yields one track, not two.
            assertEquals(1, tracks.size());
            BoardTrack track = tracks.get(0);
            // Metres per arc minute from the constant: 6335439.327·π/180/60 ≈ 1842.9, so 0.06' of
            // latitude ≈ 110.6 m north.
            double metresPerMinute = 6335439.327 * Math.PI / 180 / 60;
            assertEquals(0.06 * metresPerMinute, track.getX1(), 0.005);
            // A longitude of exactly 108° is expected to give the east coordinate 500000.
            assertEquals(500000, track.getY1(), 0.005);
            // The ellipsoid-height setting adds the separation: 50 + 10 = 60.
            assertEquals(60, track.getH1(), 0.001);
            // The HDT heading 300 plus 90 for the right-hand antenna is 390, which wraps to 30.
            assertEquals(30, track.getAngle(), 1e-6);
            // The speed is the VTG km/h field (7.2), not the knots field (3.9).
            assertEquals(7.2, track.getSpeed(), 1e-9);
            assertEquals(4, track.getGpsQualitylnd1());
            assertEquals(20, track.getSatelliteNumb());
            assertEquals(1, speeds.size());
            // The raw sentence is compared with the good GGA without surrounding whitespace, and
            // it is the first one published.
            assertEquals(gga.trim(), sentences.get(0));
        }
    }

    /** Heading from two antennas is set, but no second antenna reports: the sentence's heading stays. */
    @Test
    public void azimuthWithoutSecondAntennaKeepsHeading() throws Exception {
        try (TestSupport.Pty pty = new TestSupport.Pty()) {
            ConfigUtil config = ConfigUtil.getInstance();
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            config.setGnssSerial(pty.app, 115200, 0, 0);
            config.setGnssAntenna(3);       // antenna on the right: heading + 90
            // Two-antenna azimuth is switched on, but only one receiver's sentences are written
            // below.
            config.setGnssAzimuth(1);
            CanBus.Instance().open();
            BoardServer board = CanBus.Instance().getSsm().get("SSM_BOARD");
            List<BoardTrack> tracks = new CopyOnWriteArrayList<>();
            board.bindSubject("test", new BoardTrackObserver() {
                @Override
                public void trackNotify(BoardTrack track) {
                    tracks.add(track);
                }
            });
            assertTrue(TestSupport.waitFor(() -> board.getDevice("BOARD").getClient().isConnection(), 5000));

            String text = nmea("GNHDT,300.0,T") + nmea("GNGGA,020304.00,0000.060000,N,10800.000000,E,4,20,0.6,50.000,M,10.000,M,1.0,0001");
            pty.write(text.getBytes(StandardCharsets.US_ASCII));

            assertTrue(TestSupport.waitFor(() -> !tracks.isEmpty(), 5000));
            // Same arithmetic as the first test: 300 + 90 wraps to 30, so the HDT heading was kept
            // rather than cleared by the azimuth setting.
            assertEquals(30, tracks.get(0).getAngle(), 1e-6);
        }
    }
}
