/*
 * Checks the results screen reached from the menu. It stores 45 uploaded track points and a second
 * zone, then pages through the points 20 at a time, newest first, and tries next and previous past
 * the ends. It also runs the page-number and name queries, and adds 15 points so that 60 fill
 * exactly three pages. The shows helper waits for the page label before asserting, because each
 * action updates the label asynchronously.
 */
package com.fenrania.road.ui.fragment;

import android.content.ContentValues;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.PavingActivity_H;
import com.fenrania.road.ui.activity.ResultQueryActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ResultQueryActivityTest {

    /**
     * 45 points at 20 a page make three pages of 20, 20 and 5.
     */
    private static final int POINTS = 45;

    /** Results from the menu: the zones, 20 recorded points a page newest first, next, previous and the queries. */
    @Test
    public void pagesThroughResults() {
        PavingActivity_H main = Proj.login("alice", "pw");
        // Points one second apart end now, none pending; X runs 100 + i, so the newest is 144 and
        // the oldest 100.
        Proj.points(System.currentTimeMillis() - POINTS * 1000L, POINTS, 0);
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("Z2");
        zone.setPilingZoneName("二标线路");
        // Adds a second zone; the zone list shows it after the default one.
        CanBus.Instance().getDb().getDb("DB_BASE").insert(new SqlParam.Builder("PilingZoneModel").build(), 0, 1, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return zone.getContentValues();
            }
        });

        ResultQueryActivity results = Proj.menu(main, R.id.btn_updata_DialogMenu, ResultQueryActivity.class);
        ListView zones = results.findViewById(R.id.lv_pilingZone_resultQuery);
        assertEquals(Arrays.asList(Arrays.asList("默认线路"), Arrays.asList("二标线路")), Proj.rows(zones));
        ListView points = results.findViewById(R.id.lv_result_resultQuery);
        TextView page = results.findViewById(R.id.tv_page_resultQuery);
        shows(page, "第1页/共3页");
        List<List<String>> rows = Proj.rows(points);
        assertEquals(20, rows.size());
        // Newest first: page 1 runs from X 144 down to 125, which is 20 rows.
        assertEquals("144.00", rows.get(0).get(0));
        assertEquals("125.00", rows.get(19).get(0));

        results.findViewById(R.id.btn_nextpage_resultQuery).performClick();
        shows(page, "第2页/共3页");
        // Page 2 continues at 124, one below page 1's last row.
        assertEquals("124.00", Proj.rows(points).get(0).get(0));
        results.findViewById(R.id.btn_nextpage_resultQuery).performClick();
        shows(page, "第3页/共3页");
        // Page 3 holds the remaining 5, X 104 down to 100.
        assertEquals(5, points.getAdapter().getCount());
        // A next press past the last page is refused with a wrong-page toast and leaves page 3
        // showing.
        Proj.click(results.findViewById(R.id.btn_nextpage_resultQuery), "请输入正确页码");
        assertEquals("第3页/共3页", page.getText().toString());
        results.findViewById(R.id.btn_lastpage_resultQuery).performClick();
        shows(page, "第2页/共3页");

        // another zone starts again at page 1 (no zone filters the points)
        zones.performItemClick(null, 1, 1);
        // The same 45 points give page 1 of 3 again.
        shows(page, "第1页/共3页");

        // the query: empty refused; a page number; a name gives all points
        EditText condition = results.findViewById(R.id.et_condition_resultQuery);
        // An empty condition is refused.
        Proj.click(results.findViewById(R.id.btn_query_resultQuery), "请输入查询条件");
        // With the first query type the condition is a page number, so 3 jumps to page 3.
        condition.setText("3");
        results.findViewById(R.id.btn_query_resultQuery).performClick();
        shows(page, "第3页/共3页");
        ((NiceSpinner) results.findViewById(R.id.ns_condition_resultQuery)).setSelectedIndex(1);
        condition.setText("P1");
        results.findViewById(R.id.btn_query_resultQuery).performClick();
        shows(page, "第0页/共3页");
        assertEquals(POINTS, points.getAdapter().getCount());

        // 60 points fill exactly three pages: no fourth, empty page
        Proj.points(System.currentTimeMillis() - 100 * 1000L, 15, 0);
        // Picking a zone reloads the points: 45 + 15 = 60, still three pages of 20.
        zones.performItemClick(null, 0, 0);
        shows(page, "第1页/共3页");
        results.findViewById(R.id.btn_nextpage_resultQuery).performClick();
        shows(page, "第2页/共3页");
        results.findViewById(R.id.btn_nextpage_resultQuery).performClick();
        shows(page, "第3页/共3页");
        // A fourth press is refused, so 60 points produce no empty fourth page.
        Proj.click(results.findViewById(R.id.btn_nextpage_resultQuery), "请输入正确页码");
    }

    private static void shows(TextView page, String text) {
        // Waits first, then asserts, so a timeout fails with both the expected and the actual
        // label text.
        TestSupport.waitFor(() -> page.getText().toString().equals(text), 5000);
        assertEquals(text, page.getText().toString());
    }
}
