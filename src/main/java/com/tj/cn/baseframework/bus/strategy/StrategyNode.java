/*
 * Bus node that owns the strategy source and creates its track data source on manual registration.
 * It then binds the source to the mould component, or unbinds it, when the node opens or closes
 * and when the SSM board component registers or unregisters. Call registeManual before relying on
 * getDataSource, which returns null until then.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.utils.CharUtils;

/**
 * 策略参谋处理中心
 */

@Node(use = true, value = "STRATEGY")
public class StrategyNode extends BusNode {

    /**
     * Null until registeManual runs; while it is null, StrategySource drops mould notifications.
     */
    private IDataSource dataSource;
    private StrategySource strategy;

    public StrategyNode() {
        super();
        strategy = new StrategySource();
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    public StrategySource getStrategy() {
        return strategy;
    }

    public void registeManual() {

        String siteIntervalId = SysOperator.getSiteIntervalId();
        // With a stored interval id the data source starts loading its pile points at once;
        // otherwise nothing loads until setSiteIntervalId is called.
        if(!CharUtils.isEmpty(siteIntervalId))
            this.dataSource = new TrackDataSource(siteIntervalId);
        else
            this.dataSource = new TrackDataSource();

        this.strategy.setDataSource(this.dataSource);
        this.registerComponent("STRATEGY", "STRATEGY_COMPONENT");
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if(node.equals("SSM") && component.equals("SSM_BOARD"))
            this.strategy.bindMould();

    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if(node.equals("SSM") && component.equals("SSM_BOARD"))
            this.strategy.unBindBoard();
    }

    @Override
    public void open() {
        if(this.strategy != null)
            this.strategy.bindMould();

    }

    @Override
    public void close() {
        if(this.strategy != null)
            this.strategy.unBindBoard();
    }

}
