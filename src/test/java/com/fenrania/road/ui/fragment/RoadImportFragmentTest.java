package com.fenrania.road.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.PavingActivity_H;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.tj.cn.baseframework.bus.base.CanBus;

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

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RoadImportFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The alignment downloads from the platform, a CSV replaces it, saving stores it and the track reloads it. */
    @Test
    public void downloadImportSaveReadBack() throws Exception {
        Files.write(new File(tmp.getRoot(), "design.json").toPath(),
                "[{\"bidId\":\"7\",\"mileage\":\"K1+000\",\"coordN\":3000.5,\"coordE\":500.25}]".getBytes());
        standin.PlatformServer platform = Proj.platform(tmp.getRoot());
        PavingActivity_H main = Proj.login("alice", "pw");
        ProjectManagerActivity proj = Proj.menu(main, R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        View frag = Proj.row(proj, 1);
        ListView list = frag.findViewById(R.id.lv_piles_fileimport);

        frag.findViewById(R.id.btn_download_fileimport).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        System.out.println("ROWS " + Proj.rows(list));

        File csv = tmp.newFile("road.csv");
        Files.write(csv.toPath(), ("\uFEFFMile,LX,LY,CX,CY,RX,RY\n"
                + "K0+000,10,20,11,21,12,22\n"
                + "K0+020,30,40,31,41,32,42\n"
                + "K0+040,50,60,51,61,52,62\n").getBytes(StandardCharsets.UTF_8));
        frag.findViewById(R.id.btn_openfile_fileimport).performClick();
        Proj.pick(proj, csv);
        Proj.toast("打开成功");
        assertEquals(3, list.getAdapter().getCount());

        frag.findViewById(R.id.btn_savedata_fileimport).performClick();
        Proj.toast("保存成功");
        assertTrue("the track component reloads the alignment",
                TestSupport.waitFor(() -> CanBus.Instance().getStrategy().getDataSource().getRoadModels().size() == 3, 5000));

        // read back: project management opened again shows the stored alignment
        Proj.back(proj, main);
        ProjectManagerActivity again = Proj.menu(main, R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        ListView stored = Proj.row(again, 1).findViewById(R.id.lv_piles_fileimport);
        assertTrue(TestSupport.waitFor(() -> stored.getAdapter().getCount() == 3, 5000));
        List<List<String>> rows = Proj.rows(stored);
        System.out.println("ROWS " + rows);
        platform.stop();
    }
}
