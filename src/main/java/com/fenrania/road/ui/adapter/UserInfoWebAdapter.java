/*
 * Binds user entries from RespUserBean into item_userinfo_view rows through CommonAdapter, writing
 * each entry's name and phone into two text views.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespUserBean;
import com.fenrania.road.R;

import java.util.List;

public class UserInfoWebAdapter extends CommonAdapter<RespUserBean.DataBean.UserListBean> {

    private static final String TAG = "UserInfoWebAdapter";

    public UserInfoWebAdapter(Context context, List<RespUserBean.DataBean.UserListBean> datas) {
        super(context, R.layout.item_userinfo_view, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespUserBean.DataBean.UserListBean user) {
        holder.setText(R.id.tv_userName_itemUserinfo, user.getPilingUserName());
        holder.setText(R.id.tv_userPhone_itemUserinfo, user.getPilingUserPhone());
    }
}
