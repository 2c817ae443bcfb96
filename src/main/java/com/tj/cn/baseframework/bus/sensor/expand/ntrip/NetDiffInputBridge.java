/*
 * Forwards GGA sentences from the board server to the device keyed "NTRIP" on the CROS server, but
 * only while that destination device reports it is connected or receiving. bindDstObserver must
 * have run for anything to be sent: it stores crosServer and watches device states to flip isRec.
 * bindSrcObserver registers the GGA listener that checks both of these. Both observers are
 * registered under the name "NetDiffInputBridge", which the unbind methods use to remove them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetDiffInputBridge extends SensorSeverBridge {
    private static final String TAG = "NetDiffInputBridge";

    private BoardServer boardServer;
    private CrosServer crosServer;
    /**
     * Set true on a RECV or CONNECT state of the destination device and false on FAIL, DISCONNECT
     * or CLOSE; any other state leaves it unchanged. It is shared between the state observer,
     * which writes it, and the GGA observer, which reads it.
     */
    private AtomicBoolean isRec = new AtomicBoolean(false);

    public NetDiffInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer src) {
        boardServer = (BoardServer) src;
        boardServer.bindSubject("NetDiffInputBridge", new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity gga, String ggaSentence) {
                if (null != crosServer && isRec.get()) {
                    SensorDevice ntrip = crosServer.getDevice("NTRIP");
                    if (null != ntrip) {
                        // The sentence is sent with a CR LF terminator appended and is encoded by
                        // getBytes() with the platform default charset.
                        String nmea = ggaSentence + "\r\n";

                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(nmea.getBytes());
                        ntrip.asynWrite(wrapper);
                    }
                }
            }
        });
    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        crosServer = (CrosServer) dst;
        crosServer.bindDeviceObserver("NetDiffInputBridge", new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                // The bridge key is decoded in two steps to get the destination device key; states
                // from any other device on the CROS server are ignored.
                String dstBridge = Generator.decodeDstBridge(getKey());
                String dstKey = Generator.decodeDstKeeper(dstBridge);
                if (state.getDeviceKey().equals(dstKey)) {
                    DeviceStateEnum ds = DeviceStateEnum.int2map(state.getType());
                    if (ds == DeviceStateEnum.RECV || ds == DeviceStateEnum.CONNECT) {
                        // 可以推送了
                        isRec.set(true);
                    } else if (ds == DeviceStateEnum.FAIL || ds == DeviceStateEnum.DISCONNECT || ds == DeviceStateEnum.CLOSE) {
                        isRec.set(false);
                    }
                }
            }
        });
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        boardServer = (BoardServer) src;
        boardServer.unBindSubject("NetDiffInputBridge");
    }

    @Override
    public void unBindDstObserver(SensorServer dst) {
        // Once crosServer is null, the GGA observer drops every sentence, even though isRec keeps
        // its last value.
        crosServer.unBindDeviceObserver("NetDiffInputBridge");
        crosServer = null;
    }
}
