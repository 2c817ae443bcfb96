/*
 * Lists the stored zones (PilingZoneModel) and pages through SysTrack records, twenty per page.
 * onCreate builds the views, then initData loads every zone and selects the first one, which
 * resets the known total and requests page 1. Page requests from the buttons, the query box or a
 * zone click all go through queryData4Page, which starts a queryWithPage task; the query box can
 * instead start a queryWithName task. Each task reads the database off the main thread and, on
 * success, refills dataResult and updates the static paging state (currentPage, allCount) in
 * onPostExecute, so that state changes only together with the rows shown.
 */
package com.fenrania.road.ui.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.SysTrackDao;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.road.ui.adapter.ResultAdapter;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Acts as the click listener for the back link, both page buttons and the query button, and as the
 * item-click listener for both lists; the id of the clicked view picks the action.
 */
public class ResultQueryActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ResultQueryActivity";

    private ListView lvPilingZone, lvResult;

    //标段/工区数据源
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();
    private PilingZoneManagerAdapter pilingZoneAdapter;

    //查询结果数据源
    private List<SysTrack> dataResult = new ArrayList<>();
    private ResultAdapter resultAdapter;

    //分页
    private static final int PAGE_SIZE = 20;
    /**
     * Total SysTrack rows from the last successful page query; -1 means unknown, which turns off
     * the upper page bound in queryWithPage and displays as one page. These three fields are
     * static, so every instance of this activity in the process shares them.
     */
    private static int allCount = -1;
    /**
     * Index chosen in the query-mode spinner: 0 treats the query text as a page number, any other
     * index treats it as a point name.
     */
    private static int queryType = 0;
    /**
     * Page last shown; queryWithName sets it to 0 because its results are not paged.
     */
    private static int currentPage = 1;
    private TextView tv_pageIndex;

    private EditText et_queryContent;

    /**
     * Zone selected in the left list; it stays null when no zones were loaded, and both query
     * methods then stop with a toast.
     */
    private PilingZoneModel pilingZone;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_query);

        //将当前Activity压入栈
        ActivityManager.getInstance().pushStack(this);

        // initViews must run first, because initData uses pilingZoneAdapter and, through a page
        // query, tv_pageIndex.
        initViews();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        try {

            /**************************************************标题栏*************************************************/
            setTitle(true, getResources().getString(R.string.resultQuery_title), false, false);
            LinearLayout mBack = (LinearLayout) findViewById(R.id.ll_back);
            mBack.setOnClickListener(this);

            //标段/工区列表
            lvPilingZone = (ListView) findViewById(R.id.lv_pilingZone_resultQuery);

            //查询结果列表
            lvResult = (ListView) findViewById(R.id.lv_result_resultQuery);

            lvPilingZone.setOnItemClickListener(this);
            lvResult.setOnItemClickListener(this);

            //填充数据
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);

            resultAdapter = new ResultAdapter(this, dataResult);
            lvResult.setAdapter(resultAdapter);

            Button btn_lastPage = (Button) findViewById(R.id.btn_lastpage_resultQuery);
            Button btn_nextPage = (Button) findViewById(R.id.btn_nextpage_resultQuery);
            tv_pageIndex = (TextView) findViewById(R.id.tv_page_resultQuery);

            // Shows the page label before any query finishes; with currentPage 1 and allCount -1
            // it reads page 1 of 1.
            tv_pageIndex.setText(generatePage());

            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);

            //查询模式
            NiceSpinner ns_queryType = (NiceSpinner) findViewById(R.id.ns_condition_resultQuery);
            ns_queryType.setSelectedIndex(0);
            // The static field may still hold a mode from an earlier instance, so it is reset to
            // match the spinner's index 0.
            queryType = 0;
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //查询条件值
            et_queryContent = (EditText) findViewById(R.id.et_condition_resultQuery);

            //查询按钮
            Button btn_query = (Button) findViewById(R.id.btn_query_resultQuery);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * 生成分页信息
     */
    private String generatePage() {

        // Integer division truncates toward zero. An allCount of 45 gives 44/20+1 = 3 pages, and
        // the unknown value -1 gives -2/20+1 = 1 page.
        return "第" + currentPage + "页/" + "共" + (((allCount - 1) / PAGE_SIZE) + 1) + "页";
    }

    /**
     * 设置工作标段/工区
     *
     * @param position 选中标段/工区索引
     */
    private void setWorkPilingZone(int position) {
        // Guards against positions beyond the adapter's rows; with an empty zone list,
        // setWorkPilingZone(0) does nothing and pilingZone stays null.
        if (position < pilingZoneAdapter.getCount()) {
            pilingZone = dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);

            // The old total belongs to the previous zone; resetting it to -1 stops queryWithPage
            // from rejecting page 1 against a stale maximum.
            allCount = -1;
            queryData4Page(1);

            // Redraws the zone list after setDefselect changed the selected index.
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // Cleared first so a repeated call does not append duplicates; queryReal adds one
            // model per row the cursor delivers.
            dataPilingZone.clear();

            PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
            SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class)
                    .build();
            pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    dataPilingZone.add(model);
                }

                @Override
                protected void queryEmptyReal(String msg) {

                }
            });

            //设置默认显示当前标段
            String siteInterval = SysOperator.getSiteIntervalId();
            // Gives the adapter the operator's current site interval id; the zone that is actually
            // queried is still the first row, set on the next line.
            pilingZoneAdapter.setCurrentPilingZone(siteInterval);
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lastpage_resultQuery:
                // Goes through the same bounds checks as a typed page number: page 0 is refused
                // before any task starts, and a page past the last one is refused in the
                // background task.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_nextpage_resultQuery:
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_query_resultQuery:
                String value = et_queryContent.getText().toString();
                if (CharUtils.isEmpty(value)) {
                    ToastUtil.showMsg("请输入查询条件");
                } else {
                    // Mode 0 parses the text as a page, so "3" loads rows 40 to 59, while "3a"
                    // raises NumberFormatException and only shows a format toast; any other mode
                    // runs the name query with the raw text.
                    if (queryType == 0) {
                        try {
                            int page = Integer.parseInt(value);
                            queryData4Page(page);
                        } catch (Exception e) {
                            ToastUtil.showMsg("请输入正确页码格式");
                        }
                    } else {
                        queryData4Name(value);
                    }
                }
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * 根据页码查询
     *
     * @param page 页码
     */
    private void queryData4Page(int page) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中线路");
                return;
            } else {
                // The lower bound is checked here on the main thread; the upper bound needs
                // allCount and is checked in queryWithPage.
                if (page < 1) {
                    ToastUtil.showMsg("请输入正确页码");
                    return;
                } else {
                    String siteIntervalId = pilingZone.getSiteIntervalId();
                    // A fresh HUD is made for each request; the task shows it in onPreExecute and
                    // dismisses it in onPostExecute whatever the outcome.
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");

                    // The zone's site interval id is passed as the task's first parameter.
                    new queryWithPage(hud, page).execute(siteIntervalId);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    /**
     * 根据名称查询
     *
     * @param name 点号
     */
    private void queryData4Name(String name) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中夯区");
                return;
            } else {
                String siteIntervalId = pilingZone.getSiteIntervalId();
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("加载中...");

                // The site interval id and the name are passed as the first and second task
                // parameters.
                new queryWithName(hud).execute(siteIntervalId, name);
            }
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_pilingZone_resultQuery:
                setWorkPilingZone(position);
                break;
            default:
                break;
        }
    }


    /**
     * Background page load. The inner class reads the activity's fields directly, but keeps its
     * results in count and data and copies them into the activity only in onPostExecute on the
     * main thread, so a failed or refused request leaves the shown page untouched.
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String , Integer , Boolean>{
        private KProgressHUD hud;
        private int page;
        private int count;
        private List<SysTrack> data;
        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean result = false;
            try {
                // Pauses 500 ms on the worker thread before any query.
                Thread.sleep(500);
                String siteIntervalId = strings[0];
                if (page < 1) {
                    return false;
                } else {
                    // The upper bound is checked only when a total is known: allCount 45 gives
                    // maxPage 3, so page 4 returns false and onPostExecute shows the page toast
                    // without changing currentPage.
                    if (allCount != -1) {
                        int maxPage = ((allCount - 1) / PAGE_SIZE) + 1;
                        if (page > maxPage) {
                            return false;
                        }
                    }

                    String limit = String.valueOf(PAGE_SIZE);
                    // Offset of the first row: page 3 gives (3-1)*20 = 40, so the limit string is
                    // "40,20".
                    String startIndex = String.valueOf((page - 1) * PAGE_SIZE);

                    SysTrackDao dao = new SysTrackDaoImpl();
                    // TODO 条件设置
                    SqlParam sqlParam = new SqlParam.Builder("SysTrack")
                            .orderBy("Time Desc")
                            .limit(startIndex + "," + limit)
                            .build();
                    //查询总数
                    SqlParam countSql = new SqlParam.Builder(SysTrack.class).build();
                    // The total counts SysTrack rows with no conditions and is read again on every
                    // page load, so allCount picks up rows inserted between requests.
                    count = dao.queryCount(countSql);

                    // dataResult is the list the result adapter displays. It is refilled later in
                    // onPostExecute on the main thread, right before the adapter is notified.
                    data = dao.queryAll(sqlParam);

                    result = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Results and paging state are copied together on the main thread, where the adapter
            // and views may be touched.
            if (aBoolean) {
                dataResult.clear();
                dataResult.addAll(data);
                resultAdapter.notifyDataSetChanged();
                // currentPage moves only on success, so Previous and Next after a refused page
                // still start from the last page shown.
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * Background load for the name mode, with the same HUD handling and copy-on-success pattern as
     * queryWithPage, but it fetches all SysTrack rows ordered by descending Time with no row
     * limit.
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithName extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;

        private List<SysTrack> data;

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean result = false;
            try {
                String siteIntervalId = strings[0];
                String name = strings[1];

                // An empty name is checked again here, although onClick already refuses empty
                // text.
                if (CharUtils.isEmpty(name)) {
                    return false;
                } else {

                    SysTrackDao dao = new SysTrackDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder("SysTrack")
                            .orderBy("Time Desc")
                            .build();
                    data = dao.queryAll(sqlParam);

                    // Here the 500 ms pause comes after the query, unlike in queryWithPage.
                    Thread.sleep(500);
                    result = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                dataResult.clear();
                dataResult.addAll(data);
                resultAdapter.notifyDataSetChanged();
                // Page 0 marks an unpaged result; allCount is kept, so the label reads page 0 of
                // the last known total, and Next then requests page 1.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确点名");
            }
            DialogUtils.dimissDialog(hud);
        }
    }
}
