/*
 * Holds only string constants and no methods or mutable state, so no call order applies. Most
 * fields are keys that name entries in a key–value parameter store, and they are grouped by device
 * or subsystem; many groups share a pattern of a transport key, a serial-port key, a baud-rate key
 * and device-specific settings. The DEFAULT_* fields, the ellipsoid figures and UTM_SCALE are
 * value strings rather than keys. Because every value is text, a caller must parse numeric
 * entries, such as a baud rate or a scale, before doing arithmetic with them.
 */
package com.tj.cn.commonutils.utils;

/**
 * Every field with a literal initializer is a compile-time constant that is copied into the
 * classes that refer to it, so an edited string reaches those callers only once they are
 * recompiled. Changing a key string also stops it from matching any value already stored under the
 * old string.
 */
public class Config {
    public static final String DEFAULT_EMPTY = "";
    /**
     * Kept as text so that a stored value can be compared with equals without parsing; as objects,
     * "1" and the integer 1 are never equal.
     */
    public static final String DEFAULT_ONE = "1";
    public static final String DEFAULT_ZERO = "0";
    /**
     * Boolean.toString yields "true" and "false". Because the initializers are method calls, these
     * two fields are not compile-time constants: they are read at run time and cannot be used as
     * case labels in a switch on strings.
     */
    public static final String DEFAULT_TRUE = Boolean.TRUE.toString();
    public static final String DEFAULT_FALSE = Boolean.FALSE.toString();

    /**
     * Like the other defaults this is text; Integer.parseInt("1000") gives the int 1000.
     */
    public static final String DEFAULT_INTERVAL = "1000";
    /**
     * 收集paramter配置文件
     */
    public static final String USER_INFO = "user_info";  // 用户信息
    public static final String ACCOUNT_NAME = "accountName";
    public static final String ACCOUNT_PWD = "accountPwd";
    public static final String HORIZONTION = "horizontion";  // 状态栏 横竖屏
    public static final String COURSETYPE = "courseType";  // 课程类型
    public static final String AUTOSTRATEGY = "buseAutoStrategy";
    public static final String SIMULATED = "buseSimulation";  // 模拟
    public static final String SIMULATED_PATH = "simulationPath";  // 模拟
    public static final String WORKLAYER = "worklayer";  // 工作层
    /**
     * Lookups compare String keys with equals, which is case sensitive, so "PassCount" and
     * "SpeedCount" must keep their capital letters, unlike most keys in this class.
     */
    public static final String TARGET_COUNT = "PassCount";  // 碾压遍数
    public static final String TARGET_HOLDI = "flowTargetValue";  // 目标压实度
    public static final String FLOW_SINGLEVALUE = "flowSingleValue";  // 一次压实度
    public static final String TARGET_SPEED = "SpeedCount";  // 设计车速
    public static final String FLOW_WORKVALUE = "flowWorkValue";  // 工作状态
    public static final String COORD_CORRECTION_X = "coord_correction_x";  // 坐标校正X
    public static final String COORD_CORRECTION_Y = "coord_correction_y";  // 坐标校正Y
    public static final String COORD_CORRECTION_H = "coord_correction_h";  // 坐标校正H
    public static final String GNSSMODEL = "buseGnssModel";  // gnss模型
    public static final String GNSSMODEL_METHOD = "gnssModelMethod";
    public static final String GNSSMODEL_X = "gnssModelX";
    public static final String GNSSMODEL_Y = "gnssModelY";
    public static final String GNSSMODEL_H = "gnssModelH";
    public static final String GNSSMODEL_TRANS = "gnssModelTrans";  // TRANS
    public static final String MACHINEMODEL_L = "gnssModelH2";
    public static final String PAD_TYPE = "padType";
    /**
     * Go by the key string, not the constant name: this entry is stored and looked up under
     * "buseElectricWarn".
     */
    public static final String IS_TARGET_HOLDI = "buseElectricWarn";  // target压实度
    public static final String NIGHT = "night";  // night

