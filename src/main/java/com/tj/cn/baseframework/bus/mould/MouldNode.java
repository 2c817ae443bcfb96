/*
 * Bus node that owns a MouldComponent and wires it to the SSM sensor servers as they appear and
 * disappear. open loads thresholds first, because the board observer reads the resulting setting,
 * then binds all five sensor paths. Register notices bind the matching path when a server arrives
 * after open, and unregister notices remove the matching observer.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "MOULD")
public class MouldNode extends BusNode {
    private MouldComponent mould;

    public MouldNode() {
        mould = new MouldComponent();
    }

    public MouldComponent getMould() {
        return mould;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if (node.equals("SSM")) {
            if (component.equals("SSM_BOARD")) {
                mould.bindBoard();
            }
            if (component.equals("SSM_INCLINATION")) {
                mould.bindInclination();
            }
            if(component.equals("SSM_ULTRASONIC")||component.equals("SSM_ULTRASONIC2")){
                mould.bindUltrasonic();
            }
            if(component.equals("SSM_TEMPERATURE")){
                mould.bindTemperature();
            }
            if(component.equals("SSM_TJS")){
                mould.bindTjs();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("SSM")) {
            if (component.equals("SSM_BOARD")) {
                mould.unBindBoard();
            }
            if (component.equals("SSM_INCLINATION")) {
                mould.unBindInclination();
            }
            if(component.equals("SSM_TEMPERATURE")){
                mould.unBindTemperature();
            }
            // Unregistering SSM_ULTRASONIC removes the observer from both ultrasonic servers.
            if(component.equals("SSM_ULTRASONIC")){
                mould.unBindUltrasonic();
            }
            if(component.equals("SSM_TJS")){
                mould.unBindTjs();
            }
        }
    }

    @Override
    public void open() {
        if(mould!=null){
            //获取阈值
            mould.mouldThreshold();
            mould.bindBoard();
            mould.bindInclination();
            mould.bindTjs();
            mould.bindTemperature();
            mould.bindUltrasonic();
        }
    }
}
