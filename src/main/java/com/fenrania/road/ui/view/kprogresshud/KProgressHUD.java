/*
 * Progress dialog with a spinner, a label and a details line. The builder setters only store text.
 * The Dialog and its two text views are created on the first show and reused afterwards, and every
 * show rewrites both texts from the stored values.
 */
package com.fenrania.road.ui.view.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrania.road.R;

/**
 * 等待框：转圈加文字说明
 * 对话框在第一次 show() 时创建，所以可以在任意线程 new，但 show/dismiss/updateLabel 须在主线程调用
 * （其他线程请用 DialogUtils）。
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private Context mContext;
    private Dialog mDialog;
    private TextView mLabelText;
    private TextView mDetailsText;
    private String mLabel;
    private String mDetailsLabel;

    public KProgressHUD(Context context) {
        this.mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * 只有转圈一种样式
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.mLabel = label;
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        this.mDetailsLabel = detailsLabel;
        return this;
    }

    /**
     * 显示中更新文字
     */
    public void updateLabel(String label) {
        this.mLabel = label;
        // Before the first show the view is still null, so the label is only stored and applied
        // when show creates the view.
        if (mLabelText != null) {
            setText(mLabelText, mLabel);
        }
    }

    public KProgressHUD show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.kprogresshud_hud);
            // Not cancelable, so a back press does not close it; only dismiss does.
            mDialog.setCancelable(false);
            // The transparent window background leaves only the HUD layout visible.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLabelText = (TextView) mDialog.findViewById(R.id.label_kprogresshud);
            mDetailsText = (TextView) mDialog.findViewById(R.id.details_label_kprogresshud);
        }
        setText(mLabelText, mLabel);
        setText(mDetailsText, mDetailsLabel);
        // Calling show while the dialog is already visible just refreshes the texts.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        // False before the first show, because no dialog exists yet.
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 没有文字时不占位置
     */
    private void setText(TextView textView, String text) {
        if (text == null || text.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
