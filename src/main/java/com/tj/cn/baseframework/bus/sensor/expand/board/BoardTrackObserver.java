/*
 * Callback base for board data. It has six methods, one per kind of event that BoardTrackSuject
 * sends, and every one has an empty body.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * 板卡数据的观察者, 方法均为空实现, 子类只重写需要的
 */
public class BoardTrackObserver implements Observer {
    /*解析出的原始定位*/
    public void entityNotify(BoardEntity entity) {
    }

    /*坐标转换后的轨迹点*/
    public void trackNotify(BoardTrack track) {
    }

    /*GGA, ggaSentence为原始语句*/
    public void ggaNotify(GGAEntity gga, String ggaSentence) {
    }

    /**
     * Receives each VTG speed event that BoardTrackSuject.notifyVtg passes on.
     */
    public void vtgNotify(VTGEvent vtg) {
    }

    /**
     * Receives the merged satellite map sent by BoardTrackSuject.notifyGsv.
     */
    public void gsvNotify(GSVMapEvent gsv) {
    }

    /*GPS时间 UTC毫秒*/
    public void gpsTimeNotify(long gpsTime) {
    }
}
