/*
 * Lets the user manage a list of material records (ID, name, state) loaded from the local
 * "Material" table, an uploaded .xls sheet, a server download or a manual-entry dialog. All
 * sources write into the shared materialResult list, which backs MaterialAdapter, and each path
 * ends by notifying the adapter so the ListView redraws. Nothing reaches the database until the
 * save button runs SaveMaterial, which replaces the whole table with the list. Tapping a row
 * deletes it from the database at once, matching on both ID and state, and then removes it from
 * the list. onCreateView must build the views and adapter before starting the handler and the
 * initial query, because both of those touch the adapter.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespMaterialBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.MaterialDao;
import com.tj.cn.baseframework.dao.impl.MaterialDaoImpl;
import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LoadExcelUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.MaterialAdapter;
import com.fenrania.road.ui.dialog.DialogMaterial;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class MaterialFragment extends BaseSettingFragment implements View.OnClickListener {
    private View view;
    private static final String TAG = "MaterialFragment";
    private Button btnDownload, btnAdd, btnSave, btnManual;
    /**
     * Backing list handed to MaterialAdapter by reference, so it is cleared and refilled in place
     * and never reassigned. Any change must be followed by notifyDataSetChanged before the
     * ListView shows it.
     */
    private List<MaterialModel> materialResult = new ArrayList<>();
    /**
     * Created in onCreateView on the main thread, so its messages run there. Callbacks that finish
     * elsewhere use it to refresh the adapter.
     */
    private Handler handler;
    private TextView tvFilePath;
    private Activity mActivity;
    private MaterialAdapter materialAdapter;
    private ListView lvMaterial;
    /**
     * Content URI of the last picked file, set in onActivityResult before updatePiles runs and
     * read later by readExcelXls to open the stream.
     */
    private Uri fileUri;

    @SuppressLint("HandlerLeak")
    private void UIHandler() {
        // Message what == 0 is the only code handled; both the download callback and the
        // manual-add dialog post it after changing materialResult.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {//刷新列表
                    materialAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first Activity it is attached to; later attaches do not replace it. Every
        // dialog, HUD and content resolver in this class uses this reference.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        return "层位管理";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters: initViews creates the adapter, UIHandler creates the handler,
        // and initData starts QueryMaterial. QueryMaterial's onPostExecute calls
        // materialAdapter.notifyDataSetChanged, so the adapter must exist first.
        view = inflater.inflate(R.layout.fragment_material, container, false);
        initViews(view);
        UIHandler();
        initData();
        return view;
    }

    private final static int REQUESTCODE = 1; //请求码，用于返回调用
    private final static int REQUESTCODE_GENERATE = 2; //请求码，用于返回调用
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK shows the failure toast, whichever request it belongs
        // to, including a cancelled file picker.
        if (resultCode == Activity.RESULT_OK) {
            // 获取用户选择文件的URI
            switch (requestCode) {
                case REQUESTCODE:
                    Uri uri = data.getData();
                    if(uri != null){
                        ToastUtil.showMsg("读取文件完成");
                        // The display name is used for the format check; readExcelXls opens the URI itself.
                        fileUri = uri;
                        // A name such as "layers.xls" passes the format check in updatePiles,
                        // while "layers.XLS" or a name without an extension does not, because
                        // endsWith is case-sensitive.
                        String path = LoadExcelUtil.getDisplayName(mActivity, uri);
                        LogToFile.d(TAG, "文件路径:" + path);
                        updatePiles(path);
                    }
                    else {
                        tvFilePath.setText("");
                        ToastUtil.showMsg("文件路径错误");
                    }
                    break;
                case REQUESTCODE_GENERATE:
                    ToastUtil.showMsg("保存成功");
                    break;
            }
        } else {
            ToastUtil.showMsg("请求返回失败");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Any exception during lookup is only logged, so fields set after the failing line stay null.
     */
    private void initViews(View view) {
        try {
            btnDownload = (Button) view.findViewById(R.id.btn_download_materialfragment);
            btnDownload.setOnClickListener(this);
            btnAdd = (Button) view.findViewById(R.id.btn_add_materialfragment);
            btnSave = (Button) view.findViewById(R.id.btn_save_materialfragment);
            btnManual = (Button) view.findViewById(R.id.btn_manual_materialfragment);
            btnAdd.setOnClickListener(this);
            btnSave.setOnClickListener(this);
            btnManual.setOnClickListener(this);
            tvFilePath = (TextView) view.findViewById(R.id.tv_filepath__materialfragment);
            lvMaterial = (ListView) view.findViewById(R.id.lv_result_materialfragment);
            materialAdapter = new MaterialAdapter(mActivity, materialResult);
            materialAdapter.setListener(new MaterialAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final MaterialModel model) {
                    final DialogTip tip = new DialogTip();
                    tip.setTitle("提示");
                    tip.setMessage("是否删除当前材料");
                    tip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            tip.dismissDialog();

                            MaterialDao dao = new MaterialDaoImpl();
                            // Both ID and state are in the selection because the same ID may
                            // appear with different states. For example, ID 5 with state 1 and ID
                            // 5 with state 2 are separate rows, and only the tapped pair is
                            // deleted.
                            SqlParam sqlParam = new SqlParam.Builder("Material")
                                    .selection("MaterialID = ? AND MaterialState = ?",
                                            new String[]{String.valueOf(model.getMaterialID()),
                                                    String.valueOf(model.getMaterialState())})
                                    .build();
                            dao.delete(sqlParam, new DeleteCallback() {
                                @Override
                                public void deleteReal(boolean result, int rows) {
                                    if (result) {
                                        ToastUtil.showMsg("删除成功");
                                        // The row leaves the in-memory list only after the
                                        // database reports success, so on failure the list still
                                        // matches the table.
                                        materialResult.remove(model);
                                        materialAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtil.showMsg("删除失败");
                                    }
                                }
                            });
                        }

                        @Override
                        public void cancel() {
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
            });
            lvMaterial.setAdapter(materialAdapter);
        } catch (Exception ex) {
            Log.e(TAG, "initViews Exception:" + ex.getMessage());
        }
    }

    /**
     * Only the file name is checked here; the bytes are read later from fileUri. Exceptions thrown
     * while reading are caught inside readExcelXls, so this catch sees only failures that escape
     * it.
     */
    private void updatePiles(String path) {
        if (path != null) {
            try {
                if (path.endsWith(".xls")) {
                    readExcelXls(path);
                } else if (path.endsWith(".xlsx")) {
                    // jxl reads only the older binary .xls format, so .xlsx files are turned away
                    // here before any parsing.
                    ToastUtil.showMsg("暂不支持该格式文件");
                } else {
                    ToastUtil.showMsg("请选择excel格式文件");
                }
            } catch (Exception ex) {
                ToastUtil.showMsg("没有找到打开该文件的应用程序");
                return;
            }
        } else {
            ToastUtil.showMsg("请选择或输入文件路径");
        }

    }

    private void readExcelXls(String path) {
        Workbook rwb = null;
        InputStream fis = null;
        try {
            // The list is cleared before parsing starts, so a failed import leaves it empty rather
            // than restoring what was shown before.
            materialResult.clear();
            fis = mActivity.getContentResolver().openInputStream(fileUri);
            rwb = Workbook.getWorkbook(fis);
            Sheet[] sheet = rwb.getSheets();
            if (sheet.length > 0) {
                Sheet sh = sheet[0];
                int rows = sh.getRows();
                int colums = sh.getColumns();
                List<MaterialModel> materialsTemp = new ArrayList<>();
                boolean isError = false;
                // Row 0 is the header. Each later row must have the ID in column 0, the name in
                // column 1 and the state in column 2; the ID and state are parsed as integers.
                for (int i = 1; i < rows; i++) {//跳过表头，逐行读取
                    int count = 0;
                    try {
                        for (int j = 0; j < colums; j++) {
                            String cont = sh.getCell(j, i).getContents();
                            // A row counts as blank only when every column is empty. A blank row
                            // is skipped without error, so stray empty lines at the end of a sheet
                            // are tolerated.
                            if (cont.equals("")) {
                                ++count;
                            }
                        }
                        if (count != colums) {
                            MaterialModel model = new MaterialModel();
                            // A row with some content but a non-numeric or empty ID or state
                            // throws here. For example, "abc | Clay | 1" makes parseInt fail,
                            // which ends the whole import.
                            model.setMaterialID(Integer.parseInt(sh.getCell(0, i).getContents()));
                            model.setMaterialName(sh.getCell(1, i).getContents().trim());
                            model.setMaterialState(Integer.parseInt(sh.getCell(2, i).getContents().trim()));
                            materialsTemp.add(model);
                        }

                    } catch (Exception ex) {
                        LogToFile.e(TAG, "readExcelXls:" + ex.getMessage() + "第" + i + "个");
                        isError = true;
                        // The first bad row stops the loop, and none of the rows collected so far
                        // are kept. A sheet with a header, two good rows and a bad third row ends
                        // with an empty list.
                        break;
                    }
                }
                if (isError) {
                    ToastUtil.showMsg("桩点文件中格式有误，请核查后再次导入");
                    tvFilePath.setText("");
                } else {
                    ToastUtil.showMsg("导入成功");
                    // Rows are added to the shared list only after every row has parsed, so the
                    // list is either fully replaced or left empty.
                    materialResult.addAll(materialsTemp);
                    tvFilePath.setText(path);
                }
                // The adapter is notified in both branches because the list was cleared at the
                // start even when nothing was added.
                materialAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("读取失败");
                tvFilePath.setText("");
            }
        } catch (Exception ex) {
            LogToFile.e(TAG, "readExcelXls:" + ex.getMessage());
            tvFilePath.setText("");
            // Notifying here keeps the ListView consistent with the list cleared at the start,
            // even when opening or parsing the workbook fails.
            materialAdapter.notifyDataSetChanged();
        } finally {
            // The workbook is closed first, then the stream it was read from; a failure closing
            // the stream is only logged.
            if (rwb != null) {
                rwb.close();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    LogToFile.e(TAG, "Excel IOException:" + ex.getMessage());
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_materialfragment:
                // If no component is registered under "SSM_UPLOAD", the click does nothing and
                // shows no message.
                UploadServer server = CanBus.Instance().getSsm().get("SSM_UPLOAD");
                if (server != null) {
                    final KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("登录中...");
                    hud.show();
                    // The section ID, site ID and configured construction type select which layers
                    // the server returns.
                    String bdId = SysOperator.getSectId();
                    String constructionType = ConfigUtil.getInstance().getDamConstructionType();
                    String workzoneId = SysOperator.getSiteId();
                    server.GetLayer(bdId, workzoneId, constructionType, new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                Gson gson = new Gson();
                                RespMaterialBean materialBean = gson.fromJson(data, RespMaterialBean.class);
                                String resultMsg = materialBean.getMsg();
                                // A response counts as success only when its message is non-empty
                                // and its code is 200. An empty message takes the failure branch
                                // even when the code is 200.
                                if (!CharUtils.isEmpty(resultMsg)) {
                                    if (materialBean.getCode() == 200) {
                                        Log.i(TAG, materialBean.getMsg());
                                        List<RespMaterialBean.MaterialBean> list = materialBean.getRows();
                                        // The list is cleared before the rows are checked, so a
                                        // success response with no rows leaves the list empty
                                        // after the refresh.
                                        materialResult.clear();
                                        if (list != null && list.size() > 0) {
                                            for (RespMaterialBean.MaterialBean bean: list
                                                 ) {
                                                MaterialModel materialModel = new MaterialModel();
                                                materialModel.setMaterialName(bean.getLayerName());
                                                // Each server layer becomes a local model: its ID
                                                // becomes the material ID and its construction type
                                                // becomes the material state, which is the pair used
                                                // for deletes and duplicate checks.
                                                materialModel.setMaterialID(bean.getId());
                                                materialModel.setMaterialState(bean.getConstructionType());
                                                materialResult.add(materialModel);
                                            }
                                        }
                                        // The adapter is refreshed through the handler rather than
                                        // directly, so the notify runs on the thread that created
                                        // the handler.
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        handler.sendMessage(message);
                                    } else {
                                        ToastUtil.showMsg(materialBean.getMsg());
                                    }
                                } else {
                                    ToastUtil.showMsg("登录失败");
                                }
                                Log.d(TAG, data);
                            } catch (Exception ex) {
                                Log.e(TAG, "" + ex.getMessage());
                                ToastUtil.showMsg("登录失败");
                            } finally {
                                // The HUD is dismissed in finally, so it closes on success, on a
                                // non-200 code and on a parse exception alike.
                                DialogUtils.dimissDialog(hud);
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            ToastUtil.showMsg("下载失败:" + errorMsg);
                            DialogUtils.dimissDialog(hud);

                        }
                    });
                }
                break;
            case R.id.btn_add_materialfragment:
                openFile();
                break;
            case R.id.btn_save_materialfragment:
                saveData();
                break;
            case R.id.btn_manual_materialfragment://手动添加
                final DialogMaterial dialogMaterial = new DialogMaterial(mActivity);
                dialogMaterial.setCallBack(new DialogMaterial.DialogCallBack() {
                    @Override
                    public void addMaterial(MaterialModel materialModel) {
                        // An entry with the same ID and state as an existing row is treated as an
                        // edit. For example, adding ID 3 with state 1 named "Gravel" when ID 3
                        // with state 1 "Sand" exists renames that row and appends nothing. The
                        // loop does not stop at the first match, so every matching row gets the
                        // new name.
                        boolean isExisit = false;
                        for (MaterialModel model : materialResult) {
                            if (model.getMaterialID() == materialModel.getMaterialID()
                                    && model.getMaterialState() == materialModel.getMaterialState()) {
                                isExisit = true;
                                model.setMaterialName(materialModel.getMaterialName());
                            }
                        }
                        if (!isExisit) {
                            materialResult.add(materialModel);
                        }
                        Message message = Message.obtain();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                });
                dialogMaterial.showDialog();
                break;
        }

    }

    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//无类型限制
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUESTCODE);
    }

    private void initData() {
        try {
            final KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel("查询中...");
            // The HUD is only configured here; QueryMaterial shows it in onPreExecute and
            // dismisses it in onPostExecute.
            new QueryMaterial(hud).execute();
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    private void saveData() {
        try {
            final KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel("保存中...");
            new SaveMaterial(hud).execute();
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    @SuppressLint("StaticFieldLeak")
    class QueryMaterial extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private List<MaterialModel> queried;

        QueryMaterial(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean b;
            try {
                // The half-second sleep keeps the progress dialog on screen at least that long
                // before the query runs.
                Thread.sleep(500);
                SysDbComponent sysDbComponent = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                // If the "DB_SYS" component is missing, the task still returns true with queried
                // left null, so the list is not changed and no error is shown.
                if (sysDbComponent != null) {
                    MaterialDao dao = new MaterialDaoImpl();
                    SqlParam sql = new SqlParam.Builder("Material").build();
                    List<MaterialModel> materials = dao.queryAll(sql);
                    // An empty table also leaves queried null, so whatever the list held before is
                    // kept rather than cleared.
                    if (materials.size() != 0) {
                        // The shared list is changed and the adapter told only in onPostExecute.
                        queried = materials;
                    }
                }
                b = true;
            } catch (Exception e) {
                Log.e(TAG, "materialQuery Exception:" + e.getMessage());
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (queried != null) {
                    materialResult.clear();
                    materialResult.addAll(queried);
                }
                materialAdapter.notifyDataSetChanged();
            }
            else ToastUtil.showMsg("查询失败");
            DialogUtils.dimissDialog(hud);
        }
    }
    @SuppressLint("StaticFieldLeak")
    class SaveMaterial extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;

        SaveMaterial(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean b;
            try {
                Thread.sleep(500);
                // A missing "DB_SYS" component skips the write but still reports success to the
                // user.
                SysDbComponent sysDbComponent = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (sysDbComponent != null) {
                    MaterialDao dao = new MaterialDaoImpl();
                    SqlParam sql = new SqlParam.Builder("Material").build();
                    // The builder has no selection, so this removes every row before the list is
                    // reinserted. Rows deleted on the phone and absent from the list therefore
                    // disappear from the table on save.
                    dao.delete(sql,null);
                    // The list is read directly from the worker thread while the task runs. If an
                    // exception is thrown partway, the rows already deleted are not restored by
                    // this code and the user sees the failure toast.
                    for (final MaterialModel model:materialResult
                         ) {
                        // REPLACE lets the insert overwrite an existing row with the same key
                        // rather than fail. The callback supplies the values built from the model
                        // for each insert.
                        dao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int rows) {
                                return model.getContentValues();
                            }
                        });
                    }
                }
                b = true;
            } catch (Exception e) {
                Log.e(TAG, "materialQuery Exception:" + e.getMessage());
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A true result only means no exception was thrown. Insert results are not checked
            // here, so a failed insert that does not throw still shows the success toast.
            if (result) ToastUtil.showMsg("保存成功");
            else ToastUtil.showMsg("保存失败");
            DialogUtils.dimissDialog(hud);
        }
    }

}
