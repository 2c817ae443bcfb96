/*
 * Builds an HTTP client, parser and device into one sensor server, and matches each request with
 * its caller's callback. request stores the callback under a tag taken from the frame's hashCode,
 * then writes the frame to the device. When the parser reports a response, the shared
 * strategyCallback looks up the response's tag, passes the data to the stored callback, notifies
 * the subject and removes the entry. Matching therefore depends on the response's tag equalling
 * the string stored by request.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.base.HttpWrapper;
import com.tj.cn.baseframework.base.http.ImpHttp;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

import java.util.concurrent.ConcurrentHashMap;

public class HttpServer extends SensorServer<HttpObserver,HttpSubject> {

    private HttpDevice device;
    private final String TAG="HttpServer";
    /**
     * Maps each request tag to its pending caller callback. Entries are added in request and
     * removed by strategyCallback once a response for that tag arrives.
     */
    private ConcurrentHashMap<String, HttpCallback> callbackMap ;

    public HttpServer(@NonNull String sensorKey, ConnectionParam connection) {
        super(sensorKey, new SubjectFactory<HttpSubject>() {
            @Override
            public HttpSubject create() {
                return new HttpSubject();
            }
        });
        callbackMap=new ConcurrentHashMap<>();
        ImpHttp clientReal=new ImpHttp(sensorKey,connection);
        // Order on each response: the caller's callback first, then the subject, then removal. The
        // entry is removed even when no callback was found, so each tag is answered at most once.
        HttpCallback strategyCallback=new HttpCallback() {
            @Override
            public void onSuccess(String tag,String data) {
                HttpCallback callback =callbackMap.get(tag);
                if(callback!=null){
                    callback.onSuccess(data);
                }
                if(subject!=null){
                    subject.onSuccess(tag);
                }
                callbackMap.remove(tag);
            }

            @Override
            public void onError( String tag,String errorStr) {
                HttpCallback callback =callbackMap.get(tag);
                if(callback!=null){
                    callback.onError(errorStr);
                }
                if(subject!=null){
                    subject.onError(tag);
                }
                callbackMap.remove(tag);
            }
        };
        HttpParser  mutilParser=new HttpParser(sensorKey, strategyCallback);
        device=new HttpDevice(sensorKey,clientReal,mutilParser);
        this.registerDevice(device);
    }



    public void request(HttpWrapper frame,HttpCallback callback){
        try{
            // The callback is stored before blockWrite so that a response arriving while the write
            // runs can already find it.
            String tag=String.valueOf(frame.hashCode());
            callbackMap.put(tag,callback);
            device.blockWrite(frame);
        }catch (Exception ex){
            Log.e(TAG,"goTo fun Exception:"+ex.getMessage());
        }
    }

}
