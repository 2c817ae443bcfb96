/*
 * Passes data streams from one device on the Sixents server to the device keyed "BOARD" on the
 * board server, reusing the stream's wrapper as the write payload. The source device key is
 * decoded from this bridge's key, and streams from any other device are ignored. bindDstObserver
 * only stores boardServer; until it has, or while no BOARD device exists, incoming streams are
 * dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SixentsServer;

public class DiffSDKOutputBridge extends SensorSeverBridge {
    private static final String TAG = "DiffSDKOutputBridge";

    private SixentsServer sixentsServer;
    private BoardServer boardServer;

    public DiffSDKOutputBridge(String key) {
        super(key);
    }


    @Override
    public void bindSrcObserver(SensorServer src) {
        sixentsServer = (SixentsServer) src;
        SensorDeviceObserver observer = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                // Both decode steps run on every stream, turning the bridge key into the source
                // device key compared below.
                String header = Generator.decodeSrcBridge(getKey());
                String srcKey = Generator.decodeSrcKeeper(header);
                if (stream.getDeviceKey().equals(srcKey)) {
                    if (boardServer != null) {
                        SensorDevice radio = boardServer.getDevice("BOARD");
                        if (radio != null) {
                            radio.asynWrite(stream.getWrapper());
                        }
                    }
                }
            }

        };
        sixentsServer.bindDeviceObserver("DiffSDKOutputBridge", observer);

    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        boardServer = (BoardServer) dst;
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        // The observer is removed by name from the src argument, not from the stored
        // sixentsServer.
        src.unBindDeviceObserver("DiffSDKOutputBridge");
    }

    @Override
    public void unBindDstObserver(SensorServer dst) {
        dst.unBindSubject("DiffSDKOutputBridge");
    }
}
