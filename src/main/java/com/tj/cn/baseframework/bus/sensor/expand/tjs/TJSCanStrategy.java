/*
 * Decodes CAN frames, chosen by node ID, whose payloads are ASCII decimal digits, and pushes the
 * readings to a TjsParserCallback. Nodes 0x47 and 0x48 each fill two of four shared fields, so
 * every notification carries the newest pair from one node together with the last pair seen from
 * the other. Node 0x49 reports a separate pair tagged RAW.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsMessageType;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsParserCallback;

public class TJSCanStrategy extends MultiSensorStrategy {
    private static final String TAG = TJSCanStrategy.class.getSimpleName();
    /**
     * Kept between frames so that a notification from one node includes the other node's latest
     * values; each starts at 0 until its node has sent a frame.
     */
    private float fre, amp, vcv, acc;

    public TJSCanStrategy(ParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        if (wrapper instanceof CanWrapper) {
            // The callback is cast and then called without a null check, so the strategy must be
            // built with a non-null TjsParserCallback.
            TjsParserCallback callback = (TjsParserCallback) getCallback();
            CanWrapper frame = (CanWrapper) wrapper;
            COBID cobid = new COBID(frame.getCanId());
            int nodeId = cobid.getNode_ID();
            byte[] values = frame.getData();
            if (nodeId == 0x47) {
                if (values.length == 8) {
                    // Each value is four ASCII digits with one decimal place: bytes
                    // '1','2','3','4' give 100 + 20 + 3 + 0.4 = 123.4.
                    fre = (float) ((values[0] - '0') * 100 + (values[1] - '0') * 10 + (values[2] - '0') + (values[3] - '0') * 0.1);
                    vcv = (float) ((values[4] - '0') * 100 + (values[5] - '0') * 10 + (values[6] - '0') + (values[7] - '0') * 0.1);
                    callback.tjsNotify(fre, amp, vcv, acc);
                    callback.stateNotify(TjsMessageType.Data);
                }
            } else if (nodeId == 0x48) {
                if (values.length == 8) {
                    acc = (float) ((values[0] - '0') * 100 + (values[1] - '0') * 10 + (values[2] - '0') + (values[3] - '0') * 0.1);
                    amp = (float) ((values[4] - '0') * 100 + (values[5] - '0') * 10 + (values[6] - '0') + (values[7] - '0') * 0.1);
                    callback.tjsNotify(fre, amp, vcv, acc);
                    callback.stateNotify(TjsMessageType.Data);
                }
            } else if (nodeId == 0x49) {
                if (values.length == 8) {
                    float psitionAcc = (float) ((values[0] - '0') * 10 + (values[1] - '0') + (values[2] - '0') * 0.1 + (values[3] - '0') * 0.01);
                    // Only bytes 5 and 6 are read here, and the sum is negated before scaling:
                    // '4','5' give 45 * -1 / 100 = -0.45.
                    float negativeAcc = ((values[5] - '0') * 10 + (values[6] - '0')) * -1 / 100f;
                    callback.tjsNotify(psitionAcc, negativeAcc, 0, 0);
                    callback.stateNotify(TjsMessageType.RAW);
                }
            } else if (nodeId == 0x4a) {
                if (values.length == 8) {

                }
            }
        }
        return result;
    }
}
