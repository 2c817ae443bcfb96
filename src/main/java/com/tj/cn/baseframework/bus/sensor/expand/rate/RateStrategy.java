/*
 * Parses a JSON reply held in a StringWrapper into a RespSysTrackBean and reports it to the
 * RateParserCallback given at construction. It calls pullSuccess when the code is "200" and
 * pullFail with the message otherwise. A parse error, or a null bean or code, throws; the catch
 * reports it through pullFail.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.base.StringWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bean.RespSysTrackBean;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

public class RateStrategy extends MultiSensorStrategy {
    private static final String TAG = "RateStrategy";
    private Gson gson = GsonUtil.build();

    public RateStrategy(ParserCallback callback) {
        super("RateStrategy", callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        // The cast sits outside the try, so a callback of another type throws ClassCastException
        // to the caller instead of reaching pullFail.
        RateParserCallback callback = (RateParserCallback) getCallback();
        try {
            if (wrapper instanceof StringWrapper) {
                StringWrapper jsonWrapper = (StringWrapper) wrapper;
                String json = jsonWrapper.getData();
                RespSysTrackBean beans = gson.fromJson(json, RespSysTrackBean.class);
                if (beans.getCode().equals("200")) {
                    callback.pullSuccess(beans);
                } else {
                    callback.pullFail(beans.getMsg());
                }
                // True means the frame was a StringWrapper and was parsed, whether the code was
                // 200 or not. False means another wrapper type or an exception.
                return true;
            }
        } catch (Exception ex) {
            String error = "" + ex.getMessage();
            callback.pullFail(error);
            Log.e(TAG, error);
        }
        return false;
    }
}
