/*
 * Central registry for sensor services. register compares a new service with any same-key one and
 * either keeps the old one or replaces it. When replacing, it starts each device, sharing channels
 * where allowed, binds bridges and announces the component to the bus; unRegister undoes these
 * steps. Services, bridges and bridge endpoints live in concurrent maps, while register,
 * unRegister and bridge changes synchronize on the node. open starts a 5-second sentinel after
 * openSensors, and close stops it before closeSenrsors.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 传感器节点：管理传感器服务的注册、替换和解除，启动和停止服务的设备
 * 1，同一地址且都允许共享的设备共用一个通道
 * 2，哨兵：开启哨兵的连接超过 sentinelTime 未收到数据时重启连接
 * 3，服务之间的数据桥接
 * 4，设备状态转发给 ServerNodeObserver
 * 5，服务注册/解除后通知总线，其他节点据此绑定新的服务
 */
public abstract class SensorNode extends BusNode {

    private static final String TAG = "SensorNode";
    //绑定在每个设备上的状态观察者的标识
    private static final String OBSERVER_TAG = "SensorNode";
    //哨兵检查周期(ms)
    private static final int SENTINEL_PERIOD = 5 * 1000;

    //已注册的服务
    private ConcurrentHashMap<String, SensorServer> servers = new ConcurrentHashMap<>();
    //已注册的桥接
    private ConcurrentHashMap<String, SensorSeverBridge> bridges = new ConcurrentHashMap<>();
    //桥接已绑定的源服务和目的服务
    private ConcurrentHashMap<String, SensorServer> bridgeSrc = new ConcurrentHashMap<>();
    /**
     * These two maps record which server instance each bridge key is bound to at each end, so
     * unbinding targets exactly that instance.
     */
    private ConcurrentHashMap<String, SensorServer> bridgeDst = new ConcurrentHashMap<>();
    //设备状态的订阅
    private Subject<ServerNodeObserver> subject = new Subject<>();
    //设备状态转发
    private SensorDeviceObserver stateObserver = new SensorDeviceObserver() {
        // Runs on whichever thread the device reports its state from, and passes the same state
        // object to every subscriber.
        @Override
        public void deviceStateNotify(final SensorDeviceState state) {
            subject.notifySubject(new ObserverNotify<ServerNodeObserver>() {
                @Override
                public void notify(ServerNodeObserver observer) {
                    observer.notifyDeviceState(state);
                }
            });
        }
    };
    //哨兵
    private ScheduledExecutorService sentinel;

    public abstract void openSensors();

    public abstract void closeSenrsors();

