/*
 * Replays a recorded GNSS board stream through a file link and checks what the satellite screen
 * shows. The file link is configured before the app starts. The satellite screen and its detail
 * view are opened next, and only then are NMEA sentences appended to the file, so they arrive
 * while the screen is showing. The test waits for the VTG speed as the sign that the batch was
 * read, then checks the GGA fix fields and the GSV satellite rows.
 */
package com.fenrania.road.ui.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The satellite screen shows what the board reports, here a recorded GGA, GSV and VTG replayed from a file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SatInfoActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Frames one NMEA sentence: the checksum is the XOR of every character of the body between '$'
     * and '*', written as two upper-case hex digits and followed by CR LF.
     */
    private static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    @Test
    public void showsTheFixAndTheSatellitesTheBoardReplays() throws Exception {
        File recording = tmp.newFile("board.nmea");
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.File);
        // The GNSS source is set to the temporary file before TestSupport.launch, so the app opens
        // that file as its GNSS input when it starts.
        ConfigUtil.getInstance().setGnssSerial(recording.getPath(), 20, 0, 0);
        TestSupport.launch();
        SatInfoActivity sat = Robolectric.buildActivity(SatInfoActivity.class).setup().get();
        sat.findViewById(R.id.btnToDetailInfo).performClick();

        // Append mode adds the sentences after whatever the app is already reading, instead of
        // truncating the file under it.
        try (FileOutputStream out = new FileOutputStream(recording, true)) {
            out.write((nmea("GPGGA,020304.00,3150.781500,N,11711.930000,E,4,12,0.8,50.000,M,0.000,M,1.0,0001")
                    + nmea("GPGSV,2,1,05,01,40,083,46,02,17,308,41,12,07,344,39,14,22,228,45")
                    + nmea("GPGSV,2,2,05,15,50,100,30")
                    + nmea("GPVTG,10.0,T,,M,2.15,N,3.98,K,D")).getBytes(StandardCharsets.US_ASCII));
        }
        TextView speed = sat.findViewById(R.id.txtSpeed);
        // VTG is written last, so once the speed reads 3.98 km/h, taken from the VTG km/h field,
        // the GGA and GSV before it have been handled too.
        assertTrue(TestSupport.waitFor(() -> speed.getText().toString().equals("3.98 km/h"), 10000));
        // GGA latitude is ddmm.mmmmmm: 3150.7815 is 31 degrees plus 50.7815 minutes, so 31 +
        // 50.7815/60 ≈ 31.84635833, shown to eight places with the hemisphere letter; the
        // longitude works the same way, 117 + 11.93/60 ≈ 117.19883333.
        assertEquals(String.format("%.8f N", 31 + 50.7815 / 60), text(sat, R.id.state_Lat_value));
        assertEquals(String.format("%.8f E", 117 + 11.93 / 60), text(sat, R.id.state_lon_value));
        // The GGA quality field is 4, so the expected label is entry 4 of
        // GpsEnum.Gps1PositionType.
        assertEquals(GpsEnum.Gps1PositionType.toArray()[4], text(sat, R.id.txtPositionType));
        // 12 is the GGA satellites-used field; 5 is the satellites-in-view total that both GSV
        // sentences carry.
        assertEquals("12", text(sat, R.id.txtSatCount));
        assertEquals("5", text(sat, R.id.txtVisibleSatCount));
        // The GGA HDOP of 0.8 is what this field shows, to two places; the 50.000 m altitude and
        // the 1.0 differential age follow the same way.
        assertEquals("0.80", text(sat, R.id.txtPDOP));
        assertEquals("50.00 m", text(sat, R.id.txtHeight));
        assertEquals("1.0", text(sat, R.id.txtdiffertime));

        // the detail view lists the satellites in view: name, system, elevation, azimuth, SNR
        ListView detail = sat.findViewById(R.id.detailView);
        assertEquals(View.VISIBLE, detail.getVisibility());
        ListAdapter rows = detail.getAdapter();
        List<String> first = new ArrayList<>();
        // The list holds one row besides the five satellites, and row 1 holds the first satellite:
        // PRN 01 shown as G01, elevation 40, azimuth 083 shown as 83°, SNR 46.
        View row = rows.getView(1, null, detail);
        for (int id : new int[]{R.id.tv_name_satDetail, R.id.tv_system_satDetail, R.id.tv_elevation_satDetail,
                R.id.tv_azimuth_satDetail, R.id.tv_snr_satDetail}) {
            first.add(((TextView) row.findViewById(id)).getText().toString());
        }
        assertEquals(1 + 5, rows.getCount());
        assertEquals(Arrays.asList("G01", "GPS", "40°", "83°", "46"), first);
    }

    private static String text(SatInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
