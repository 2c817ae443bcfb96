/*
 * Callback through which a strategy hands over each decoded per-address temperature.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface TemperatureCallback extends ParserCallback {

    void notifyTemperature(int id, float value);
}
