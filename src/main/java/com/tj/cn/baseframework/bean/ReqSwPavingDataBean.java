/*
 * Holds one machine sample with serial number, time, current and previous position and heading,
 * elevation, speed, width, GPS status and depth. It moves the sample either as a Parcelable or as
 * a packed binary record built by toBinary through ExChange. The record holds the packed serial
 * digits, six time bytes, doubles for coordinates, scaled ints for readings, single bytes for GPS
 * status and 20 trailing zero bytes. The Parcel constructor and writeToParcel must keep the same
 * field order, and toBinary overwrites time with the current clock.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.util.Calendar;
import java.util.Locale;

/**
 * 摊铺机数据封装
 */
public class ReqSwPavingDataBean implements Parcelable{
    private static final String TAG = "ReqSwPavingDataBean";
    public ReqSwPavingDataBean() {
    }
    public int getGpsQuality() {
        return gpsQuality;
    }

    public void setGpsQuality(int gpsQuality) {
        this.gpsQuality = gpsQuality;
    }

    private String sn;
    /**
     * toBinary overwrites this with System.currentTimeMillis, so any value set before encoding is
     * lost.
     */
    private long time;
    private double lat;//当前位置纬度
    private double lng;//当前位置经度
    private float angle;//航向角
    private float elevation;//当前点高程
    private double lastLat;//上一点纬度
    private double lastLng;//上一点经度
    private float lastAngle;//上一点航向角
    private float speed;//车速
    private float width;//摊铺宽度
    private int gpsQuality;//定位状态
    private int gpsNumber;//卫星数
    private float depth;//熨平板厚度
    /**
     * Reads the 14 fields in writeToParcel's order; changing one side alone shifts every later
     * value.
     */
    protected ReqSwPavingDataBean(Parcel in) {
        sn = in.readString();
        time = in.readLong();
        lat = in.readDouble();
        lng = in.readDouble();
        angle = in.readFloat();
        elevation = in.readFloat();
        lastLat = in.readDouble();
        lastLng = in.readDouble();
        lastAngle = in.readFloat();
        speed = in.readFloat();
        width = in.readFloat();
        gpsQuality = in.readInt();
        gpsNumber = in.readInt();
        depth = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeLong(time);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeFloat(angle);
        dest.writeFloat(elevation);
        dest.writeDouble(lastLat);
        dest.writeDouble(lastLng);
        dest.writeFloat(lastAngle);
        dest.writeFloat(speed);
        dest.writeFloat(width);
        dest.writeInt(gpsQuality);
        dest.writeInt(gpsNumber);
        dest.writeFloat(depth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReqSwPavingDataBean> CREATOR = new Creator<ReqSwPavingDataBean>() {
        @Override
        public ReqSwPavingDataBean createFromParcel(Parcel in) {
            return new ReqSwPavingDataBean(in);
        }

        @Override
        public ReqSwPavingDataBean[] newArray(int size) {
            return new ReqSwPavingDataBean[size];
        }
    };

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public double getLastLat() {
        return lastLat;
    }

    public void setLastLat(double lastLat) {
        this.lastLat = lastLat;
    }

    public double getLastLng() {
        return lastLng;
    }

    public void setLastLng(double lastLng) {
        this.lastLng = lastLng;
    }

    public float getLastAngle() {
        return lastAngle;
    }

    public void setLastAngle(float lastAngle) {
        this.lastAngle = lastAngle;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getGpsNumber() {
        return gpsNumber;
    }

    public void setGpsNumber(int gpsNumber) {
        this.gpsNumber = gpsNumber;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }


    /**
     * 转换为二进制字节
     */
    public byte[] toBinary() {
        // Bytes are appended in call order, so the order of the Add calls below is the record
        // layout a reader must follow.
        ExChange ex = new ExChange(false);
        try {
            //sn：每两位十进制数字压缩为1字节
            String snStr = String.format("%06d", Integer.parseInt(sn), Locale.CHINA);
            byte[] snBytes = snStr.getBytes("UTF-8");
            byte[] packedBytes = new byte[snBytes.length / 2];
            for (int i = 0; i < packedBytes.length; i++) {
                // Subtracting 48, the code of '0', turns each digit character into its numeric
                // value.
                int t0 = snBytes[i * 2] - 48;
                int t1 = snBytes[i * 2 + 1] - 48;
                int t = t0 * 10 + t1;
                packedBytes[i] = (byte) t;
            }
            ex.AddBytes(packedBytes, false);
            //6字节：Y,M,D,H,M,S
            Calendar cal = Calendar.getInstance();
            // The current clock replaces the field. It is then shifted back by 28800000 ms before
            // being split into fields in the default time zone.
            time = System.currentTimeMillis();
            cal.setTimeInMillis(time - 28800000);
            // The year is stored as an offset from 2017, and the month gets +1 because Calendar
            // months start at 0. Each value is then cast to one byte.
            int y = cal.get(Calendar.YEAR) - 2017;
            int M = cal.get(Calendar.MONTH) + 1;
            int d = cal.get(Calendar.DAY_OF_MONTH);
            int h = cal.get(Calendar.HOUR_OF_DAY);
            int m = cal.get(Calendar.MINUTE);
            int s = cal.get(Calendar.SECOND);
            byte[] timeBytes = {(byte) y, (byte) M, (byte) d, (byte) h, (byte) m, (byte) s};
            ex.AddBytes(timeBytes, false);
            //lat,lng
            ex.AddDoubleAsBytes(lat);
            ex.AddDoubleAsBytes(lng);
            //angle,elevation
            ex.AddIntAsBytes((int) (angle * 1000));
            ex.AddIntAsBytes((int) (elevation * 1000));
            //lastLat,lastLng
            ex.AddDoubleAsBytes(lastLat);
            ex.AddDoubleAsBytes(lastLng);
            //lastAngle,speed,width
            ex.AddIntAsBytes((int) (lastAngle * 1000));
            ex.AddIntAsBytes((int) (speed * 1000));
            // The two GPS fields after this are cast to byte and keep only their low 8 bits, so a
            // value of 300 would be sent as 44.
            ex.AddIntAsBytes((int) (width * 1000));
            //1字节：gpsQuality
            ex.AddByte((byte) gpsQuality);
            //1字节：gpsNumber
            ex.AddByte((byte) gpsNumber);
            //depth
            ex.AddIntAsBytes((int) (depth * 1000));
            //20字节：备用
            byte[] bakBytes = new byte[20];
            // A new array is zero-filled, so the record ends with 20 zero bytes.
            ex.AddBytes(bakBytes, false);
        } catch (Exception e) {
            // Any failure in the steps above yields null rather than a partial record, so callers
            // must check the result.
            Log.e(TAG, "toBinary Exception:" + e.getMessage());
            return null;
        }
        return ex.GetAllBytes();
    }

    /**
     * Lists every field as name:value pairs separated by commas, with no comma after depth.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("sn:" + sn).append(",");
        sb.append("time:" + time).append(",");
        sb.append("lat:" + lat).append(",");
        sb.append("lng:" + lng).append(",");
        sb.append("angle:" + angle).append(",");
        sb.append("elevation:" + elevation).append(",");
        sb.append("lastLat:" + lastLat).append(",");
        sb.append("lastLng:" + lastLng).append(",");
        sb.append("lastAngle:" + lastAngle).append(",");
        sb.append("speed:" + speed).append(",");
        sb.append("width:" + width).append(",");
        sb.append("gpsQuality:" + gpsQuality).append(",");
        sb.append("gpsNumber:" + gpsNumber).append(",");
        sb.append("depth:" + depth);
        return sb.toString();
    }
}
