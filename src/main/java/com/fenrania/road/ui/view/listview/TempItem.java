/*
 * Renders one read-only list row from a TempInfo: its id, its info text followed by "°C", and one
 * of two status lights. Rows are recycled through a holder kept in the view's tag, so the
 * findViewById lookups run only when a row is first inflated.
 */
package com.fenrania.road.ui.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.road.R;

public class TempItem implements ListItem{

	private TempInfo info;
	private int layoutId;
	private int textColor;
	
	public TempItem(TempInfo info){
		this.info = info;
		layoutId = R.layout.temp_item;
		textColor = Color.WHITE;
	}

	
	@Override
	public int getLayout() {
		return layoutId;
	}

	@Override
	public boolean isClickable() {
		return false;
	}
	
	public String getTitle(){
		return this.info.info;
	}
	
	@Override
	public View getView(Context context, View convertView,
			LayoutInflater inflater) {
		TempViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(getLayout(), null);
			
			holder = new TempViewHolder();
			holder.idText = (TextView)convertView.findViewById(R.id.temp_item_id);
			holder.infoText = (TextView)convertView.findViewById(R.id.temp_item_info);
			holder.faultLight = (ImageView)convertView.findViewById(R.id.temp_item_fault);
			holder.workLight = (ImageView)convertView.findViewById(R.id.temp_item_work);
			convertView.setTag(holder);
		} else{
			// The cast needs a row built by a TempItem; a DepthItem row carries a different holder
			// class.
			holder = (TempViewHolder)convertView.getTag();
		}
		
		holder.idText.setText(String.valueOf(this.info.id));
		// An info of "25" shows as "25°C"; a null info shows as "null°C".
		holder.infoText.setText(this.info.info + "°C");
		holder.workLight.setBackgroundResource(R.drawable.work_light);
		holder.faultLight.setBackgroundResource(R.drawable.fault_light);
		// Exactly one light is shown, and the other keeps its space.
		if (info.isWork){
			holder.workLight.setVisibility(View.VISIBLE);
			holder.faultLight.setVisibility(View.INVISIBLE);
		}else{
			holder.faultLight.setVisibility(View.VISIBLE);
			holder.workLight.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class TempViewHolder{
		TextView idText;
		TextView infoText;
		ImageView faultLight;
		ImageView workLight;
		
	}
}
