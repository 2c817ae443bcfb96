package com.fenrania.road.ui.view.listview;

/**作为TempItem和DepthItem的组成部分
 *
 */
public class TempInfo {
	public int id; // 序号id
	public String info; // 显示信息
	/**
	 * Chooses which indicator light the row shows: work when true, fault otherwise.
	 */
	public boolean isWork; // 是否正常工作
}
