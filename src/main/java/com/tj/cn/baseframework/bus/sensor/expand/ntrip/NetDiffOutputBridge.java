/*
 * Copies each data stream from one device on the CROS server to the device keyed "RADIO" on the
 * radio server, passing the same wrapper through unchanged. The source device key is decoded from
 * this bridge's key, and streams from other devices are dropped. Nothing is written until
 * bindDstObserver has stored radioServer, and writes are skipped while that server has no RADIO
 * device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;

public class NetDiffOutputBridge extends SensorSeverBridge {
    private static final String TAG = "NetDiffOutputBridge";
    private CrosServer crosServer;
    private RadioServer radioServer;

    public NetDiffOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer src) {
        crosServer = (CrosServer) src;
        SensorDeviceObserver observer = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                // Both decode steps run again on every stream notification rather than once at
                // bind time.
                String header = Generator.decodeSrcBridge(getKey());
                String srcKey = Generator.decodeSrcKeeper(header);
                if (stream.getDeviceKey().equals(srcKey)) {
                    if (radioServer != null) {
                        SensorDevice radio = radioServer.getDevice("RADIO");
                        if (radio != null) {
                            radio.asynWrite(stream.getWrapper());
                        }
                    }
                }
            }
        };
        crosServer.bindDeviceObserver("NetDiffOutputBridge",observer);
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        // Removes the observer by the name used in bindSrcObserver, on the src argument rather
        // than on the stored crosServer.
        src.unBindDeviceObserver("NetDiffOutputBridge");
    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        radioServer = (RadioServer) dst;
    }

    @Override
    public void unBindDstObserver(SensorServer dst) {
        dst.unBindSubject("NetDiffOutputBridge");
    }
}
