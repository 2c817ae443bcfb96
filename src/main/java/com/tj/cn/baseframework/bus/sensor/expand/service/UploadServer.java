/*
 * Wraps one HTTP backend behind one method per endpoint. Each method puts its arguments into a
 * fresh string map and builds an HttpWrapper with a method kind and a relative path. It then hands
 * both to the inherited request call together with the caller's HttpCallback, which is where the
 * response arrives. No state is kept between calls, so the methods can be called in any order. The
 * sensor key and ConnectionParam given to the constructor go straight to HttpServer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.base.HttpWrapper;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpServer;

import java.util.HashMap;
import java.util.Map;

public class UploadServer extends HttpServer {
    private static final String TAG = "UploadServer";

    public UploadServer(@NonNull String sensorKey, final ConnectionParam params) {
        super(sensorKey, params);
    }


    /**
     * Sends the credentials as POST fields under the keys "userName" and "passWord". Those map
     * keys, not the parameter names, are what the server receives.
     */
    public void Login(String userName, String passWord, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("passWord", passWord);

        HttpWrapper loginWrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
        loginWrapper.setUrl("/asphalt/machine/login");
        loginWrapper.setMap(map);
        request(loginWrapper, callBack);
    }

    /**
     * The bdId argument is sent under the key "bidId", and that key spelling is what the endpoint
     * receives.
     */
    public void GetDesignList(String bdId, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("bidId", bdId);
        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        taskWrapper.setUrl("/basic/design/designListPad");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }


    /**
     * The three values go out as given, with "workzoneld" spelled the same in the parameter and
     * the key. A null argument is put into the map unchanged.
     */
    public void GetLayer(String bdId, String workzoneld, String constructionType, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("bidId", bdId);
        map.put("workzoneld", workzoneld);
        map.put("constructionType", constructionType);

        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        taskWrapper.setUrl("/basic/layer/layerListAll");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }


    /**
     * Unlike the other lookups this one uses HTTP_GETBLOCK. It also adds a fixed "status" value of
     * "8", which callers cannot change, alongside the four caller values.
     */
    public void TaskList(String bdId, String workzoneld, String constructionType, String machineId, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("bidId", bdId);
        map.put("workzoneld", workzoneld);
        map.put("constructionType", constructionType);
        map.put("status", "8");
        map.put("machineId", machineId);
        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_GETBLOCK);
        taskWrapper.setUrl("/asphalt/dam/Task/getListallbystatusandmachine");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }

    /**
     * The json argument is placed as is under the single key "JSON" with HTTP_POSTJSON rather than
     * spread into form fields. TaskOut has the same shape against a different path.
     */
    public void TaskJoin(String json, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("JSON", json);
        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_POSTJSON);
        taskWrapper.setUrl("/asphalt/dam/TaskCarRecord/joinrecord");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }


    public void TaskOut(String json, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("JSON", json);
        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_POSTJSON);
        taskWrapper.setUrl("/asphalt/dam/TaskCarRecord/outrecord");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }

    /**
     * This method and the next four differ only in path: each sends coordId as a single GET
     * parameter to a "terminallist" endpoint under "/basic". Fetching all five lists for one
     * coordId therefore takes five separate requests, each with its own callback.
     */
    public void GetProjection(String coordId, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        taskWrapper.setUrl("/basic/projection/terminallist");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }

    public void Getellipsoid(String coordId, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        taskWrapper.setUrl("/basic/ellipsoid/terminallist");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }

    public void GetPlane(String coordId, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        taskWrapper.setUrl("/basic/plane/terminallist");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }

    public void GetAltitude(String coordId, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        taskWrapper.setUrl("/basic/altitude/terminallist");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }

    public void GetCorrect(String coordId, final HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper taskWrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        taskWrapper.setUrl("/basic/correct/terminallist");
        taskWrapper.setMap(map);
        request(taskWrapper, callBack);
    }

}
