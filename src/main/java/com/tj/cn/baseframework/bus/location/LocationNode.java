/*
 * Bus node that owns one LocationComponent and ties it to the node's lifecycle. open binds the
 * board observer and starts periodic uploads, and close stops uploads before unbinding. Register
 * and unregister notices for SSM_BOARD bind or unbind again, so the component follows the board
 * server even when it appears after open.
 */
package com.tj.cn.baseframework.bus.location;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "LOCATION")
public class LocationNode extends BusNode {

    public LocationComponent locationComponent;

    public LocationNode(){
        locationComponent=new LocationComponent();
    }

    public LocationComponent getLocationComponent(){
        return locationComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if(node.equals("SSM")){
            if(component.equals("SSM_BOARD")){
                if(locationComponent!=null){
                    locationComponent.bindBoardServer(true);
                }
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if(node.equals("SSM")){
            if(component.equals("SSM_BOARD")){
                if(locationComponent!=null){
                    locationComponent.bindBoardServer(false);
                }
            }
        }
    }

    @Override
    public void open() {
        if(locationComponent!=null){
            locationComponent.bindBoardServer(true);
            locationComponent.start();
        }
    }

    @Override
    public void close() {
        if(locationComponent!=null){
            locationComponent.stop();
            locationComponent.bindBoardServer(false);
        }
    }
}
