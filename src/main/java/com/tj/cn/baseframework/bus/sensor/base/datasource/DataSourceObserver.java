/*
 * Listener for data-source events with empty default bodies, so subscribers override only what
 * they need; each event except dataSourceClose carries the source key as tag along with a message.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.base.Observer;

public class DataSourceObserver implements Observer {
    public void dataSourceConnect(String tag, Wrapper msg){}
    public void dataSourceFail(String tag, Wrapper msg){}
    public void dataSourceDisconnect(String tag, Wrapper msg){}
    public void dataSourceRecv(String tag, Wrapper bytes){}
    public void dataSourceSendOk(String tag, Wrapper bytes){}
    public void dataSourceSendFail(String tag, Wrapper bytes){}
    public void dataSourceClose(String msg){}
}
