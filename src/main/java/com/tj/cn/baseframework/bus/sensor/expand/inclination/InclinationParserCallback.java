/*
 * Parser callback with one method for each CANopen node event, and each method is keyed by node
 * ID.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 倾角解析回调; CANopen节点的状态(预操作/心跳/工作/停止)和角度
 */
public interface InclinationParserCallback extends ParserCallback {
    void nodePre(int nodeID);

    void nodeHeart(int nodeID);

    void nodeStart(int nodeID);

    void nodeStop(int nodeID);

    /**
     * Working nodes also report their X, Y and Z angles.
     */
    void nodeWork(int nodeID, float angleX, float angleY, float angleZ);
}
