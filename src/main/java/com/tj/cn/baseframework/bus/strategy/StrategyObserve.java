package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.mould.Bean;
import com.tj.cn.baseframework.bus.mould.MouldTrack;

/**
 * 策略参谋数据观察者
 */

public interface StrategyObserve extends Observer {

    /**
     * Called for each mould track the mould component reports.
     */
    void isHaveWorking(MouldTrack mouldTrack);

    /**
     * Called for each mould bean the mould component reports.
     */
    void notifyBean(Bean bean);

}
