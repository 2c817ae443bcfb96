/*
 * Groups a service's devices in a concurrent map keyed by device key, and optionally owns a
 * subject for the service's own parsed data. Observer binding calls go either to that subject or
 * to every current device. checkDevice compares this service with an already registered one of the
 * same key. SensorNode uses the result to decide whether to keep the old instance or replace it.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 传感器服务：在构造函数中创建并注册设备，对外发布解析后的数据
 * 由 SensorNode 注册、启动和停止
 *
 * @param <O> 服务数据的观察者
 * @param <S> 服务数据的主题
 */
public abstract class SensorServer<O extends Observer, S extends Subject<O>> {

    private String sensorKey;
    //服务数据主题，未提供工厂时为null
    protected S subject;
    //设备，以设备key为键
    private ConcurrentHashMap<String, SensorDevice> devices = new ConcurrentHashMap<>();

    public SensorServer(String sensorKey) {
        this.sensorKey = sensorKey;
    }

    public SensorServer(String sensorKey, SubjectFactory<S> factory) {
        this.sensorKey = sensorKey;
        // The factory must be non-null; a null factory throws NullPointerException here.
        this.subject = factory.create();
    }

    public String getSensorKey() {
        return sensorKey;
    }

    /**
     * 注册设备，同key的设备被替换；null被忽略（某些通讯方式下没有设备）
     */
    public void registerDevice(SensorDevice device) {
        if (device != null) {
            devices.put(device.getDeviceKey(), device);
        }
    }

    public SensorDevice getDevice(String deviceKey) {
        return devices.get(deviceKey);
    }

    public Collection<SensorDevice> getDevices() {
        return devices.values();
    }

    /**
     * Without a subject, binding and unbinding do nothing.
     */
    public void bindSubject(String tag, O observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindSubject(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * 在当前所有设备上绑定设备观察者
     */
    public void bindDeviceObserver(String tag, SensorDeviceObserver observer) {
        // Only devices registered at the time of the call get the observer; a device added later
        // is not bound by this call.
        for (SensorDevice device : devices.values()) {
            device.bindDeviceObserver(tag, observer);
        }
    }

    public void unBindDeviceObserver(String tag) {
        for (SensorDevice device : devices.values()) {
            device.unBindDeviceObserver(tag);
        }
    }

    /**
     * 与同名的旧服务比较，返回true表示有变化，需要替换旧服务
     * 设备集合不同、通讯方式、通道类型或协议类不同，或SensorDevice.checkChange报告变化，都算变化
     */
    public boolean checkDevice(SensorServer oldServer) {
        // Checks run in this order: device count, then for each device its presence, client class,
        // serial and CAN type, strategy class, and finally the device's own checkChange. Example:
        // old {A,B} and new {A,C} pass the size test, but C is missing, so the result is true.
        Collection<SensorDevice> olds = oldServer.getDevices();
        if (olds.size() != devices.size()) {
            return true;
        }
        for (SensorDevice device : devices.values()) {
            SensorDevice old = oldServer.getDevice(device.getDeviceKey());
            if (old == null) {
                return true;
            }
            // Compares client classes by identity, so a different communication class counts as a
            // change even when the parameters are identical.
            if (old.getClient().getClass() != device.getClient().getClass()) {
                return true;
            }
            ConnectionParam oldParam = old.getConnection();
            ConnectionParam newParam = device.getConnection();
            if (oldParam.getSerialType() != newParam.getSerialType() || oldParam.getPadType() != newParam.getPadType()) {
                return true;
            }
            // 厂商名相同而协议不同(如温度类型ABSD01A/FST600_400用同一个名字)也算变化
            Object oldStrategy = old.getStrategy() == null ? null : old.getStrategy().getClass();
            Object newStrategy = device.getStrategy() == null ? null : device.getStrategy().getClass();
            if (oldStrategy != newStrategy || device.checkChange(old)) {
                return true;
            }
        }
        return false;
    }
}
