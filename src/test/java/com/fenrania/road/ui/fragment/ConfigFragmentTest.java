/*
 * Drives the config page of project management through the Proj helpers. It logs in as alice,
 * opens the page and syncs the properties file at AppEnvironment's config path, checking each
 * toast and the list after it. The missing-file step runs first, so the test expects no file at
 * that path when it starts. Two syncs with the same names check that a re-sync updates a name
 * rather than adding a row, and the query button then lists the stored config.
 */
package com.fenrania.road.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.tj.cn.commonutils.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ConfigFragmentTest {

    /** The properties file is synced into the stored config, one row a name, and the stored config is listed. */
    @Test
    public void syncsPropertiesFile() throws Exception {
        ProjectManagerActivity proj = Proj.menu(Proj.login("alice", "pw"), R.id.btn_project_DialogMenu, ProjectManagerActivity.class);
        // Row 4 of the left list opens the config page, and the widgets below are looked up in the
        // shared fragment container that Proj.row returns.
        View frag = Proj.row(proj, 4);
        ListView list = frag.findViewById(R.id.lv_config_fragment);
        File file = new File(AppEnvironment.getConfigFilePath());

        // no file yet: the reader's message, nothing listed
        Proj.click(frag.findViewById(R.id.btn_sys_config_fragment), file.getPath() + " (No such file or directory)");
        // A failed read toasts the reader's error text, which here names the path, and it must
        // leave the list empty.
        assertEquals(0, list.getAdapter().getCount());

        Files.write(file.toPath(), "paverWidth=6.5\nlayer=2\n".getBytes());
        Proj.click(frag.findViewById(R.id.btn_sys_config_fragment), "加载完成");
        // Two name=value lines give two rows.
        assertEquals(2, list.getAdapter().getCount());
        // The names are the same and only paverWidth changes, from 6.5 to 7.0, so the sync must
        // update the existing entry; the count of paverWidth entries below checks this.
        Files.write(file.toPath(), "paverWidth=7.0\nlayer=2\n".getBytes());
        Proj.click(frag.findViewById(R.id.btn_sys_config_fragment), "加载完成");

        // the stored config: the settings the log-in wrote and the file's names, each once
        frag.findViewById(R.id.btn_query_config_fragment).performClick();
        // The query fills the list asynchronously, and waiting for accountName=alice, which the
        // log-in stored, shows the refill is done before the list is read.
        assertTrue(TestSupport.waitFor(() -> names(list).contains("accountName=alice"), 5000));
        List<String> stored = names(list);
        assertTrue(stored.toString(), stored.contains("paverWidth=7.0") && stored.contains("layer=2"));
        assertEquals(stored.toString(), 1, stored.stream().filter(n -> n.startsWith("paverWidth=")).count());
    }

    /**
     * Joins each row's first two texts as name=value, the form the assertions compare.
     */
    private static List<String> names(ListView list) {
        return Proj.rows(list).stream().map(r -> r.get(0) + "=" + r.get(1)).collect(Collectors.toList());
    }
}
