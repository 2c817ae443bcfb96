/*
 * Combines board position tracks with the latest inclination, vibration, temperature and
 * ultrasonic readings into MouldTrack records and publishes them to MouldObserver listeners. Each
 * bind method registers an observer on one SSM server under the key MouldComponent. The sensor
 * observers only store values in fields or in the two maps; the board observer is the only path
 * that builds and publishes a track. mouldThreshold must fill setting before the first RTK fixed
 * track arrives, because the board observer reads it. Each published track also triggers
 * mouldBeanNotify for every still-fresh temperature and ultrasonic reading.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureComponent;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicComponent;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicObserver;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicState;
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class MouldComponent {

    private static final String TAG = "MouldComponent";

    /**
     * Observer registry through which tracks and beans are published.
     */
    private MouldSubject subject;

    private MouldTrack fixMouldTrack = null;

    /**
     * Guide and angle settings. This stays null until mouldThreshold runs, and the board observer
     * reads it without a null check.
     */
    private GnssMountSetting setting;

    private GnssModelSet gnssModelSet;

    /**
     * Ultrasonic readings keyed by sensor id. Both ultrasonic servers write here, so equal ids
     * from the two sensors overwrite each other.
     */
    private ConcurrentHashMap<Integer,Bean> ultrasonicMap = new ConcurrentHashMap<>();

    /**
     * Temperature readings keyed by sensor id; buildString drops entries older than 5 s.
     */
    private ConcurrentHashMap<Integer,Bean> temperatureMap = new ConcurrentHashMap<>();

    /**
     * Latest inclination values (degreeX to vertical) and TJS values (fre, vcv, amp, acc). Each
     * callback overwrites them, and the board observer copies whatever is current when a track
     * arrives.
     */
    private float degreeX, degreeY,degreeZ,vertical,fre,vcv,amp,acc;

    public MouldComponent() {
        subject = new MouldSubject();
    }

    /**
     * Observers are stored under key, and unBindSubject needs that same key to remove one.
     */
    public void bindSubject(String key, MouldObserver observer) {
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    public void unBindSubject(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    //绑定Board服务
    public void bindBoard() {
        // Binding is skipped without error when SSM or SSM_BOARD is absent; MouldNode calls this
        // again when SSM_BOARD registers.
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            BoardServer board = node.get("SSM_BOARD");
            if (board != null) {
                board.bindSubject("MouldComponent", new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack board) {
                        MouldTrack mouldTrack=new MouldTrack();
                        mouldTrack.clone(board);
                        // Only RTK fixed tracks are enriched and published; tracks of any other
                        // quality are dropped.
                        if(mouldTrack.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            //是否开启转换
                            if (setting.isOpenGuide()) {
                                // An is ordered Y, X, H, and Bn is read back with Bn[1] as X and
                                // Bn[0] as Y, so the axis order is swapped on both sides of
                                // SINS.An2Bn.
                                double[] An = {board.getY1(),board.getX1(),board.getH1()};
                                double[] PileParam = {setting.getGnssParamX(), setting.getGnssParamY(), setting.getGnssParamH()};
                                float X = 0, Y = 0;
                                double angle = mouldTrack.getAngle();
                                // Inclination angles enter Zn only for the SINS method. For any
                                // other method X and Y stay 0, and only the heading is used.
                                if(setting.getGuideMethod()==TransMethodEnum.SINS.getState()) {
                                    X = degreeX;
                                    Y = degreeY;
                                }
                                double[] Zn = {X,Y,angle};
                                double[] Bn = SINS.An2Bn(An, PileParam, Zn);
                                mouldTrack.setMouldX(Bn[1]);
                                mouldTrack.setMouldY(Bn[0]);
                                mouldTrack.setMouldH(Bn[2]);
                            } else {
                                // Without guide conversion, the mould position is the first
                                // antenna position unchanged.
                                mouldTrack.setMouldX(mouldTrack.getX1());
                                mouldTrack.setMouldY(mouldTrack.getY1());
                                mouldTrack.setMouldH(mouldTrack.getH1());
                            }
                            mouldTrack.setDegreeX(degreeX);
                            mouldTrack.setDegreeY(degreeY);
                            mouldTrack.setVerticality(vertical);
                            mouldTrack.setFre(fre);
                            mouldTrack.setAmp(amp);
                            // buildDepth and both buildString calls read the maps at this moment.
                            // buildString also removes stale entries and sends bean notifications.
                            mouldTrack.setDepth(buildDepth());
                            mouldTrack.setTemperature(buildString(temperatureMap));
                            mouldTrack.setUltrasonic(buildString(ultrasonicMap));
                            mouldTrack.setSpeed(board.getSpeed());
                            if (subject != null) {
                                subject.mouldTrackNotify(mouldTrack);
                            }
                        }
                    }
                });
            }
        }
    }

    //绑定倾角服务
    public void bindInclination() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            InclinationServer inclination = node.get("SSM_INCLINATION");
            if (inclination != null) {
                inclination.bindSubject("MouldComponent", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float angleX, float angleY, float angleZ, float verticality) {
                        degreeX=angleX;
                        degreeY=angleY;
                        degreeZ=angleZ;
                        vertical=verticality;
                    }
                });
            }
        }
    }

    //绑定Tjs服务
    public void bindTjs() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            TjsServer tjs = node.get("SSM_TJS");
            if (tjs != null) {
                tjs.bindSubject("MouldComponent", new TjsObserver() {
                    @Override
                    public void notifyTJSValue(float frequency, float amplitude, float vcv, float acc) {
                        fre=frequency;
                        amp=amplitude;
                        MouldComponent.this.vcv = vcv;
                        MouldComponent.this.acc = acc;
                    }
                });
            }
        }
    }

    //解绑Tjs服务
    public void unBindTjs(){
        // Removes only the TJS observer; the last fre, amp, vcv and acc values stay in the fields.
        SsmNode node=CanBus.Instance().getSsm();
        if(node!=null){
            TjsServer tjs=node.get("SSM_TJS");
            if(tjs!=null){
                tjs.unBindSubject("MouldComponent");
            }
        }
    }

    //解绑倾角服务
    public void unBindInclination(){
        SsmNode node=CanBus.Instance().getSsm();
        if(node!=null){
            InclinationServer inclination=node.get("SSM_INCLINATION");
            if(inclination!=null){
                inclination.unBindSubject("MouldComponent");
            }
        }
    }

    //解绑Board服务
    public void unBindBoard(){
        // Besides the board observer, this also removes the inclination observer, so the degree
        // and verticality fields stop updating afterwards.
        SsmNode node=CanBus.Instance().getSsm();
        if(node!=null){
            BoardServer board=node.get("SSM_BOARD");
            if(board!=null){
                board.unBindSubject("MouldComponent");
            }
            InclinationServer inclination=node.get("SSM_INCLINATION");
            if(inclination!=null){
                inclination.unBindSubject("MouldComponent");
            }
        }

    }

    /**
     * Joins fresh readings as two-decimal numbers separated by #. For example, values 12.3 and 7
     * give 12.30#7.00. An entry whose receive time differs from now by more than 5000 ms in either
     * direction is removed through the iterator, which ConcurrentHashMap permits while other
     * threads update the map. Each kept bean is also sent to observers through mouldBeanNotify.
     */
    private String buildString(ConcurrentHashMap<Integer,Bean> map){
        StringBuilder sb = new StringBuilder();
        Iterator<Bean> iterator = map.values().iterator();
        while(iterator.hasNext()){
            Bean bean = iterator.next();
            float value = bean.getValue();
            if(Math.abs(System.currentTimeMillis() - bean.getRecvTime())>1000*5){
                iterator.remove();
                continue;
            }
            // Locale.CHINA pins the decimal separator to a dot whatever the device locale is.
            String msg = String.format(Locale.CHINA,"%.2f",value);
            sb.append(msg);
            sb.append("#");
            if (subject != null) {
                subject.mouldBeanNotify(bean);
            }
        }
        String str = sb.toString();
        // Cutting at the last # drops the trailing separator. With no fresh entries there is no #,
        // and the result is an empty string.
        int index = str.lastIndexOf("#");
        if(index<0){
            return "";
        }
        return str.substring(0,index);
    }

    /**
     * Depth needs exactly two ultrasonic entries, with ids 0 and 1, and is depth0 - depth1 - dlta
     * clamped at 0. For example, 3.5 - 1.2 - 0.3 gives 2.0; with dlta 2.5 the result would be
     * -0.2, which becomes 0. Any other map state returns 0.
     */
    private float buildDepth(){
        float depth = 0;
        Bean bean0 = ultrasonicMap.get(0);
        Bean bean1 = ultrasonicMap.get(1);
        if(ultrasonicMap.size()==2 && bean0 != null && bean1 != null){
            float depth0 = bean0.getValue();
            float depth1 = bean1.getValue();
            // dlta is read from ConfigUtil on every call, so a config change applies from the next
            // track.
            float dlta = ConfigUtil.getInstance().getUltrasonicDlta();
            depth = depth0 - depth1 - dlta;
            if(depth<0){
                depth = 0;
            }
        }
        return depth;
    }

    //绑定Temperature服务
    public void bindTemperature() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            TemperatureComponent temperature = node.get("SSM_TEMPERATURE");
            if (temperature != null) {
                temperature.bindSubject("MouldComponent", new TemperatureObserver() {
                    @Override
                    public void notifyTemperature(int id, float temperature) {
                        // An existing bean for this id is changed in place and put back; an unseen
                        // id gets a new bean.
                        Bean bean;
                        bean = temperatureMap.get(id);
                        if(bean == null){
                            bean = new Bean();
                        }
                        // Type 0 marks temperature and type 1 marks ultrasonic, so mouldBeanNotify
                        // listeners can tell the two kinds of bean apart.
                        bean.setType(0);
                        bean.setIndex(id);
                        bean.setRecvTime(System.currentTimeMillis());
                        bean.setValue(temperature);
                        temperatureMap.put(id,bean);
                    }
                });
            }
        }
    }

    //解绑Temperature服务
    public void unBindTemperature(){
        SsmNode node=CanBus.Instance().getSsm();
        if(node!=null){
            TemperatureComponent temperature=node.get("SSM_TEMPERATURE");
            if(temperature!=null){
                temperature.unBindSubject("MouldComponent");
            }
        }
    }

    //绑定Ultrasonic服务
    public void bindUltrasonic() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            {
                // Both ultrasonic servers bind under the same key, each on its own server, with
                // identical handlers feeding ultrasonicMap.
                UltrasonicComponent ultrasonic = node.get("SSM_ULTRASONIC");
                if (ultrasonic != null) {
                    ultrasonic.bindSubject("MouldComponent", new UltrasonicObserver() {
                        // State notifications are ignored; only notifyUltrasonicValue feeds
                        // ultrasonicMap.
                        @Override
                        public void notifyUltrasonic(int UltrasonicId, float depth, UltrasonicState state) {

                        }

                        @Override
                        public void notifyUltrasonicValue(int UltrasonicId, float depth) {
                            Bean bean = ultrasonicMap.get(UltrasonicId);
                            if(bean == null){
                                bean = new Bean();
                            }
                            bean.setType(1);
                            bean.setIndex(UltrasonicId);
                            bean.setRecvTime(System.currentTimeMillis());
                            bean.setValue(depth);
                            ultrasonicMap.put(UltrasonicId,bean);
                        }
                    });
                }
            }

            {
                UltrasonicComponent ultrasonic2 = node.get("SSM_ULTRASONIC2");
                if (ultrasonic2 != null) {
                    ultrasonic2.bindSubject("MouldComponent", new UltrasonicObserver() {
                        @Override
                        public void notifyUltrasonic(int UltrasonicId, float depth, UltrasonicState state) {

                        }

                        @Override
                        public void notifyUltrasonicValue(int UltrasonicId, float depth) {
                            Bean bean = ultrasonicMap.get(UltrasonicId);
                            if(bean == null){
                                bean = new Bean();
                            }
                            bean.setType(1);
                            bean.setIndex(UltrasonicId);
                            bean.setRecvTime(System.currentTimeMillis());
                            bean.setValue(depth);
                            ultrasonicMap.put(UltrasonicId,bean);
                        }
                    });
                }
            }
        }
    }

    //解绑Ultrasonic服务
    public void unBindUltrasonic(){
        // Removes this component's observer from both ultrasonic servers in one call.
        SsmNode node=CanBus.Instance().getSsm();
        if(node!=null){
            {
                UltrasonicComponent ultrasonic=node.get("SSM_ULTRASONIC");
                if(ultrasonic!=null){
                    ultrasonic.unBindSubject("MouldComponent");
                }
            }
            {
                UltrasonicComponent ultrasonic2=node.get("SSM_ULTRASONIC2");
                if(ultrasonic2!=null){
                    ultrasonic2.unBindSubject("MouldComponent");
                }
            }
        }
    }

    //获取阈值
    public void mouldThreshold() {
        try {
            // The first call creates both objects. Later calls reuse setting and overwrite its
            // values in place.
            if(setting == null){
                gnssModelSet = new GnssModelSet();
                setting = new GnssMountSetting();
            }
            // The config's GnssModelSet replaces the one created above.
            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleSet();

            boolean openGuide = ConfigUtil.getInstance().getGnssMoudle();
            setting.setOpenGuide(openGuide);
            int guideMethod = gnssModelSet.getGnssModelMethod();
            setting.setGuideMethod(guideMethod);

            if(openGuide){
                float x = gnssModelSet.getGnssModelX();
                float y = gnssModelSet.getGnssModelY();
                float h = gnssModelSet.getGnssModelH();
                float h2 = gnssModelSet.getGnssModelH2();
                setting.setGnssParamX(x);
                setting.setGnssParamY(y);
                setting.setGnssParamH(h);
                setting.setCarParamH(h2);
            }else {
                // With guide off, all four offsets are zeroed, so values from an earlier enabled
                // call do not stay in setting.
                setting.setGnssParamX(0);
                setting.setGnssParamY(0);
                setting.setGnssParamH(0);
                setting.setCarParamH(0);
            }

            String angleModel = ConfigUtil.getInstance().getBuseAngleModel();
            // Boolean.parseBoolean returns true only for "true" in any letter case; null or any
            // other text counts as false.
            boolean openAngle = Boolean.parseBoolean(angleModel);
            setting.setOpenAngle(openAngle);
            CourseEnum courseType = ConfigUtil.getInstance().getCourseType();
            setting.setCourseType(courseType.getType());

            if(openAngle){
                String angleOffset = ConfigUtil.getInstance().getAngleOffset();
                // A non-numeric offset throws NumberFormatException, which is caught below.
                // setOffset is then skipped, and the fields already set in this call keep their
                // new values.
                float offset = Float.parseFloat(angleOffset);
                setting.setOffset(offset);
            }else{
                setting.setOffset(0);
            }

        } catch (Exception ex) {
            LogToFile.e(TAG, "mouldThreshold fun:" + ex.getMessage());
        }
    }
}
