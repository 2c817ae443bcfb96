/*
 * Tip dialog built on DialogEncoder. After the parent builds its view, onCreateView puts the
 * stored message into tv_message_EncoderDialog and makes that text visible.
 */
package com.fenrania.road.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrania.road.R;

/**
 * 提示框：DialogEncoder 加一行提示信息。
 * 两个按钮都不关闭对话框，只通知回调，由调用者用 dismissDialog 关闭。
 */
public class DialogTip extends DialogEncoder {

    private String message;//提示信息

    /**
     * Must be called before the view is created, because the message is read only in onCreateView;
     * later calls do not change a dialog already shown.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView mMessage = (TextView) view.findViewById(R.id.tv_message_EncoderDialog);
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return view;
    }
}
