/*
 * Holds one device position report and serializes it with ExChange in field order: deviceId,
 * state, deviceType, angle, x, y. TcpSysParser reads POSTION content in that same order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

public class HeartBeat {
    public String deviceId;
    public int state;
    public int deviceType;
    public float angle;
    public double x;
    public double y;


    public byte[] toBinary() {
        ExChange exChange = new ExChange(false);
        exChange.AddStringAsBytes(deviceId);
        exChange.AddIntAsBytes(state);

        exChange.AddIntAsBytes(deviceType);
        exChange.AddFloatAsBytes(angle);
        exChange.AddDoubleAsBytes(x);
        exChange.AddDoubleAsBytes(y);
        return exChange.GetAllBytes();
    }
}
