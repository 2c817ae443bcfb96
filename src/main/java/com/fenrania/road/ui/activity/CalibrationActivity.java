/*
 * Calibration settings screen with a list beside a fragment container. Seven setting fragments are
 * built in a fixed order, each supplies its list label through getSummary, and the first is shown
 * at start. Picking a list item hides the fragment shown so far and shows the one at the same
 * position, adding it to the container the first time it is chosen. lastIndex ties the list
 * selection to the visible fragment. The screen registers itself with ActivityManager and ends
 * through ActivityManager when the back area is tapped.
 */
package com.fenrania.road.ui.activity;

import android.os.Build;
import android.os.Bundle;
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
import com.fenrania.road.ui.fragment.DisplayFragment;
import com.fenrania.road.ui.fragment.DropModelFragment;
import com.fenrania.road.ui.fragment.MouldFragment;
import com.fenrania.road.ui.fragment.SwFragment;
import com.fenrania.road.ui.fragment.TJSFragment;
import com.fenrania.road.ui.fragment.TemperatureFragment;
import com.fenrania.road.ui.fragment.UltrasonicFragment;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 校准配置
 */
public class CalibrationActivity extends TitledActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    private static final String TAG = "CalibrationActivity";
    private ListView listView;
    private String[] strs;//显示项
    /**
     * An index in this list equals the list row position; the order is set in initView.
     */
    private List<Fragment> fragmentList = new ArrayList<>();//fragment集合
    /**
     * Position of the fragment now shown; starts at 0, matching the fragment added in initView.
     */
    private int lastIndex = 0;//最后一次被选中

    private DisplayFragment displayFragment;//显示模式设置
    private DropModelFragment dropModelFragment;
    private UltrasonicFragment ultrasonicFragment;//超声波校准
    private TemperatureFragment temperatureFragment;//温度校准
    private TJSFragment tjsFragment;//铣刨深度校准
    private MouldFragment mouldFragment;//摊铺厚度校准
    private SwFragment swFragment;//平整值校准

    private FragmentItemAdapter adapter;

    private LinearLayout mIvBack;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);

        // Needs ActivityManager.init from BaseApp.onCreate, or getInstance throws.
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.strcalibration_cfg), false,false);
    }

    private void initView(){
        listView = (ListView) findViewById(R.id.lv_calibration_table_cfg);
        listView.setOnItemClickListener(this);
        if (displayFragment == null) {
            displayFragment = new DisplayFragment();
        }
        if (dropModelFragment == null) {
            dropModelFragment = new DropModelFragment();
        }
        if (ultrasonicFragment == null) {
            ultrasonicFragment = new UltrasonicFragment();
        }
        if (temperatureFragment == null) {
            temperatureFragment = new TemperatureFragment();
        }
        if (mouldFragment == null) {
            mouldFragment = new MouldFragment();
        }
        if (swFragment == null) {
            swFragment = new SwFragment();
        }
        if (tjsFragment == null) {
            tjsFragment = new TJSFragment();
        }

        // Row order is 0 display, 1 drop model, 2 ultrasonic, 3 temperature, 4 TJS, 5 mould, 6 SW;
        // tjsFragment comes before mouldFragment here.
        fragmentList.add(displayFragment);
        fragmentList.add(dropModelFragment);
        fragmentList.add(ultrasonicFragment);
        fragmentList.add(temperatureFragment);
        fragmentList.add(tjsFragment);
        fragmentList.add(mouldFragment);
        fragmentList.add(swFragment);


        int length = fragmentList.size();
        strs = new String[length];
        Object[] objects = fragmentList.toArray();
        for (int i = 0; i < length; i++) {
            // Every fragment in the list must extend BaseSettingFragment, or this cast throws
            // ClassCastException.
            strs[i] = ((BaseSettingFragment) objects[i]).getSummary();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After recreation, the fragment manager may already hold fragments in this container;
        // removing them keeps old copies from sitting under the new first fragment.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f != null && f.getId() == R.id.frame_calibration_container_cfg) {
                    transaction.remove(f);
                }
            }
        }
        BaseSettingFragment fragment = (BaseSettingFragment) objects[0];
        transaction.add(R.id.frame_calibration_container_cfg, fragment).show(fragment);
        transaction.commit();

        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Marks row 0 as selected to match the fragment just added.
        adapter.setDefselect(0);


        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Tapping the row already shown does nothing; for example, from 0, tapping 3 hides
            // DisplayFragment, adds TemperatureFragment on first use, shows it and sets lastIndex
            // to 3.
            if (position != lastIndex) {
                adapter.setDefselect(position);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment last = fragmentList.get(lastIndex);
                Fragment current = fragmentList.get(position);
                transaction.hide(last);
                // Each fragment is added once and afterwards only hidden or shown, so its state
                // and views are kept while switching.
                if (!current.isAdded()) {
                    transaction.add(R.id.frame_calibration_container_cfg, current);
                }
                transaction.show(current);
                transaction.commit();
                adapter.notifyDataSetChanged();
                lastIndex = position;
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Finishes this screen and removes it from the ActivityManager stack.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
