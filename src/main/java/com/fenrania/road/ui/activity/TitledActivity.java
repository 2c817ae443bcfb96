package com.fenrania.road.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.fenrania.road.R;

/**
 * 带标题栏的界面
 * 标题栏（返回 ll_back、标题 tv_title）在各界面布局中，setTitle 须在 setContentView 之后调用。
 * 没有标题栏的布局（主界面）找不到这两个控件，不做处理。
 */
public class TitledActivity extends MyBaseActivity {

    /**
     * 设置标题栏
     *
     * @param isShowBack 是否显示返回
     * @param title      标题文字，null 时不改
     * @param mainFlag1  只有主界面为 true；代码中看不出它们的作用，这里不处理
     * @param mainFlag2  同上
     */
    public void setTitle(boolean isShowBack, String title, boolean mainFlag1, boolean mainFlag2) {
        View back = findViewById(R.id.ll_back);
        if (back != null) {
            back.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
    }
}
