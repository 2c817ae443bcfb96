/*
 * Subject that wraps each of the two strategy events in an ObserverNotify callback, which calls
 * the matching StrategyObserve method, and hands that callback to the base Subject's
 * notifySubject.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.mould.Bean;
import com.tj.cn.baseframework.bus.mould.MouldTrack;

/**
 * 策略参谋观察者主体
 */

public class StrategySubject extends Subject<StrategyObserve> {

    public StrategySubject() {

    }

    /**
     * The parameter is final so the anonymous callback can capture it; the same MouldTrack
     * instance is passed to every observer the callback is applied to.
     */
    public void isHaveWorking(final MouldTrack mouldTrack) {
        this.notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve strategyObserve) {
                strategyObserve.isHaveWorking(mouldTrack);
            }
        });
    }

    public void notifyBean(final Bean bean) {
        this.notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve strategyObserve) {
                strategyObserve.notifyBean(bean);
            }
        });
    }
}
