/*
 * Cuts a byte stream into NMEA sentences and reports them through an NmeaParserCallback.
 * searchHeader and searchEnd bound each frame, parserFrame turns it into text lines, and
 * parserSentence checks the checksum and dispatches on the last three letters of the address
 * field. HDT, TRA, VTG, ZDA and RMC update fields that later sentences read, so order matters: a
 * GGA is combined with whatever heading and speed arrived before it, and times use the last date
 * seen. This state lives in the instance without synchronization.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.StringWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 板卡NMEA解析策略
 * 帧: 以'$'开头, 以换行结束的一条语句; 带"*hh"校验的语句校验不符即丢弃
 * GGA: 定位, 与最新的航向(HDT/TRA)和速度(VTG)合成BoardEntity; GGA回调同时带出原始语句
 * VTG: 速度; GSV: 可视卫星; ZDA/RMC: 日期和时间
 * 任何说话者(GP/GN/GB/BD/GL/GA...)的语句都接受
 */
public class BoardParser extends MultiSensorStrategy {
    private static final String TAG = "BoardParser";
    private static final Charset ASCII = Charset.forName("US-ASCII");

    /*速度的有效期(毫秒), 超过有效期未收到VTG时合成的速度为0*/
    private final long validMillis;
    /**
     * When null, synthesized positions go only to the callback.
     */
    private locationProvider mockProvider;

    /*最新速度 km/h 及其接收时间*/
    private double speed;
    /**
     * System time of the last VTG. It starts at 0, so before the first VTG the age is huge and GGA
     * reports speed 0.
     */
    private long speedTime;
    /*最新航向(度), 保持到下一个航向语句*/
    private double heading;
    /*TRA语句给出的定向解状态*/
    private int headingQuality;

    /*ZDA/RMC 给出的最近日期, year<0 表示还没有*/
    private int year = -1, month, day;

    /*GSV: 正在收的一轮 和 每个系统已收完的一轮*/
    private final HashMap<String, HashMap<Integer, SatelliteEntity>> gsvPending = new HashMap<>();
    /**
     * Keeps each talker's last complete round across later rounds, so a system that stops sending
     * GSV still appears in the merged map.
     */
    private final HashMap<String, HashMap<Integer, SatelliteEntity>> gsvDone = new HashMap<>();

    /**
     * @param key          厂商标识
     * @param validSeconds 速度的有效期(秒)
     * @param callback     解析结果回调
     */
    public BoardParser(String key, float validSeconds, NmeaParserCallback callback) {
        super(key, callback);
        // For example, 2.5 s gives 2500 ms. The cast truncates, so 0.0005 s becomes 0.
        this.validMillis = (long) (validSeconds * 1000);
    }

    /**
     * 设置模拟Gps数据的提供者, 每次合成定位后推送给它; null 关闭
     */
    public void setGpsMockProvider(locationProvider provider) {
        this.mockProvider = provider;
    }

    @Override
    public int searchHeader(byte[] bytes, int cursor) {
        // Returns the first '$' at or after cursor, or -1 when the rest of the buffer has none.
        for (int i = cursor; i < bytes.length; i++) {
            if (bytes[i] == '$') {
                return i;
            }
        }
        return -1;
    }

    /**
     * 帧尾为换行之后的位置(不含); 换行之前又出现'$'时, 残缺的语句在那里截断
     */
    @Override
    public int searchEnd(byte[] bytes, int headerCursor) {
        // The scan starts one past the header so that the header's own '$' is not taken as the
        // next sentence.
        for (int i = headerCursor + 1; i < bytes.length; i++) {
            if (bytes[i] == '\n') {
                // The end is exclusive: for "$GPHDT,1,T\n" with the header at 0, '\n' is at 10 and
                // 11 is returned.
                return i + 1;
            }
            if (bytes[i] == '$') {
                // Returning the new '$' ends the broken fragment there, so the next frame starts
                // at it.
                return i;
            }
        }
        // -1 means the frame is incomplete and more bytes are needed.
        return -1;
    }

