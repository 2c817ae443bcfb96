/*
 * Registers on the bus as the TRACK node and wires its single TrackComponent to other nodes as
 * they come and go. Registration notices for MOULD, STRATEGY and SSM each trigger the matching
 * bind call. Unregistration notices unbind only the MOULD and SSM observers, so the map keeps its
 * data source. open and close bind and unbind those same two observers.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;

@Node(value = "TRACK",use = true)
public class TrackNode extends BusNode {

    private static final String TAG = "TrackNode";
    private TrackComponent component = new TrackComponent();

    public TrackComponent getComponent() {
        return component;
    }

    @Override
    public void notifyOtherNodeRegister(final String node, final String component) {
        // Both the node name and the component name must match before anything is bound; other
        // component names on these nodes are ignored.
        if(node.equals("MOULD")) {
            if (component.equals("MOULD_COMPONENT")) {
                if (this.component != null) {
                    this.component.bindOwnerData();
                }
            }
        } else if(node.equals("STRATEGY")) {
            if (component.equals("STRATEGY_COMPONENT")) {
                if (this.component != null) {
                    this.component.bindDataSource();
                }
            }
        } else if(node.equals("SSM")) {
            if (component.equals("SSM_SYS")) {
                if (this.component != null) {
                    this.component.bindSysComponent();
                }
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if(node.equals("MOULD")) {
            if (component.equals("MOULD_COMPONENT")) {
                if (this.component != null) {
                    this.component.unBindOwnerData();
                }
            }
        } else if(node.equals("SSM")) {
            if (component.equals("SSM_SYS")) {
                if (this.component != null) {
                    this.component.unBindSysComponent();
                }
            }
        }
    }

    /**
     * Binds the data source and then announces TRACK_COMPONENT to the bus before reporting success
     * to the caller.
     */
    public void bindDataSource(final RegistryCallBack callBack) {
        if(component == null) {
            callBack.onError(TAG + "节点内无组件,无需注册");
        } else {
            this.component.bindDataSource();
            this.registerComponent("TRACK","TRACK_COMPONENT");
            callBack.onSuccess(TAG + "节点组件,注册成功");
        }
    }

    /**
     * Only the mould observer is released here. The SSM observer and the data source stay bound
     * until close or an SSM unregistration notice.
     */
    public void unBindDataSource(final RegistryCallBack callBack) {
        if(component == null) {
            callBack.onError(TAG + "节点内无组件,无需解绑");
        } else {
            this.component.unBindOwnerData();
            this.unRegisterComponent("TRACK", "TRACK_COMPONENT");

            callBack.onSuccess(TAG + "节点组件,解绑成功");
        }
    }

    @Override
    public void open() {
        if(component != null) {
            component.bindOwnerData();
            component.bindSysComponent();
        }
    }

    @Override
    public void close() {
        if(component != null) {
            component.unBindOwnerData();
            component.unBindSysComponent();
        }
    }
}
