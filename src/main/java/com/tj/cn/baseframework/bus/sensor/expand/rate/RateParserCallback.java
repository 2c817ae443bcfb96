/*
 * Parser callback for a pull: it receives the fetched RespSysTrackBean on success or an error
 * message on failure.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import com.tj.cn.baseframework.bean.RespSysTrackBean;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 自动同步(拉取)结果回调
 */
public interface RateParserCallback extends ParserCallback {
    void pullSuccess(RespSysTrackBean beans);

    void pullFail(String error);
}