    /**
     * The keys from here to UPLOAD_PWD hold the upload server's switch, its type, MQTT client
     * settings, a serial link and login fields. Each is read separately by its own key.
     */
    public static final String SERVER_UPLOAD = "buseserver";  // 上传服务器
    public static final String SERVER_UPLOAD_TYPE = "buseserver_type";  // 上传服务器类型
    public static final String DAM_CONSTRUCTIONTYPE = "damConstructionType";
    public static final String UPLOAD_MQTT_LWT = "serverlwt";
    public static final String UPLOAD_MQTT_TOPIC = "servertopic";
    public static final String UPLOAD_MQTT_CLIENT = "serverclientid";
    public static final String UPLOAD_TRANS = "uploadTrans";
    public static final String UPLOAD_SERIALPORT = "uploadSerial";
    public static final String UPLOAD_BAUDRATE = "uploadBaudrate";
    public static final String UPLOAD_DEVICE = "deviceNumber";
    public static final String UPLOAD_IP = "serveripport";
    public static final String UPLOAD_PORT = "serverport";
    public static final String UPLOAD_ADDRESS = "serveraddress";
    public static final String UPLOAD_USER = "userName";
    public static final String UPLOAD_PWD = "password";

    /**
     * UPGRADE and SERVER_DOWNLOAD_MATERIAL both hold "busedownload", so they name one entry: a
     * value written through either constant is what the other one reads.
     */
    public static final String UPGRADE = "busedownload";  // 升级
    public static final String UPGRADE_URL = "downloadUrl";  // 升级地址

    // npu作差分、上传MQTT使用

    public static final String IOT_PRODUCTID = "iotProductId";
    /**
     * The IOT_* and IOT_SW* groups each combine identity keys with their own transport,
     * serial-port and baud-rate keys, so the two links are configured independently.
     */
    public static final String IOT_DEVICENAME = "iotDeviceName";
    public static final String IOT_DEVICEPSK = "iotDevicePsk";

    public static final String IOT_TRANS = "iotTrans";
    public static final String IOT_SERIALPORT = "iotSerialName";
    public static final String IOT_BAUDRATE = "iotBadurate";

    public static final String IOT_SWTRANS = "iotSwTrans";
    public static final String IOT_SWSERIALPORT = "iotSwSerialName";
    public static final String IOT_SWBAUDRATE = "iotSwBadurate";
    public static final String IOT_SWCLIENTID = "iotSwClientId";
    public static final String IOT_SWUSERNAME = "iotSwUserName";
    public static final String IOT_SWPASSWORD = "iotSwPassword";

    /**
     * Three start/end pairs of key strings; each bound of each pair is a separate entry, so a
     * caller reads both to form one range.
     */
    public static final String MiddleLimitStart = "middleLimitStart";
    public static final String MiddleLimitEnd = "middleLimitEnd";
    public static final String UpperLimitStart = "upperLimitStart";
    public static final String UpperLimitEnd = "upperLimitEnd";
    public static final String BaseLimitStart = "baseLimitStart";
    public static final String BaseLimitEnd = "baseLimitEnd";
    public static final String DOWNLOAD_MATERIAL_IP = "downloadipport";
    public static final String DOWNLOAD_MATERIAL_PORT = "downloadport";
    public static final String SERVER_DOWNLOAD_MATERIAL = "busedownload";
    public static final String MATERIAL = "material_";
    public static final String ADDRESS = "address";
    public static final String PRODUCE = "produce";
    public static final String COMPANY = "company";
    public static final String ANTENNA_HEIGHT = "antennaheight";
    public static final String ANTENNA_HEIGHT2 = "antennaheight2";