    /**
     * 字节帧和文件回放的字符串都接受, 一段文字可含多条语句; 至少一条语句有效时返回true
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        String text;
        if (wrapper instanceof ByteWrapper) {
            // Each byte is decoded as US-ASCII.
            text = new String(((ByteWrapper) wrapper).getBytes(), ASCII);
        } else if (wrapper instanceof StringWrapper) {
            text = ((StringWrapper) wrapper).getData();
        } else {
            // Any other wrapper type is rejected without parsing.
            return false;
        }
        if (text == null) {
            return false;
        }
        boolean result = false;
        // Splitting on runs of CR/LF skips blank lines. Leading empty pieces and text without '$'
        // are filtered out by startsWith.
        for (String line : text.split("[\r\n]+")) {
            String sentence = line.trim();
            if (sentence.startsWith("$")) {
                try {
                    // |= keeps true once any sentence succeeds, and an exception in one sentence
                    // does not stop the rest.
                    result |= parserSentence(sentence);
                } catch (Exception ex) {
                    Log.e(TAG, "解析失败:" + sentence + " " + ex.getMessage());
                }
            }
        }
        return result;
    }

    private boolean parserSentence(String sentence) {
        String body;
        int star = sentence.lastIndexOf('*');
        // star > 0 because index 0 is the '$'. lastIndexOf picks the final '*'.
        if (star > 0) {
            body = sentence.substring(1, star);
            String sum = sentence.substring(star + 1).trim();
            int check = 0;
            for (int i = 0; i < body.length(); i++) {
                // XOR of every character between '$' and '*'; for example, body "A" gives 0x41 and
                // matches "41".
                check ^= body.charAt(i);
            }
            // Only the first two hex digits are compared, and lowercase is accepted. A non-hex
            // digit throws, and parserFrame catches it.
            if (sum.length() < 2 || Integer.parseInt(sum.substring(0, 2), 16) != check) {
                Log.w(TAG, "校验错误:" + sentence);
                return false;
            }
        } else {
            // A sentence without '*' is accepted unchecked.
            body = sentence.substring(1);
        }
        // Limit -1 keeps trailing empty fields, so "GPHDT,,T" gives three fields and every index
        // stays stable.
        String[] f = body.split(",", -1);
        String address = f[0];
        // For "GPGGA", talker is "GP" and type is "GGA". Longer addresses use their last three
        // characters as the type.
        if (address.length() < 5) {
            return false;
        }
        String talker = address.substring(0, 2);
        String type = address.substring(address.length() - 3);
        // The callback may be null, so each handler checks it before calling.
        NmeaParserCallback callback = (NmeaParserCallback) getCallback();
        switch (type) {
            case "GGA":
                parserGga(f, sentence, callback);
                break;
            case "VTG":
                parserVtg(f, callback);
                break;
            case "GSV":
                parserGsv(f, talker, callback);
                break;
            case "ZDA":
                // $--ZDA,hhmmss.ss,dd,mm,yyyy,zh,zm
                if (f.length > 4 && !f[2].isEmpty() && !f[3].isEmpty() && !f[4].isEmpty()) {
                    day = Integer.parseInt(f[2]);
                    month = Integer.parseInt(f[3]);
                    year = Integer.parseInt(f[4]);
                    notifyTime(f[1], callback);
                }
                break;
            case "RMC":
                // $--RMC,hhmmss.ss,A,lat,N,lon,E,sog,cog,ddmmyy,...
                if (f.length > 9 && f[9].length() >= 6) {
                    day = Integer.parseInt(f[9].substring(0, 2));
                    month = Integer.parseInt(f[9].substring(2, 4));
                    // The two-digit year is added to 2000.
                    year = 2000 + Integer.parseInt(f[9].substring(4, 6));
                    notifyTime(f[1], callback);
                }
                break;
            case "HDT":
                // $--HDT,heading,T
                if (f.length > 1 && !f[1].isEmpty()) {
                    // HDT replaces the heading unconditionally and leaves headingQuality as it
                    // was.
                    heading = Double.parseDouble(f[1]);
                }
                break;
            case "TRA":
                // $--TRA,hhmmss.ss,heading,pitch,roll,QF,sat,age,station; QF 0 为无效
                if (f.length > 5 && !f[2].isEmpty() && !f[5].isEmpty()) {
                    int quality = Integer.parseInt(f[5]);
                    // Quality 0 keeps the previous heading but still records 0 as the current
                    // quality.
                    if (quality != 0) {
                        heading = Double.parseDouble(f[2]);
                    }
                    headingQuality = quality;
                }
                break;
            default:
                break;
        }
        // Returns true for any well-formed address, even for unknown types or fields too short to
        // use.
        return true;
    }

    /**
     * $--GGA,hhmmss.ss,纬度ddmm.mm,N/S,经度dddmm.mm,E/W,质量,卫星数,HDOP,海拔,M,水准面差距,M,差分龄期,基站号
     */
    private void parserGga(String[] f, String sentence, NmeaParserCallback callback) {
        // Index 13 is the last field read, so a GGA with fewer than 14 fields is ignored.
        if (f.length < 14) {
            return;
        }
        GGAEntity gga = new GGAEntity();
        gga.mLatitude = dm2Degree(f[2]);
        gga.mNthSthHemesphere = f[3];
        gga.mLongitude = dm2Degree(f[4]);
        gga.mWstEstHemesphere = f[5];
        gga.mGpsStatus = toInt(f[6]);
        gga.mNbsat = toInt(f[7]);
        gga.mCaculateSatNum = gga.mNbsat;
        gga.mPDOP = toDouble(f[8]);
        gga.mHeight = toDouble(f[9]);
        gga.mDiffTime = toDouble(f[13]);
        if (callback != null) {
            // The GGA callback fires even without a fix, before the empty-position check below.
            callback.ggaNotify(gga, sentence);
        }
        // 无定位时GGA的位置字段为空, 只报告状态
        if (f[2].isEmpty() || f[4].isEmpty()) {
            return;
        }
        BoardEntity entity = new BoardEntity();
        entity.timestamp = toMillis(f[1]);
        // S and W negate the value; for example, "12030.0","W" becomes -120.5.
        entity.latGps1 = "S".equals(f[3]) ? -gga.mLatitude : gga.mLatitude;
        entity.lngGps1 = "W".equals(f[5]) ? -gga.mLongitude : gga.mLongitude;
        entity.altGps1 = gga.mHeight;
        entity.heightAnomaly = toDouble(f[11]);
        entity.GpsQuality1 = gga.mGpsStatus;
        // The quality comes from the last TRA, or is 0 if no TRA has arrived.
        entity.GpsQuality2 = headingQuality;
        entity.numSatellites = gga.mNbsat;
        entity.angle = heading;
        // With validMillis 2000, a VTG from 1500 ms ago gives its speed, while one from 2500 ms
        // ago gives 0.
        entity.speed = System.currentTimeMillis() - speedTime <= validMillis ? speed : 0;
        if (callback != null) {
            callback.nmeaNotify(entity);
        }
        if (mockProvider != null) {
            // The mock provider gets the same entity object that the callback just received.
            mockProvider.pushLocation(entity);
        }
    }

