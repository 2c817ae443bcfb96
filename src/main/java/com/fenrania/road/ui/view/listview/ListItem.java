/*
 * Contract for a list row that supplies its own layout, title, click flag and view.
 */
package com.fenrania.road.ui.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface ListItem {
	//如果此项实行了onItemClick点击事件，这里返回True，否则返回False
	public boolean isClickable();
	
	//返回布局文件
	public int getLayout();
	
	//返回标题
	public String getTitle();
	
	//返回行显示 
	public View getView(Context context, View convertView, LayoutInflater inflater);
}
