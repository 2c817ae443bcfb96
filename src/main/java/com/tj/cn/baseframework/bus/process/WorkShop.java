/*
 * Wraps one Assembly built from the constructor arguments and forwards observer binding and module
 * registration to it; register passes true and unRegister passes false to bindMouldComponent.
 */
package com.tj.cn.baseframework.bus.process;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class WorkShop {
    private static final String TAG = "WorkShop";
    private IAssembly trackAssembly;

    public IAssembly getTrackAssembly() {
        return trackAssembly;
    }

    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        // With no assembly, binding quietly does nothing.
        if (trackAssembly != null) {
            trackAssembly.bindProcessTrackObserver(tag, observer);
        }
    }

    public void unBindProcessTrackObserver(String tag) {
        if (trackAssembly != null) {
            trackAssembly.unBindProcessTrackObserver(tag);
        }
    }


    /**
     * Callers must run on API level N or newer to construct this.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public WorkShop(int type, int layer, boolean isFilter, int or) {
        //初始化实例
        trackAssembly = new Assembly(type, layer, isFilter, or);
    }

    //模块注册
    public void register() {
        registerMoudle();
    }


    public void registerMoudle() {
        trackAssembly.bindMouldComponent(true);
    }

    //模块注销
    public void unRegister() {
        unRegisterMoudle();
    }

    public void unRegisterMoudle() {
        // Passing false is what separates unregistering from the register path.
        trackAssembly.bindMouldComponent(false);
    }
}
