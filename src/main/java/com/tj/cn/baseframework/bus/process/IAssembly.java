/*
 * Contract shared by Assembly and Assembly4Fz for thresholds, observers and mould binding.
 */
package com.tj.cn.baseframework.bus.process;

public interface IAssembly {
    void initThreashold();
    void bindProcessTrackObserver(String tag, ProcessTrackObserver observer);
    void unBindProcessTrackObserver(String tag);
    void bindMouldComponent(boolean isBind);
}
