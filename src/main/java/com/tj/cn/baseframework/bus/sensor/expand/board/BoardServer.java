/*
 * Receives parsed NMEA results from a board device and republishes them through its subject. Each
 * full BoardEntity is also projected to planar x/y/h for one or two antennas, using the configured
 * correction offsets and a heading adjusted for antenna mounting. The constructor builds the
 * parser with a mock location provider, chooses serial or file communication from DeviceTransEnum
 * and registers the device. It then loads the offsets through pointThreshold. GGA, VTG, GPS time
 * and GSV results pass straight to the subject with no projection.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.locationProvider;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PointCorrect;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;

public class BoardServer extends SensorServer<BoardTrackObserver, BoardTrackSuject> implements NmeaParserCallback{
    private static final String TAG  = "BoardServer";
    /**
     * Set only for the SerialPort and File transports. project reads the antenna and altitude
     * systems from it.
     */
    private BoardDevice         device;
    /**
     * Correction offsets passed to every BLHtoxyh call. They are filled from config by
     * pointThreshold.
     */
    private PointCorrect        pointCorrect;

    public BoardServer(String sensorKey, BoardConnection con, DeviceTransEnum type) {
        super(sensorKey, new SubjectFactory<BoardTrackSuject>() {
            @Override
            public BoardTrackSuject create() {
                return new BoardTrackSuject();
            }
        });


        //创建解析策略
        BoardParser boardParser = new BoardParser("BOARD", 5.0F, this);
        //设置模拟Gps数据相关参数
        locationProvider testLocation = new locationProvider();
        // The parser is given a mock location provider before any device starts feeding it.
        boardParser.setGpsMockProvider(testLocation);

        AbsCommunication clientReal = null;
        switch (type) {
            case SerialPort:
                clientReal = new ImpSerialPort("BOARD", con);
                device = new BoardDevice("BOARD", clientReal, boardParser);
                this.registerDevice(device);
                break;
            case File:
                clientReal = new ImpFile("BOARD", con);
                device = new BoardDevice("BOARD", clientReal, boardParser);
                this.registerDevice(device);
                break;
            // Any other transport registers no device and only prints a message.
            default:
                System.out.println("该服务不支持此通讯");
        }
        //创建修正量
        pointCorrect = new PointCorrect();
        // Runs after pointCorrect is created so the config offsets are loaded. pointThreshold can
        // also be called later to reload them.
        pointThreshold();

    }

    @Override
    public void nmeaNotify(BoardEntity boardEntity) {
        // The raw entity goes to subscribers before projection. project may then overwrite
        // boardEntity.angle when heading is derived from the two antennas.
        subject.notifyBoardEntity(boardEntity);
        //解析完成的坐标转换
        project(boardEntity);
    }

    private void project(BoardEntity boardEntity) {
        AntennaEnum antennaType = this.device.getAntSystem();
        AltSystemEnum altType = device.getAltSystem();
        //计算航向角
        float angle = judgeAzimuth(antennaType, boardEntity.angle);
        double h = boardEntity.heightAnomaly;

        // The height anomaly is used as h unless the altitude system is ALTITUDE, in which case 0
        // is passed.
        if (altType == AltSystemEnum.ALTITUDE) {
            h = 0;
        }
        long timestamp = boardEntity.timestamp;
        // The result array is read as x, y, h at indexes 0, 1 and 2.
        double[] gps1CoorDinate = Convertor.BLHtoxyh(
                boardEntity.latGps1, boardEntity.lngGps1, boardEntity.altGps1,
                boardEntity.GpsQuality1, h, 0,
                angle, pointCorrect.getDlatX(), pointCorrect.getDltaY(),  pointCorrect.getDltaZ(),
                timestamp, CoordObserverType.GPS1);

        BoardTrack boardTrack = new BoardTrack();
        boardTrack.setX1(gps1CoorDinate[0]);
        boardTrack.setY1(gps1CoorDinate[1]);
        boardTrack.setH1(gps1CoorDinate[2]);

        // The second antenna is projected only when it is marked open and both its latitude and
        // longitude are nonzero. Otherwise X2, Y2 and H2 stay unset on the track.
        if (boardEntity.isOpenGps2 == DirectionGpsStateEnum.OPEN.getState()) {
            if (boardEntity.latGps2!= 0.0 && boardEntity.lngGps2!= 0.0) {
                double[] gps2CoorDinate = Convertor.BLHtoxyh(
                        boardEntity.latGps2, boardEntity.lngGps2, boardEntity.altGps2,
                        boardEntity.GpsQuality2, h, 0,
                        angle, pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(),
                        timestamp, CoordObserverType.GPS2);
                boardTrack.setX2(gps2CoorDinate[0]);
                boardTrack.setY2(gps2CoorDinate[1]);
                boardTrack.setH2(gps2CoorDinate[2]);
            }
        }

        //由两个天线的坐标计算航向角
        if (ConfigUtil.getInstance().getGnssAzimuth() == 1
                && boardEntity.isOpenGps2 == DirectionGpsStateEnum.OPEN.getState()
                && boardEntity.latGps2 != 0.0 && boardEntity.lngGps2 != 0.0) {
            Point2D pointA = new Point2D(boardTrack.getY1(), boardTrack.getX1());
            Point2D pointB = new Point2D(boardTrack.getY2(), boardTrack.getX2());
            double dx = pointB.getX() - pointA.getX();
            double dy = pointB.getY() - pointA.getY();


            // atan2 gives radians in −π..π, and 57.29577951308232 (180/π) converts them to
            // degrees. A negative result is shifted, so −90° becomes 270°.
            float angle0 = (float) (Math.atan2(dx, dy) * 57.29577951308232);

            if (angle0 < 0) {
                angle0 += 360;
            }
            // The derived heading replaces the entity's angle and is adjusted again for antenna
            // mounting. The coordinates above were computed with the earlier angle.
            boardEntity.angle = angle0;
            angle = judgeAzimuth(antennaType, boardEntity.angle);
        }
        boardTrack.setAngle(angle);


        boardTrack.setLat1(boardEntity.latGps1);
        boardTrack.setLng1(boardEntity.lngGps1);
        boardTrack.setAltGps(boardEntity.altGps1);
        boardTrack.setSpeed(boardEntity.speed);
        boardTrack.setTimestamp(boardEntity.timestamp);
        boardTrack.setGpsQualitylnd1(boardEntity.GpsQuality1);
        boardTrack.setGpsQualitylnd2(boardEntity.GpsQuality2);
        boardTrack.setSatelliteNumb(boardEntity.numSatellites);

        // The entity's toString text is collected as raw data under "BOARD".
        GetRawData.getIntance().CollectBoard("BOARD", boardEntity.toString());

        if (subject != null) {
            subject.notifyBoardTrack(boardTrack);
        }
    }

    /**
     * 根据天线安装位置换算方位角
     * @param antSystem 天线安装位置
     * @param angle 原始角度
     * @return 返回方位角
     */
    private float judgeAzimuth(AntennaEnum antSystem, double angle) {
        // Example: with LEFT, 30° gives (30−90+360)%360 = 300°. With RIGHT, 300° gives 390%360 =
        // 30°. With FRONT, 200° gives 20°. BEHIND and any other value return the angle unchanged.
        // The +360 keeps LEFT results non-negative for angles from 0 to 360.
        float azimuth = 0f;
        switch (antSystem) {
            case LEFT:
                azimuth = (float) ((angle - 90 + 360) % 360);
                break;
            case RIGHT:
                azimuth = (float) ((angle + 90) % 360);
                break;
            case FRONT:
                azimuth = (float) ((angle + 180) % 360);
                break;
            case BEHIND:
                azimuth = (float) (angle);
                break;
            default:
                azimuth = (float) (angle);
                break;
        }

        return azimuth;
    }




    /**
     * Recreates pointCorrect if it is null. All three values are read before any are set, so a
     * failure while reading leaves every offset as it was.
     */
    public void pointThreshold() {
        if (pointCorrect == null) {
            pointCorrect = new PointCorrect();
        }
        try {
            double correctX = ConfigUtil.getInstance().getGnssCorrectionX();
            double correctY = ConfigUtil.getInstance().getGnssCorrectionY();
            double correctZ = ConfigUtil.getInstance().getGnssCorrectionZ();
            pointCorrect.setDlatX(correctX);
            pointCorrect.setDltaY(correctY);
            pointCorrect.setDltaZ(correctZ);
        } catch (Exception exception) {
            LogToFile.e(TAG, "pointThreshold fun:" + exception.getMessage());
        }
    }


    @Override
    public void ggaNotify(GGAEntity ggaEntity, String utc) {
        subject.notifyGga(ggaEntity, utc);

    }

    @Override
    public void vtgNotify(VTGEvent vtgEvent) {
        subject.notifyVtg(vtgEvent);
    }

    @Override
    public void gpsTimeNotify(long gpsTimes) {
        subject.notifyGpsTime(gpsTimes);
    }

    @Override
    public void gsvNotify(GSVMapEvent gsv) {
        subject.notifyGsv(gsv);

    }

}
