/*
 * Shows a settings screen with a list on one side and a fragment container beside it. Each list
 * row is the summary of one of five setting fragments. initView builds the fragment list, shows a
 * device settings fragment first, fills the adapter from the fragment summaries and highlights row
 * 0. onItemClick swaps the container to the fragment at the clicked row. The activity registers
 * with ActivityManager when created, and the back control ends it through the same manager.
 */
package com.fenrania.road.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.fragment.settingfragment.AboutFragment;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.fragment.settingfragment.DeviceSettingFragment;
import com.fenrania.road.ui.fragment.settingfragment.FragmentItemAdapter;
import com.fenrania.road.ui.fragment.settingfragment.NewCoordSettingFragment;
import com.fenrania.road.ui.fragment.settingfragment.NewSensorSettingFragment;
import com.fenrania.road.ui.fragment.settingfragment.TerminalFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends TitledActivity implements AdapterView.OnItemClickListener {

    private final static String TAG = "SettingActivity";

    /**
     * Order here fixes both the row labels and which fragment a row opens: row i always maps to
     * fragmentList.get(i).
     */
    private List<BaseSettingFragment> fragmentList = new ArrayList<>();

    private ListView listView;
    private FragmentItemAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.menu_setting), false, false);
    }

    private void initView() {
        listView = findViewById(R.id.lv_setting_listView);

        listView.setOnItemClickListener(this);

        // Clearing first keeps a repeated initView from appending a second set of five fragments.
        fragmentList.clear();
        fragmentList.add(new DeviceSettingFragment());
        fragmentList.add(new NewCoordSettingFragment());
        fragmentList.add(new NewSensorSettingFragment());
        fragmentList.add(new TerminalFragment());
        fragmentList.add(new AboutFragment());

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first fragment shown is a separate DeviceSettingFragment instance, so tapping row 0
        // later swaps in the list's own instance.
        fragmentTransaction.replace(R.id.frame_container, new DeviceSettingFragment());
        fragmentTransaction.commit();

        int size = fragmentList.size();
        String[] strs = new String[size];
        for (int i = 0; i < size; i++) {
            // Labels are built in list order, so with five fragments strs[0..4] label rows 0..4 in
            // step with onItemClick.
            strs[i] = fragmentList.get(i).getSummary();
        }

        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Row 0 is highlighted to match the device fragment committed above.
        adapter.setDefselect(0);
        LinearLayout ivBack = findViewById(R.id.ll_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getInstance().endActivity(SettingActivity.this);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Any exception in this block, such as an out-of-range position, is only logged, and
            // the current fragment stays.
            adapter.setDefselect(position);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragmentList.get(position));
            fragmentTransaction.commit();
            // Redraws the rows so the new highlight from setDefselect appears.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogToFile.d(TAG, "列表点击出错:" + e.getMessage());
        }
    }
}
