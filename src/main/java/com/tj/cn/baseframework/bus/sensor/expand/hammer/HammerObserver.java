/*
 * Observer whose methods are empty by default, so a subscriber overrides only the callbacks it
 * needs; HammerSubject calls the first three.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.base.Observer;

public class HammerObserver implements Observer {
    public void notifySQValue(int distance1, int distance2, int distance3,int voice,float vcv){}
    public void notifySQState(YFHammerState type){}
    public void notifySingleState(int index, int state){}
    public void notifyHammer(float acc){}
}
