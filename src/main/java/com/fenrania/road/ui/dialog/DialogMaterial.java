/*
 * Collects a material id, a name and a compaction layer type in a dialog, and hands a filled
 * MaterialModel to its nested DialogCallBack when Add is pressed. The layer spinner is filled from
 * CompactionTypeEnum.getValues(), and the selected index plus one becomes the material state. Add
 * with an empty id or name shows a toast and keeps the dialog open. Otherwise the dialog closes
 * first and the callback runs after. Neither the back key nor an outside touch closes the dialog,
 * so Cancel or a complete Add is the way out. showDialog uses a static isShow flag so that one
 * instance shows at a time.
 */
package com.fenrania.road.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.CompactionTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

import org.angmarch.views.NiceSpinner;

/**
 * Suppresses the lint check on fragment constructors that the Context-taking constructor below
 * would raise.
 */
@SuppressLint("ValidFragment")
public class DialogMaterial extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogMaterial";
    private View                view;
    private Dialog              dialog;
    private EditText            etId;
    private EditText            etName;
    private NiceSpinner         niceSpinner;
    private Button              btnAdd;
    private Button              btnCancel;
    private DialogCallBack      callBack;
    private static boolean      isShow = false;
    private Context             mActivity;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The no-argument constructor leaves mActivity null, so initView falls back to getActivity()
     * for the spinner adapter.
     */
    public DialogMaterial() {
    }

    public DialogMaterial(Context mActivity) {
        this.mActivity = mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_material, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        etId = (EditText) view.findViewById(R.id.et_id_dialog_material);
        etName = (EditText) view.findViewById(R.id.et_name_dialog_material);
        btnAdd = (Button) view.findViewById(R.id.btn_add_dialog_material);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel_dialog_material);

        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        niceSpinner = (NiceSpinner) view.findViewById(R.id.ns_layer_dialog_material);
        String [] layerTypes = CompactionTypeEnum.getValues();
        // Uses mActivity when a Context was passed to the constructor, and the host activity
        // otherwise.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity != null ? mActivity : getActivity(),
                android.R.layout.simple_list_item_1, layerTypes);
        niceSpinner.setAdapter(adapter);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);  //设置触摸dialog以外的地方可以使dialog取消显示 true:可以取消 false:不可以取消
        setCancelable(false); //设置这个方法为: true:按返回键可以取消显示 false:按返回键不能取消显示
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));  //解决背景透明 会导致windows背景也透明的问题
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_dialog_material:
                String id = etId.getText().toString();
                String name = etName.getText().toString();
                // Spinner indexes map to states starting at 1. For example, the first item gives
                // state 1 and the third gives state 3.
                int state = niceSpinner.getSelectedIndex() + 1;
                // Both fields must be non-empty. TextUtils.isEmpty rejects null and an empty
                // string but accepts whitespace.
                if(TextUtils.isEmpty(id) || TextUtils.isEmpty(name)){
                    ToastUtil.showMsg("请填写完整");
                }else{
                    // The dialog is closed before the model is built and delivered, so the
                    // callback runs after dismissal has started.
                    dismissDialog();
                    if(callBack != null){
                        MaterialModel po = new MaterialModel();
                        // The id text goes through Integer.parseInt, so it must hold a decimal
                        // integer within int range.
                        po.setMaterialID(Integer.parseInt(id));
                        po.setMaterialName(name);
                        po.setMaterialState(state);

                        callBack.addMaterial(po);
                    }
                }
                break;
            case R.id.btn_cancel_dialog_material:
                dismissDialog();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void showDialog() {
        if(!isShow){
            // Opens through BaseApp.activity's fragment manager, and only while no instance is
            // marked as shown.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * This nested interface is separate from the commonutils DialogCallBack used by DialogEncoder.
     * Its single method receives the built model.
     */
    public interface DialogCallBack{
        void addMaterial(MaterialModel po);
    }
}
