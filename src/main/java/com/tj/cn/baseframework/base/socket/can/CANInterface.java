/*
 * Holds the settings of one CAN port, its number and baud rate, and prints both through toString
 * for logs.
 */
package com.tj.cn.baseframework.base.socket.can;

/**
 * can口配置
 */
public class CANInterface {
    /**
     * can口编号
     */
    private int canName;
    /**
     * 波特率
     */
    private int baudrate;

    public int getCanName() {
        return canName;
    }

    public void setCanName(int canName) {
        this.canName = canName;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    @Override
    public String toString() {
        return "[can=" + canName + ", baudrate=" + baudrate + "]";
    }
}
