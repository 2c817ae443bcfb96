/*
 * Observer with empty default callbacks for current readings and work events; subclasses override
 * the ones they need.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.Observer;

public class ElectricObserver implements Observer {

    public void notifyElectric(float raw, float scaleValue){

    }

    public void notifyElectricWork(float workValue){

    }

}
