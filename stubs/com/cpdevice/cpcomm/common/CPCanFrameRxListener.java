/*
 * Stand-in for the vendor tablet SDK com.cpdevice.cpcomm (CAN service proxy and UART ports), which
 * ships with the device and is served by no registry reachable here. It lets CpCanChannel and
 * CpUratChannel run on this machine with data a run feeds in itself. Only the members the project
 * calls are here.
 */
package com.cpdevice.cpcomm.common;

/**
 * A CAN frame arrived on channel ch (channels count from 1).
 */
public interface CPCanFrameRxListener {

    void onReceive(int ch, int id, boolean extend, boolean rtr, int dlc, byte[] data);
}
