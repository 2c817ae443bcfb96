/*
 * Lets the user pick a storehouse task grouped under sub-projects. setData turns the server
 * response into a sub-project list plus one TaskModel list per sub-project in map. It also notes
 * which sub-project holds the current site interval. When the view is built, a sub-project click
 * copies that sub-project's tasks into mStorehouseList, which the task adapter displays. The query
 * button narrows the shown list by name, and a task click hands the task to ITaskListCallBack.
 * setData must run before the view is created, because initView applies the preselection only
 * once.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespSubProjectListBean;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.SubProjectAdapter;
import com.fenrania.road.ui.adapter.TaskListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DialogTaskList2 extends DialogFragment {

    private static final String TAG = "DialogTaskList2";
    /**
     * Static, so it is shared by every instance of this class: while one is marked shown, show()
     * on any other instance does nothing. Cleared by dismissDialog and onDestroy.
     */
    private static boolean isShow = false;
    private ListView mLvStorehouseView;

    private TaskListAdapter storehouseAdapter;
    private EditText etName;
    private Button btnQuery;
    private Button btnClose;
    private Dialog dialog;
    private ITaskListCallBack callBack;


    /**
     * Task lists keyed by sub-project id. setData adds or refills entries and never removes them,
     * so ids from an earlier response keep their lists.
     */
    private ConcurrentHashMap<String, List<TaskModel>> map = new ConcurrentHashMap<>();
    /**
     * Backing list of storehouseAdapter. It is refilled in place and never replaced, so the
     * adapter keeps seeing the same object.
     */
    private List<TaskModel> mStorehouseList = new ArrayList<>();

    private ListView mLvSubProjectView;
    private SubProjectAdapter subProjectAdapter;
    private List<SubProjectAdapter.SubProject> mSubProjectList = new ArrayList<>();
    /**
     * Id of the sub-project containing the current site interval. setData does not reset it, so
     * when nothing matches it keeps any earlier value (null at first).
     */
    private String selectSubProjectId;

    /**
     * 设置分部工程及其仓位数据
     *
     * @param bean
     */
    public void setData(RespSubProjectListBean bean) {
        // A null response leaves the lists from the previous call untouched.
        if (bean == null) {
            return;
        }
        String siteIntevalId = SysOperator.getSiteIntervalId();
        mSubProjectList.clear();
        mStorehouseList.clear();
        for (RespSubProjectListBean.RespSubProjectBean subProject : bean.getRows()) {
            SubProjectAdapter.SubProject sub = new SubProjectAdapter.SubProject();
            String subProjectId = subProject.getId();
            sub.setId(subProject.getId());
            sub.setTitle(subProject.getTitle());
            mSubProjectList.add(sub);

            // Every sub-project gets an entry, even one with no dams, which ends up with an empty
            // list.
            if (!map.containsKey(sub.getId())) {
                List<TaskModel> list = new ArrayList<>();
                map.put(sub.getId(), list);
            }


            // Reusing and clearing the existing list means a repeated setData replaces the tasks
            // rather than appending to them.
            List<TaskModel> list = map.get(sub.getId());
            list.clear();
            if (subProject.getDams() != null) {
                for (RespSubProjectListBean.RespSubProjectBean.RespStorehouseBean storehouseBean : subProject.getDams()) {
                    TaskModel task = new TaskModel();
                    // The storehouse id becomes the task's site interval id as a string, e.g. id
                    // 12 gives "12", which is then compared with the current id.
                    task.setSiteIntervalId(String.valueOf(storehouseBean.getId()));
                    task.setName(storehouseBean.getTitle());
                    task.setElevation(storehouseBean.getGaochen());
                    task.setType(1);
                    task.setState(0);
                    list.add(task);

                    // If several storehouses match, the sub-project of the last one wins.
                    if (task.getSiteIntervalId().equals(siteIntevalId))
                        selectSubProjectId = subProjectId;
                }
            }
        }

    }

    public void setCallBack(ITaskListCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_tasklist2, container);
        initView(inflate);
        return inflate;
    }

    /**
     * Marks the sub-project as selected in its adapter and copies its tasks into the shown list. A
     * null id, as when setData found no match, does nothing and leaves the task list as it is.
     */
    private void setWorkPilingZone(String subProjectId) {
        if (subProjectId != null) {
            subProjectAdapter.setSelectSubProject(subProjectId);
            subProjectAdapter.notifyDataSetChanged();
            if (map.containsKey(subProjectId)) {
                List<TaskModel> list = map.get(subProjectId);
                mStorehouseList.clear();
                mStorehouseList.addAll(list);
                storehouseAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("当前分部工程无仓位");
            }
        }
    }

    private void initView(View view) {
        // 设置分部工程
        mLvSubProjectView = view.findViewById(R.id.lv_TaskList2);
        subProjectAdapter = new SubProjectAdapter(getContext(), mSubProjectList);
        mLvSubProjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubProjectAdapter.SubProject subProject = mSubProjectList.get(position);
                setWorkPilingZone(subProject.getId());
            }
        });
        mLvSubProjectView.setAdapter(subProjectAdapter);


        mLvStorehouseView = view.findViewById(R.id.lv_TaskList);
        storehouseAdapter = new TaskListAdapter(mStorehouseList, getContext());
        mLvStorehouseView.setAdapter(storehouseAdapter);
        mLvStorehouseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the currently shown, possibly filtered, list, and the dialog
                // passed on is the one created in onCreateDialog.
                TaskModel pilingZoneModel = mStorehouseList.get(position);
                callBack.selected(position, pilingZoneModel, dialog);
            }
        });

        etName = view.findViewById(R.id.et_name_tasklist);

        btnQuery = view.findViewById(R.id.btn_query_tasklist);
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                // Without a callback the query does nothing.
                if (callBack != null) {
                    List<TaskModel> list = new ArrayList<>();
                    // Filtering runs on the shown list, so a second query narrows the result of
                    // the first; choosing a sub-project again refills the list from map.
                    for (TaskModel model : mStorehouseList) {
                        String title = model.getName();
                        if (title.contains(name)) {
                            list.add(model);
                        }
                    }
                    mStorehouseList.clear();
                    mStorehouseList.addAll(list);
                    storehouseAdapter.notifyDataSetChanged();

                    ToastUtil.showMsg("查询成功");
                }
            }
        });

        btnClose = view.findViewById(R.id.btn_close_tasklist);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Applies the preselection found by setData now that both adapters exist.
        setWorkPilingZone(selectSubProjectId);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog gets its content, which is why
        // this stays in onCreateDialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touching outside or pressing back closes this dialog.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Sized to 70% by 80% of the screen, e.g. 1080x1920 pixels gives 756x1536. Any
                // failure, such as no attached activity, is only printed.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7),
                        (int) (dm.heightPixels * 0.8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isShow is cleared only when the dialog was showing; onDestroy clears it in every case.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Shown through the fragment manager of BaseApp.activity, with TAG as the fragment
            // tag.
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
     * The caller implements this to receive the picked task. The dialog does not close itself on a
     * pick, so dismissing it is left to the implementation.
     */
    public interface ITaskListCallBack {
        void selected(int position, TaskModel model, Dialog dialog);
    }
}