    @Override
    public void open() {
        // Sensors are opened first. The sentinel is created only when absent, so repeated open
        // calls do not stack schedulers.
        openSensors();
        synchronized (this) {
            if (sentinel == null) {
                // The first check runs 5 s after open and then every 5 s. watch catches exceptions
                // per device, which matters because an exception escaping a scheduleAtFixedRate
                // task cancels all later runs.
                sentinel = Executors.newSingleThreadScheduledExecutor();
                sentinel.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        watch();
                    }
                }, SENTINEL_PERIOD, SENTINEL_PERIOD, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void close() {
        synchronized (this) {
            if (sentinel != null) {
                // shutdownNow interrupts a running watch and drops later runs. Setting the field
                // to null lets the next open create a fresh executor.
                sentinel.shutdownNow();
                sentinel = null;
            }
        }
        closeSenrsors();
    }

    @SuppressWarnings("unchecked")
    public <T extends SensorServer> T get(String name) {
        // Unchecked cast: asking for the wrong subtype fails with ClassCastException at the
        // caller's assignment, and an unknown name gives null.
        return (T) servers.get(name);
    }

    public void register(SensorServer server) {
        register(server, null);
    }

    /**
     * 注册服务
     * 已有同名服务时由 checkDevice 判断是否变化：无变化则保留旧服务，只更新策略和主动模式；有变化则解除旧服务再注册新服务
     */
    public synchronized void register(SensorServer server, RegistryCallBack callBack) {
        String key = server.getSensorKey();
        try {
            SensorServer old = servers.get(key);
            if (old != null) {
                boolean change;
                try {
                    // A failing comparison counts as a change, so the new service replaces the old
                    // one.
                    change = server.checkDevice(old);
                } catch (Exception ex) {
                    Log.e(TAG, "checkDevice:" + ex.getMessage());
                    change = true;
                }
                if (!change) {
                    // With no change, the old service and its running devices stay in place.
                    // updataCommon copies settings from each matching new device, and the new
                    // server object is never put in the map or started.
                    for (Object obj : server.getDevices()) {
                        SensorDevice device = (SensorDevice) obj;
                        SensorDevice oldDevice = old.getDevice(device.getDeviceKey());
                        if (oldDevice != null) {
                            oldDevice.updataCommon(device);
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess(key);
                    }
                    // This early return skips registerComponent, so the bus sees no
                    // re-registration for an unchanged service.
                    return;
                }
                // Removing the old service first stops its devices and releases its bridges before
                // the replacement starts on the same addresses.
                unRegister(key);
            }
            // The service is put in the map before its devices start, so startDevice can find this
            // service's already started devices as channel owners.
            servers.put(key, server);
            for (Object obj : server.getDevices()) {
                startDevice(server, (SensorDevice) obj);
            }
            // Every existing bridge is offered the new server; bindBridge binds only where the
            // key's source or destination names it.
            for (SensorSeverBridge bridge : bridges.values()) {
                bindBridge(bridge, server);
            }
            // Announced last, after devices and bridges are live, so bus listeners that bind to
            // the new service find it ready.
            registerComponent(nodeName(), key);
            if (callBack != null) {
                callBack.onSuccess(key);
            }
        } catch (Exception ex) {
            Log.e(TAG, "register " + key + ":" + ex.getMessage());
            // Rolls back only if this exact instance reached the map. A failure before the put,
            // for example while removing the old service, leaves nothing of the new service to
            // undo.
            if (servers.get(key) == server) {
                unRegister(key);
            }
            if (callBack != null) {
                callBack.onError(key + ":" + ex.getMessage());
            }
        }
    }

    public void unRegister(String key) {
        unRegister(key, null);
    }

    /**
     * 解除服务：解除桥接，通知其他节点（此时仍可取到旧服务以解除订阅），停止设备
     */
    public synchronized void unRegister(String key, RegistryCallBack callBack) {
        SensorServer server = servers.get(key);
        if (server == null) {
            if (callBack != null) {
                callBack.onError(key + "未注册");
            }
            return;
        }
        try {
            // Errors here are only logged, so the server is still removed from the map and its
            // devices are still stopped.
            for (SensorSeverBridge bridge : bridges.values()) {
                unBindBridge(bridge, server);
            }
            unRegisterComponent(nodeName(), key);
        } catch (Exception ex) {
            Log.e(TAG, "unRegister " + key + ":" + ex.getMessage());
        }
        servers.remove(key);
        for (Object obj : server.getDevices()) {
            SensorDevice device = (SensorDevice) obj;
            // Each device is stopped in its own try, so one failing device does not keep the
            // others from stopping.
            try {
                device.stop();
                device.unBindDeviceObserver(OBSERVER_TAG);
            } catch (Exception ex) {
                Log.e(TAG, "stop " + device.getDeviceKey() + ":" + ex.getMessage());
            }
        }
        if (callBack != null) {
            callBack.onSuccess(key);
        }
    }

    /**
     * 启动设备；设备连接允许共享且已有同一地址的共享设备时，改用那个设备的通道
     */
    private void startDevice(SensorServer server, SensorDevice device) {
        ConnectionParam param = device.getConnection();
        AbsCommunication owner = null;
        // Searches all registered services, including the one being registered, for another shared
        // device on the same address whose client already has a channel; the first match becomes
        // the owner. Example: X and Y are both shared at "/dev/ttyS1:9600". Once X's client has a
        // channel, Y reuses X's client.
        if (param.isShared()) {
            for (SensorServer other : servers.values()) {
                for (Object obj : other.getDevices()) {
                    SensorDevice od = (SensorDevice) obj;
                    // od != device is an identity check, so the device being started never matches
                    // itself.
                    if (od != device && od.getConnection().isShared()
                            && od.getConnection().getAddress().equals(param.getAddress())
                            && od.getClient().getChannel() != null) {
                        owner = od.getClient();
                        break;
                    }
                }
                if (owner != null) {
                    break;
                }
            }
        }
        if (owner != null) {
            device.shareChannel(owner);
        }
        // The forwarding observer is bound before start, so any state the device reports while
        // starting is forwarded.
        device.bindDeviceObserver(OBSERVER_TAG, stateObserver);
        device.start();
        //共享的通道已连接时不会再有连接事件，补发给新加入的设备
        TransChannel channel = device.getClient().getChannel();
        if (owner != null && channel != null && channel.isConnected()) {
            device.getClient().getObserver().onConnect();
        }
    }

    /**
     * 哨兵：超过 sentinelTime 未收到数据则请求重启连接，并重新计时
     */
    private void watch() {
        long now = System.currentTimeMillis();
        for (SensorServer server : servers.values()) {
            for (Object obj : server.getDevices()) {
                SensorDevice device = (SensorDevice) obj;
                try {
                    ConnectionParam param = device.getConnection();
                    AbsCommunication client = device.getClient();
                    // Example: with sentinelTime 60000 and the last receive at t, a check at
                    // t+62000 sees 62000 > 60000 and resets. Because checks run every 5 s, a reset
                    // can come up to about 5 s after the timeout.
                    if (param.isSentinel() && now - client.getRecv() > param.getSentinelTime()) {
                        Log.w(TAG, device.getDeviceKey() + "超过" + param.getSentinelTime() + "ms未收到数据,重启连接");
                        client.reset();
                        // Restarting the clock gives the reconnect a full sentinelTime before the
                        // next reset, instead of a reset on every 5-second check.
                        client.setRecv(now);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "sentinel:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * 注册桥接，并绑定已注册的源服务和目的服务
     */
    public synchronized void registerBridge(SensorSeverBridge bridge) {
        // Removing any bridge with the same key first unbinds the replaced bridge's endpoints
        // before the new one binds.
        unRegisterBridge(bridge.getKey());
        bridges.put(bridge.getKey(), bridge);
        for (SensorServer server : servers.values()) {
            bindBridge(bridge, server);
        }
    }

    public synchronized void unRegisterBridge(String key) {
        SensorSeverBridge bridge = bridges.remove(key);
        // An unknown key does nothing. Each end is unbound only for the server instance recorded
        // for that key.
        if (bridge != null) {
            SensorServer src = bridgeSrc.get(key);
            if (src != null) {
                unBindBridge(bridge, src);
            }
            SensorServer dst = bridgeDst.get(key);
            if (dst != null) {
                unBindBridge(bridge, dst);
            }
        }
    }

    private void bindBridge(SensorSeverBridge bridge, SensorServer server) {
        String key = bridge.getKey();
        try {
            // The key encodes the source and destination server names, and a server named at both
            // ends is bound as both. If decoding or binding throws, the error is only logged, and
            // the rest of register continues.
            String src = Generator.decodeServer(Generator.decodeSrcBridge(key));
            if (server.getSensorKey().equals(src)) {
                bridge.bindSrcObserver(server);
                // Recording the instance lets unBindBridge match it later by identity.
                bridgeSrc.put(key, server);
            }
            String dst = Generator.decodeServer(Generator.decodeDstBridge(key));
            if (server.getSensorKey().equals(dst)) {
                bridge.bindDstObserver(server);
                bridgeDst.put(key, server);
            }
        } catch (Exception ex) {
            Log.e(TAG, "bindBridge " + key + ":" + ex.getMessage());
        }
    }

    private void unBindBridge(SensorSeverBridge bridge, SensorServer server) {
        String key = bridge.getKey();
        try {
            // The identity comparison means that unbinding an old instance of a service never
            // detaches a newer instance bound under the same bridge key.
            if (bridgeSrc.get(key) == server) {
                bridgeSrc.remove(key);
                bridge.unBindSrcObserver(server);
            }
            if (bridgeDst.get(key) == server) {
                bridgeDst.remove(key);
                bridge.unBindDstObserver(server);
            }
        } catch (Exception ex) {
            Log.e(TAG, "unBindBridge " + key + ":" + ex.getMessage());
        }
    }

    /**
     * 地址是否被其他设备占用：另一个key的设备使用同一地址且该连接不允许共享
     */
    public boolean isOccuption(String address, String deviceKey) {
        // Checks the other device's shared flag, not the caller's. For example, a non-shared
        // device Z at address "A" makes "A" occupied for every other key, while a shared device at
        // "A" never does. Devices with the given key are skipped.
        for (SensorServer server : servers.values()) {
            for (Object obj : server.getDevices()) {
                SensorDevice device = (SensorDevice) obj;
                ConnectionParam param = device.getConnection();
                if (!device.getDeviceKey().equals(deviceKey)
                        && param.getAddress().equals(address)
                        && !param.isShared()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 逐个应答当前所有设备的状态
     */
    public void reqSensorServerState(IRespSensorState resp) {
        // Calls resp synchronously for each device across all services, passing the service key
        // and the object that getState returns.
        for (SensorServer server : servers.values()) {
            for (Object obj : server.getDevices()) {
                SensorDevice device = (SensorDevice) obj;
                resp.respState(server.getSensorKey(), device.getState());
            }
        }
    }

    public void bindSubject(String tag, ServerNodeObserver observer) {
        subject.addObserver(tag, observer);
    }

    public void unBindSubject(String tag) {
        subject.removeObserver(tag);
    }

    //节点名称，取自子类的 @Node
    private String nodeName() {
        // A subclass without @Node gets null from getAnnotation and throws NullPointerException
        // here; register and unRegister both depend on this name.
        return getClass().getAnnotation(Node.class).value();
    }
}