    /**
     * $--VTG,航向T,T,航向M,M,速度节,N,速度km/h,K,模式
     */
    private void parserVtg(String[] f, NmeaParserCallback callback) {
        if (f.length < 8 || f[7].isEmpty()) {
            return;
        }
        VTGEvent vtg = new VTGEvent();
        // A value that does not parse throws before the state is updated, so the previous speed
        // and its time stay.
        vtg.mSpeed = Double.parseDouble(f[7]);
        speed = vtg.mSpeed;
        speedTime = System.currentTimeMillis();
        if (callback != null) {
            callback.vtgNotify(vtg);
        }
    }

    /**
     * $--GSV,总条数,本条序号,可视卫星数,{PRN,仰角,方位角,信噪比}x(1..4)[,信号号]
     * 一个系统的一轮收完(序号==总条数)后替换该系统的卫星, 再发布所有系统的合集
     */
    private void parserGsv(String[] f, String talker, NmeaParserCallback callback) {
        if (f.length < 4) {
            return;
        }
        int total = toInt(f[1]);
        int index = toInt(f[2]);
        HashMap<Integer, SatelliteEntity> pending = gsvPending.get(talker);
        // A new round starts at index 1, or on a mid-round sentence when no round is open, which
        // then collects only the remaining sentences.
        if (index == 1 || pending == null) {
            pending = new HashMap<>();
            gsvPending.put(talker, pending);
        }
        int system = systemIndex(talker);
        // Satellites come in groups of four from index 4. A trailing signal-id field is skipped:
        // with 9 fields, i=8 fails 8+3<9.
        for (int i = 4; i + 3 < f.length; i += 4) {
            // An empty PRN slot is skipped.
            if (f[i].isEmpty()) {
                continue;
            }
            SatelliteEntity sat = new SatelliteEntity();
            sat.mPrn = toInt(f[i]);
            sat.mSystem = systemName(talker, sat.mPrn);
            sat.mElevation = toInt(f[i + 1]);
            sat.mAzimuth = toInt(f[i + 2]);
            sat.mSnr = toInt(f[i + 3]);
            // Keys are system*1000+PRN: GPS PRN 12 gives 1012 and BDS PRN 12 gives 4012, so they
            // don't collide.
            pending.put(system * 1000 + sat.mPrn, sat);
        }
        // If the last sentence of a round is lost, the round never completes, and the next index 1
        // discards it.
        if (index == total) {
            gsvDone.put(talker, pending);
            gsvPending.remove(talker);
            GSVMapEvent event = new GSVMapEvent();
            // GN and unknown talkers share system 9, so equal keys among them overwrite each other
            // in unspecified order.
            for (HashMap<Integer, SatelliteEntity> map : gsvDone.values()) {
                event.mMap.putAll(map);
            }
            event.mSeenSatNum = event.mMap.size();
            if (callback != null) {
                callback.gsvNotify(event);
            }
        }
    }

