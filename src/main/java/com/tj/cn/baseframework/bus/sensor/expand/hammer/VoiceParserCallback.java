/*
 * Callback that VoiceStrategy casts its callback to; it receives a status and then each voice
 * reading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface VoiceParserCallback extends ParserCallback {
    void voiceNotify(float voice);
    void stateNotify(TjsMessageType state);

}
