/*
 * Parser callback from BoardParser, with one method for each sentence kind plus the merged board
 * fix.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * BoardParser的解析结果回调
 */
public interface NmeaParserCallback extends ParserCallback {
    /*一次定位(GGA)与最新的航向、速度合成的结果*/
    void nmeaNotify(BoardEntity boardEntity);

    /*GGA, 第二个参数为原始GGA语句(不含回车换行), 供差分桥接发往CORS*/
    void ggaNotify(GGAEntity ggaEntity, String sentence);

    /**
     * Ground speed taken from each VTG sentence.
     */
    void vtgNotify(VTGEvent vtgEvent);

    /*ZDA/RMC 给出的UTC时间, 毫秒*/
    void gpsTimeNotify(long gpsTimes);

    /**
     * Called once a full GSV round has been collected.
     */
    void gsvNotify(GSVMapEvent gsv);
}