    /**
     * Keys from here to SYS_BAUDRATE cover the project, the differential-correction link and the
     * system serial link. Key spellings are uneven ("diffBadurate" beside "sysBaudrate"), so each
     * must be used exactly as written.
     */
    public static final String SW_PROJECT = "swProjectName";
    public static final String SW_SN = "swSn";
    public static final String SW_MACHINETYPE = "swMachineType";
    public static final String SW_LAPWIDTH = "swLapWidth";
    public static final String RATE_PROJECT = "rateProject";
    public static final String DIFF_TRANS = "diffTrans";
    public static final String DIFF_USER = "diffUser";
    public static final String DIFF_PWD = "diffPwd";
    public static final String DIFF_SERIALTYPE = "diffSerialType";
    public static final String DIFF_SERIALPORT = "diffSerialName";
    public static final String DIFF_BAUDRATE = "diffBadurate";
    public static final String DIFF_MOUNT = "diffMountPoint";
    public static final String DIFF_TYPE = "diffType";
    public static final String SYS_TRANS = "sysTrans";
    public static final String SYS_SERIALPORT = "sysSerial";
    public static final String SYS_BAUDRATE = "sysBaudrate";

    /**
     * 天线相关
     */
    public static final String GNSS_NUMBER = "gnssnumber";
    /**
     * The RATE_* keys sit in this group but form their own trans, serial and baud set alongside
     * the GNSS keys that follow.
     */
    public static final String GNSS_ALTSYSTEM = "gnssaltSystem";
    public static final String GNSS_ANTENNA = "gnssantenna";
    public static final String RATE_TRANS = "rateTrans";
    public static final String RATE_SERIALPORT = "rateSerial";
    public static final String RATE_BAUDRATE = "rateBaudrate";

    public static final String GNSS_TRANS = "gnssTrans";
    public static final String GNSS_SERIALRECORD = "gnssSerialRecord";
    public static final String GNSS_SERIALPORT = "gnssportname";
    public static final String GNSS_SERIALTYPE = "gnssSerialType";
    /**
     * GNSS_BANDRATE and GNSS_BAUDRATE are equal strings, so both constants address a single entry
     * and either may be used for reading or writing it.
     */
    public static final String GNSS_BANDRATE = "gnssbandrate";
    public static final String GNSS_BAUDRATE = "gnssbandrate";
    public static final String GNSS_AZIMUTH = "gnssazimuth";
    public static final String HALL_TRANS = "hallTrans";
    public static final String HALL_SERIALPORT = "hallSerial";
    public static final String HALL_BAUDRATE = "hallBaudrate";
    public static final String HALL_BLOCK = "hallBlock";
    public static final String SIXENTS_TYPE = "sixentsType";
    public static final String SIXENTS_TRANS = "sixentsTrans";
    public static final String SIXENTS_SERIALPORT = "sixentsSerialName";
    public static final String SIXENTS_BAUDRATE = "sixentsBadurate";
    public static final String SIXENTS_MOUNT = "sixentsMountPoint";
    public static final String SIXENTS_SN = "sixentsSn";
    public static final String SIXENTS_AK = "sixentsAk";
    public static final String SIXENTS_AS = "sixentsAs";

    /**
     * Value strings, not keys; by name each pairs with the key of the same suffix above. A caller
     * parses the numeric ones, for example Integer.parseInt on the baud-rate string.
     */
    public static final String DEFAULT_SIXENTS_TYPE = "1005";
    public static final String DEFAULT_SIXENTS_SERIALPORT = "203.0.113.10";
    public static final String DEFAULT_SIXENTS_BAUDRATE = "8101";
    public static final String DEFAULT_SIXENTS_MOUNT = "RTCM33_GRCEJ";
    public static final String DEFAULT_SIXENTS_AK = "YOUR_SIXENTS_AK";
    public static final String DEFAULT_SIXENTS_AS = "YOUR_SIXENTS_AS";

    /**
     * Display keys use an initial capital ("DisplayUrl"), which matters because key matching is
     * case sensitive.
     */
    public static final String DISPLAYURL = "DisplayUrl";
    public static final String DISPLAYURLTARGET = "DisplayUrlTarget";
    public static final String DISPLAYMODE = "DisplayMode";
    public static final String DISPLAYURLUSERNAME = "DisplayUrlUserName";
    public static final String DISPLAYURLPASSWORD = "DisplayUrlPassword";


