/*
 * Renders one read-only list row from a TempInfo: its id, its info text followed by "cm", and one
 * of two status lights. getView inflates a row only when none is passed in, and caches the child
 * views in a holder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.fenrania.road.ui.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.road.R;

public class DepthItem implements ListItem{

	private TempInfo info;
	private int layoutId;
	private int textColor;
	
	public DepthItem(TempInfo info){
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
			// A null parent leaves the inflated row unattached; the caller places the returned
			// view.
			convertView = inflater.inflate(getLayout(), null);
			
			holder = new TempViewHolder();
			holder.idText = (TextView)convertView.findViewById(R.id.temp_item_id);
			holder.infoText = (TextView)convertView.findViewById(R.id.temp_item_info);
			holder.faultLight = (ImageView)convertView.findViewById(R.id.temp_item_fault);
			holder.workLight = (ImageView)convertView.findViewById(R.id.temp_item_work);
			convertView.setTag(holder);
		} else{
			// The cast needs a row built by a DepthItem; a TempItem row carries a different holder
			// class.
			holder = (TempViewHolder)convertView.getTag();
		}
		
		holder.idText.setText(String.valueOf(this.info.id));
		holder.infoText.setText(this.info.info + "cm");
		holder.workLight.setBackgroundResource(R.drawable.work_light);
		holder.faultLight.setBackgroundResource(R.drawable.fault_light);
		// INVISIBLE, unlike GONE, keeps the hidden light's space, so the row does not shift.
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
