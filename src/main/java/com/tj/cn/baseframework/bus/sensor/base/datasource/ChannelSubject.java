/*
 * Broadcasts channel events to ChannelObservers: each method wraps one observer call in an
 * ObserverNotify and hands it to the inherited notifySubject to deliver. TransChannel owns one
 * instance and calls it from its own event methods, and AbsCommunication adds its observer to it
 * under its key through bindChannelObserver. Arguments are final so the anonymous notifiers can
 * capture them.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class ChannelSubject extends Subject<ChannelObserver> {

    /**
     * sendOk and sendFail carry no message, so listeners cannot tell which send a result belongs
     * to.
     */
    public void sendOk() {

        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.sendOk();
            }
        });
    }

    public void sendFail() {

        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.sendFail();
            }
        });
    }

    /**
     * onConnectFail and onConnectFailed are separate events; in AbsCommunication only
     * onConnectFailed also resets the committee votes.
     */
    public void onConnectFail() {
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onConnectFail();
            }
        });
    }

    public void onConnect() {

        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onConnect();
            }
        });
    }

    public void onDisconnect() {

        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onDisconnect();
            }
        });
    }

    public void onConnectFailed() {

        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onConnectFailed();
            }
        });
    }

    /**
     * 收到数据流
     *
     * @param buffer  数据流
     */
    public void onReceive(final Wrapper buffer) {
        // The same wrapper object the channel delivered is handed to the listeners; it is not
        // copied here.
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onReceive(buffer);
            }
        });
    }

    /**
     * 抛出内部错误
     *
     * @param info 错误
     */
    public void onError(final String info) {
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onError(info);
            }
        });
    }

}
