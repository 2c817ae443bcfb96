/*
 * Holds a material number and a layer count parsed from a string such as "3-2", which gives
 * material 3 and layer 2.
 */
package com.fenrania.road.app;

import android.text.TextUtils;
import android.util.Log;

/**
 * 物料检测
 */
public class TaskInfo {

    private static final String TAG = "TaskInfo";

    public TaskInfo(String str){
        // Empty or null text and any parse failure all give material 0 and layer 1; for example,
        // "5" parses material 5, then strs[1] throws and the catch resets material to 0.
        try {
            if (!TextUtils.isEmpty(str)) {
                String[] strs = str.split("-");
                material = Integer.parseInt(strs[0]);//物料
                layer = Integer.parseInt(strs[1]);   //次数
            } else {
                layer = 1;
                material = 0;
            }
        }catch (Exception ex){
            layer = 1;
            material = 0;
            Log.e(TAG,""+ex.getMessage());
        }
    }

    private int layer;

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**物料*/
    private int material;

    public int getMaterial() {
        return material;
    }

    public void setMaterial(int material) {
        this.material = material;
    }
}
