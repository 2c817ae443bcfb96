/*
 * Fans one track record out to every observer registered under a tag, giving each observer its own
 * clone of the record.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;

public class ProcessTrackSubject {
    private HashMap<String, ProcessTrackObserver> observers = new HashMap<>();

    //添加计划追踪的处理类
    public void addObserver(String tag, ProcessTrackObserver observer) {
        // A repeated tag replaces the earlier observer, so each tag maps to one observer.
        observers.put(tag, observer);
    }

    //移除计划跟踪的处理类
    public void removeObserver(String tag) {
        observers.remove(tag);
    }

    //对当前流程跟踪数据的处理
    public void processTrack(SysTrack data) {
        for (ProcessTrackObserver observer : observers.values()) {
            // A fresh clone is made for each observer rather than one shared copy, and
            // notification order follows HashMap iteration, which is unspecified.
            SysTrack model = (SysTrack) DeepClone.deepClone(data);
            observer.ownerTrackNotify(model);
        }
    }
}
