/*
 * Shows a list of road mile records with their coordinates, held in mList and shown through
 * RoadImportAdapter. On view creation, LoadLocalData reads the Road table in the background, sorts
 * it by mile value and swaps it into mList. The list can then be replaced from a CSV file picked
 * with the system chooser or from the server's design list. The save button runs SaveLocalData to
 * write mList back to the Road table and trigger a reload of the track component's CAD data. mList
 * is the state shared by the adapter, the CSV reader, the download callback and both tasks.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespRoadBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.fileHelper.LoadExcelUtil;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.RoadImportAdapter;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RoadImportFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Log tag for the CSV, download and save paths.
     */
    private final static String TAG = "RoadImportFragment";
    private TextView tvFilePath;
    private Button btnOpenFile, btnDownloadFile, btnSaveData;
    private ListView lvPiles;
    private RoadImportAdapter fileImportAdapter;
    private Activity mActivity;

    /**
     * Request code matched in onActivityResult for the file chooser started by openFile.
     */
    private final static int REQUESTCODE = 1;
    private View view;
    /**
     * Passed to the adapter by reference, so every path changes it in place with clear/add and
     * then notifies the adapter instead of replacing it.
     */
    private List<RoadModel> mList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach so the HUDs and CSV reader have a context once the view is
        // built.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    /**
     * Item clicks and long clicks are received but have no effect.
     */
    private RoadImportAdapter.ItemClickCallback callback = new RoadImportAdapter.ItemClickCallback() {

        @Override
        public void onClick(View view, int position) {

        }

        @Override
        public void onLongClick(View view, int position) {

        }
    };

    @Override
    public String getSummary() {
        return "线路文件";
    }

    @SuppressLint("HandlerLeak")
    private void UIHandler() {
        // Message what 0 only refreshes the adapter from the current mList. The download callback
        // posts here rather than touching the list view directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    fileImportAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_road, container,
                false);

        initView();
        // Created before any download can start, since only the download button's callback sends
        // to this handler.
        UIHandler();
        initData();
        return view;
    }

    /**
     * Reading the table is done in LoadLocalData so the query and sort stay off the main thread
     * while the HUD shows.
     */
    private void initData() {
        KProgressHUD loadingDialog = new KProgressHUD(mActivity);
        loadingDialog.setLabel("加载数据中");
        LoadLocalData localData = new LoadLocalData(loadingDialog);
        localData.execute();
    }


    private Handler handler;

    private void initView() {
        tvFilePath = (TextView) view.findViewById(R.id.tv_filepath_fileimport);
        btnOpenFile = (Button) view.findViewById(R.id.btn_openfile_fileimport);
        btnDownloadFile = (Button) view.findViewById(R.id.btn_download_fileimport);
        btnSaveData = (Button) view.findViewById(R.id.btn_savedata_fileimport);
        lvPiles = (ListView) view.findViewById(R.id.lv_piles_fileimport);
        btnOpenFile.setOnClickListener(this);
        btnDownloadFile.setOnClickListener(this);
        btnSaveData.setOnClickListener(this);
        // The adapter is bound to mList itself, so later in-place changes become visible after
        // notifyDataSetChanged.
        fileImportAdapter = new RoadImportAdapter(getActivity(), mList);
        fileImportAdapter.setCallback(callback);
        lvPiles.setAdapter(fileImportAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_openfile_fileimport:
                openFile();
                break;
            case R.id.btn_savedata_fileimport:

                KProgressHUD dialog = new KProgressHUD(mActivity);
                dialog.setLabel("保存数据中...");
                SaveLocalData task = new SaveLocalData(dialog);
                task.execute();
                break;
            case R.id.btn_download_fileimport:
                // If no upload service is registered under "SSM_UPLOAD", the click does nothing
                // and no HUD is shown.
                UploadServer uploadServer = CanBus.Instance().getSsm().get("SSM_UPLOAD");
                if (uploadServer != null) {
                    KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("登录中...");
                    hud.show();
                    // The section id selects which design list the server returns.
                    String bdId = SysOperator.getSectId();
                    uploadServer.GetDesignList(bdId, new HttpCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            try {
                                Gson gson = new Gson();
                                RespRoadBean roadBean = gson.fromJson(msg, RespRoadBean.class);
                                String resultMsg = roadBean.getMsg();
                                // An empty message is treated as a failed login even before the
                                // code is checked; only code 200 replaces the list, and any other
                                // code shows the server's message.
                                if (!CharUtils.isEmpty(resultMsg)) {
                                    if (roadBean.getCode() == 200) {
                                        Log.i(TAG, roadBean.getMsg());
                                        List<RespRoadBean.RoadBean> list = roadBean.getData();
                                        // The list is cleared before the loop, so an empty data
                                        // list leaves mList empty and the view shows no rows.
                                        mList.clear();
                                        if (list.size() > 0) {
                                            for (RespRoadBean.RoadBean bean : list) {
                                                RoadModel roadModel = new RoadModel();
                                                // Only mileage and the two coordinates are taken
                                                // from the server: coordN goes to Cx and coordE to
                                                // Cy, and the other coordinates keep RoadModel's
                                                // defaults.
                                                roadModel.setMile(bean.getMileage());
                                                roadModel.setCx(bean.getCoordN());
                                                roadModel.setCy(bean.getCoordE());
                                                mList.add(roadModel);
                                            }
                                        }
                                        // The refresh is posted through handler rather than
                                        // calling the adapter from this callback.
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        handler.sendMessage(message);
                                    } else {
                                        ToastUtil.showMsg(roadBean.getMsg());
                                    }
                                } else {
                                    ToastUtil.showMsg("登录失败");
                                }
                                Log.d(TAG, msg);
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                                ToastUtil.showMsg("登录失败");
                            } finally {
                                // The HUD is dismissed whether parsing succeeded, failed or threw.
                                DialogUtils.dimissDialog(hud);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // The HUD is also dismissed on the error path, so every outcome closes
                            // it.
                            ToastUtil.showMsg("下载失败:" + msg);
                            DialogUtils.dimissDialog(hud);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // The display name is used for the format check; the CSV reader opens the URI itself.
                    String path = uri == null ? null : LoadExcelUtil.getDisplayName(mActivity, uri);
                    // A null URI gives a null path and falls into the empty-path toast.
                    if (path != null && !path.equals("")) {
                        tvFilePath.setText(path);
                        boolean result = updataMiles(path, uri);
                        // Notified even when reading failed, because updataMiles clears mList
                        // before reading and may leave it empty or partly filled.
                        fileImportAdapter.notifyDataSetChanged();
                        if (result) {
                            ToastUtil.showMsg("打开成功");
                        }
                    } else {
                        ToastUtil.showMsg("路径为空");
                    }
                } else {
                    ToastUtil.showMsg("打开失败");
                }
                break;
        }
    }

    /**
     * Returns true only for a .csv name read without the reader reporting an error; the result
     * decides whether the success toast appears.
     */
    private boolean updataMiles(String path, Uri uri) {
        boolean hasData = false;
        // The format is judged by extension only, case-insensitively, so "road.CSV" is accepted.
        boolean result = path.toLowerCase().endsWith(".csv");
        if (result) {
            // Cleared before reading, so rows read before an error stay in the list.
            mList.clear();
            long start = System.currentTimeMillis();
            // A one-element array lets the anonymous callback set a flag the enclosing method can
            // read.
            final boolean[] readError = {false};
            LoadExcelUtil.readCsv(mActivity, uri, new LoadExcelUtil.loadCVSCallBack() {
                @Override
                public void load(HashMap<String, String> csvRecord) {
                    RoadModel model = new RoadModel();
                    // The first header is looked up with a leading byte-order mark. A CSV saved
                    // with a BOM keeps that mark on its first column name. Without the mark, the
                    // plain name is used.
                    String mile = csvRecord.get("\uFEFFMile");
                    model.setMile(mile != null ? mile : csvRecord.get("Mile"));
                    // The LX, LY, CX, CY, RX and RY columns are required: a missing header gives
                    // null, and Double.parseDouble(null) throws NullPointerException.
                    model.setLx(Double.parseDouble(csvRecord.get("LX")));
                    model.setLy(Double.parseDouble(csvRecord.get("LY")));
                    model.setCx(Double.parseDouble(csvRecord.get("CX")));
                    model.setCy(Double.parseDouble(csvRecord.get("CY")));
                    model.setRx(Double.parseDouble(csvRecord.get("RX")));
                    model.setRy(Double.parseDouble(csvRecord.get("RY")));
                    mList.add(model);
                }

                @Override
                public void error(String msg) {
                    Log.e(TAG, "read CVS Error:" + msg);
                    readError[0] = true;
                }
            });
            Log.e(TAG, "总耗时:" + (System.currentTimeMillis() - start));
            // The flag is checked as soon as readCsv returns; only a reported error marks the read
            // as failed.
            hasData = !readError[0];
            if (!hasData) {
                ToastUtil.showMsg("打开失败");
            }
        } else {
            ToastUtil.showMsg("文件格式错误");
            hasData = false;
        }
        return hasData;
    }

    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUESTCODE);
    }

    // 保存数据
    @SuppressLint("StaticFieldLeak")
    class SaveLocalData extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute; both null checks allow running
         * without a HUD.
         */
        private KProgressHUD dialog;

        public SaveLocalData(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null)
                dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                RoadModelDao roadModelDao = new RoadModelDaoImpl();
                SqlParam param = new SqlParam.Builder("Road")
                        .columns(new String[]{"Mile", "Lx", "Ly", "Cx", "Cy", "Rx", "Ry"}).build();
                // Existing rows are deleted through the DAO before the insert, so the table takes
                // the contents of mList.
                roadModelDao.delete(param, null);
                // Inserts indexes 0 up to mList.size() with the REPLACE strategy, calling the
                // callback once per index to bind that row.
                roadModelDao.insertAll(param, 0, mList.size(), Strategy.REPLACE, new InsertAllCallback() {
                    @Override
                    public SQLiteStatement insertAllReal(
                            SQLiteStatement sqLiteStatement, int index) {
                        RoadModel model = mList.get(index);
                        // Bind positions 1 to 7 follow the column array order, Mile through Ry, so
                        // the two must change together.
                        sqLiteStatement.bindString(1, model.getMile());
                        sqLiteStatement.bindDouble(2, model.getLx());
                        sqLiteStatement.bindDouble(3, model.getLy());
                        sqLiteStatement.bindDouble(4, model.getCx());
                        sqLiteStatement.bindDouble(5, model.getCy());
                        sqLiteStatement.bindDouble(6, model.getRx());
                        sqLiteStatement.bindDouble(7, model.getRy());
                        return sqLiteStatement;
                    }
                });
            } catch (Exception ex) {
                Log.e(TAG, "SaveLocalData:" + ex.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the track component is told to reload its CAD data, so it sees the newly
            // saved rows.
            if (result) {
                ToastUtil.showMsg("保存成功");
                //重新读取数据
                CanBus.Instance().getTrack().getComponent().asynLoadCADData();
            } else {
                ToastUtil.showMsg("保存失败");
            }

            if (dialog != null)
                dialog.dismiss();
        }
    }

    //读取数据
    @SuppressLint("StaticFieldLeak")
    class LoadLocalData extends AsyncTask<Void, Integer, Boolean> {

        KProgressHUD dialog = null;
        private List<RoadModel> loaded;

        public LoadLocalData(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            RoadModelDao roadModelDao = new RoadModelDaoImpl();
            SqlParam param = new SqlParam.Builder("Road").build();
            // A null or empty result returns false, which leaves mList as it was.
            List<RoadModel> list = roadModelDao.queryAll(param);
            if (list == null || list.size() == 0)
                return false;
            //对mList排序
            Collections.sort(list, new Comparator<RoadModel>() {
                @Override
                public int compare(RoadModel o1, RoadModel o2) {
                    String curMile = o2.getMile();
                    String nextMile = o1.getMile();
                    // Compares o1's mile value with o2's, giving ascending order: a value of 100
                    // sorts before 250.
                    return Double.compare(MileUtil.toValue(nextMile), MileUtil.toValue(curMile));
                }
            });
            // The sorted list is held here and only copied into mList in onPostExecute, so the
            // adapter's list changes only on the main thread.
            loaded = list;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                mList.clear();
                mList.addAll(loaded);
                fileImportAdapter.notifyDataSetChanged();
            }
            // The HUD passed in from initData is dismissed whether or not rows were found.
            dialog.dismiss();
        }
    }

}
