/*
 * Receives each published per-id temperature.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import com.tj.cn.baseframework.bus.base.Observer;

public interface TemperatureObserver extends Observer {

    void notifyTemperature(int id, float value);
}
