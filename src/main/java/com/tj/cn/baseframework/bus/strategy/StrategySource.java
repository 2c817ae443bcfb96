/*
 * Bridges the mould component to strategy observers. bindMould registers one MouldObserver under
 * the tag "StrategySource", and each track or bean it receives is fanned out through a
 * StrategySubject to the observers added with bindObserver. Notifications are forwarded only after
 * setDataSource has supplied a non-null data source. unBindBoard removes the same tag, and both
 * calls do nothing when the mould node or component is absent.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.Bean;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;

/**
 * 提供策略参谋数据源
 */

public class StrategySource {

    private static final String TAG = "StrategySource";
    /**
     * Only checked for null in this class, where it decides whether notifications are forwarded.
     */
    private IDataSource dataSource;
    private StrategySubject subject;

    public StrategySource() {
        this.subject = new StrategySubject();

    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void bindObserver(String tag, StrategyObserve observer) {
        if(this.subject != null)
            this.subject.addObserver(tag, observer);
    }

    public void unBindObserver(String tag) {
        if(this.subject != null)
            this.subject.removeObserver(tag);
    }

    /**
     * Looks the mould node up on the bus at each call rather than keeping a reference to it.
     */
    public void bindMould() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if(mouldNode != null) {
            MouldComponent mouldComponent = mouldNode.getMould();
            if (mouldComponent != null)
                mouldComponent.bindSubject("StrategySource", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack mouldTrack) {
                        // Notifications that arrive before setDataSource are dropped, not queued.
                        if(StrategySource.this.dataSource != null &&
                                StrategySource.this.subject != null)
                            StrategySource.this.subject.isHaveWorking(mouldTrack);
                    }

                    @Override
                    public void mouldBeanNotify(Bean bean) {
                        if(StrategySource.this.dataSource != null &&
                                StrategySource.this.subject != null)
                            StrategySource.this.subject.notifyBean(bean);
                    }
                });
        }
    }

    public void unBindBoard() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if(mouldNode != null) {
            MouldComponent mouldComponent = mouldNode.getMould();
            if (mouldComponent != null)
                mouldComponent.unBindSubject("StrategySource");
        }
    }
}