    private void notifyTime(String utc, NmeaParserCallback callback) {
        // A time field shorter than 6 characters produces no notification.
        if (utc.length() >= 6 && callback != null) {
            callback.gpsTimeNotify(toMillis(utc));
        }
    }

    /**
     * hhmmss.ss 与最近的ZDA/RMC日期合成UTC毫秒; 还没有日期时用本机时钟的UTC日期
     */
    private long toMillis(String utc) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        if (year >= 0) {
            // clear zeroes the time fields, so the date starts at midnight UTC before hh, mm and
            // ss are applied.
            calendar.clear();
            calendar.set(year, month - 1, day);
        } else {
            // Without a date, the clock's current instant supplies the UTC date. A short time
            // string then returns the current time as is.
            calendar.setTimeInMillis(NTP.currentTimeMillis());
        }
        if (utc.length() < 6) {
            return calendar.getTimeInMillis();
        }
        // The seconds keep their fraction: "123519.25" gives 12:35:19.250.
        double seconds = Double.parseDouble(utc.substring(4));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(utc.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(utc.substring(2, 4)));
        calendar.set(Calendar.SECOND, (int) seconds);
        // A fraction that rounds to 1000 ms carries into the next second because a Calendar is
        // lenient by default.
        calendar.set(Calendar.MILLISECOND, (int) Math.round((seconds - (int) seconds) * 1000));
        return calendar.getTimeInMillis();
    }

    /**
     * ddmm.mmmm / dddmm.mmmm 转十进制度, 例如 3150.7815 -> 31.846358
     */
    private static double dm2Degree(String value) {
        if (value.isEmpty()) {
            return 0;
        }
        double dm = Double.parseDouble(value);
        // For example, 12030.0 gives degree 120 plus 30/60, which is 120.5.
        int degree = (int) (dm / 100);
        return degree + (dm - degree * 100) / 60.0;
    }

    /**
     * The result only forms the GSV map key. GN and unknown talkers all map to 9.
     */
    private static int systemIndex(String talker) {
        switch (talker) {
            case "GP":
                return 1;
            case "GL":
                return 2;
            case "GA":
                return 3;
            case "GB":
            case "BD":
                return 4;
            case "GQ":
                return 5;
            default:
                return 9;
        }
    }

    /**
     * GN(多系统)语句按NMEA的PRN号段区分: 1-32 GPS, 33-64 SBAS, 65-96 GLONASS
     */
    private static String systemName(String talker, int prn) {
        // For GN, a PRN outside the three ranges falls back to the talker, "GN".
        switch (talker) {
            case "GP":
                return "GPS";
            case "GL":
                return "GLONASS";
            case "GA":
                return "GALILEO";
            case "GB":
            case "BD":
                return "BDS";
            case "GQ":
                return "QZSS";
            case "GN":
                if (prn >= 1 && prn <= 32) return "GPS";
                if (prn >= 33 && prn <= 64) return "SBAS";
                if (prn >= 65 && prn <= 96) return "GLONASS";
                return talker;
            default:
                return talker;
        }
    }

    private static int toInt(String value) {
        // The value is parsed as a double and truncated, so "07.5" gives 7. An empty field gives
        // 0.
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    private static double toDouble(String value) {
        // An empty field gives 0, the same as toInt.
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