    /**
     * Besides the serial settings, the radio group holds two network endpoints: a plain IP and
     * port, and a CORS endpoint with user, password and mount point. Each part is a separate
     * entry.
     */
    public static final String RADIO_SERIALTYPE = "radioSerialType";
    public static final String RADIO_SERIALPORT = "radioportname";
    public static final String RADIO_BANDRATE = "radiobandrate";
    public static final String RADIO_TRANS = "radioTrans";
    public static final String RADIO_NET_IP = "netIp";
    public static final String RADIO_NET_PORT = "netPort";
    public static final String RADIO_CORS_IP = "corsIp";
    public static final String RADIO_CORS_PORT = "corsPort";
    public static final String RADIO_CORS_USER = "corsUser";
    public static final String RADIO_CORS_PWD = "corsPwd";
    public static final String RADIO_CORS_MOUNT = "corsMountPoint";
    /**
     * commen定义
     */
    public static final String DEFAULT_GNSS_BANDRATE = "38400";
    /**
     * Default serial ports are device-node paths, while default baud rates are decimal strings;
     * for example "38400" becomes 38400 with Integer.parseInt.
     */
    public static final String DEFAULT_GNSS_SERIALPORT = "/dev/ttymxc2";
    public static final String DEFAULT_RADIO_SERIALPORT = "/dev/ttymxc4";
    public static final String DEFAULT_RADIO_BANDRATE = "38400";

    /**
     * The port string must parse to an int between 0 and 65535 before it can be used for a socket;
     * "9999" gives 9999.
     */
    public static final String DEFAULT_MULIT_SYS_BROADCAST_PORT = "9999";
    public static final String DEFAULT_MULIT_SYS_BROADCAST_IP = "239.5.6.7";

    /**
     * 投影参数
     */
    public static final String PROJ_TYPE = "projtype";
    /**
     * Keys for the map-projection settings. Each parameter, such as the central meridian, scale,
     * height, average latitude, false offsets and standard parallel, is its own entry.
     */
    public static final String PROJ_CENTER = "proj_cenmeridian";
    public static final String PROJ_SCALE = "proj_scale";
    public static final String PROJ_HIGHT = "proj_hight";
    public static final String PROJ_AVG_LAT = "proj_avglat";
    public static final String PROJ_CONSTANT_X = "proj_xconstant";
    public static final String PROJ_CONSTANT_Y = "proj_yconstant";
    public static final String PROJ_STANDARD_PARALLEL = "proj_standardparallel";

    /**
     * Value strings that pair by name with PROJ_CENTER, PROJ_CONSTANT_Y and PROJ_SCALE. 500000 is
     * the usual false easting in metres for transverse Mercator grids, which keeps eastings
     * positive west of the central meridian.
     */
    public static final String DEFAULT_PROJ_CENTER = "108";
    public static final String DEFAULT_PROJ_CONSTANT_Y = "500000";
    public static final String DEFAULT_SCALE = "1";

    /**
     * Seven keys for a seven-parameter datum shift: three translations, one scale and three
     * rotations, as the key strings spell out. Units are whatever the code that reads them
     * applies.
     */
    public static final String PARAM7_TRANS_X  = "seven_xtranslation";
    public static final String PARAM7_TRANS_Y  = "seven_ytranslation";
    public static final String PARAM7_TRANS_Z  = "seven_ztranslation";
    public static final String PARAM7_SCALE    = "seven_scale";
    public static final String PARAM7_ROTATE_X = "seven_xrotate";
    public static final String PARAM7_ROTATE_Y = "seven_yrotate";
    public static final String PARAM7_ROTATE_Z = "seven_zrotate";

