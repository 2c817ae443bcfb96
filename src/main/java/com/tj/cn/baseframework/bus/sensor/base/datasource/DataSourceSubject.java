/*
 * Broadcasts data-source events from AbsCommunication to the DataSourceObservers added through
 * bindDeviceState. Each method captures its arguments in an ObserverNotify and hands it to the
 * inherited notifySubject, and AbsCommunication passes its own key as the tag in every call.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * 设备状态
 */
public class DataSourceSubject extends Subject<DataSourceObserver> {

    public void dataSourceConnect(final String tag, final Wrapper msg) {

        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceConnect(tag, msg);
            }
        });
    }

    /**
     * Used both for a failed connect and for a failure after a disconnect; listeners get the text
     * message built in AbsCommunication, not channel data.
     */
    public void dataSourceFail(final String tag, final Wrapper msg) {
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceFail(tag, msg);
            }
        });
    }

    public void dataSourceDisconnect(final String tag, final Wrapper msg) {
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceDisconnect(tag, msg);
            }
        });
    }

    /**
     * Listeners receive the wrapper exactly as the channel delivered it, since AbsCommunication
     * passes it through unchanged.
     */
    public void dataSourceRecv(final String tag, final Wrapper bytes) {

        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceRecv(tag, bytes);
            }
        });
    }

    public void dataSourceSendOk(final String tag, final Wrapper bytes) {

        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceSendOk(tag, bytes);
            }
        });
    }

    public void dataSourceSendFail(final String tag, final Wrapper bytes) {

        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceSendFail(tag, bytes);
            }
        });
    }

    /**
     * Despite the parameter name, AbsCommunication passes its key here, and it reaches the
     * listener's dataSourceClose as the only argument.
     */
    public void dataSourceClose(final String bytes) {

        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceClose(bytes);
            }
        });
    }

}
