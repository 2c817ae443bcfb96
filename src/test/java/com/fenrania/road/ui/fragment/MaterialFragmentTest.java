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
import standin.PlatformServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MaterialFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Layers download, an .xls of two replaces them (an .xlsx is refused), one is added by hand (not with an empty name), one deleted, all saved. */
    @Test
    public void layers() throws Exception {
        // The platform serves this one layer, id 9, with construction type 2; the row expected
        // below shows it with 沥青 in the third column.
        Files.write(new File(tmp.getRoot(), "layers.json").toPath(),
                "[{\"bidId\":\"7\",\"constructionType\":\"2\",\"id\":9,\"layerName\":\"下面层\"}]".getBytes("UTF-8"));
        // Must run before log-in so that the upload address points at this server when the app
        // starts.
        PlatformServer platform = Proj.platform(tmp.getRoot());
        PavingActivity_H main = Proj.login("alice", "pw");
        ProjectManagerActivity proj = Proj.menu(main, R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        // Row 2 of the left list opens the layer page.
        View frag = Proj.row(proj, 2);
        ListView list = frag.findViewById(R.id.lv_result_materialfragment);

        frag.findViewById(R.id.btn_download_materialfragment).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        assertEquals(Arrays.asList("9", "下面层", "沥青"), Proj.rows(list).get(0));

        frag.findViewById(R.id.btn_add_materialfragment).performClick();
        // Only the file's extension differs from a valid import here; the toast says the format is
        // unsupported and the downloaded row stays.
        Proj.pick(proj, tmp.newFile("layers.xlsx"), "暂不支持该格式文件");
        assertEquals(1, list.getAdapter().getCount());

        // Builds a header row and then rows r = 1 and 2 with id r, a name and state r; the import
        // shows state 1 as 水稳 and state 2 as 沥青.
        File xls = new File(tmp.getRoot(), "layers.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("layers", 0);
        sheet.addCell(new Label(0, 0, "ID"));
        sheet.addCell(new Label(1, 0, "Name"));
        sheet.addCell(new Label(2, 0, "State"));
        for (int r = 1; r <= 2; r++) {
            sheet.addCell(new Number(0, r, r));
            sheet.addCell(new Label(1, r, r == 1 ? "基层" : "面层"));
            sheet.addCell(new Number(2, r, r));
        }
        // The workbook must be written and closed before the import reads the file.
        book.write();
        book.close();
        frag.findViewById(R.id.btn_add_materialfragment).performClick();
        Proj.pick(proj, xls, "导入成功");
        // The import replaces the downloaded layer 9, so exactly these two rows remain.
        assertEquals(Arrays.asList(Arrays.asList("1", "基层", "水稳"), Arrays.asList("2", "面层", "沥青")), Proj.rows(list));

        frag.findViewById(R.id.btn_manual_materialfragment).performClick();
        View dialog = Proj.dialogView(DialogMaterial.class);
        ((EditText) dialog.findViewById(R.id.et_id_dialog_material)).setText("3");
        // With only the id filled in, the add is refused with the fill-in-everything toast and no
        // row is added.
        Proj.click(dialog.findViewById(R.id.btn_add_dialog_material), "请填写完整");
        ((EditText) dialog.findViewById(R.id.et_name_dialog_material)).setText("封层");
        dialog.findViewById(R.id.btn_add_dialog_material).performClick();
        // The add updates the list asynchronously, so this waits for the third row.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3, 2000));

        // a layer is deleted from the stored ones, so save first
        Proj.click(frag.findViewById(R.id.btn_save_materialfragment), "保存成功");
        // Deletes row 0, 基层 with id 1, through the row's tap area and the confirm dialog.
        Proj.tap(list, 0, R.id.ll_item_materialAdapter);
        Proj.click(Proj.dialogView(DialogTip.class).findViewById(R.id.btn_confirm_EncoderDialog), "删除成功");
        Proj.click(frag.findViewById(R.id.btn_save_materialfragment), "保存成功");

        // Leaving and reopening project management makes the page read storage, so ids 2 and 3
        // must come back, with 3 stored as 水稳.
        Proj.back(proj, main);
        ProjectManagerActivity again = Proj.menu(main, R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        ListView stored = Proj.row(again, 2).findViewById(R.id.lv_result_materialfragment);
        assertTrue(TestSupport.waitFor(() -> stored.getAdapter().getCount() == 2, 5000));
        assertEquals(Arrays.asList(Arrays.asList("2", "面层", "沥青"), Arrays.asList("3", "封层", "水稳")), Proj.rows(stored));
        platform.stop();
    }
}
