/*
 * Adds two enums to the address held by ConnectionParam. They are fixed at construction and
 * exposed only through getters, which return them as stored.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * 板卡的连接参数, 另带高程系统和天线安装位置, 由BoardDevice读取
 */
public class BoardConnection extends ConnectionParam {
    private AltSystemEnum altSystem;
    private AntennaEnum antSystem;

    public BoardConnection(String address, AltSystemEnum altSystem, AntennaEnum antSystem) {
        super(address);
        this.altSystem = altSystem;
        this.antSystem = antSystem;
    }

    public AltSystemEnum getAltSystem() {
        return altSystem;
    }

    public AntennaEnum getAntSystem() {
        return antSystem;
    }
}
