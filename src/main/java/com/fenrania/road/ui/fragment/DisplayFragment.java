/*
 * Edits the display settings kept in the ConfigUtil singleton: a mode flag plus URL, user name,
 * password and target. A switch row toggles between two icons, and until Save the visible icon is
 * the only record of the chosen mode. When ivClose is visible, map mode is on and the field panel
 * is hidden. On Save the four fields are written only when map mode is off and all of them are
 * filled, while the mode flag is written unless that check fails.
 */
package com.fenrania.road.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

public class DisplayFragment extends BaseSettingFragment {
    private static final String TAG= "DisplayFragment";
    private View view;
    private Activity mActivity;
    private ImageView ivOpen;
    private ImageView ivClose;
    private LinearLayout llDisplay;
    private EditText etUserName;
    private EditText etPassword;
    private EditText etTarget;
    private EditText etUrl;
    private RelativeLayout rlSwitch;
    private Button btnSave;
    public DisplayFragment() {
    }
    @Override
    public String getSummary() {
        // Reads the label through the static BaseApp.activity and also stores it in the inherited
        // _strSummary.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.display_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_display, container, false);
        // initView must run first, because initData writes into the views it looks up.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        boolean isMap = ConfigUtil.getInstance().getDisplayMode();
        // Map mode shows the close icon and hides the panel. The switch click and Save both read
        // the mode back through this same icon mapping.
        if(isMap){
            ivOpen.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
            llDisplay.setVisibility(View.GONE);
        }
        else{
            ivOpen.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            llDisplay.setVisibility(View.VISIBLE);
        }
        // The fields are filled whatever the mode, so turning map mode off shows the stored
        // values.
        String url=ConfigUtil.getInstance().getDisplayUrl();
        etUrl.setText(url);
        String username=ConfigUtil.getInstance().getDisplayUserName();
        etUserName.setText(username);
        String password=ConfigUtil.getInstance().getDisplayPassword();
        etPassword.setText(password);
        String target=ConfigUtil.getInstance().getDisplayTarget();
        etTarget.setText(target);
    }

    private void initView(View view){
        llDisplay = (LinearLayout)view.findViewById(R.id.ll_displayFragment);
        etUserName = (EditText)view.findViewById(R.id.et_username_displayFragment);
        etPassword = (EditText)view.findViewById(R.id.et_password_displayFragment);
        etTarget = (EditText)view.findViewById(R.id.et_target_displayFragment);
        etUrl = (EditText)view.findViewById(R.id.et_url_displayFragment);

        rlSwitch=(RelativeLayout)view.findViewById(R.id.rl_switch_display_fragment);
        ivOpen = (ImageView)view.findViewById(R.id.iv_switch_open_display_fragment);
        ivClose = (ImageView)view.findViewById(R.id.iv_switch_close_display_fragment);
        rlSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only toggles views; nothing is stored until Save is pressed.
               if(ivOpen.getVisibility() == View.VISIBLE){
                   ivOpen.setVisibility(View.GONE);
                   ivClose.setVisibility(View.VISIBLE);
                   llDisplay.setVisibility(View.GONE);
               }
               else{
                   ivOpen.setVisibility(View.VISIBLE);
                   ivClose.setVisibility(View.GONE);
                   llDisplay.setVisibility(View.VISIBLE);
               }
            }
        });

        btnSave = (Button)view.findViewById(R.id.btn_save_displayFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMap = false;
                // The mode is read back from the icon: ivClose visible means map mode, so isMap is
                // true.
                if(ivClose.getVisibility()== View.VISIBLE){
                    isMap=true;
                }
                if(!isMap){
                    // If any field is empty, a toast is shown and the handler returns, so neither
                    // the fields nor the mode flag are saved.
                    if(TextUtils.isEmpty(etUrl.getText().toString())
                        ||TextUtils.isEmpty(etUserName.getText().toString())
                        ||TextUtils.isEmpty(etTarget.getText().toString())
                        ||TextUtils.isEmpty(etPassword.getText().toString())){
                        ToastUtil.showMsg("请输入完整信息");
                        return;
                      }
                    else{
                        String username = etUserName.getText().toString();
                        ConfigUtil.getInstance().setDisplayUserName(username);
                        String password =etPassword.getText().toString();
                        ConfigUtil.getInstance().setDisplayPassword(password);
                        String target =etTarget.getText().toString();
                        ConfigUtil.getInstance().setDisplayTarget(target);
                        String url =etUrl.getText().toString();
                        ConfigUtil.getInstance().setDisplayUrl(url);
                    }
                }
                 // Reached in map mode, which skips validation and leaves the stored fields
                 // untouched, or after all four fields have been saved.
                 ConfigUtil.getInstance().setDisplayMode(isMap);
            }
        });

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }


}