    /**
     * Four keys for a plane four-parameter transform: two translations, a scale and a rotation.
     * The rotation key is stored as "four_rotatet" and must be matched exactly.
     */
    public static final String PARAM4_TRANS_X  = "four_x0translation";
    public static final String PARAM4_TRANS_Y  = "four_y0translation";
    public static final String PARAM4_SCALE    = "four_scale";
    public static final String PARAM4_ROTATE  = "four_rotatet";

    /**
     * Eight keys, T, AX, AY, BX, BY, DX, DY and K, each stored as a separate entry.
     */
    public static final String PARAMAB_T = "abpar_t";
    public static final String PARAMAB_AX  = "abpar_ax";
    public static final String PARAMAB_AY  = "abpar_ay";
    public static final String PARAMAB_BX  = "abpar_bx";
    public static final String PARAMAB_BY  = "abpar_by";
    public static final String PARAMAB_DX = "abpar_dx";
    public static final String PARAMAB_DY = "abpar_dy";
    public static final String PARAMAB_K = "abpar_k";

    public static final String PARAM_FOUR = "bfourpar";//四参数
    public static final String PARAM_SEVEN = "bsevenpar";//七参数
    public static final String PARAM_AB = "babpar";//平面拟合接口 k代表校准系数

    /**
     * A value, not a key: the standard UTM scale factor on the central meridian. For example, a
     * grid distance of 100000 m is multiplied by 0.9996 to give 99960 m, whereas DEFAULT_SCALE "1"
     * leaves it unchanged.
     */
    public static final String UTM_SCALE = "0.9996";
    /**
     * 吊机相关
     */
    public static final String HOIST_UNIT = "hoistUnit";
    /**
     * The magnification key is stored as "hoistManification"; the constant and the string are
     * spelled differently, and lookups use the string.
     */
    public static final String HOIST_RESOLUTION = "hoistResolution";
    public static final String HOIST_MAGNIFICATION = "hoistManification";
    // 吊机相关定义
    public static final String HOIST_DEFAULTRESOLUTION = "36";

    // 编码器
    public static final String ENCODER_TRANS = "encoderTrans";
    /**
     * The encoder group adds active, address, type, base, unit and magnification keys to its
     * serial keys. Key strings mix "PortName" and "BaudRate" capitalisation, which must be kept.
     */
    public static final String ENCODER_SERIALPORT = "encoderPortName";
    public static final String ENCODER_BAUDRATE = "encoderBaudRate";
    public static final String ENCODER_ACTIVE = "encoderActive";
    public static final String ENCODER_ADDRESS = "encoderAddress";
    public static final String ENCODER_TYPE = "encoderType";
    public static final String ENCODER_BASE = "encoderBase";
    public static final String ENCODER_UNIT = "encoderUnit";
    public static final String ENCODER_MAGNIFACTION = "encoderMagnifaction";

    /**
     * Voice keys begin with a capital "V" except the "buseVoice" switch, and the baud-rate key is
     * "VoiceBandRate"; each lookup must use the exact string.
     */
    public static final String VOICE_TYPE = "VoiceType";
    public static final String VOICE_BAUDRATE = "VoiceBandRate";
    public static final String VOICE_SENSOR = "buseVoice";
    public static final String VOICE_SERIALPORT = "VoicePortName";
    public static final String WHEEL_DIS_GROUND = "disgroundhight";

    /**
     * Three wheel-length keys: the overall length and the left and right lengths are stored as
     * separate entries.
     */
    public static final String WHEEL_LEN = "diswheellen";
    public static final String WHEEL_LEFT_LEN = "diswheelleftlen";
    public static final String WHEEL_RIGHT_LEN = "diswheelrightlen";

    /**
     * TENSION_IP and TENSION_PORT share the "encodedTension" prefix with the tension keys further
     * down, so all entries of that prefix belong to one device group.
     */
    public static final String SPEED_MAX = "speedMax";
    public static final String SPEED_THREASHOLD = "speedThreashold";
    public static final String TENSION_IP = "encodedTensionIp";
    public static final String TENSION_PORT = "encodedTensionPort";
    public static final String SAMPING_MAX = "sampingMax";
    public static final String NET_RADIO = "buseNetRadio";
    public static final String NET_RADIO_TYPE = "buseNetRadio_type";

