/*
 * Stand-in for the vendor tablet SDK com.cpdevice.cpcomm (CAN service proxy and UART ports), which
 * ships with the device and is served by no registry reachable here. It lets CpCanChannel and
 * CpUratChannel run on this machine with data a run feeds in itself. Only the members the project
 * calls are here.
 */
package com.cpdevice.cpcomm.port;

/**
 * Base of the vendor's ports.
 */
public abstract class Port {

    public interface DataReceiveListener {
        void onReceive(byte[] buffer);
    }

    protected DataReceiveListener receiveListener;

    public void setReceiveListener(DataReceiveListener listener) {
        this.receiveListener = listener;
    }
}
