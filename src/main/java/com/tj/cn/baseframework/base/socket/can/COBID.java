/*
 * Splits an 11-bit CANopen identifier into function code and node number once, at construction.
 */
package com.tj.cn.baseframework.base.socket.can;

/**
 * CANopen通信对象标识: 11位id的高4位为功能码, 低7位为节点号
 * 例如0x185: 功能码0x180(TPDO1), 节点号5
 */
public class COBID {

    private int function_ID;
    private int node_ID;

    public COBID(int canId) {
        // Both masks drop any bits above bit 10, e.g. 0x701 gives function 0x700 and node 1.
        this.function_ID = canId & 0x780;
        this.node_ID = canId & 0x7F;
    }

    public int getFunction_ID() {
        return function_ID;
    }

    public int getNode_ID() {
        return node_ID;
    }
}
