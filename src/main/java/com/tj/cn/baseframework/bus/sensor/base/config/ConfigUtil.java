/*
 * Stores device settings as text key/value pairs in one shared CustomProperties object and exposes
 * them as typed getters and setters, grouped by sensor, link and account. One lazily created
 * instance loads the store in its constructor, and each getter and setter calls selfCheck before
 * it reads or writes keys. Getters give getProperty a fallback text and convert the result with
 * Integer.parseInt, Float.parseFloat, Boolean.parseBoolean or an enum factory, so stored text must
 * fit the type its getter expects. Setters convert their arguments with String.valueOf and return
 * the store's boolean result, joined with && when one call writes several keys.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigUtil {
    /**
     * Tag passed to Log.e when loading the store fails in the constructor or getSixentsType
     * catches an exception.
     */
    private static final String TAG = "ConfigUtil";
    /**
     * The single shared object. Whichever of init, getInstance or selfCheck runs first creates it,
     * and all three assign it only while it is still null, so it is never replaced afterwards.
     */
    private static ConfigUtil instance;
    /**
     * Backing store for every key in this class. It is created and loaded once in the constructor
     * and after that is only read and written through getProperty and setProperty.
     */
    private CustomProperties config;


    /**
     * Creates the instance ahead of first use. Because it is synchronized on the class, concurrent
     * callers cannot create two objects, and every call after the first does nothing.
     */
    public synchronized static void init() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Goes through selfCheck, so callers do not have to call init first, and every call returns
     * the same object.
     */
    public static ConfigUtil getInstance() {
        selfCheck();
        return instance;
    }

    /**
     * Shares the class lock with init, so the null test and the assignment happen as one step.
     * When an instance method calls it, it only confirms the static field is set and does not
     * touch this object's config.
     */
    private synchronized static void selfCheck(){
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Private, so instances come only from init, getInstance or selfCheck. On a fresh object the
     * field is still null at this point, so a new store is always created before load runs.
     */
    private ConfigUtil(){
        if(null == config){
            config = new CustomProperties();
        }
        // load runs inside try, so a failure is logged and swallowed. Construction still finishes
        // and the singleton exists even when no stored settings could be read; getters then see
        // only what the store holds, plus their fallback arguments.
        try {
            config.load();
        }
        catch (Exception e){
            // Concatenating with "" turns a null exception message into the text null, so Log.e
            // always receives a non-null string.
            Log.e(TAG, ""+e.getMessage());
        }
    }

    /**
     * 获取配置参数
     * @param: key
     * @param: defValue
     * @return: java.lang.String
     */
    public  String getValue(String key, String defValue){

        // Generic accessor for any key. defValue is passed to getProperty, and an empty result is
        // also swapped for defValue: a key saved as "" with defValue "5" reads back as "5". None
        // of the typed getters below does this extra step.
        selfCheck();
        String string = config.getProperty(key, defValue);
        if (string.equals("")) {
            string = defValue;
        }

        return string;
    }


    /**
     * 设置配置参数
     * @param: key
     * @param: value
     * @return: boolean
     */
    public  boolean setValue(String key, String value){
        // Writes the caller's text without conversion. A value stored here must still parse when a
        // typed getter reads the same key: writing "abc" under gnssazimuth makes getGnssAzimuth
        // throw NumberFormatException.
        selfCheck();
        return config.setProperty(key, value);
    }

    /**
     * @return: java.lang.String
     */
    public String getServerUpload(){
        selfCheck();
        // Returns the stored text unparsed, with "0" passed as the fallback. Nothing here limits
        // it to a particular set of values.
        String serverupload = config.getProperty("buseserver", "0");
        return serverupload;
    }

    /**
     * @param upload
     * @return: boolean
     */
    public boolean setServerUpload(String upload) {
        selfCheck();
        // String.valueOf on a String argument resolves to the Object overload, so a null upload is
        // stored as the four-letter text null instead of failing.
        return config.setProperty("buseserver", String.valueOf(upload));
    }

    /**
     * 获取自动调姿设置模式
     * @param: null
     * @return: boolean
     */
    public boolean getAutoStrategy(){
        selfCheck();
        // Boolean.parseBoolean returns true only for the text true in any letter case. Any other
        // stored text, including a malformed one, reads as false rather than throwing.
        String isAuto = config.getProperty("buseAutoStrategy", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isAuto);

    }

    /**
     * 设置自动调姿模式
     * @param auto
     * @return: boolean
     */
    public boolean setAutoStrategy(boolean auto) {
        selfCheck();
        // String.valueOf(boolean) writes exactly "true" or "false", which getAutoStrategy parses
        // back unchanged.
        return config.setProperty("buseAutoStrategy", String.valueOf(auto));
    }

    /**
     * 获取显示模式
     * @param: null
     * @return: boolean
     */
    public boolean getDisplay(){
        selfCheck();
        // Parsed the same way as getAutoStrategy, so only true (ignoring case) gives a true
        // display flag.
        String horizontion = config.getProperty("horizontion", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(horizontion);
    }

    /**
     * 设置显示模式
     * @param horizontion
     * @return: boolean
     */
    public boolean setDisplay(boolean horizontion) {
        selfCheck();
        // Stored under the key horizontion, which getDisplay reads. The two spellings must stay
        // identical or the flag is lost between write and read.
        return config.setProperty("horizontion", String.valueOf(horizontion));
    }

    /**
     * 设置系统样式
     *
     * @param isNight
     *
     * @return: boolean
     */
    public boolean setNight(boolean isNight) {
        selfCheck();
        // Writes the night key as "true" or "false", the exact forms getNight parses.
        return config.setProperty("night", String.valueOf(isNight));
    }

    /**
     * 获取系统样式
     *
     * @param: null
     *
     * @return: boolean
     */
    public boolean getNight() {
        selfCheck();
        // Any stored value other than true (ignoring case) reads as false, so a corrupt entry
        // never throws here.
        String isNight = config.getProperty("night", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isNight);
    }


    /**
     * 获取模块配置，是否开启模块姿态
     * @param: null
     * @return: boolean
     */
    public boolean getGnssMoudle(){
        selfCheck();
        // The matching setter takes a String while this getter parses a boolean. Only a stored
        // "true" in any case turns the module setting on; text such as "1" or "yes" reads as
        // false.
        String isOpenGnssModle = config.getProperty("buseGnssModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }

    /**
     * 设置模块配置，是否开启模块姿态
     * @param gnssmoudle
     * @return: boolean
     */
    public boolean setGnssMoudle(String gnssmoudle){
        selfCheck();
        // Stores the caller's text as given, so pass "true" or "false" for getGnssMoudle to read
        // it as intended. A null argument becomes the text null, which reads back as false.
        return config.setProperty("buseGnssModel", String.valueOf(gnssmoudle));
    }


    /**
     * 获取当前车类型，摩托or平板
     * @param: null
     * @return: java.lang.String
     */
    public String getBuseAngleModel(){
        selfCheck();
        // Returned as text without parsing, with "0" as the fallback, so whatever
        // setBuseAngleModel saved comes back unchanged.
        String buseAngleModel = config.getProperty("buseAngleModel", "0");
        return buseAngleModel;
    }

    /**
     * 设置摩托类型
     * @param buseAngleModel
     * @return
     */
    public boolean setBuseAngleModel(String buseAngleModel){
        selfCheck();
        // As in setServerUpload, String.valueOf on a String stores a null argument as the text
        // null.
        return config.setProperty("buseAngleModel", String.valueOf(buseAngleModel));
    }


    /**
     * 获取车头方向设置
     * @param: null
     * @return: com.tj.cn.commonutils.vo.CourseEnum
     */
    public CourseEnum getCourseType(){
        selfCheck();
        String course = config.getProperty("courseType", "0");
        // Integer.parseInt runs before CourseEnum.fromInt, so a non-numeric stored course throws
        // NumberFormatException here. What fromInt returns for an unknown number is decided by
        // that enum.
        return CourseEnum.fromInt(Integer.parseInt(course));
    }

    /**
     * 设置车头方向
     * @param course
     * @return: boolean
     */
    public boolean setCourseType(int course){
        selfCheck();
        // Stores the plain int, which is the same number getCourseType later passes to
        // CourseEnum.fromInt.
        return config.setProperty("courseType", String.valueOf(course));
    }

    /**
     *获取纠偏配置
     * @return
     */
    public String getAngleOffset(){
        selfCheck();
        // Raw text with "0" as the fallback; callers parse it themselves if they need a number.
        return config.getProperty("angleOffset", "0");
    }

    public boolean setAngleOffset(String angleOffset){
        selfCheck();
        // A null argument is saved as the text null, just as in the other String.valueOf(String)
        // setters.
        return config.setProperty("angleOffset", String.valueOf(angleOffset));
    }

    /**
     *获取模块安装姿态
     * @return
     */
    public GnssModelSet getGnssMoudleSet(){
        selfCheck();
        // All six keys fall back to "1". The first two are parsed as int and the rest as float, so
        // an unset coordinate reads as Float.valueOf("1"), which is 1.0f.
        String gnssModelMethod = config.getProperty("gnssModelMethod", "1");
        String gnssModelTrans = config.getProperty("gnssModelTrans", "1");
        String gnssModelX = config.getProperty("gnssModelX", "1");
        String gnssModelY = config.getProperty("gnssModelY", "1");
        String gnssModelH = config.getProperty("gnssModelH", "1");
        String gnssModelH2 = config.getProperty("gnssModelH2", "1");
        GnssModelSet gnssModelSet = new GnssModelSet();
        // Parsing starts only after all six reads. If any stored text is malformed the whole call
        // throws, and no partly filled GnssModelSet is returned.
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        gnssModelSet.setGnssModelH2(Float.valueOf(gnssModelH2));
        return gnssModelSet;
    }

    /**
     *设置模块安装位置
     * @param gnssModelMethod
     * @param gnssModelTrans
     * @param gnssModelX
     * @param gnssModelY
     * @param gnssModelH
     * @param gnssModelH2
     * @return
     */
    public boolean setgnssModelSet( int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH, float gnssModelH2){
        // Each property is written in its own statement before the results are combined, so a
        // false result does not stop the later writes. The method returns true only when all six
        // writes report true.
        selfCheck();
        boolean method = config.setProperty("gnssModelMethod", String.valueOf(gnssModelMethod));
        boolean trans = config.setProperty("gnssModelTrans", String.valueOf(gnssModelTrans));
        // String.valueOf(float) turns 1.5f into "1.5" and very small values into exponent form
        // such as "1.0E-4". Float.valueOf in getGnssMoudleSet reads both forms back.
        boolean x = config.setProperty("gnssModelX", String.valueOf(gnssModelX));
        boolean y = config.setProperty("gnssModelY", String.valueOf(gnssModelY));
        boolean h = config.setProperty("gnssModelH", String.valueOf(gnssModelH));
        boolean h2 = config.setProperty("gnssModelH2", String.valueOf(gnssModelH2));
        return method && trans && x && y && h && h2;
    }

    /**
     *获取模块通信方式
     * @return
     */
    public DeviceTransEnum getGnssTrans() {
        selfCheck();
        // The transport is stored as the enum's getType number and rebuilt with
        // DeviceTransEnum.fromInt. Every *Trans getter and setter pair in this class uses the same
        // pattern.
        String trans = config.getProperty("gnssTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     *设置模块通信方式
     * @param trans
     * @return
     */
    public boolean setGnssTrans(DeviceTransEnum trans) {
        selfCheck();
        // trans.getType() is the value persisted, so trans must not be null or the call throws
        // before anything is written.
        return config.setProperty("gnssTrans", String.valueOf(trans.getType()));
    }

    /**
     * 获取模块设备、串口信息
     * @param: null
     * @return
     */
    public DeviceConnection getGnssSerial(){
        selfCheck();
        // The fallbacks give a serial device path, 38400 baud, and "0" for the type and record
        // settings. This is the only getter that uses the four-argument DeviceConnection
        // constructor.
        String device = config.getProperty("gnssportname", "/dev/ttymxc2");
        String baudrate = config.getProperty("gnssbandrate", "38400");
        String serialType = config.getProperty("gnssSerialType", "0");
        String serialRecord = config.getProperty("gnssSerialRecord", "0");
        // Baud, type and record all go through Integer.parseInt, so a stored baud such as
        // "38400.0" throws NumberFormatException.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType), Integer.parseInt(serialRecord));
    }

    /**
     * 设置模块设备、串口信息
     * @param device
     * @param baudrate
     * @param type
     * @return
     */
    public boolean setGnssSerial(String device, int baudrate, int type, int serialRecord){
        selfCheck();
        // All four writes run before the && check, so one failed write does not skip the others.
        boolean r1 = config.setProperty("gnssportname", device);
        boolean r2 = config.setProperty("gnssbandrate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("gnssSerialType", String.valueOf(type));
        boolean r4 = config.setProperty("gnssSerialRecord", String.valueOf(serialRecord));
        return r1 && r2 && r3 && r4;
    }

    /**
     * 获取模块安装方向
     * @param: null
     * @return:
     */
    public int getGnssAzimuth(){
        selfCheck();
        String strAzimuth = config.getProperty("gnssazimuth", "0");
        // Stored as a whole number. Fractional text such as "90.5" makes Integer.parseInt throw,
        // so values should come in through the int parameter of setGnssAzimuth.
        int azimuth = Integer.parseInt(strAzimuth);
        return azimuth;
    }

    /**
     *设置模块安装方向
     * @param azimuth
     * @return
     */
    public boolean setGnssAzimuth(int azimuth){
        selfCheck();
        return config.setProperty("gnssazimuth",String.valueOf(azimuth));
    }

    /**
     * 获取模块通道数
     * @param: null
     * @return:
     */
    public int getGnssNumber(){
        selfCheck();
        // Reads the gnssnumber key into a local named strAzimuth and parses it as a whole number,
        // with "0" as the fallback.
        String strAzimuth = config.getProperty("gnssnumber", "0");
        int gnssNumber = Integer.parseInt(strAzimuth);
        return gnssNumber;
    }

    /**
     *设置模块安装通道数
     * @param gnssNumber
     * @return
     */
    public boolean setGnssNumber(int gnssNumber){
        selfCheck();
        return config.setProperty("gnssnumber",String.valueOf(gnssNumber));
    }

    /**
     * 获取模块天线类型
     * @param: null
     * @return:
     */
    public AntennaEnum getGnssAntenna(){
        selfCheck();
        // The parsed number is handed to AntennaEnum.int2mode. setGnssAntenna stores a plain int,
        // so both sides use the same numbering.
        String strAnt = config.getProperty("gnssantenna", "0");
        int ant = Integer.parseInt(strAnt);
        return AntennaEnum.int2mode(ant);
    }

    /**
     *设置模块天线类型
     * @param ant
     * @return
     */
    public boolean setGnssAntenna(int ant){
        selfCheck();
        return config.setProperty("gnssantenna",String.valueOf(ant));
    }

    /**
     * 获取模块高度模式
     * @param: null
     * @return:
     */
    public AltSystemEnum getGnssAltSystem() {
        selfCheck();
        // Follows the same parse-then-map path as getGnssAntenna, with AltSystemEnum.int2Mode
        // doing the mapping.
        String strAlt = config.getProperty("gnssaltSystem", "0");
        int alt = Integer.parseInt(strAlt);
        return AltSystemEnum.int2Mode(alt);
    }

    /**
     * 设置模块高度模式
     * @param alt
     * @return:
     */
    public boolean setGnssAltSystem(int alt) {
        selfCheck();
        return config.setProperty("gnssaltSystem", String.valueOf(alt));
    }

    /**
     *获取主天线高
     * @return
     */
    public float getAntemmaHeight(){
        selfCheck();
        // Float.valueOf accepts plain decimal and exponent forms: "1.85" gives 1.85f. The setter
        // stores any text, so a stored suffix such as "1.85m" makes this getter throw.
        String AntemmaHeight = config.getProperty("antennaheight", "0");
        return Float.valueOf(AntemmaHeight);
    };

    /**
     *设置主天线高
     * @param AntemmaHeight
     * @return
     */
    public boolean setAntemmaHeight(String AntemmaHeight){
        selfCheck();
        // No conversion is done; the caller's text is written as is and is only checked when it is
        // read back as a float.
        return config.setProperty("antennaheight", AntemmaHeight);
    };

    /**
     *获取从天线高
     * @return
     */
    public float getAntemmaHeight2(){
        selfCheck();
        // Same parsing as getAntemmaHeight, but for the second antenna's own key, antennaheight2.
        String AntemmaHeight = config.getProperty("antennaheight2", "0");
        return Float.valueOf(AntemmaHeight);
    };

    /**
     *设置从天线高
     * @param AntemmaHeight
     * @return
     */
    public boolean setAntemmaHeight2(String AntemmaHeight){
        selfCheck();
        // Unlike setAntemmaHeight, this wraps the text in String.valueOf, so a null argument is
        // stored as the text null.
        return config.setProperty("antennaheight2", String.valueOf(AntemmaHeight));
    };

    /**
     * 获取解算的校正值
     * @return
     */
    public float getGnssCorrectionX(){
        selfCheck();
        // The three correction getters share one pattern: a float parse with "0" as the fallback,
        // so an unset correction is 0.0f.
        String dltaX = config.getProperty("coord_correction_x", "0");
        return Float.parseFloat(dltaX);
    };

    public float getGnssCorrectionY(){
        selfCheck();
        String dltaY = config.getProperty("coord_correction_y", "0");
        return Float.parseFloat(dltaY);
    };

    public float getGnssCorrectionZ(){
        selfCheck();
        // The Z axis uses the key coord_correction_h, and setGnssCorrectionZ writes that same key.
        String dltaZ = config.getProperty("coord_correction_h", "0");
        return Float.parseFloat(dltaZ);
    };

    public boolean setGnssCorrectionX(String dltaX){
        selfCheck();
        // The correction setters store text unchecked, so a string that Float.parseFloat rejects
        // only fails later, in the matching getter.
        return config.setProperty("coord_correction_x", dltaX);
    };

    public boolean setGnssCorrectionY(String dltaY){
        selfCheck();
        return config.setProperty("coord_correction_y", dltaY);
    };

    public boolean setGnssCorrectionZ(String dltaZ){
        selfCheck();
        return config.setProperty("coord_correction_h", dltaZ);
    };

    /**
     *获取编码器设置信息
     * @return
     */
    public Wheel getWheel(){
        selfCheck();
        // All four wheel values fall back to "1", so an unconfigured wheel reads as 1.0 for
        // length, ground, left and right.
        String wheelLen = config.getProperty("diswheellen", "1");
        String wheelHeight = config.getProperty("disgroundhight", "1");
        String wheelRight = config.getProperty("diswheelrightlen", "1");
        String wheelLeft = config.getProperty("diswheelleftlen", "1");
        Wheel wheel = new Wheel();
        // Keys map to fields as follows: diswheellen to len, disgroundhight to ground,
        // diswheelleftlen to left and diswheelrightlen to right. setWheel writes the same pairs.
        wheel.setLen(Float.parseFloat(wheelLen));
        wheel.setGround(Float.parseFloat(wheelHeight));
        wheel.setLeft(Float.parseFloat(wheelLeft));
        wheel.setRight(Float.parseFloat(wheelRight));
        return wheel;
    }

    /**
     * @param len, 安装时轮子的半径
     * @param ground, 地面到轴心的距离
     * @param left, 设备到左轮子的距离
     * @param right, 设备到右轮子的距离
     *
     * @return: boolean
     */
    public boolean setWheel(float len, float ground, float left, float right){
        selfCheck();
        // Every write happens before the results are combined, so the return value is false if any
        // single write reports false, yet all four keys have still been attempted.
        boolean l = config.setProperty("diswheellen", String.valueOf(len));
        boolean g = config.setProperty("disgroundhight", String.valueOf(ground));
        boolean r = config.setProperty("diswheelrightlen", String.valueOf(right));
        boolean le = config.setProperty("diswheelleftlen", String.valueOf(left));
        return l && g && r && le;
    }

    /**
     * 设置基站通讯方式
     * @param trans
     * @return
     */
    public boolean setRadioTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the radio link's transport as its getType number, which getRadioTrans turns back
        // into the enum.
        return config.setProperty("radioTrans", String.valueOf(trans.getType()));
    }


    public DeviceTransEnum getRadioTrans(){
        selfCheck();
        String trans = config.getProperty("radioTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    /**
     * 获取基站设备、串口信息
     * @param: null
     * @return:
     */
    public DeviceConnection getRadioSerial(){
        selfCheck();
        // The radio link falls back to a different device path than the GNSS module and the same
        // 38400 baud. It uses the three-argument DeviceConnection, which has no record flag.
        String device = config.getProperty("radioportname", "/dev/ttymxc4");
        String baudrate = config.getProperty("radiobandrate", "38400");
        String serialType = config.getProperty("radioSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    /**
     * 设置基站设备、串口信息
     * @param device
     * @param baudrate
     * @param type
     * @return
     */
    public boolean setRadioSerial(String device, int baudrate, int type){
        selfCheck();
        // All three writes run before the && combination.
        boolean r1 = config.setProperty("radioportname", device);
        boolean r2 = config.setProperty("radiobandrate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("radioSerialType", String.valueOf(type));
        return r1 && r2 && r3;
    }


    /**
     * 设置差分数据通讯方式
     * @param trans
     * @return
     */
    public boolean setDiffTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("diffTrans", String.valueOf(trans.getType()));
    }
    /**
     * 获取差分数据通讯方式
     * @param
     * @return  diffTrans
     */
    public DeviceTransEnum getDiffTrans(){
        selfCheck();
        // Falls back to "0" and maps that number through DeviceTransEnum.fromInt, like the other
        // transport getters.
        String trans = config.getProperty("diffTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    /**
     * 获取差分数据设备、串口信息
     * @param: null
     * @return:
     */
    public DeviceConnection getDiffSerial(){
        selfCheck();
        // Unlike the GNSS and radio ports, the differential port falls back to an empty device
        // name and a baud of "0", so an unconfigured link reads as baud 0.
        String device = config.getProperty("diffSerialName", "");
        // The key is spelled diffBadurate, and setDiffSerial must use the same spelling for the
        // value to round-trip.
        String baudrate = config.getProperty("diffBadurate", "0");
        String serialType = config.getProperty("diffSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    /**
     * 设置差分数据设备、串口信息
     * @param device
     * @param baudrate
     * @param type
     * @return
     */
    public boolean setDiffSerial(String device, int baudrate, int type){
        selfCheck();
        boolean r1 = config.setProperty("diffSerialName", device);
        boolean r2 = config.setProperty("diffBadurate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("diffSerialType", String.valueOf(type));
        return r1 && r2 && r3;
    }

    public NtripParam getDiffParam(){
        selfCheck();
        // The three NTRIP fields are read as plain text with empty fallbacks and copied into a
        // fresh NtripParam. Nothing is parsed, so stored content cannot make this getter throw.
        String user = config.getProperty("diffUser", "");
        String pwd = config.getProperty("diffPwd", "");
        String mount = config.getProperty("diffMountPoint", "");
        NtripParam ntrip = new NtripParam();
        ntrip.setUserId(user);
        ntrip.setPwd(pwd);
        ntrip.setMountpoint(mount);
        return ntrip;
    }

    public boolean setDiffNtrip(NtripParam ntripParam){
        selfCheck();
        // Calls three getters on ntripParam, so the argument must be non-null. All three keys are
        // written before the results are combined.
        boolean r1 = config.setProperty("diffUser", ntripParam.getUserId());
        boolean r2 = config.setProperty("diffPwd", ntripParam.getPwd());
        boolean r3 = config.setProperty("diffMountPoint", ntripParam.getMountpoint());
        return r1 && r2 && r3;
    }

    public boolean setDiffType(int type){
        selfCheck();
        // Stores the differential type as an int; getDiffType parses it back with "0" as the
        // fallback.
        return config.setProperty("diffType", String.valueOf(type));
    }

    public int getDiffType(){
        selfCheck();
        String type = config.getProperty("diffType", "0");
        return Integer.parseInt(type);
    }


    /*****************************************************************************************************************************************
     *支持6端
     *******************************************************************************************************************************************/

    /**
     * 设置六端数据通讯方式
     * @param trans
     * @return
     */
    public boolean setSixentsTrans(DeviceTransEnum trans){
        selfCheck();
        // Persists the getType number for the Sixents link, which getSixentsTrans maps back
        // through DeviceTransEnum.fromInt.
        return config.setProperty("sixentsTrans", String.valueOf(trans.getType()));
    }

    /**
     * 获取六端数据通讯方式
     * @param
     * @return
     */
    public DeviceTransEnum getSixentsTrans(){
        selfCheck();
        String trans = config.getProperty("sixentsTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 获取六端数据设备、串口信息
     * @param: null
     * @return:
     */
    public DeviceConnection getSixentsSerial(){
        selfCheck();
        // Host and port both fall back to fixed literals. The port text is parsed as an int and
        // passed as the second DeviceConnection argument, the slot other getters use for baud.
        String device = config.getProperty("sixentsSerialName", "120.253.239.161");
        String baudrate = config.getProperty("sixentsBadurate", "8101");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    /**
     * 设置六端数据设备、串口信息
     * @param device
     * @param baudrate
     * @return
     */
    public boolean setSixentsSerial(String device, int baudrate){
        selfCheck();
        // setSixentsSerial writes the host under sixentsSerialName and the port under
        // sixentsBadurate, the keys getSixentsSerial reads.
        boolean r1 = config.setProperty("sixentsSerialName", device);
        boolean r2 = config.setProperty("sixentsBadurate", String.valueOf(baudrate));
        return r1 && r2;
    }

    public boolean setSixentsAk(String ak) {
        selfCheck();
        return config.setProperty("sixentsAk", ak);
    }

    public String getSixentsAk() {
        selfCheck();
        String ak = config.getProperty("sixentsAk", "YOUR_SIXENTS_AK");
        return ak;
    }

    public boolean setSixentsAs(String as) {
        selfCheck();
        return config.setProperty("sixentsAs", as);
    }

    public String getSixentsAs() {
        selfCheck();
        String as = config.getProperty("sixentsAs", "YOUR_SIXENTS_AS");
        return as;
    }

    public boolean setSixentsSn(String sn) {
        selfCheck();
        return config.setProperty("sixentsSn", sn);
    }

    public String getSixentsSn() {
        selfCheck();
        // SysOperator.getUserName() runs on every call, even when a serial number is already
        // stored, because Java evaluates the fallback argument before getProperty runs.
        String sn = config.getProperty("sixentsSn", SysOperator.getUserName());
        return sn;
    }

    /**
     * 设置六端挂载点
     *
     * @param mount
     *
     * @return
     */
    public boolean setSixentsMount(String mount){
        selfCheck();
        return config.setProperty("sixentsMountPoint", mount);
    }

    /**
     * 获取六端挂载点（固定值）
     *
     * @param
     *
     * @return
     */
    public String getSixentsMount(){
        selfCheck();
        String mount = "RTCM33_GRCEJ";
        return mount;
    }

    public boolean setSixentsType(int type){
        selfCheck();
        return config.setProperty("sixentsType", String.valueOf(type));
    }

    public int getSixentsType(){
        selfCheck();
        String type = "1005";
        try {
            Pattern pattern = Pattern.compile("^[0-9]*$");
            Matcher match = pattern.matcher(type);
            if (!match.find()) {
                type = "1005";
            }
        }catch (Exception ex){
            Log.e(TAG, "getSixentsType Exception:" + ex.getMessage());
        }
        return Integer.parseInt(type);
    }


    /*****************************************************************************************************************************************
     * TJS全站仪配置信息
     * ******************************************************************************************************************************************/

    /**
     * TJS通讯方式
     *
     * @param trans
     *
     * @return
     */
    public boolean setTjsTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same getType persistence as the other transport setters; getTjsTrans reverses it.
        return config.setProperty("tjsTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getTjsTrans() {
        selfCheck();
        String trans = config.getProperty("tjsTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 设置TJS激活状态
     *
     * @param active
     *
     * @return
     */
    public boolean setTjsActive(int active) {
        selfCheck();
        // Stores the raw int. getTjsActive parses it and maps it through DeviceActiveEnum.fromInt.
        return config.setProperty("tjsActive", String.valueOf(active));
    }

    public DeviceActiveEnum getTjsActive() {
        selfCheck();
        String active = config.getProperty("tjsActive", "0");
        // The active flag falls back to "0" before it is parsed and mapped.
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * 自动跟踪串口
     *
     * @return
     */
    public DeviceConnection getTjsSerial() {
        selfCheck();
        // The TJS serial falls back to an empty port name and zero for both baud and type.
        String device = config.getProperty("TJSPortName", "");
        String baudrate = config.getProperty("TJSBaudRate", "0");
        String type = config.getProperty("TJSSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    public boolean setTjsSerial(String device, int baudrate, int type) {
        selfCheck();
        // The three writes run in full before their results are joined.
        boolean r1 = config.setProperty("TJSPortName", device);
        boolean r2 = config.setProperty("TJSBaudRate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("TJSSerialType", String.valueOf(type));
        return r1 && r2 && r3;
    }

    /**
     * 自动跟踪距离
     *
     * @return
     */
    public boolean setTjsLen(String target){
        selfCheck();
        // The text is stored unchecked. getTjsLen parses it as a float with "0" as the fallback,
        // so text such as "1,5" throws there.
        return config.setProperty("TJSLen", target);
    }
    public float getTjsLen(){
        selfCheck();
        return Float.parseFloat(config.getProperty("TJSLen", "0"));
    }

    /**
     * 设置TJStype
     *
     * @param type
     *
     * @return: boolean
     */
    public boolean setTjsType(int type){
        selfCheck();
        // Saves the type as an int, which getTjsType reads back with Integer.parseInt.
        return config.setProperty("tjsType", String.valueOf(type));
    }

    public int getTjsType(){
        selfCheck();
        String type = config.getProperty("tjsType", "0");
        return Integer.parseInt(type);
    }


    /**
     *距离偏差
     * @return
     */
    public float getTjsDis(){
        selfCheck();
        // Parses TJSDis as a float with "0" as the fallback. setTjsDis stores any text, so the
        // value must be float text to read back.
        return Float.parseFloat(config.getProperty("TJSDis", "0"));
    }
    public boolean setTjsDis(String dis){
        selfCheck();
        return config.setProperty("TJSDis", dis);
    }
    /**
     *延迟采集时间
     * @return
     */
    public int getTjsPeriod(){
        selfCheck();
        // Parsed as an int with "1000" as the fallback. setTjsPeriod accepts any text, so a value
        // such as "1000.0" saved there makes this throw NumberFormatException.
        return Integer.parseInt(config.getProperty("TJSPeriod", "1000"));
    }
    public boolean setTjsPeriod(String period){
        selfCheck();
        return config.setProperty("TJSPeriod", period);
    }

    public boolean setTjsAddress(String address){
        selfCheck();
        // The setter takes text, but getTjsAddress parses an int with "1" as the fallback, so only
        // whole-number strings read back: "3" gives 3.
        return config.setProperty("tjsAddress", address);
    }

    public int getTjsAddress(){
        selfCheck();
        String type = config.getProperty("tjsAddress", "1");
        return Integer.parseInt(type);
    }

    public boolean setTjsTarget(String target){
        selfCheck();
        return config.setProperty("TJSTarget", target);
    }

    public String getTjsTarget(){
        selfCheck();
        // Returned as unparsed text with "0" as the fallback, so any target string round-trips
        // unchanged.
        return config.getProperty("TJSTarget", "0");
    }




    /*****************************************************************************************************************************************
     * 角度计配置信息
     *******************************************************************************************************************************************/

    /**
     * 角度传感器通讯方式
     * @param trans
     * @return
     */
    public boolean setAngleTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the angle sensor transport as its getType number.
        return config.setProperty("angleTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getAngleTrans(){
        selfCheck();
        String trans = config.getProperty("angleTrans", "0");
        // Parses the stored number and maps it through DeviceTransEnum.fromInt, with "0" as the
        // fallback.
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 角度传感器激活状态
     * @param active
     * @return
     */
    public boolean setAngleActive(int active){
        selfCheck();
        // Stores the active state as an int that getAngleActive maps through
        // DeviceActiveEnum.fromInt.
        return config.setProperty("angleActive", String.valueOf(active));
    }
    public DeviceActiveEnum getAngleActive(){
        selfCheck();
        String active = config.getProperty("angleActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * 角度传感器型号信息
     * @param type
     * @return
     */
    public boolean setAngleType(int type){
        selfCheck();
        return config.setProperty("angleType", String.valueOf(type));
    }
    public int getAngleType(){
        selfCheck();
        String type = config.getProperty("angleType", "0");
        return Integer.parseInt(type);
    }

    /**
     * 角度传感器网络地址信息
     * @param address
     * @return
     */
    public boolean setAngleAddress(String address){
        selfCheck();
        // Takes text, while getAngleAddress returns an int parsed with "1" as the fallback; the
        // same text-in, int-out pairing as the TJS address.
        return config.setProperty("angleAddress", address);
    }
    public int getAngleAddress(){
        selfCheck();
        String type = config.getProperty("angleAddress", "1");
        return Integer.parseInt(type);
    }

    /**
     * 角度传感器串口配置
     * @return
     */
    public DeviceConnection getAngleSerial(){
        selfCheck();
        String device = config.getProperty("anglePortName", "");
        String baudrate = config.getProperty("angleBaudRate", "0");
        // Only port name and baud are stored for this sensor, so the two-argument DeviceConnection
        // constructor is used.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setAngleSerial(String device, int baudrate){
        selfCheck();
        // Both writes run before the && combination.
        boolean r1 = config.setProperty("anglePortName", device);
        boolean r2 = config.setProperty("angleBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }
    /*
     * 角度传感器偏移值
     */
    public float getAngleX() {
        selfCheck();
        // The X offset is parsed as a float with "0" as the fallback; setAngleX stores text
        // unchecked.
        float dx = Float.parseFloat(config.getProperty("angleX", "0"));
        return dx;
    }

    public boolean setAngleX(String anglex) {
        selfCheck();
        return config.setProperty("angleX", anglex);
    }

    public float getAngleY() {
        selfCheck();
        // Same as getAngleX for the Y offset, with its own key, angleY.
        float dy = Float.parseFloat(config.getProperty("angleY", "0"));
        return dy;
    }

    public boolean setAngleY(String angley) {
        selfCheck();
        return config.setProperty("angleY", angley);
    }



    /*****************************************************************************************************************************************
     * 温度传感器配置信息
     *******************************************************************************************************************************************/

    /**
     * 温度传感器通讯方式
     * @param trans
     * @return
     */
    public boolean setTemperatureTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the temperature sensor transport as its getType number.
        return config.setProperty("temperatureTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getTemperatureTrans(){
        selfCheck();
        String trans = config.getProperty("temperatureTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 温度传感器激活状态
     * @param active
     * @return
     */
    public boolean setTemperatureActive(int active){
        selfCheck();
        // Stores the active state as an int; getTemperatureActive parses it and maps it with
        // DeviceActiveEnum.fromInt.
        return config.setProperty("temperatureActive", String.valueOf(active));
    }
    public DeviceActiveEnum getTemperatureActive(){
        selfCheck();
        String active = config.getProperty("temperatureActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * 温度传感器型号信息
     * @param type
     * @return
     */
    public boolean setTemperatureType(int type){
        selfCheck();
        return config.setProperty("temperatureType", String.valueOf(type));
    }
    public int getTemperatureType(){
        selfCheck();
        String type = config.getProperty("temperatureType", "0");
        return Integer.parseInt(type);
    }

    /**
     * 温度传感器网络地址信息
     * @param address
     * @return
     */
    public boolean setTemperatureAddress(int address){
        selfCheck();
        // Unlike the angle and TJS address setters, this one takes an int. getTemperatureAddress
        // parses it back with "1" as the fallback.
        return config.setProperty("temperatureAddress", String.valueOf(address));
    }
    public int getTemperatureAddress(){
        selfCheck();
        String address = config.getProperty("temperatureAddress", "1");
        return Integer.parseInt(address);
    }

    /**
     * 温度传感器串口配置
     * @return
     */
    public DeviceConnection getTemperatureSerial(){
        selfCheck();
        String device = config.getProperty("temperaturePortName", "");
        String baudrate = config.getProperty("temperatureBaudRate", "0");
        String type = config.getProperty("temperatureSerialType", "0");
        // All three serial values are read first, and baud and type must both parse as ints.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }
    public boolean setTemperatureSerial(String device, int baudrate, int type){
        selfCheck();
        // All three writes run before the results are combined.
        boolean r1 = config.setProperty("temperaturePortName", device);
        boolean r2 = config.setProperty("temperatureBaudRate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("temperatureSerialType", String.valueOf(type));
        return r1 && r2 && r3;
    }

    /*
     * 温度校准系数
     */

    public boolean setTemperatureCalibration(float calibration){
        selfCheck();
        // The key ends in S, temperatureCalibrationS, and getTemperatureCalibration reads that
        // same key.
        return config.setProperty("temperatureCalibrationS", String.valueOf(calibration));
    }

    public float getTemperatureCalibration(){
        selfCheck();
        // Falls back to "1", so an unset calibration reads as 1.0f rather than zero.
        String calibration = config.getProperty("temperatureCalibrationS", "1");
        return Float.parseFloat(calibration);
    }

    /*
     * 卡尔曼滤波
     */
    public int getTemperatureFilterWindows() {
        selfCheck();
        // The window and pool sizes fall back to 3 and 5. Their setters write ints, so the parse
        // in these getters matches what the setters store.
        String windows = config.getProperty("temperatureFilterWindows", "3");
        return Integer.parseInt(windows);
    }

    public boolean setTemperatureFilterWindows(int windows) {
        selfCheck();
        return config.setProperty("temperatureFilterWindows", String.valueOf(windows));
    }

    public int getTemperatureFilterPool() {
        selfCheck();
        String pool = config.getProperty("temperatureFilterPool", "5");
        return Integer.parseInt(pool);
    }

    public boolean setTemperatureFilterPool(int pool) {
        selfCheck();
        return config.setProperty("temperatureFilterPool", String.valueOf(pool));
    }

    /*
     * 温度范围设置
     */
    public String getTemperatureMin() {
        selfCheck();
        // Minimum and maximum are returned as raw text, so a malformed value does not throw here;
        // both fall back to "0".
        String min = config.getProperty("temperatureMin", "0");
        return min;
    }

    public boolean setTemperatureMin(String min) {
        selfCheck();
        return config.setProperty("temperatureMin", min);
    }

    public String getTemperatureMax() {
        selfCheck();
        String max = config.getProperty("temperatureMax", "0");
        return max;
    }

    public boolean setTemperatureMax(String max) {
        selfCheck();
        return config.setProperty("temperatureMax", max);
    }

    public int getTemperatureOutputType() {
        selfCheck();
        // A local named pool holds the output type, which is parsed as an int with "0" as the
        // fallback.
        String pool = config.getProperty("temperatureOutputType", "0");
        return Integer.parseInt(pool);
    }

    public boolean setTemperatureOutputType(int type) {
        selfCheck();
        return config.setProperty("temperatureOutputType", String.valueOf(type));
    }


    /*****************************************************************************************************************************************
     * 超声波传感器2配置信息
     * ******************************************************************************************************************************************/

    public boolean setUltrasonic2Active(int active){
        selfCheck();
        // The second ultrasonic sensor has its own key set, all prefixed ultrasonic2, separate
        // from the first sensor's keys.
        return config.setProperty("ultrasonic2Active", String.valueOf(active));
    }
    public DeviceActiveEnum getUltrasonic2Active(){
        selfCheck();
        String active = config.getProperty("ultrasonic2Active", "0");
        // Parsed and mapped through DeviceActiveEnum.fromInt, with "0" as the fallback.
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    public boolean setUltrasonic2Type(int type){
        selfCheck();
        return config.setProperty("ultrasonic2Type", String.valueOf(type));
    }
    public int getUltrasonic2Type(){
        selfCheck();
        // The model type is parsed as an int, with "0" as the fallback.
        String type = config.getProperty("ultrasonic2Type", "0");
        return Integer.parseInt(type);
    }

    /**
     * 超声波传感器通讯方式
     * @param trans
     * @return
     */
    public boolean setUltrasonic2Trans(DeviceTransEnum trans){
        selfCheck();
        // Saves the second ultrasonic transport as its getType number.
        return config.setProperty("ultrasonic2Trans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getUltrasonic2Trans(){
        selfCheck();
        String trans = config.getProperty("ultrasonic2Trans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 超声波传感器串口配置
     * @return
     */
    public DeviceConnection getUltrasonic2Serial(){
        selfCheck();
        String device = config.getProperty("ultrasonic2PortName", "");
        String baudrate = config.getProperty("ultrasonic2BaudRate", "0");
        String type = config.getProperty("ultrasonic2SerialType", "0");
        // Baud and serial type both go through Integer.parseInt after the port name, baud and type
        // have been read.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }
    public boolean setUltrasonic2Serial(String device, int baudrate, int type){
        selfCheck();
        // All three writes run before the && check.
        boolean r1 = config.setProperty("ultrasonic2PortName", device);
        boolean r2 = config.setProperty("ultrasonic2BaudRate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("ultrasonic2SerialType", String.valueOf(type));
        return r1 && r2 && r3;
    }

    /*****************************************************************************************************************************************
     *超声波传感器配置信息
     *******************************************************************************************************************************************/

    /**
     * 超声波传感器通讯方式
     * @param trans
     * @return
     */
    public boolean setUltrasonicTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the first ultrasonic sensor's transport as its getType number.
        return config.setProperty("ultrasonicTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getUltrasonicTrans(){
        selfCheck();
        String trans = config.getProperty("ultrasonicTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 超声波传感器串口配置
     * @return
     */
    public DeviceConnection getUltrasonicSerial(){
        selfCheck();
        String device = config.getProperty("ultrasonicPortName", "");
        String baudrate = config.getProperty("ultrasonicBaudRate", "0");
        String type = config.getProperty("ultrasonicSerialType", "0");
        // Builds a three-argument DeviceConnection from the port name and the two parsed ints.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }
    public boolean setUltrasonicSerial(String device, int baudrate, int type){
        selfCheck();
        // All three writes run before their results are joined.
        boolean r1 = config.setProperty("ultrasonicPortName", device);
        boolean r2 = config.setProperty("ultrasonicBaudRate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("ultrasonicSerialType", String.valueOf(type));
        return r1 && r2 && r3;
    }

    public boolean setUltrasonicActive(int active){
        selfCheck();
        // Stores the active state as an int for getUltrasonicActive to map.
        return config.setProperty("ultrasonicActive", String.valueOf(active));
    }
    public DeviceActiveEnum getUltrasonicActive(){
        selfCheck();
        String active = config.getProperty("ultrasonicActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    public boolean setUltrasonicType(int type){
        selfCheck();
        // Saves the model type as an int, read back by getUltrasonicType.
        return config.setProperty("ultrasonicType", String.valueOf(type));
    }
    public int getUltrasonicType(){
        selfCheck();
        String type = config.getProperty("ultrasonicType", "0");
        return Integer.parseInt(type);
    }

    public boolean setUltrasonicAddress(int address) {
        selfCheck();
        // Stored as an int; getUltrasonicAddress parses it back with "1" as the fallback.
        return config.setProperty("ultrasonicAddress", String.valueOf(address));
    }

    public int getUltrasonicAddress() {
        selfCheck();
        String address = config.getProperty("ultrasonicAddress", "1");
        return Integer.parseInt(address);
    }

    public boolean setUltrasonicDlta(float dlta) {
        selfCheck();
        // String.valueOf(float) turns 0.25f into "0.25", which getUltrasonicDlta reads back with
        // Float.parseFloat.
        return config.setProperty("ultrasonicDlta", String.valueOf(dlta));
    }

    public float getUltrasonicDlta() {
        selfCheck();
        // The local is named address but holds the dlta value, parsed as a float with "0" as the
        // fallback.
        String address = config.getProperty("ultrasonicDlta", "0");
        return Float.parseFloat(address);
    }

    public boolean setUltrasonicTarget(float target) {
        selfCheck();
        // Target and offset are written from floats, so their getters always get float text unless
        // another writer stores something else.
        return config.setProperty("ultrasonicTarget", String.valueOf(target));
    }

    public float getUltrasonicTarget() {
        selfCheck();
        String target = config.getProperty("ultrasonicTarget", "0");
        return Float.parseFloat(target);
    }

    public boolean setUltrasonicOffset(float offset) {
        selfCheck();
        return config.setProperty("ultrasonicOffset", String.valueOf(offset));
    }

    public float getUltrasonicOffset() {
        selfCheck();
        String offset = config.getProperty("ultrasonicOffset", "0");
        return Float.parseFloat(offset);
    }

    public boolean setUltrasonicMode(int mode) {
        selfCheck();
        // Saves the mode as an int, which getUltrasonicMode parses back with "0" as the fallback.
        return config.setProperty("ultrasonicMode", String.valueOf(mode));
    }

    public int getUltrasonicMode() {
        selfCheck();
        String mode = config.getProperty("ultrasonicMode", "0");
        return Integer.parseInt(mode);
    }

    public int getUltrasonicFilterWindows() {
        selfCheck();
        // Uses the same 3 and 5 fallbacks as the temperature filter, but under separate keys, so
        // the two sensors are tuned independently.
        String windows = config.getProperty("ultrasonicFilterWindows", "3");
        return Integer.parseInt(windows);
    }

    public boolean setUltrasonicFilterWindows(int windows) {
        selfCheck();
        return config.setProperty("ultrasonicFilterWindows", String.valueOf(windows));
    }

    public int getUltrasonicFilterPool() {
        selfCheck();
        String pool = config.getProperty("ultrasonicFilterPool", "5");
        return Integer.parseInt(pool);
    }

    public boolean setUltrasonicFilterPool(int pool) {
        selfCheck();
        return config.setProperty("ultrasonicFilterPool", String.valueOf(pool));
    }


    /*****************************************************************************************************************************************
     *CAN 配置信息
     *******************************************************************************************************************************************/
    public boolean setCanTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the CAN transport as its getType number.
        return config.setProperty("canTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getCanTrans(){
        selfCheck();
        String trans = config.getProperty("canTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getCanSerial(){
        selfCheck();
        // The CAN keys use an upper-case prefix, CANPortName and CANBaudRate, and only the
        // two-argument DeviceConnection is built.
        String device = config.getProperty("CANPortName", "");
        String baudrate = config.getProperty("CANBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setCanSerial(String device, int baudrate){
        selfCheck();
        // Both writes run before the && combination.
        boolean r1 = config.setProperty("CANPortName", device);
        boolean r2 = config.setProperty("CANBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }



    /*****************************************************************************************************************************************
     * 测速环配置信息
     * ******************************************************************************************************************************************/

    public boolean setRateTrans(DeviceTransEnum trans) {
        selfCheck();
        // Saves the speed ring transport as its getType number.
        return config.setProperty("rateTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getRateTrans() {
        selfCheck();
        String trans = config.getProperty("rateTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public DeviceConnection getRateSerial() {
        selfCheck();
        // The key rateSerial holds the device name and rateBaudrate holds the baud.
        String device = config.getProperty("rateSerial", "");
        String baudrate = config.getProperty("rateBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setRateSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("rateSerial", device);
        boolean r2 = config.setProperty("rateBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }

    public boolean setRateProjectId(String projectId) {
        selfCheck();
        // The project id is stored as text under rateProject and returned unparsed, with "0" as
        // the fallback.
        return config.setProperty("rateProject", projectId);
    }

    public String getRateProjectId() {
        selfCheck();
        String projectId = config.getProperty("rateProject", "0");
        return projectId;
    }


    /*****************************************************************************************************************************************
     * 电平检测配置信息
     * ******************************************************************************************************************************************/

    /**
     * 电平传感器通讯方式
     * @param trans
     * @return
     */
    public boolean setElectricTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the level sensor transport as its getType number.
        return config.setProperty("electricTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getElectricTrans(){
        selfCheck();
        String trans = config.getProperty("electricTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setElectricActive(int active){
        selfCheck();
        // The active flag is saved under the key electricType, and getElectricActive reads that
        // same key.
        return config.setProperty("electricType", String.valueOf(active));
    }
    public DeviceActiveEnum getElectricActive(){
        selfCheck();
        String active = config.getProperty("electricType", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * 电平传感器串口配置
     * @return
     */
    public DeviceConnection getElectricSerial(){
        selfCheck();
        // ELECTRIC keys use an upper-case prefix, and the baud must parse as an int.
        String device = config.getProperty("ELECTRICPortName", "");
        String baudrate = config.getProperty("ELECTRICBaudRate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setElectricSerial(String device, int baudrate){
        selfCheck();
        boolean r1 = config.setProperty("ELECTRICPortName", device);
        boolean r2 = config.setProperty("ELECTRICBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }

    public boolean setElectricWork(String target){
        selfCheck();
        // Stored as text and returned unparsed by getElectricWork, with "0" as the fallback.
        return config.setProperty("ELECTRICWork", target);
    }

    public String getElectricWork(){
        selfCheck();
        return config.getProperty("ELECTRICWork", "0");
    }
    public String getElectricScale() {
        selfCheck();
        // Returned as raw text with "1" as the fallback. The setter's parameter is named
        // electricthreshold but is stored under ELECTRICScale.
        return config.getProperty("ELECTRICScale", "1");
    }
    public boolean setElectricScale(String electricthreshold) {
        selfCheck();
        return config.setProperty("ELECTRICScale", electricthreshold);
    }


    /*****************************************************************************************************************************************
     * 辅助照明配置信息
     *******************************************************************************************************************************************/
    public boolean setLedTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the lighting transport as its getType number.
        return config.setProperty("ledTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getLedTrans(){
        selfCheck();
        String trans = config.getProperty("ledTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    public boolean setLedType(int type){
        selfCheck();
        return config.setProperty("ledType", String.valueOf(type));
    }

    public int getLedType(){
        selfCheck();
        String type = config.getProperty("ledType", "0");
        return Integer.parseInt(type);
    }

    /**
     * 辅助照明串口配置
     * @return
     */
    public DeviceConnection getLedSerial(){
        selfCheck();
        String device = config.getProperty("ledPortName", "");
        String baudrate = config.getProperty("ledBaudRate", "0");
        String type = config.getProperty("ledSerialType", "0");
        // Baud and serial type are parsed as ints to build the three-argument DeviceConnection.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    public boolean setLedSerial(String device, int baudrate, int type){
        selfCheck();
        // All three writes run before the results are joined.
        boolean r1 = config.setProperty("ledPortName", device);
        boolean r2 = config.setProperty("ledBaudRate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("ledSerialType", String.valueOf(type));
        return r1 && r2&& r3;
    }


    /*****************************************************************************************************************************************
     * 编码器配置信息
     *******************************************************************************************************************************************/

    /**
     * 编码器通讯方式
     * @param trans
     * @return
     */
    public boolean setEncoderTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the encoder transport as its getType number.
        return config.setProperty("encoderTrans", String.valueOf(trans.getType()));
    }


    public DeviceTransEnum getEncoderTrans(){
        selfCheck();
        String trans = config.getProperty("encoderTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 编码器激活状态
     * @param active
     * @return
     */
    public boolean setEncoderActive(int active){
        selfCheck();
        // Stores the active state as an int for getEncoderActive to map.
        return config.setProperty("encoderActive", String.valueOf(active));
    }
    public DeviceActiveEnum getEncoderActive(){
        selfCheck();
        String active = config.getProperty("encoderActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    /**
     * 编码器型号信息
     * @param type
     * @return
     */
    public boolean setEncoderType(int type){
        selfCheck();
        return config.setProperty("encoderType", String.valueOf(type));
    }

    /**
     * Takes text, but getEncoderAddress parses it as an int with "1" as the fallback, so only
     * whole-number strings read back.
     */
    public boolean setEncoderAddress(String address){
        selfCheck();
        return config.setProperty("encoderAddress", address);
    }

    public int getEncoderType(){
        selfCheck();
        String type = config.getProperty("encoderType", "0");
        return Integer.parseInt(type);
    }

    public int getEncoderAddress(){
        selfCheck();
        String type = config.getProperty("encoderAddress", "1");
        return Integer.parseInt(type);
    }

    /**
     * 编码器串口设置
     * @return
     */
    public DeviceConnection getEncoderSerial(){
        selfCheck();
        String device = config.getProperty("encoderPortName", "");
        String baudrate = config.getProperty("encoderBaudRate", "0");
        // Only port name and baud are kept for the encoder, so the two-argument DeviceConnection
        // is used.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setEncoderSerial(String device, int baudrate){
        selfCheck();
        boolean r1 = config.setProperty("encoderPortName", device);
        boolean r2 = config.setProperty("encoderBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }
    public float getEncoderUnit(){
        selfCheck();
        // Reads as 0.0f when nothing is set, unlike the temperature calibration, which falls back
        // to 1.
        String unit = config.getProperty("encoderUnit", "0");
        return Float.parseFloat(unit);
    }
    public boolean setEncoderUnit(float unit){
        selfCheck();
        return config.setProperty("encoderUnit", String.valueOf(unit));
    }
    /*****************************************************************************************************************************************
     * 施工流程配置信息
     *******************************************************************************************************************************************/
    public int getProcessMaxUp(){
        selfCheck();
        // The process limits fall back to 5 here and to 1, 0.1, 2 and 3 in the float getters
        // below. Each setter writes with String.valueOf, so each getter's parse matches its
        // setter.
        String maxUp = config.getProperty("processMaxUp", "5");
        return Integer.parseInt(maxUp);
    }
    public boolean setProcessMaxUp(int maxUp){
        selfCheck();
        return config.setProperty("processMaxUp", String.valueOf(maxUp));
    }

    public float getProcessMaxUpDis(){
        selfCheck();
        // The local named maxUp is reused across these process getters for each value.
        String maxUp = config.getProperty("processMaxUpDis", "1");
        return Float.parseFloat(maxUp);
    }

    public boolean setProcessMaxUpDis(float maxUpDis){
        selfCheck();
        return config.setProperty("processMaxUpDis", String.valueOf(maxUpDis));
    }

    public float getProcessGetDis(){
        selfCheck();
        // Falls back to "0.1", which Float.parseFloat reads as 0.1f.
        String maxUp = config.getProperty("processGetDis", "0.1");
        return Float.parseFloat(maxUp);
    }
    public boolean setProcessGetDis(float getDis){
        selfCheck();
        return config.setProperty("processGetDis", String.valueOf(getDis));
    }

    public float getProcessMaxErrorDis(){
        selfCheck();
        String maxUp = config.getProperty("processMaxErrorDis", "2");
        return Float.parseFloat(maxUp);
    }
    public boolean setProcessMaxErrorDis(float maxErrorDis){
        selfCheck();
        return config.setProperty("processMaxErrorDis", String.valueOf(maxErrorDis));
    }

    public float getProcessCarHeight(){
        selfCheck();
        String maxUp = config.getProperty("processCarHeight", "3");
        return Float.parseFloat(maxUp);
    }
    public boolean setProcessCarHeight(float carHeight){
        selfCheck();
        return config.setProperty("processCarHeight", String.valueOf(carHeight));
    }



    /*****************************************************************************************************************************************
     * 电子尺架类型
     *******************************************************************************************************************************************/
    public int getEncoderBase(){
        selfCheck();
        // Parsed as an int with "0" as the fallback; setEncoderBase writes the plain int.
        String base = config.getProperty("encoderBase", "0");
        return Integer.parseInt(base);
    }
    public boolean setEncoderBase(int base){
        selfCheck();
        return config.setProperty("encoderBase", String.valueOf(base));
    }

    /*****************************************************************************************************************************************
     * 放大倍数
     * ******************************************************************************************************************************************/
    public int getEncoderMagnifaction(){
        selfCheck();
        // The key is spelled encoderMagnifaction, and the getter and setter share that spelling.
        String magnifaction = config.getProperty("encoderMagnifaction", "0");
        return Integer.parseInt(magnifaction);
    }
    public boolean setEncoderMagnifaction(int magnifaction){
        selfCheck();
        return config.setProperty("encoderMagnifaction", String.valueOf(magnifaction));
    }

    /*****************************************************************************************************************************************
     * 系统通讯设置
     * ******************************************************************************************************************************************/
    /**
     * 系统通讯方式
     * @param trans
     * @return
     */
    public boolean setSysTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the system link transport as its getType number.
        return config.setProperty("sysTrans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getSysTrans(){
        selfCheck();
        String trans = config.getProperty("sysTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * 系统串口设置
     * @return
     */
    public DeviceConnection getSysSerial(){
        selfCheck();
        String device = config.getProperty("sysSerial", "");
        String baudrate = config.getProperty("sysBaudrate", "0");
        // Builds a two-argument DeviceConnection; sysBaudrate must parse as an int.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setSysSerial(String device, int baudrate){
        selfCheck();
        boolean r1 = config.setProperty("sysSerial", device);
        boolean r2 = config.setProperty("sysBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }


    /*****************************************************************************************************************************************
     * 上传通讯配置
     * ******************************************************************************************************************************************/

    public boolean setUploadTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the upload link transport as its getType number.
        return config.setProperty("uploadTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getUploadTrans(){
        selfCheck();
        String trans = config.getProperty("uploadTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * 上传串口设置
     * @return
     */
    public DeviceConnection getUploadSerial(){
        selfCheck();
        String device = config.getProperty("uploadSerial", "");
        String baudrate = config.getProperty("uploadBaudrate", "0");
        // Builds a two-argument DeviceConnection; uploadBaudrate must parse as an int.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setUploadSerial(String device, int baudrate){
        selfCheck();
        boolean r1 = config.setProperty("uploadSerial", device);
        boolean r2 = config.setProperty("uploadBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }


    /*****************************************************************************************************************************************
     * 霍尔设置
     * ******************************************************************************************************************************************/
    public boolean setHallTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the Hall sensor transport as its getType number.
        return config.setProperty("hallTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getHallTrans(){
        selfCheck();
        String trans = config.getProperty("hallTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 霍尔串口设置
     * @return
     */
    public DeviceConnection getHallSerial(){
        selfCheck();
        String device = config.getProperty("hallSerial", "");
        String baudrate = config.getProperty("hallBaudrate", "0");
        // Builds a two-argument DeviceConnection from hallSerial and the parsed hallBaudrate.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }
    public boolean setHallSerial(String device, int baudrate){
        selfCheck();
        boolean r1 = config.setProperty("hallSerial", device);
        boolean r2 = config.setProperty("hallBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }

    /*****************************************************************************************************************************************
     * 霍尔背板数量
     * ******************************************************************************************************************************************/
    public int getHallBlock() {
        selfCheck();
        // The local named base holds the block count, parsed as an int with "0" as the fallback.
        String base = config.getProperty("hallBlock", "0");
        return Integer.parseInt(base);
    }
    public boolean setHallBlock(int base) {
        selfCheck();
        return config.setProperty("hallBlock", String.valueOf(base));
    }


    /*****************************************************************************************************************************************
     * 系统阈值设置
     * ******************************************************************************************************************************************/
    public boolean setSpeedThreashold(String threashold){
        selfCheck();
        // Text in, float out: getSpeedThreashold parses it with "0" as the fallback, so the stored
        // text must be float text.
        return config.setProperty("speedThreashold", threashold);
    }

    public float getSpeedThreashold(){
        selfCheck();
        String threashold = config.getProperty("speedThreashold", "0");
        return Float.parseFloat(threashold);
    }

    public boolean setSpeedMax(String maxSpeed){
        selfCheck();
        return config.setProperty("speedMax", maxSpeed);
    }

    public float getSpeedMax(){
        selfCheck();
        // Falls back to "5", so an unset maximum speed reads as 5.0f.
        String maxSpeed = config.getProperty("speedMax", "5");
        return Float.parseFloat(maxSpeed);
    }

    public boolean setSampingMax(String maxSamping){
        selfCheck();
        return config.setProperty("sampingMax", maxSamping);
    }

    public float getSampingMax(){
        selfCheck();
        // Falls back to "0.2", which parses to 0.2f.
        String maxSamping = config.getProperty("sampingMax", "0.2");
        return Float.parseFloat(maxSamping);
    }


    public String getWorkLayer() {
        selfCheck();
        // Returned as raw text with an empty fallback; setWorkLayer stores it unchanged.
        return config.getProperty("worklayer", "");
    }

    public boolean setWorkLayer(String workLayer) {
        selfCheck();
        return config.setProperty("worklayer", workLayer);
    }

    /*****************************************************************************************************************************************
     * 物联网配置参数
     * 阿里云上传参数
     *******************************************************************************************************************************************/

    public boolean setIotTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves the IoT transport as its getType number.
        return config.setProperty("iotTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getIotTrans(){
        selfCheck();
        String trans = config.getProperty("iotTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setIotSerial(String device, int baudrate){
        selfCheck();
        // Writes the IoT link under iotSerialName and iotBadurate, the keys getIotSerial reads.
        boolean r1 = config.setProperty("iotSerialName", device);
        boolean r2 = config.setProperty("iotBadurate", String.valueOf(baudrate));
        return r1 && r2;
    }
    public DeviceConnection getIotSerial() {
        selfCheck();
        String device = config.getProperty("iotSerialName", "");
        String baudrate = config.getProperty("iotBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    public boolean setIotProductId(String productId) {
        selfCheck();
        return config.setProperty("iotProductId", productId);
    }
    public String getIotProductId() {
        selfCheck();
        // The IoT identity values are returned as raw text with empty fallbacks. Nothing is
        // parsed, so these getters do not throw on stored content.
        String productId = config.getProperty("iotProductId", "");
        return productId;
    }

    public boolean setIotDeviceName(String deviceName) {
        selfCheck();
        return config.setProperty("iotDeviceName", deviceName);
    }
    public String getIotDeviceName() {
        selfCheck();
        String deviceName = config.getProperty("iotDeviceName", "");
        return deviceName;
    }


    public boolean setIotDevicePsk(String devicePsk) {
        selfCheck();
        // Written as plain text into the same store that holds every other setting.
        return config.setProperty("iotDevicePsk", devicePsk);
    }
    public String getIotDevicePsk() {
        selfCheck();
        String devicePsk = config.getProperty("iotDevicePsk", "");
        return devicePsk;
    }


    /*****************************************************************************************************************************************
     * 阿里云施工合同参数
     *******************************************************************************************************************************************/
    public boolean setDamConstructionType(String type) {
        selfCheck();
        // Stored and returned as unparsed text with an empty fallback.
        return config.setProperty("damConstructionType", type);
    }
    public String getDamConstructionType() {
        selfCheck();
        String type = config.getProperty("damConstructionType", "");
        return type;
    }








    /*****************************************************************************************************************************************
     * 数峡云物联网连接配置参数
     *******************************************************************************************************************************************/
    /**
     * 设置物联网通讯方式
     *
     * @param trans
     *
     * @return
     */
    public boolean setSwIotTrans(DeviceTransEnum trans){
        selfCheck();
        // Saves this second IoT link's transport under iotSwTrans, separate from iotTrans.
        return config.setProperty("iotSwTrans", String.valueOf(trans.getType()));
    }
    public DeviceTransEnum getSwIotTrans(){
        selfCheck();
        String trans = config.getProperty("iotSwTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * 设置物联网串口信息
     *
     * @param device,baudrate
     *
     * @return
     */
    public boolean setSwIotSerial(String device, int baudrate){
        selfCheck();
        // Writes under iotSwSerialName and iotSwBadurate; getSwIotSerial parses the baud as an
        // int.
        boolean r1 = config.setProperty("iotSwSerialName", device);
        boolean r2 = config.setProperty("iotSwBadurate", String.valueOf(baudrate));
        return r1 && r2;
    }
    public DeviceConnection getSwIotSerial() {
        selfCheck();
        String device = config.getProperty("iotSwSerialName", "");
        String baudrate = config.getProperty("iotSwBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }


    /**
     * 设置物联网通讯参数UserName
     *
     * @return
     */
    public boolean setSwIotUserName(String userName){
        selfCheck();
        // Stored under iotSwUserName and returned unchanged by getSwIotUserName, with an empty
        // fallback.
        return config.setProperty("iotSwUserName", userName);
    }
    public String getSwIotUserName() {
        selfCheck();
        String userName = config.getProperty("iotSwUserName", "");
        return userName;
    }

    /**
     * 设置物联网通讯参数Password
     *
     * @return
     */
    public boolean setSwIotPassword(String password){
        selfCheck();
        // Written as plain text into the shared store, like the other credential setters.
        return config.setProperty("iotSwPassword", password);
    }
    public String getSwIotPassword() {
        selfCheck();
        String password = config.getProperty("iotSwPassword", "");
        return password;
    }

    /**
     * 设置物联网通讯参数ClientId
     *
     * @return
     */
    public boolean setSwIotClientId(String clientId){
        selfCheck();
        // Stored under iotSwClientId and read back unparsed.
        return config.setProperty("iotSwClientId", clientId);
    }
    public String getSwIotClientId() {
        selfCheck();
        String clientId = config.getProperty("iotSwClientId", "");
        return clientId;
    }

    /**
     * 设置物联网通讯参数AccountName
     *
     * @return
     */
    public boolean setAccountName(String accountName){
        selfCheck();
        // Unlike its neighbours, this key has no iotSw prefix: it is plain accountName.
        return config.setProperty("accountName", accountName);
    }
    public String getAccountName() {
        selfCheck();
        String userName = config.getProperty("accountName", "");
        return userName;
    }

    public boolean setAccountPwd(String accountPwd){
        selfCheck();
        // Stored as plain text under accountPwd, read back unchanged by getAccountPwd.
        return config.setProperty("accountPwd", accountPwd);
    }
    public String getAccountPwd() {
        selfCheck();
        String userPwd = config.getProperty("accountPwd", "");
        return userPwd;
    }

    /**
     * 设置物联网通讯参数项目名称
     *
     * @return
     */
    public boolean setSwProjectName(String projectName){
        selfCheck();
        // Project name, serial number and machine type are text-only settings with empty
        // fallbacks.
        return config.setProperty("swProjectName", projectName);
    }
    public String getSwProjectName() {
        selfCheck();
        String projectName = config.getProperty("swProjectName", "");
        return projectName;
    }

    /**
     * 设置物联网通讯参数设备编号
     *
     * @return
     */
    public boolean setSwSn(String sn){
        selfCheck();
        // Stored under swSn and returned unparsed.
        return config.setProperty("swSn", sn);
    }
    public String getSwSn() {
        selfCheck();
        String sn = config.getProperty("swSn", "");
        return sn;
    }

    /**
     * 设置物联网通讯参数MachineType
     *
     * @return
     */
    public boolean setSwMachineType(String machineType){
        selfCheck();
        // Stored under swMachineType and returned unparsed.
        return config.setProperty("swMachineType", machineType);
    }
    public String getSwMachineType() {
        selfCheck();
        String machineType = config.getProperty("swMachineType", "");
        return machineType;
    }

    /**
     * 设置物联网通讯参数LapWidth
     *
     * @return
     */
    public boolean setSwLapWidth(String width){
        selfCheck();
        // Takes text while getSwLapWidth parses a float with "0" as the fallback, so the stored
        // value must be float text.
        return config.setProperty("swLapWidth", width);
    }
    public float getSwLapWidth() {
        selfCheck();
        String width = config.getProperty("swLapWidth", "0");
        return Float.parseFloat(width);
    }

    public String getProduceName(){
        selfCheck();
        // Product, company and address values are stored under the short keys produce, company and
        // address and returned as text.
        String value = config.getProperty("produce", "");
        return value;
    }
    public boolean setProduceName(String value){
        selfCheck();
        return config.setProperty("produce", value);
    }

    public String getCompanyName(){
        selfCheck();
        String value = config.getProperty("company", "");
        return value;
    }
    public boolean setCompanyName(String value){
        selfCheck();
        return config.setProperty("company", value);
    }

    public String getCompanyAddress(){
        selfCheck();
        String value = config.getProperty("address", "");
        return value;
    }
    public boolean setCompanyAddress(String value){
        selfCheck();
        return config.setProperty("address", value);
    }


    public boolean setPadType(int padType){
        selfCheck();
        // Stored as an int; getPadType parses it back with "0" as the fallback.
        return config.setProperty("padType", String.valueOf(padType));
    }

    public int getPadType(){
        selfCheck();
        String type = config.getProperty("padType", "0");
        return Integer.parseInt(type);
    }


    /**
     * 获取显示方式，原生或者插件
     * @return
     */
    public boolean getDisplayMode(){
        selfCheck();
        // The fallback is Boolean.TRUE.toString(), which is "true", so unlike the other flags an
        // unset display mode reads as true. Only stored text other than true (ignoring case) turns
        // it false.
        String value = config.getProperty("DisplayMode", Boolean.TRUE.toString());
        return Boolean.parseBoolean(value);
    }
    /**
     * 设置显示模式，原生or插件
     * @return
     */
    public boolean setDisplayMode(boolean isMap){
        selfCheck();
        // Writes "true" or "false" from the boolean, matching what getDisplayMode parses.
        return config.setProperty("DisplayMode", String.valueOf(isMap));
    }
    /**
     * 获取Url
     * @return
     */
    public String getDisplayUrl(){
        selfCheck();
        // Returned unparsed with an empty fallback; setDisplayUrl stores any text.
        String value = config.getProperty("DisplayUrl", "");
        return value;
    }
    /**
     * 设置Url
     * @return
     */
    public boolean setDisplayUrl(String url){
        selfCheck();
        return config.setProperty("DisplayUrl", url);
    }
    /**
     * 获取Url用户名
     * @return
     */
    public String getDisplayUserName(){
        selfCheck();
        // The key is DisplayUrlUserName, shared with setDisplayUserName.
        String value = config.getProperty("DisplayUrlUserName" ,"");
        return value;
    }
    /**
     * 设置Url用户名
     * @return
     */
    public boolean setDisplayUserName(String username){
        selfCheck();
        return config.setProperty("DisplayUrlUserName" ,username);
    }
    /**
     * 获取Url密码
     * @return
     */
    public String getDisplayPassword(){
        selfCheck();
        // Stored as plain text under DisplayUrlPassword alongside the other display settings.
        String value = config.getProperty("DisplayUrlPassword"  ,"");
        return value;
    }
    /**
     * 设置Url密码
     * @return
     */
    public boolean setDisplayPassword(String password){
        selfCheck();
        return config.setProperty("DisplayUrlPassword"  ,password);
    }
    /**
     * 获取Url目标
     * @return
     */
    public String getDisplayTarget(){
        selfCheck();
        // Unlike the other display getters, this one falls back to a fixed non-empty literal
        // rather than an empty string.
        String value = config.getProperty("DisplayUrlTarget"  ,"ipad");
        return value;
    }
    /**
     * 设置Url目标
     * @return
     */
    public boolean setDisplayTarget(String target){
        selfCheck();
        // Stores the target text unchanged under DisplayUrlTarget.
        return config.setProperty("DisplayUrlTarget"  ,target);
    }


}
