/*
 * Shows per-day counts of the logged-in vehicle's SysTrack rows and re-sends a chosen day's rows
 * through one of four upload channels. The query button runs the dailyStatistics task, which
 * groups rows by local date and refills statisticsResult, the list the adapter shows. Tapping a
 * day opens a confirmation and then a choice between sending every row of that day or only rows
 * still flagged IsHistory = 1. The static queryType, set by the spinner, picks the task. Each task
 * counts the rows, pages through them 500 at a time in Time order, sends them, sets IsHistory to 0
 * and then moves the day's HistoryCount into UploadCount on the shown model.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqDataBean;
import com.tj.cn.baseframework.bean.ReqRoadDataBean;
import com.tj.cn.baseframework.bean.ReqSwPavingDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.tools.MathTool;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.StatisticsAdapter;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.dialog.OperationDialog;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Handles its own button clicks through onClick and gives BaseSettingFragment its summary text
 * through getSummary.
 */
public class StatisticsFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "StatisticsFragment";
    private View view;
    private Activity mActivity;
    private ListView lvStatistics;
    private StatisticsAdapter statisticsAdapter;
    /**
     * The adapter receives this same list object at construction, so the list is cleared and
     * refilled in place rather than reassigned. The upload tasks also change StatisticsModel
     * objects taken from it before calling notifyDataSetChanged.
     */
    private List<StatisticsModel> statisticsResult = new ArrayList<>();
    /**
     * Static, so the chosen channel outlives this fragment instance and is restored into the
     * spinner on the next initViews. uploadData maps 0 to TCP, 1 to HTTP, 2 to TJMQ and 3 to SWMQ.
     */
    private static int queryType = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept. It is the context for the adapter and for every
        // progress HUD the tasks create.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        return "数据统计";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews has to run after inflation because it finds its widgets inside the newly
        // inflated view.
        view = inflater.inflate(R.layout.fragment_statistics, container, false);
        initViews(view);
        return view;
    }

    /**
     * Sets up the list adapter, the spinner and the query button in that order. An exception is
     * logged and skips the rest of the setup, so a failure on the list leaves the spinner and
     * button unwired.
     */
    private void initViews(View view) {
        try {
            lvStatistics = view.findViewById(R.id.lv_result_statistics);
            statisticsAdapter = new StatisticsAdapter(mActivity, statisticsResult);
            // Each item click starts a two-step flow: a yes/no tip, and then, on yes, an
            // OperationDialog whose two operations start an upload of the clicked day.
            statisticsAdapter.setListener(new StatisticsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(StatisticsModel model) {
                    DialogTip tip = new DialogTip();
                    tip.setTitle("提示");
                    tip.setMessage("是否上传当前未同步数据");
                    tip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            // The tip is closed before the operation dialog opens, so only one
                            // dialog is on screen.
                            tip.dismissDialog();
                            OperationDialog dialog = new OperationDialog();
                            dialog.setCallBack(new OperationDialog.IOperation() {
                                @Override
                                public void operation1() {
                                    // operation1 passes isAll = true, so the task selects every
                                    // row of the day whatever its IsHistory value.
                                    uploadData(model, true);
                                }

                                @Override
                                public void operation2() {
                                    // operation2 passes isAll = false, so only rows with IsHistory
                                    // = 1 are selected and sent.
                                    uploadData(model, false);
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void cancel() {
                            // Cancel only closes the tip, and no task starts.
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
            });
            lvStatistics.setAdapter(statisticsAdapter);

            NiceSpinner ns_queryType = view.findViewById(R.id.ns_condition_statistics);
            // Puts the stored static selection back, so the spinner matches the channel uploadData
            // will use.
            ns_queryType.setSelectedIndex(queryType);
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only records the position. Nothing is queried or uploaded until the user
                    // taps a day in the list.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            Button btn_query = view.findViewById(R.id.btn_query_statistics);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the query button id is handled, and any other view id falls through without action.
        switch (v.getId()) {
            case R.id.btn_query_statistics:
                dailyStatistics();
                break;
        }
    }

    /**
     * Checks the login name before starting the background query, because every statistics and
     * upload query filters on VehicleID equal to that name.
     */
    private void dailyStatistics() {
        try {
            String vehicleID = SysOperator.getUserName();
            // With an empty or null user name a toast is shown and no task or HUD is created.
            if (TextUtils.isEmpty(vehicleID)) {
                ToastUtil.showMsg("无效登录账号");
            } else {
                // The HUD is handed to the task, which shows it in onPreExecute and dismisses it
                // in onPostExecute.
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("加载中...");
                new dailyStatistics(hud).execute();
            }
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    /**
     * A new task object is built for each call because an AsyncTask instance can be executed only
     * once. A queryType outside 0 to 3 matches no case, so nothing is started.
     */
    private void uploadData(StatisticsModel model, boolean isAll) {
        switch (queryType) {
            case 0: {
                SysTask4Tcp sysTask = new SysTask4Tcp(mActivity, model, isAll);
                sysTask.execute();
                break;
            }
            case 1: {
                SysTask4Http sysTask = new SysTask4Http(mActivity, model, isAll);
                sysTask.execute();
                break;
            }
            case 2: {
                SysTask4TJMQ sysTask = new SysTask4TJMQ(mActivity, model, isAll);
                sysTask.execute();
                break;
            }
            case 3: {
                SysTask4SWMQ sysTask = new SysTask4SWMQ(mActivity, model, isAll);
                sysTask.execute();
                break;
            }
        }
    }

    /**
     * Averages a '#'-separated list of readings. For example, "20#30#40" gives a sum of 90 over 3
     * pieces, so the result is 30.0. A null or empty string returns 0.0.
     */
    private float AvgTemperature(String temperature) {
        float avg = 0.0f;
        if (!TextUtils.isEmpty(temperature)) {
            String[] valueList = temperature.split("#");
            float sum = 0.0f;
            int length = valueList.length;

            // The length check avoids a division by zero when the split yields no pieces.
            if (length != 0) {
                for (String item : valueList) {
                    // Float.parseFloat throws NumberFormatException on a piece that is not a
                    // number. That exception is not caught here and goes to the caller.
                    float temp = Float.parseFloat(item);
                    sum += temp;
                }

                avg = sum / length;
            }
        }

        return avg;
    }

    //region dailyStatistics

    @SuppressLint("StaticFieldLeak")
    class dailyStatistics extends AsyncTask<String, Integer, Boolean> {

        /**
         * The HUD is created by the fragment and only shown and dismissed by this task.
         */
        private KProgressHUD hud;
        /**
         * Stays null unless the query returns at least one day, which onPostExecute uses to decide
         * whether to replace the list.
         */
        private List<StatisticsModel> rows;

        dailyStatistics(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean nRet = false;
            try {
                // Because of this pause on the background thread, the HUD stays visible for at
                // least half a second even when the query is fast.
                Thread.sleep(500);

                // If the database component is missing, the query is skipped but nRet still
                // becomes true, so onPostExecute only refreshes the unchanged list.
                SysDbComponent sysDbComponent = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                String vehicleID = SysOperator.getUserName();
                if (sysDbComponent != null) {
                    // Time is in milliseconds, so dividing by 1000 gives Unix seconds, and
                    // date(..., 'unixepoch', 'localtime') turns that into a local calendar day.
                    // For example, three rows on one day with IsHistory 1, 1 and 0 give one result
                    // row with the earliest and latest Time, HistoryCount 2 and UploadCount 1.
                    // StartTime and EndTime later bound each upload's Time Between range.
                    String sql = "Select min(Time) as StartTime," +
                            "max(Time) as EndTime," +
                            "Sum(Case When SysTrack.IsHistory= 1 Then 1 Else 0 End ) as HistoryCount," +
                            "Sum(Case When SysTrack.IsHistory= 0 Then 1 Else 0 End ) as UploadCount" +
                            " from SysTrack where VehicleID = ?" +
                            " group by date(Time / 1000, 'unixepoch', 'localtime')" +
                            " order by date(Time / 1000, 'unixepoch', 'localtime');";
                    List<StatisticsModel> statistics = sysDbComponent.query(sql, new String[]{vehicleID}, StatisticsModel.class);
                    // An empty result leaves rows null, so the previously shown days stay on
                    // screen.
                    if (statistics.size() != 0) {
                        rows = statistics;
                    }
                }

                // Reached whenever no exception was thrown, including when no database component
                // was found.
                nRet = true;
            } catch (Exception e) {
                // An exception leaves nRet false, which makes onPostExecute show the failure
                // toast.
                Log.e(TAG, "dailyConfig Exception:" + e.getMessage());
            }
            return nRet;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (rows != null) {
                    // Cleared and refilled in place so the adapter, which holds this list, sees
                    // the new days.
                    statisticsResult.clear();
                    statisticsResult.addAll(rows);
                }
                // The list is refreshed even when rows is null, which then redraws the old
                // contents.
                statisticsAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }

            // Dismissed in both branches, so the HUD never stays up after the task ends.
            DialogUtils.dimissDialog(hud);
        }
    }
    //endregion

    //region SysTask
    @SuppressLint("StaticFieldLeak")
    class SysTask4Tcp extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Sends rows one at a time through SysServer.notifyOwnerTrack and marks each sent row by
         * its ID. count holds the remaining number shown in the HUD, and msg and isSuccess carry
         * the outcome from doInBackground to onPostExecute.
         */
        private int pageSize = 500;
        private StatisticsModel model;
        private boolean isUploadAll;
        private KProgressHUD dialog;
        private String msg;
        private boolean isSuccess;
        private int count;

        SysTask4Tcp(Context context, StatisticsModel model, boolean isUploadAll) {
            this.model = model;
            this.isUploadAll = isUploadAll;
            // The HUD is built on the calling thread with the fragment's activity as context and
            // is shown only when the task starts.
            dialog = new KProgressHUD(context).setLabel("同步中");
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the remaining-row count published from doInBackground.
            dialog.updateLabel("当前剩余:" + values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Start time for the query-time and total-time debug logs written after each page.
                long timestamp0 = System.currentTimeMillis();
                SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                // If the database or the model is missing, isSuccess stays false. With no
                // database, msg also stays null when onPostExecute shows it.
                if (sysDb != null) {
                    if (this.model != null) {
                        long start = this.model.getStartTime();
                        long end = this.model.getEndTime();

                        // If the TCP sync server is not registered, a message is set and nothing
                        // is counted or sent.
                        SysServer sysServer = CanBus.Instance().getSsm().get("SSM_SYS");
                        String vehicleID = SysOperator.getUserName();
                        if (sysServer != null) {

                            SqlParam.Builder sqlCountParamBuilder = new SqlParam.Builder("SysTrack");
                            // The count uses the same filter as the page queries below, so the
                            // page count matches the rows those queries return.
                            if (isUploadAll) {
                                sqlCountParamBuilder.selection("(Time Between ? And ?) And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID});
                            } else {
                                sqlCountParamBuilder.selection("(Time Between ? And ?) And IsHistory = 1 And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID});
                            }
                            SqlParam sqlCountParam = sqlCountParamBuilder.build();
                            count = sysDb.queryCount(sqlCountParam);
                            // Shows the starting total before any row is sent.
                            publishProgress(count);

                            // Page count example with pageSize 500: count 0 gives 1 page, 499
                            // gives 1, 500 gives 1, and 501 gives 2. The loop therefore always
                            // runs at least once.
                            int pages = Math.max(1, (count + pageSize - 1) / pageSize);
                            for (int i = 0; i < pages; i++) {
                                SqlParam.Builder builder = new SqlParam.Builder("SysTrack");
                                // In upload-all mode the selected set does not shrink, so the
                                // offset moves by pageSize each page: page 0 reads rows 0 to 499
                                // and page 1 reads rows 500 to 999.
                                if (isUploadAll) {
                                    builder.selection("(Time Between ? And ?) And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID})
                                            .orderBy("Time")
                                            .limit(String.valueOf(pageSize * i) + "," + String.valueOf(pageSize));
                                } else {
                                    // Sent rows leave the IsHistory = 1 set, so every page starts at 0.
                                    builder.selection("(Time Between ? And ?) And IsHistory = 1 And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID})
                                            .orderBy("Time")
                                            .limit("0," + String.valueOf(pageSize));
                                }
                                SqlParam sqlParam = builder.build();

                                List<SysTrack> models = new ArrayList<>();
                                // queryReal runs once per cursor row and collects a SysTrack for
                                // each one. An empty page does nothing in queryEmptyReal and is
                                // handled by the size check below.
                                sysDb.query(sqlParam, new QueryCallback() {
                                    @Override
                                    protected void queryReal(Cursor cursor) {
                                        SysTrack model = new SysTrack();
                                        model.fromDdCursor(cursor);
                                        models.add(model);
                                    }

                                    @Override
                                    protected void queryEmptyReal(String info) {

                                    }
                                });

                                if (models.size() != 0) {
                                    for (SysTrack model : models) {
                                        // Each row is sent first and marked afterwards. If an
                                        // exception stops the loop, the rows after it keep
                                        // IsHistory = 1 and are picked up by a later pending-only
                                        // run.
                                        sysServer.notifyOwnerTrack(model);
                                        model.setIsHistory(0);
                                        SqlParam updateSqlParam = new SqlParam.Builder("SysTrack").selection("ID = ?", new String[]{String.valueOf(model.getId())}).build();
                                        // setIsHistory(0) runs before this update, so the object
                                        // whose values the callback returns already carries the
                                        // change. The row is matched by its ID.
                                        sysDb.update(updateSqlParam, Strategy.REPLACE, 0, 1, new UpdateCallback() {
                                            @Override
                                            public ContentValues updateReal(int position) {
                                                return model.getContentValues();
                                            }
                                        });
                                        // The post-decrement publishes the value before it drops.
                                        // With count 3, the label goes from 3 to 3, then 2, then 1
                                        // across the three rows.
                                        publishProgress(count--);
                                    }
                                    long timestamp1 = System.currentTimeMillis();
                                    Log.d(TAG, "数据查询时间:" + (timestamp1 - timestamp0));
                                    long timestamp4 = System.currentTimeMillis();
                                    Log.d(TAG, "总耗时:" + (timestamp4 - timestamp0));
                                    // Set per page. A later empty page overwrites msg but leaves
                                    // isSuccess true, so the result shown is decided by the last
                                    // page.
                                    msg = "同步成功";
                                    isSuccess = true;
                                } else {
                                    msg = "查询数据为空";
                                }
                            }
                        } else {
                            msg = "当前TCP上传驱动未打开";
                        }
                    } else {
                        msg = "当前统计内容为空";
                    }
                }
            } catch (Exception ex) {
                // The exception text replaces msg and is written to the log file. isSuccess keeps
                // whatever value earlier pages set.
                msg = "SysTask:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            ToastUtil.showMsg(msg);

            // On success the day's pending rows count as uploaded. For example, HistoryCount 120
            // and UploadCount 380 become UploadCount 500 and HistoryCount 0, and the list is
            // redrawn.
            if (aBoolean) {
                int all = model.getHistoryCount() + model.getUploadCount();
                model.setUploadCount(all);
                model.setHistoryCount(0);
                statisticsAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SysTask4Http extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Uploads one day's rows through RateServer. Each page is sent as one list of ReqDataBean,
         * and then the day up to the page's last row is marked IsHistory 0.
         */
        private int pageSize = 500;
        private StatisticsModel model;
        private boolean isUploadAll;
        private KProgressHUD dialog;
        private String msg;
        private boolean isSuccess;
        private int count;

        SysTask4Http(Context context, StatisticsModel model, boolean isUploadAll) {
            this.model = model;
            this.isUploadAll = isUploadAll;
            dialog = new KProgressHUD(context).setLabel("同步中");
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.updateLabel("当前剩余:" + values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                long timestamp0 = System.currentTimeMillis();
                SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (sysDb != null) {
                    if (this.model != null) {
                        long start = this.model.getStartTime();
                        long end = this.model.getEndTime();

                        // The HTTP channel is the server registered as SSM_RATE. If it is missing,
                        // a message is set and nothing is sent.
                        RateServer rateServer = CanBus.Instance().getSsm().get("SSM_RATE");
                        String vehicleID = SysOperator.getUserName();
                        if (rateServer != null) {

                            SqlParam.Builder sqlCountParamBuilder = new SqlParam.Builder("SysTrack");
                            if (isUploadAll) {
                                sqlCountParamBuilder.selection("(Time Between ? And ?) And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID});
                            } else {
                                sqlCountParamBuilder.selection("(Time Between ? And ?) And IsHistory = 1 And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID});
                            }
                            SqlParam sqlCountParam = sqlCountParamBuilder.build();
                            count = sysDb.queryCount(sqlCountParam);
                            publishProgress(count);

                            int pages = Math.max(1, (count + pageSize - 1) / pageSize);
                            for (int i = 0; i < pages; i++) {
                                SqlParam.Builder builder = new SqlParam.Builder("SysTrack");
                                if (isUploadAll) {
                                    builder.selection("(Time Between ? And ?) And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID})
                                            .orderBy("Time")
                                            .limit(String.valueOf(pageSize * i) + "," + String.valueOf(pageSize));
                                } else {
                                    // In pending-only mode the range update after each sent page
                                    // clears IsHistory on that page's rows, so the next page query
                                    // starts again at offset 0.
                                    builder.selection("(Time Between ? And ?) And IsHistory = 1 And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID})
                                            .orderBy("Time")
                                            .limit("0," + String.valueOf(pageSize));
                                }
                                SqlParam sqlParam = builder.build();

                                List<ReqDataBean> models = new ArrayList<>();
                                // Each row becomes one ReqDataBean. The whole page is collected
                                // first and then posted in one historyUpload call.
                                sysDb.query(sqlParam, new QueryCallback() {
                                    @Override
                                    protected void queryReal(Cursor cursor) {
                                        SysTrack model = new SysTrack();
                                        model.fromDdCursor(cursor);

                                        ReqDataBean bean = new ReqDataBean();
                                        // The project id is read from the configuration for every
                                        // row, and Integer.parseInt throws NumberFormatException
                                        // if it is not a number.
                                        String projectId = ConfigUtil.getInstance().getRateProjectId();
                                        bean.projectid = Integer.parseInt(projectId);
                                        bean.X = model.getX();
                                        bean.Y = model.getY();
                                        bean.gf = "10";
                                        bean.Latitude = model.getLatitude();
                                        bean.Longitude = model.getLongitude();
                                        // The row's Time is kept as Timestamp. The last bean's
                                        // Timestamp becomes the upper bound of the IsHistory
                                        // update.
                                        bean.Timestamp = model.getTime();
                                        bean.Elevation = model.getElevation();
                                        bean.Depth = model.getDepth();
                                        // PaveTime is the same Time formatted as a date string by
                                        // TimeConvert.
                                        String paveTime = TimeConvert.getDateToString(model.getTime());
                                        bean.PaveTime = paveTime;
                                        bean.DeviceCode = model.getVehicleID();
                                        bean.Speed = model.getSpeed();
                                        bean.IsForward = model.getIsForward();
                                        bean.SateNum = model.getSatelliteNumb();
                                        bean.SateQA = model.getGpsQualitylnd();
                                        bean.Layer = model.getCompactionLayer();
                                        models.add(bean);
                                    }

                                    @Override
                                    protected void queryEmptyReal(String info) {

                                    }
                                });

                                long timestamp1 = System.currentTimeMillis();
                                Log.d(TAG, "数据查询时间:" + (timestamp1 - timestamp0));

                                if (models.size() != 0) {
                                    // The post blocks, so the reply is in when historyUpload
                                    // returns.
                                    final boolean[] sent = {false};
                                    // The flag is a one-element array because the anonymous
                                    // callback cannot assign a local variable. The loop reads it
                                    // after historyUpload returns.
                                    rateServer.historyUpload(models, new HttpCallback() {
                                        @Override
                                        public void onSuccess(String data) {
                                            // Drops the remaining count by the page size. For
                                            // example, 1200 remaining with a full page of 500
                                            // leaves 700.
                                            count = count - models.size();
                                            publishProgress(count);
                                            sent[0] = true;
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            super.onError(errorMsg);
                                        }
                                    });
                                    // A failed page stays pending, and so do the pages after it.
                                    if (!sent[0]) {
                                        // isSuccess is reset to false even if earlier pages went
                                        // through, so onPostExecute leaves the shown counts
                                        // unchanged.
                                        isSuccess = false;
                                        msg = "同步失败";
                                        break;
                                    }
                                    // Marks the rows from the day's start up to the last row of
                                    // this page, all of which have been sent by now.
                                    String updateSql = "Update SysTrack set IsHistory = 0 where Time Between " + String.valueOf(start) + " AND " + String.valueOf(models.get(models.size() - 1).Timestamp) + " AND VehicleID = ?;";
                                    // The two times are written into the SQL text, and only
                                    // vehicleID is passed as a bound argument.
                                    sysDb.execSQL(updateSql, vehicleID);

                                    long timestamp4 = System.currentTimeMillis();
                                    Log.d(TAG, "总耗时:" + (timestamp4 - timestamp0));
                                    rateServer.unBindSubject(TAG);
                                    // Set after each sent page. A later empty page changes only
                                    // msg.
                                    isSuccess = true;
                                    msg = "同步成功";
                                } else {
                                    msg = "未查询到数据";
                                }
                            }
                        } else {
                            msg = "当前HTTP上传驱动未打开";
                        }
                    } else {
                        msg = "当前统计内容为空";
                    }
                }
            } catch (Exception ex) {
                // The exception text replaces msg and is logged to file. isSuccess keeps the value
                // from earlier pages.
                msg = "SysTask:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            ToastUtil.showMsg(msg);

            // Moves HistoryCount into UploadCount on the shown model in the same way as the TCP
            // task.
            if (aBoolean) {
                int all = model.getHistoryCount() + model.getUploadCount();
                model.setUploadCount(all);
                model.setHistoryCount(0);
                statisticsAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SysTask4TJMQ extends AsyncTask<Void, Integer, Boolean> {

        private int pageSize = 500;
        private StatisticsModel model;
        private boolean isUploadAll;
        private KProgressHUD dialog;
        private String msg;
        private boolean isSuccess;
        private int count;
        /**
         * Written inside the query callback for every row. Because the query orders by Time, it
         * holds the page's last and latest Time once the query returns, and that value bounds the
         * IsHistory update.
         */
        private long last;

        SysTask4TJMQ(Context context, StatisticsModel model, boolean isUploadAll) {
            this.model = model;
            this.isUploadAll = isUploadAll;
            dialog = new KProgressHUD(context).setLabel("同步中");
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.updateLabel("当前剩余:" + values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                long timestamp0 = System.currentTimeMillis();

                SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (sysDb != null) {
                    if (this.model != null) {
                        long start = this.model.getStartTime();
                        long end = this.model.getEndTime();

                        // The TJMQ channel is the server registered as SSM_IOT. If it is missing,
                        // a message is set and nothing is sent.
                        IotServer iotServer = CanBus.Instance().getSsm().get("SSM_IOT");
                        String vehicleID = SysOperator.getUserName();
                        if (iotServer != null) {

                            SqlParam.Builder sqlCountParamBuilder = new SqlParam.Builder("SysTrack");
                            if (isUploadAll) {
                                sqlCountParamBuilder.selection("(Time Between ? And ?) And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID});
                            } else {
                                sqlCountParamBuilder.selection("(Time Between ? And ?) And IsHistory = 1 And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID});
                            }
                            SqlParam sqlCountParam = sqlCountParamBuilder.build();
                            count = sysDb.queryCount(sqlCountParam);
                            publishProgress(count);

                            int pages = Math.max(1, (count + pageSize - 1) / pageSize);
                            for (int i = 0; i < pages; i++) {
                                SqlParam.Builder builder = new SqlParam.Builder("SysTrack");
                                if (isUploadAll) {
                                    builder.selection("(Time Between ? And ?) And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID})
                                            .orderBy("Time")
                                            .limit(String.valueOf(pageSize * i) + "," + String.valueOf(pageSize));
                                } else {
                                    // In pending-only mode the range update after each page clears
                                    // IsHistory on that page's rows, so the next query starts
                                    // again at offset 0.
                                    builder.selection("(Time Between ? And ?) And IsHistory = 1 And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID})
                                            .orderBy("Time")
                                            .limit("0," + String.valueOf(pageSize));
                                }
                                SqlParam sqlParam = builder.build();

                                List<ReqRoadDataBean> models = new ArrayList<>();
                                sysDb.query(sqlParam, new QueryCallback() {
                                    @Override
                                    protected void queryReal(Cursor cursor) {
                                        SysTrack data = new SysTrack();
                                        data.fromDdCursor(cursor);
                                        ReqRoadDataBean dataBean = new ReqRoadDataBean();

                                        // Machine, section, site and category come from
                                        // SysOperator and are the same for every row. The per-row
                                        // values below come from the SysTrack row.
                                        dataBean.setMachineId(SysOperator.getMachineId());
                                        dataBean.setBidId(SysOperator.getSectId());
                                        dataBean.setWorkzoneId(SysOperator.getSiteId());
                                        dataBean.setBidId(SysOperator.getSectId());
                                        dataBean.setCategory(SysOperator.getCategory());
                                        dataBean.setWorkzoneId(SysOperator.getSiteId());
                                        dataBean.setLevel(data.getCompactionLayer());
                                        dataBean.setLat(data.getLatitude());
                                        dataBean.setLon(data.getLongitude());
                                        // Elevation is cast to float for setElevation, while
                                        // setCoordZ gets the value without that cast.
                                        dataBean.setElevation((float) data.getElevation());
                                        dataBean.setCoordX(data.getX());
                                        dataBean.setCoordY(data.getY());
                                        dataBean.setCoordZ(data.getElevation());
                                        dataBean.setAngle(data.getAngle());

                                        dataBean.setForward(data.getIsForward());
                                        long time = data.getTime();
                                        last = time;
                                        String proTime = TimeConvert.getDateToString(time);
                                        dataBean.setProTime(proTime);
                                        // Speed is scaled by 1000/60. For example, a stored speed
                                        // of 3.0 is sent as 50.0.
                                        dataBean.setSpeed((data.getSpeed() * 1000.0f) / 60);

                                        // The isolation temperature is sent as a fixed 0.0 for
                                        // every row.
                                        dataBean.setTemperatureIsolate(0.0f);
                                        dataBean.setThickness((float) data.getDepth());
                                        String temperature = data.getTemperature();

                                        // The raw '#'-separated temperature string goes to both
                                        // the plate and the plain temperature fields, and one
                                        // average from AvgTemperature fills both average fields.
                                        dataBean.setPlateTemperature(temperature);
                                        dataBean.setTemperature(temperature);
                                        float avg = AvgTemperature(temperature);
                                        dataBean.setTemperatureAvg(avg);
                                        dataBean.setPlateTemperatureAvg(avg);

                                        models.add(dataBean);
                                    }

                                    @Override
                                    protected void queryEmptyReal(String info) {

                                    }
                                });

                                long timestamp1 = System.currentTimeMillis();
                                Log.d(TAG, "数据查询时间:" + (timestamp1 - timestamp0));

                                if (models.size() != 0) {
                                    // Beans are sent one at a time, and the remaining count drops
                                    // by one after each uploadRoad call.
                                    for (ReqRoadDataBean data : models) {
                                        iotServer.uploadRoad(data);
                                        count--;
                                        publishProgress(count);
                                    }
                                    // The update covers start up to the page's last row and
                                    // runs once after every bean in the page was sent.
                                    String updateSql = "Update SysTrack set IsHistory = 0 where Time Between " + String.valueOf(start) + " AND " + String.valueOf(last) + " AND VehicleID = ?;";
                                    // The page is marked only after its last uploadRoad call
                                    // returns. An exception during the loop skips this update for
                                    // the whole page.
                                    sysDb.execSQL(updateSql, vehicleID);
                                    isSuccess = true;
                                    msg = "同步成功";
                                } else {
                                    msg = "未查询到数据";
                                }
                            }
                        } else {
                            msg = "当前天玑物联驱动未打开";
                        }
                    } else {
                        msg = "当前统计内容为空";
                    }
                }
            } catch (Exception ex) {
                msg = "SysTask:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            ToastUtil.showMsg(msg);

            // Moves HistoryCount into UploadCount on the shown model in the same way as the other
            // tasks.
            if (aBoolean) {
                int all = model.getHistoryCount() + model.getUploadCount();
                model.setUploadCount(all);
                model.setHistoryCount(0);
                statisticsAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SysTask4SWMQ extends AsyncTask<Void, Integer, Boolean> {

        private int pageSize = 500;
        private StatisticsModel model;
        private boolean isUploadAll;
        private KProgressHUD dialog;
        private String msg;
        private boolean isSuccess;
        private int count;

        SysTask4SWMQ(Context context, StatisticsModel model, boolean isUploadAll) {
            this.model = model;
            this.isUploadAll = isUploadAll;
            dialog = new KProgressHUD(context).setLabel("同步中");
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.updateLabel("当前剩余:" + values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                long timestamp0 = System.currentTimeMillis();

                SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (sysDb != null) {
                    if (this.model != null) {
                        long start = this.model.getStartTime();
                        long end = this.model.getEndTime();

                        // The SWMQ channel is the server registered as SSM_SWIOT. If it is
                        // missing, a message is set and nothing is sent.
                        SwIotServer swIotServer = CanBus.Instance().getSsm().get("SSM_SWIOT");
                        String vehicleID = SysOperator.getUserName();
                        if (swIotServer != null) {

                            SqlParam.Builder sqlCountParamBuilder = new SqlParam.Builder("SysTrack");
                            if (isUploadAll) {
                                sqlCountParamBuilder.selection("(Time Between ? And ?) And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID});
                            } else {
                                sqlCountParamBuilder.selection("(Time Between ? And ?) And IsHistory = 1 And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID});
                            }
                            SqlParam sqlCountParam = sqlCountParamBuilder.build();
                            count = sysDb.queryCount(sqlCountParam);
                            publishProgress(count);

                            int pages = Math.max(1, (count + pageSize - 1) / pageSize);
                            for (int i = 0; i < pages; i++) {
                                SqlParam.Builder builder = new SqlParam.Builder("SysTrack");
                                if (isUploadAll) {
                                    builder.selection("(Time Between ? And ?) And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID})
                                            .orderBy("Time")
                                            .limit(String.valueOf(pageSize * i) + "," + String.valueOf(pageSize));
                                } else {
                                    // In pending-only mode the per-row range update below clears
                                    // IsHistory on each sent row, so the next page query starts
                                    // again at offset 0.
                                    builder.selection("(Time Between ? And ?) And IsHistory = 1 And VehicleID = ?", new String[]{String.valueOf(start), String.valueOf(end), vehicleID})
                                            .orderBy("Time")
                                            .limit("0," + String.valueOf(pageSize));
                                }
                                SqlParam sqlParam = builder.build();

                                // Rows are kept as SysTrack here because each bean also needs the
                                // previous row's position, so beans are built in the loop below.
                                List<SysTrack> models = new ArrayList<>();
                                sysDb.query(sqlParam, new QueryCallback() {
                                    @Override
                                    protected void queryReal(Cursor cursor) {
                                        SysTrack data = new SysTrack();
                                        data.fromDdCursor(cursor);
                                        models.add(data);
                                    }

                                    @Override
                                    protected void queryEmptyReal(String info) {

                                    }
                                });

                                long timestamp1 = System.currentTimeMillis();
                                Log.d(TAG, "数据查询时间:" + (timestamp1 - timestamp0));

                                if (models.size() != 0) {
                                    // Declared per page, so the previous-point chain starts again
                                    // on every page.
                                    SysTrack lastData = null;
                                    // The device serial number is read once per page and set on
                                    // every bean of that page.
                                    String sn = ConfigUtil.getInstance().getSwSn();
                                    for (SysTrack data : models) {
                                        // The first row of a page is paired with itself, so its
                                        // last latitude and longitude equal its own.
                                        if (lastData == null) {
                                            lastData = data;
                                        }

                                        ReqSwPavingDataBean dataBean = new ReqSwPavingDataBean();
                                        dataBean.setSn(sn);
                                        dataBean.setTime(data.getTime());

                                        NTP.currentTimeMillis();
                                        dataBean.setLat(data.getLatitude());
                                        dataBean.setLng(data.getLongitude());
                                        dataBean.setAngle(data.getAngle());
                                        dataBean.setElevation((float) data.getElevation());
                                        // The previous row's latitude and longitude are sent along
                                        // with the current position.
                                        dataBean.setLastLat(lastData.getLatitude());
                                        dataBean.setLastLng(lastData.getLongitude());
                                        Point2D pre = new Point2D(lastData.getLongitude(), lastData.getLatitude());
                                        Point2D next = new Point2D(data.getLongitude(), data.getLatitude());
                                        // The quadrant angle from the previous point to this point
                                        // is converted from radians to degrees. For example,
                                        // Math.PI / 2 gives 90.
                                        dataBean.setLastAngle((float) ((MathTool.GetQuadrantAngle(pre, next) * 180) / Math.PI));
                                        dataBean.setSpeed(data.getSpeed());
                                        // The lap width is read from the configuration for each
                                        // row and sent unchanged.
                                        float width = ConfigUtil.getInstance().getSwLapWidth();
                                        dataBean.setWidth(width);
                                        dataBean.setGpsQuality(data.getGpsQualitylnd());
                                        dataBean.setGpsNumber(data.getSatelliteNumb());
                                        dataBean.setDepth((float) data.getDepth());
                                        swIotServer.uploadRoad(dataBean);

                                        // Updated after the bean is built, so the next row uses
                                        // this row as its previous point.
                                        lastData = data;

                                        // The update covers start up to this row and runs once
                                        // per uploaded row, after that row's uploadRoad call.
                                        String updateSql = "Update SysTrack set IsHistory = 0 where Time Between " + String.valueOf(start) + " AND " + String.valueOf(data.getTime()) + " AND VehicleID = ?;";
                                        // Runs after this row's upload and covers start up to this
                                        // row's Time. An exception mid-page leaves the later rows
                                        // pending.
                                        sysDb.execSQL(updateSql, vehicleID);
                                        // The remaining count is published once per row, after
                                        // that row's update.
                                        count--;
                                        publishProgress(count);
                                    }
                                    // Set per non-empty page. A later empty page changes only msg.
                                    isSuccess = true;
                                    msg = "同步成功";
                                } else {
                                    msg = "未查询到数据";
                                }
                            }
                        } else {
                            msg = "当前四维物联驱动未打开";
                        }
                    } else {
                        msg = "当前统计内容为空";
                    }
                }
            } catch (Exception ex) {
                // The exception text replaces msg and is logged to file. isSuccess keeps the value
                // from earlier pages.
                msg = "SysTask:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            ToastUtil.showMsg(msg);

            // Moves HistoryCount into UploadCount on the shown model and redraws the list, as the
            // other tasks do.
            if (aBoolean) {
                int all = model.getHistoryCount() + model.getUploadCount();
                model.setUploadCount(all);
                model.setHistoryCount(0);
                statisticsAdapter.notifyDataSetChanged();
            }
        }
    }
    //endregion
}
