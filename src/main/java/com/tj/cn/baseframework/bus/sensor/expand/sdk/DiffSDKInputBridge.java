/*
 * Forwards each GGA sentence the board server reports to the device keyed "SIXENTS" on the Sixents
 * server, as CR LF terminated bytes. Sentences are dropped until bindDstObserver has stored
 * sixentsServer, and while that server has no SIXENTS device. No device-state check gates the
 * write.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SixentsServer;

public class DiffSDKInputBridge extends SensorSeverBridge {
    private static final String TAG = "DiffSDKInputBridge";

    private BoardServer boardServer;
    private SixentsServer sixentsServer;

    public DiffSDKInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer src) {
        boardServer = (BoardServer) src;
        boardServer.bindSubject("DiffSDKInputBridge", new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity gga, String ggaSentence) {
                // sixentsServer is read on each notification, so binding the destination after the
                // source still takes effect for later sentences.
                if (null != sixentsServer) {
                    SensorDevice sixents = sixentsServer.getDevice("SIXENTS");
                    if (null != sixents) {
                        String nmea = ggaSentence + "\r\n";

                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(nmea.getBytes());
                        sixents.asynWrite(wrapper);
                    }
                }
            }
        });
    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        sixentsServer = (SixentsServer) dst;
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        // Removes the GGA listener by the same name used in bindSrcObserver.
        src.unBindSubject("DiffSDKInputBridge");
    }

    @Override
    public void unBindDstObserver(SensorServer dst) {
        dst.unBindSubject("DiffSDKInputBridge");
    }
}
