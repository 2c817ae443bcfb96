/*
 * Lists a set of strings and reports the one the user taps. setData copies the given strings into
 * mMounts, the list backing the ArrayAdapter. A tap passes the string at that row to
 * DialogCallBack.click. Tapping does not close the dialog; the caller closes it through
 * dismissDialog. A static isShow flag keeps show() from opening a second instance while one is
 * marked shown.
 */
package com.fenrania.road.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class MountsDialog extends DialogFragment {

    private static final String TAG = "MountsDialog";
    private static boolean isShow = false;
    private View view;
    /**
     * Kept from the first onAttach and used as the adapter's context.
     */
    private Activity mActivity;
    private Dialog dialog;
    private DialogCallBack callBack;

    private ListView lvMounts;
    private ArrayAdapter<String> corsAdapter;
    private ArrayList<String> mMounts = new ArrayList<>();


    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onAttach(Context context) {
        if (mActivity == null) {
            this.mActivity = (Activity) context;
        }
        super.onAttach(context);
    }

    public void setData(List<String> mounts) {
        // Copies the caller's list rather than keeping it, so later changes to that list do not
        // reach the dialog.
        mMounts.clear();
        mMounts.addAll(mounts);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mounts_dialog, container);
        initView();
        return view;
    }

    private void initView() {
        lvMounts = view.findViewById(R.id.lv_mounts_dialog);
        // Each row uses the platform's simple spinner item layout to show one string.
        corsAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, mMounts);
        lvMounts.setAdapter(corsAdapter);
        lvMounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mMounts directly, since the adapter shows that same list.
                String mount = mMounts.get(position);
                // With no callback, taps do nothing.
                if (callBack != null)
                    callBack.click(mount);
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        this.dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        // Width and background are set before super.onStart, which is where the dialog is shown,
        // so it first appears already sized.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onStart();
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            // Cleared only if the dialog was showing; onDestroy clears it regardless.
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }
}
