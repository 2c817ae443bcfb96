/*
 * Base activity that records itself in BaseApp.activity when created and on every resume. It hides
 * the navigation bar, keeps the soft keyboard hidden and swallows the Back and Home keys. Before
 * Lollipop, it also sets a custom window flag.
 */
package com.fenrania.road.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.view.SystemBarHelper;

/**
 * 1.沉浸式设置
 */

public class MyBaseActivity extends FragmentActivity {

    /**
     * Custom window flag set in onCreate before Lollipop; it is the top bit of the flags int.
     */
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000; //需要自己定义标志

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp.activity = this;
        SystemBarHelper.hideNavigation(this);

        // 不弹键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED); //添加标志
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so BaseApp.activity follows the activity returning to the
        // foreground, not only the last one created.
        BaseApp.activity = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home, so their default handling never runs; other keys
        // go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;

            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
