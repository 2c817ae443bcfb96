/*
 * Project management screen with a list beside a fragment container, holding five pages in fixed
 * order: login, road import, material, statistics and config. Each page's list label comes from
 * getSummary. The login page is added first, then the page named by the PAGE intent extra is
 * selected through the same handler as a list tap. A tap hides the page shown so far and shows the
 * chosen one, adding it on first use, and lastIndex remembers which page is visible. The screen
 * registers with ActivityManager and ends through it from the back area.
 */
package com.fenrania.road.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.fragment.ConfigFragment;
import com.fenrania.road.ui.fragment.LoginFragment;
import com.fenrania.road.ui.fragment.MaterialFragment;
import com.fenrania.road.ui.fragment.RoadImportFragment;
import com.fenrania.road.ui.fragment.StatisticsFragment;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理
 */

public class ProjectManagerActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static final String TAG = "ProjectManagerActivity";
    /**
     * Intent extra holding the row position to open; valid values are 0 to 4, and an absent extra
     * means 0.
     */
    public static final String PAGE = "PAGE";//打开时显示的页
    private ListView listView;
    private String[] strs;//显示项
    private List<Fragment> fragmentList = new ArrayList<>();//fragment集合
    private int lastIndex = 0;//最后一次被选中
    private LoginFragment loginFragment;
    private RoadImportFragment roadImportFragment;
    private MaterialFragment materialFragment;
    private StatisticsFragment statisticsFragment;
    private ConfigFragment configFragment;


    private FragmentItemAdapter adapter;
    private LinearLayout mIvBack;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info_cfg);

        // getInstance throws unless BaseApp.onCreate has already called ActivityManager.init.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.menu_project), false,false);
        listView = (ListView) findViewById(R.id.lv_project_table_cfg);
        listView.setOnItemClickListener(this);

        if(loginFragment == null){
            loginFragment = new LoginFragment();
        }
        fragmentList.add(loginFragment);
        if(roadImportFragment == null){
            roadImportFragment = new RoadImportFragment();
        }
        fragmentList.add(roadImportFragment);
        if(materialFragment == null){
            materialFragment = new MaterialFragment();
        }
        fragmentList.add(materialFragment);
        if(statisticsFragment == null){
            statisticsFragment = new StatisticsFragment();
        }
        fragmentList.add(statisticsFragment);
        if( configFragment == null){
            configFragment = new ConfigFragment();
        }
        fragmentList.add(configFragment);


        int length = fragmentList.size();
        strs = new String[length];
        Object[] objects = fragmentList.toArray();
        for (int i = 0; i < length; i++) {
            // The cast requires every page to extend BaseSettingFragment.
            strs[i] = ((BaseSettingFragment) objects[i]).getSummary();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            // Fragments restored by the system are replaced by the fresh instances created above.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null) {
                    transaction.remove(restored);
                }
            }
        }
        // Login is shown first so that lastIndex 0 matches a visible page before any switch.
        transaction.add(R.id.frame_project_container_cfg, loginFragment).show(loginFragment).commit();

        adapter = new FragmentItemAdapter(this,strs);
        listView.setAdapter(adapter);
        adapter.setDefselect(0);

        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
        // Routes the PAGE extra through the tap handler; for example, PAGE 2 hides login and adds
        // and shows MaterialFragment, while 0 or a missing extra changes nothing because it equals
        // lastIndex.
        onItemClick(listView, null, getIntent().getIntExtra(PAGE, 0), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Finishes the screen and drops it from the ActivityManager stack.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A position beyond 4 makes fragmentList.get throw; the catch logs it and lastIndex is
            // left unchanged.
            if (position != lastIndex) {
                adapter.setDefselect(position);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment lastFragment = fragmentList.get(lastIndex);
                Fragment currentFragment = fragmentList.get(position);
                // A page is added to the container on its first selection only; later switches
                // just hide and show it, keeping each page's state.
                if (!currentFragment.isAdded()) {
                    transaction.add(R.id.frame_project_container_cfg, currentFragment);
                }
                transaction.hide(lastFragment);
                transaction.show(currentFragment);
                transaction.commit();
                adapter.notifyDataSetChanged();
                lastIndex = position;
            }
        } catch (Exception ex) {
            Log.e(TAG, "列表点击错误:" + ex.getMessage());
        }
    }
}
