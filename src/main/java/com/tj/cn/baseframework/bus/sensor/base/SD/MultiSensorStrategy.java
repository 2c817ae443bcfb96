/*
 * Holds one sensor protocol's settings for SensorDevice: a manufacturer name, a device address (1
 * unless given), a map of tagged request frames and a parser callback. SensorDevice asks it where
 * a frame starts and ends in its receive buffer, and whether a cut frame is accepted. Its
 * heartbeat task also sends the registered requests. The default search treats everything from the
 * cursor to the end of the bytes as one frame, and the default parser accepts every frame.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.base.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 传感器协议策略：厂商名,设备地址,请求帧,帧的查找与解析
 * */
public class MultiSensorStrategy {
    private  String manufacture;
    private int address;
    /**
     * Keyed by tag, so registering the same tag again replaces the earlier request. SensorDevice's
     * heartbeat iterates this map and removes entries whose isRepeat is false.
     */
    private ConcurrentHashMap<String ,RequestWrapper> requests = new ConcurrentHashMap<>();
    private ParserCallback callback;

    public int getAddress() {
        return address;
    }

    public ParserCallback getCallback() {
        return callback;
    }

    public void setCallback(ParserCallback callback) {
        this.callback = callback;
    }

    public MultiSensorStrategy(String manufacture,int address, ParserCallback callback) {
        this.address = address;
        this.manufacture = manufacture;
        this.callback = callback;
    }

    public void registerRequest(String tag,RequestWrapper wrapper){
        requests.put(tag, wrapper);
    }

    public MultiSensorStrategy(String manufacture,ParserCallback callback) {
        this(manufacture,1, callback);
    }

    public MultiSensorStrategy(String manufacture) {
        this(manufacture,1, null);
    }


    /**
     * Combines name and address, for example "abc" with address 1 gives "abc-1". SensorDevice
     * compares these keys to decide whether a strategy has changed, so two addresses of one
     * manufacturer count as different.
     */
    public String manufacturer(){
        return this.manufacture+"-"+address;
    }

    public ConcurrentHashMap<String, RequestWrapper>  requestFrame(){
        return requests;
    }

    public int searchHeader(byte[] bytes,int cursor){
        return cursor;
    }

    /**
     * Returns an exclusive end index, so the frame is bytes[headerCursor, end). The default takes
     * all remaining bytes as one frame.
     */
    public int searchEnd(byte[] bytes,int headerCursor){
        return bytes.length;
    }

    public  boolean parserFrame(Wrapper wrapper){
        return true;
    }
}