    /**
     * Each PROCESS_* key has a DEFAULT_PROCESS_* value of the same suffix just below.
     */
    public static final String PROCESS_CARHEIGHT = "processCarHeight";
    public static final String PROCESS_GETDIS = "processGetDis";
    public static final String PROCESS_MAXERRORDIS = "processMaxErrorDis";
    public static final String PROCESS_MAXUP = "processMaxUp";
    public static final String PROCESS_MAXUPDIS = "processMaxUpDis";

    /**
     * Parsed with Double.parseDouble, "0.1" gives 0.1 and "3" gives 3.0; as text they are never
     * compared numerically.
     */
    public static final String DEFAULT_PROCESS_CARHEIGHT = "3";
    public static final String DEFAULT_PROCESS_GETDIS = "0.1";
    public static final String DEFAULT_PROCESS_MAXERRORDIS = "2";
    public static final String DEFAULT_PROCESS_MAXUP = "5";
    public static final String DEFAULT_PROCESS_MAXUPDIS = "1";

    // 车速
    public static final String TJS_TRANS = "tjsTrans";
    /**
     * TJS keys mix cases: "tjsTrans" is lower-case while the other three begin with "TJS", and
     * matching is case sensitive.
     */
    public static final String TJS_SERIALTYPE = "TJSSerialType";
    public static final String TJS_SERIALPORT = "TJSPortName";
    public static final String TJS_BAUDRATE = "TJSBaudRate";

    /**
     * Numeric defaults kept as text; Double.parseDouble("0.2") gives 0.2.
     */
    public static final String DEFAULT_SPEED = "5";
    public static final String DEFAULT_SAMPING = "0.2";

    // tjs车速使用
    public static final String TJS_ACTIVE = "tjsActive";
    /**
     * Active, address and type keys follow the same naming pattern as the ultrasonic, temperature
     * and angle groups, while length, period, target and distance are specific to this group.
     */
    public static final String TJS_ADDRESS = "tjsAddress";
    public static final String TJS_TYPE = "tjsType";
    public static final String TJS_LEN = "TJSLen";
    public static final String TJS_PERIOD = "TJSPeriod";
    public static final String TJS_TARGET = "TJSTarget";
    public static final String TJS_DIS = "TJSDis";

    /**
     * By name these are shared defaults for both ULTRASONIC_FILTER_* and TEMPERATURE_FILTER_*, so
     * a change here affects both groups.
     */
    public static final String DEFAULT_FILTER_WINDOWS = "3";
    public static final String DEFAULT_FILTER_POOL = "5";

    /**
     * 轮宽
     */
    public static final String ULTRASONIC_TRANS = "ultrasonicTrans";
    /**
     * Two sets of serial keys, one per ultrasonic sensor, distinguished only by the "2" inside
     * each key string.
     */
    public static final String ULTRASONIC_SERIALTYPE = "ultrasonicSerialType";
    public static final String ULTRASONIC_SERIALPORT = "ultrasonicPortName";
    public static final String ULTRASONIC_BAUDRATE = "ultrasonicBaudRate";

    public static final String ULTRASONIC2_TRANS = "ultrasonic2Trans";
    public static final String ULTRASONIC2_SERIALTYPE = "ultrasonic2SerialType";
    public static final String ULTRASONIC2_SERIALPORT = "ultrasonic2PortName";
    public static final String ULTRASONIC2_BAUDRATE = "ultrasonic2BaudRate";

