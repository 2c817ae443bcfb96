package com.tj.cn.baseframework.base.socket.can;

/**
 * 发给CAN守护进程(gnteksocket)的命令字, 作为命令帧的第一个字节
 */
public enum CANCmdEnum {
    /**
     * 设置波特率: [BAUDRATE, can口] + 波特率文本
     */
    BAUDRATE(1),
    /**
     * 打开can口: [START, can口]
     */
    START(2),
    /**
     * 关闭can口: [STOP, can口]
     */
    STOP(3),
    /**
     * 发送数据帧: [SEND, can口, id(4), dlc, extend, rtr, data(8)]
     */
    SEND(4);

    private int cmd;

    CANCmdEnum(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }
}
