/*
 * Shows configuration name and value pairs in a list, with two buttons that start background work.
 * One button reads the properties file at AppEnvironment's config path, writes each entry to the
 * database as a ConfigModel row stamped with NTP time, and then lists the entries read. The other
 * button reads every stored ConfigModel row back. Both run as AsyncTasks: the progress HUD is
 * shown first, file and database access happen off the main thread, and then on the main thread
 * configResult is refilled, configAdapter is notified and the HUD is dismissed.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.ConfigAdapter;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigFragment extends BaseSettingFragment implements View.OnClickListener{
    private static final String TAG = "ConfigFragment";
    private View view;
    private Activity mActivity;
    private ListView lvConfig;
    /**
     * Backing list given to configAdapter. Both tasks refill it in place with clear and addAll and
     * never reassign it, so the adapter keeps working from this same instance.
     */
    private List<ConfigModel> configResult = new ArrayList<>();
    private ConfigAdapter configAdapter;
    public ConfigFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept. The cast fails if the host is not an Activity,
        // and the adapter and both HUDs are built from this field.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }
    @Override
    public String getSummary() {
        // A fixed label, unlike the other settings fragments, which read theirs from resources.
        return "参数配置";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_config, container, false);
        initViews(view);
        return view;
    }
    private void initViews(View view) {
        // Any failure here is only logged, so buttons whose lookup failed are left without
        // listeners.
        try{
            lvConfig = (ListView)view.findViewById(R.id.lv_config_fragment);
            configAdapter = new ConfigAdapter(mActivity,configResult);
            lvConfig.setAdapter(configAdapter);

            Button btn_sys = (Button) view.findViewById(R.id.btn_sys_config_fragment);
            btn_sys.setOnClickListener(this);
            Button btn_query = (Button) view.findViewById(R.id.btn_query_config_fragment);
            btn_query.setOnClickListener(this);
        }
        catch (Exception e){
            Log.e(TAG,"initViews Exception:"+e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
         // Routes by view id: the query button reads the stored rows, and the sync button reloads
         // them from the properties file.
         switch (v.getId()){
            case R.id.btn_query_config_fragment:
                dailyConfig();
                break;
             case R.id.btn_sys_config_fragment:
                 sysConfig();
                break;
        }
    }

    private void dailyConfig(){
        try{
            // A new HUD is made for each click, and the task both shows and dismisses it.
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel("查询中...");
            new dailyConfig(hud).execute();
        }
        catch (Exception ex){
            Log.e(TAG,"dailyConfig Exception:"+ex.getMessage());
        }
    }

    private void sysConfig(){
        try{
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel("同步中...");
            new sysConfig(hud).execute();
        }
        catch (Exception ex){
            Log.e(TAG,"sysConfig Exception:"+ex.getMessage());
        }
    }

    @SuppressLint("StaticFieldLeak")
    class sysConfig extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private String msg;
        private List<ConfigModel> loaded;
        sysConfig(KProgressHUD hud)
        {
            this.hud = hud;
        }
        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b;
            try{
                // Waits 500 ms before reading, so the progress dialog stays up at least that long
                // even for a tiny file.
                Thread.sleep(500);
                String path = AppEnvironment.getConfigFilePath();
                Properties properties = new Properties();
                FileInputStream fis = new FileInputStream(path);
                try {
                    properties.load(fis);
                } finally {
                    fis.close();
                }
                List<ConfigModel> values = new ArrayList<>();
                // Properties is a Hashtable, so entries come out in no fixed order, and the listed
                // order follows that iteration.
                for (Map.Entry<Object, Object> entry:properties.entrySet()) {
                    // These casts hold because Properties.load stores only String keys and values.
                    final String key = (String) entry.getKey();
                    final String value = (String) entry.getValue();
                    System.out.println(key +":"+ value);
                    ConfigModel model=new ConfigModel();
                    model.setName(key);
                    model.setValue(value);
                    model.setUpdateTime(NTP.currentTimeMillis());
                    values.add(model);
                }
                if(values.size()>0){
                    for (final ConfigModel model: values) {
                        // A fresh DAO and SqlParam are made for each entry. The selection matches
                        // the row whose Name equals this key, and REPLACE is the insert strategy
                        // given for it.
                        ConfigDao dao = new ConfigDaoImpl();
                        final SqlParam sqlParam = new SqlParam.Builder("ConfigModel")
                                .selection("Name = ?", new String[]{model.getName()}).build();
                        dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int position) {
                                return model.getContentValues();
                            }
                        });
                    }
                    // loaded is set only when the file had entries. An empty file leaves it null,
                    // so the list keeps its old rows, yet the task still returns true with the
                    // empty-content message.
                    loaded = values;
                    msg="加载完成";
                }
                else{
                    msg="加载失败，内容为空";
                }
                b=true;
            }
            catch (Exception e){
                Log.e(TAG,"sysConfig Exception:"+e.getMessage());
                // The exception message becomes the toast text and may be null.
                msg=e.getMessage();
                b=false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The toast is shown on every outcome: the completion message, the empty-file message
            // or the error text.
            ToastUtil.showMsg(msg);
            if (result) {
                if (loaded != null) {
                    configResult.clear();
                    configResult.addAll(loaded);
                }
                // Notifies even when nothing was loaded. The HUD is dismissed afterwards in both
                // branches.
                configAdapter.notifyDataSetChanged();
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class dailyConfig extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private List<ConfigModel> loaded;
        dailyConfig(KProgressHUD hud)
        {
            this.hud = hud;
        }
        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String...params){
            Boolean b;
            try{
                Thread.sleep(500);
                // Reads every ConfigModel row, because the SqlParam is built with no selection.
                ConfigDao dao = new ConfigDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("ConfigModel").build();
                List<ConfigModel> values = dao.queryAll(sqlParam);
                // An empty result leaves loaded null, so the list keeps its previous rows. A null
                // result would throw here and be caught, so the task returns false.
                if(values.size()!=0){
                    loaded = values;
                }
                b=true;
            }
             catch (Exception e){
                 Log.e(TAG,"dailyConfig Exception:"+e.getMessage());
                 b=false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
           if (result) {
               if (loaded != null) {
                   configResult.clear();
                   configResult.addAll(loaded);
               }
               configAdapter.notifyDataSetChanged();
            } else {
             // A toast appears only on failure; a successful query just refreshes the list.
             ToastUtil.showMsg("查询失败");
            }
            DialogUtils.dimissDialog(hud);
         }
    }
}