    /**
     * 外部轮宽相关
     */
    public static final String ULTRASONIC_ACTIVE = "ultrasonicActive";
    /**
     * The first ultrasonic sensor has the full set of keys from here to the filter-pool key, while
     * the second sensor has only the active and type keys below.
     */
    public static final String ULTRASONIC_ADDRESS = "ultrasonicAddress";
    public static final String ULTRASONIC_TYPE = "ultrasonicType";
    public static final String ULTRASONIC_MODE = "ultrasonicMode";
    public static final String ULTRASONIC_DLTA = "ultrasonicDlta";
    public static final String ULTRASONIC_OFFSET = "ultrasonicOffset";
    public static final String ULTRASONIC_TARGET = "ultrasonicTarget";
    public static final String ULTRASONIC_CALIBRATION = "ultrasonicCalibration";
    public static final String ULTRASONIC_FILTER_WINDOWS = "ultrasonicFilterWindows";
    public static final String ULTRASONIC_FILTER_POOL = "ultrasonicFilterPool";

    public static final String ULTRASONIC2_ACTIVE = "ultrasonic2Active";
    public static final String ULTRASONIC2_TYPE = "ultrasonic2Type";

    /**
     * 温度相关
     */
    public static final String TEMPERATURE_TRANS = "temperatureTrans";
    /**
     * The calibration key is stored as "temperatureCalibrationS", with a trailing "S" that lookups
     * must include.
     */
    public static final String TEMPERATURE_ACTIVE = "temperatureActive";
    public static final String TEMPERATURE_SERIALTYPE = "temperatureSerialType";
    public static final String TEMPERATURE_SERIALPORT = "temperaturePortName";
    public static final String TEMPERATURE_BAUDRATE = "temperatureBaudRate";
    public static final String TEMPERATURE_ADDRESS = "temperatureAddress";
    public static final String TEMPERATURE_TYPE = "temperatureType";
    public static final String TEMPERATURE_CALIBRATION = "temperatureCalibrationS";
    public static final String TEMPERATURE_OUTPUT_TYPE = "temperatureOutputType";
    public static final String TEMPERATURE_FILTER_WINDOWS = "temperatureFilterWindows";
    public static final String TEMPERATURE_FILTER_POOL = "temperatureFilterPool";

    /**
     * The maximum and minimum are separate entries, so nothing here keeps them ordered.
     */
    public static final String TEMPERATURE_MAX = "temperatureMax";
    public static final String TEMPERATURE_MIN = "temperatureMin";

    /**
     * 椭球参数
     */
    public static final String WGS84_A = "6378137";
    /**
     * Value strings for reference ellipsoids: _A is the semi-major axis in metres and _F is the
     * inverse flattening. For CGCS2000, f = 1/298.257222101 ≈ 0.00335281, so the semi-minor axis b
     * = a(1 − f) ≈ 6356752.314 m.
     */
    public static final String WGS84_F = "298.2572236";
    /**
     * CGCS2000_A has the same value as WGS84_A; the two ellipsoids differ here only in their _F
     * strings.
     */
    public static final String CGCS2000_A = "6378137";
    public static final String CGCS2000_F = "298.257222101";
    public static final String BJ54_A = "6378245";
    public static final String BJ54_F = "298.3";
    public static final String XA80_A = "6378140";
    public static final String XA80_F = "298.257";
    /**
     * Unlike the fixed figures above, these three are keys for the ellipsoid chosen at run time
     * and for its own a and f entries.
     */
    public static final String TARGET_ECLIPSE = "tarellip";
    public static final String ECLIPSE_A = "ellip_a";
    public static final String ECLIPSE_F = "ellip_f";

    /**
     * 串口定义
     */
    public static final String CAN_TRANS = "canTrans";
    public static final String CAN_SERIALPORT = "CANPortName";
    public static final String CAN_BAUDRATE = "CANBaudRate";
    /**
     * A value, not a key; Integer.parseInt gives a bit rate of 250000.
     */
    public static final String DEFAULT_CAN_BANDRATE = "250000";

