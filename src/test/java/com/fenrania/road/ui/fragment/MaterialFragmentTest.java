package com.fenrania.road.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.PavingActivity_H;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.fenrania.road.ui.dialog.DialogMaterial;
import com.fenrania.road.ui.dialog.DialogTip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MaterialFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Layers download, an .xls of two imports (an .xlsx is refused), one is added by hand (not with an empty name), one deleted, all saved. */
    @Test
    public void layers() throws Exception {
        Files.write(new File(tmp.getRoot(), "layers.json").toPath(),
                "[{\"bidId\":\"7\",\"id\":9,\"layerName\":\"下面层\",\"constructionType\":2}]".getBytes("UTF-8"));
        standin.PlatformServer platform = Proj.platform(tmp.getRoot());
        PavingActivity_H main = Proj.login("alice", "pw");
        ProjectManagerActivity proj = Proj.menu(main, R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        View frag = Proj.row(proj, 2);
        ListView list = frag.findViewById(R.id.lv_result_materialfragment);

        frag.findViewById(R.id.btn_download_materialfragment).performClick();
        assertTrue(TestSupport.lastToast(), TestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        assertEquals(Arrays.asList("9", "下面层", "沥青"), Proj.rows(list).get(0));

        File xlsx = tmp.newFile("layers.xlsx");
        frag.findViewById(R.id.btn_add_materialfragment).performClick();
        Proj.pick(proj, xlsx);
        Proj.toast("暂不支持该格式文件");

        File xls = new File(tmp.getRoot(), "layers.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("layers", 0);
        String[][] cells = {{"ID", "Name", "State"}, {"1", "基层", "1"}, {"2", "面层", "2"}};
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < 3; c++) {
                sheet.addCell(r > 0 && c != 1 ? new Number(c, r, Integer.parseInt(cells[r][c])) : new Label(c, r, cells[r][c]));
            }
        }
        book.write();
        book.close();
        frag.findViewById(R.id.btn_add_materialfragment).performClick();
        Proj.pick(proj, xls);
        Proj.toast("导入成功");
        assertEquals(Arrays.asList(Arrays.asList("1", "基层", "水稳"), Arrays.asList("2", "面层", "沥青")), Proj.rows(list));

        frag.findViewById(R.id.btn_manual_materialfragment).performClick();
        View dialog = Proj.dialogView(DialogMaterial.class);
        ((EditText) dialog.findViewById(R.id.et_id_dialog_material)).setText("3");
        dialog.findViewById(R.id.btn_add_dialog_material).performClick();
        Proj.toast("请填写完整");
        ((EditText) dialog.findViewById(R.id.et_name_dialog_material)).setText("封层");
        dialog.findViewById(R.id.btn_add_dialog_material).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3, 2000));

        frag.findViewById(R.id.btn_save_materialfragment).performClick();
        Proj.toast("保存成功");
        Proj.tap(list, 0, R.id.ll_item_materialAdapter);
        Proj.dialogView(DialogTip.class).findViewById(R.id.btn_confirm_EncoderDialog).performClick();
        Proj.toast("删除成功");
        frag.findViewById(R.id.btn_save_materialfragment).performClick();
        Proj.toast("保存成功");

        Proj.back(proj, main);
        ProjectManagerActivity again = Proj.menu(main, R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        ListView stored = Proj.row(again, 2).findViewById(R.id.lv_result_materialfragment);
        assertTrue(TestSupport.waitFor(() -> stored.getAdapter().getCount() == 2, 5000));
        assertEquals(Arrays.asList(Arrays.asList("2", "面层", "沥青"), Arrays.asList("3", "封层", "水稳")), Proj.rows(stored));
        platform.stop();
    }
}
