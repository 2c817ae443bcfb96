/*
 * Uploads records to an HTTP backend through the inherited request method. realUpload posts one
 * ReqDataBean to "/reservoir/upload/tp" and reports the outcome as a boolean. historyUpload posts
 * a list to "/reservoir/upload/tphistory" and hands the outcome to the caller's callback. Both
 * serialize with Gson and put the JSON text in the wrapper's map under the key "JSON".
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.base.HttpWrapper;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bean.ReqDataBean;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpServer;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.HashMap;
import java.util.List;

public class RateServer extends HttpServer {
    private static final String TAG = "RateServer";
    private Gson gson = GsonUtil.build();

    public RateServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, connection);
    }

    public boolean realUpload(ReqDataBean model) {
        // A one-element array lets the anonymous callback set the result. The method returns
        // whatever the array holds when request returns, and false if building or sending the
        // request throws.
        final boolean[] result = {false};
        try {
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POSTJSON);
            wrapper.setUrl("/reservoir/upload/tp");
            String json = gson.toJson(model);

            HashMap<String, String> maps = new HashMap<>();
            maps.put("JSON", json);
            wrapper.setMap(maps);

            request(wrapper, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    result[0] = true;
                }

                @Override
                public void onError(String errorMsg) {
                    result[0] = false;
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "realUpload exception:" + ex.getMessage());
            result[0] = false;
        }
        return result[0];
    }

    public void historyUpload(List<ReqDataBean> models, HttpCallback callBack) {
        try {
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POSTJSON);
            wrapper.setUrl("/reservoir/upload/tphistory");
            String json = gson.toJson(models);
            HashMap<String, String> maps = new HashMap<>();
            maps.put("JSON", json);
            wrapper.setMap(maps);
            request(wrapper, callBack);
        } catch (Exception ex) {
            // Errors thrown while building or sending are only logged; the callback is not
            // invoked, so the caller gets no onError for them.
            Log.e(TAG, "" + ex.getMessage());
        }
    }
}