    public static final String ELECTRIC_TRANS = "electricTrans";
    /**
     * Key strings in this group mix "ELECTRIC" upper case with lower-case "electric", which must
     * be kept.
     */
    public static final String ELECTRIC_SERIALPORT = "ELECTRICPortName";
    public static final String ELECTRIC_TYPE = "electricType";
    public static final String ELECTRIC_BAUDRATE = "ELECTRICBaudRate";
    public static final String ELECTRIC_SCALE = "ELECTRICScale";
    public static final String ELECTRIC_WORK = "ELECTRICWork";

    /**
     * Key strings spell the rate as "BandRate" here but "BaudRate" in the angle group, so each
     * constant must be used rather than retyped.
     */
    public static final String  CANINCLINATION_SENSOR="buseCanInclination";
    public static final String  CANINCLINATION_SERIALPORT="canInclinationPortName";
    public static final String  CANINCLINATION_BAUDRATE="canInclinationBandRate";

    public static final String  ENCODEDTRANSDUCER_SENSOR="buseEncodedTransducer";
    /**
     * Encoded-transducer keys cover both a network endpoint (IP and port) and a serial endpoint
     * (port name and rate).
     */
    public static final String  ENCODEDTRANSDUCER_MODEL="encodedTransducerModel";
    public static final String  ENCODEDTRANSDUCER_IP="encodedTransducerIp";
    public static final String  ENCODEDTRANSDUCER_PORT="encodedTransducerPort";
    public static final String  ENCODEDTRANSDUCER_SERIALPORT="encodedTransducerPortName";
    public static final String  ENCODEDTRANSDUCER_BAUDRATE="encodedTransducerBandRate";

    public static final String  TENSION_SENSOR="buseTension";
    public static final String  TENSION_TYPE="tensionType";
    /**
     * Read the key string, not the constant name, to see which entry a constant reaches:
     * TENSION_SERIALPORT reaches "encodedTensionBandRate" and TENSION_SERIALNAME reaches
     * "encodedTensionPortName".
     */
    public static final String  TENSION_SERIALPORT="encodedTensionBandRate";
    public static final String  TENSION_SERIALNAME="encodedTensionPortName";
    public static final String  TENSION_EMPTYHOOK="tensionEmptyHook";
    public static final String  TENSION_HEAVYBOB="tensionHeavyBob";
    /**
     * LED keys pair a serial-type key with the trans, type, port and baud-rate keys.
     */
    public static final String  LED_SERIALTYPE = "ledSerialType";
    public static final String LED_TRANS = "ledTrans";
    public static final String LED_TYPE = "ledType";
    public static final String LED_SERIALPORT = "ledPortName";
    public static final String LED_BAUDRATE = "ledBaudRate";


    public static final String ANGLE_TRANS = "angleTrans";
    public static final String ANGLE_BAUDRATE = "angleBaudRate";
    public static final String ANGLE_SERIALPORT = "anglePortName";

    /**
     * The angle offset and the X and Y entries are stored separately from the "buseAngleModel"
     * switch.
     */
    public static final String ANGLE_ADDRESS = "angleAddress";
    public static final String ANGLEOFFSET = "angleOffset";
    public static final String ANGLE_X = "angleX";
    public static final String ANGLE_Y = "angleY";
    public static final String ANGLEMODEL = "buseAngleModel";
    public static final String ANGLE_ACTIVE = "angleActive";
    public static final String ANGLE_TYPE = "angleType";//轴数

    /**
     * The biaxial group keeps separate X and Y entries next to its own serial keys, apart from the
     * angle group above.
     */
    public static final String BIAXIALINCLINATION_SENSOR= "buseBiaxialInclination";
    public static final String BIAXIALINCLINATION_TYPE= "biaxialInclinationType";
    public static final String BIAXIALINCLINATION_X= "biaxialInclinationX";
    public static final String BIAXIALINCLINATION_Y= "biaxialInclinationY";
    public static final String BIAXIALINCLINATION_SERIALPORT= "biaxialInclinationPortName";
    public static final String BIAXIALINCLINATION_BAUDRATE= "biaxialInclinationBandRate";


}
