package com.fenrania.road.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.PavingActivity_H;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.po.RoadModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.PlatformServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RoadImportFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The alignment comes from the platform, a CSV of three stations replaces it, is saved, reloaded by the track and read back in order. */
    @Test
    public void downloadImportSaveReadBack() throws Exception {
        // One station, K1+000, with north and east only; the row below shows them as CX and CY,
        // with the left and right pairs at 0.0.
        Files.write(new File(tmp.getRoot(), "design.json").toPath(),
                "[{\"bidId\":\"7\",\"mileage\":\"K1+000\",\"coordN\":3000.5,\"coordE\":500.25}]".getBytes());
        PlatformServer platform = Proj.platform(tmp.getRoot());
        PavingActivity_H main = Proj.login("alice", "pw");
        ProjectManagerActivity proj = Proj.menu(main, R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        View frag = Proj.row(proj, 1);
        ListView list = frag.findViewById(R.id.lv_piles_fileimport);
        // The list starts empty, so the single row below can only come from the download.
        assertEquals("nothing stored yet", 0, list.getAdapter().getCount());

        frag.findViewById(R.id.btn_download_fileimport).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        assertEquals(Arrays.asList("K1+000", "0.0", "0.0", "3000.5", "500.25", "0.0", "0.0"), Proj.rows(list).get(0));

        File csv = tmp.newFile("road.csv");
        // Starts with a UTF-8 byte-order mark and lists the stations out of order: 40, 0, 20.
        Files.write(csv.toPath(), ("\uFEFFMile,LX,LY,CX,CY,RX,RY\n"
                + "K0+040,50,60,51,61,52,62\n"
                + "K0+000,10,20,11,21,12,22\n"
                + "K0+020,30,40,31,41,32,42\n").getBytes(StandardCharsets.UTF_8));
        frag.findViewById(R.id.btn_openfile_fileimport).performClick();
        Proj.pick(proj, csv, "打开成功");
        // Opening replaces the downloaded station with the three CSV rows.
        assertEquals(3, list.getAdapter().getCount());

        Proj.click(frag.findViewById(R.id.btn_savedata_fileimport), "保存成功");
        // Saving must make the track's data source hold the stations sorted by mileage: K0+000,
        // K0+020, K0+040.
        assertTrue("the track component reloads the alignment", TestSupport.waitFor(() ->
                CanBus.Instance().getStrategy().getDataSource().getRoadModels().stream().map(RoadModel::getMile)
                        .collect(Collectors.toList()).equals(Arrays.asList("K0+000", "K0+020", "K0+040")), 5000));

        // Reopening project management reads storage, which gives the rows sorted and the integers
        // shown as 10.0 and so on.
        Proj.back(proj, main);
        ProjectManagerActivity again = Proj.menu(main, R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        ListView stored = Proj.row(again, 1).findViewById(R.id.lv_piles_fileimport);
        assertTrue(TestSupport.waitFor(() -> stored.getAdapter().getCount() == 3, 5000));
        List<List<String>> rows = Proj.rows(stored);
        assertEquals(Arrays.asList("K0+000", "10.0", "20.0", "11.0", "21.0", "12.0", "22.0"), rows.get(0));
        assertEquals("K0+020", rows.get(1).get(0));
        assertEquals(Arrays.asList("K0+040", "50.0", "60.0", "51.0", "61.0", "52.0", "62.0"), rows.get(2));

        // a CSV saved without a byte-order mark keeps its mileage and saves too
        File plain = tmp.newFile("plain.csv");
        // Without the mark, the first column must still read exactly K0+060.
        Files.write(plain.toPath(), "Mile,LX,LY,CX,CY,RX,RY\nK0+060,70,80,71,81,72,82\n".getBytes(StandardCharsets.UTF_8));
        again.findViewById(R.id.btn_openfile_fileimport).performClick();
        Proj.pick(again, plain, "打开成功");
        // The opened file replaces the list, so its single station is row 0.
        assertEquals("K0+060", Proj.rows(stored).get(0).get(0));
        Proj.click(again.findViewById(R.id.btn_savedata_fileimport), "保存成功");
        platform.stop();
    }
}
