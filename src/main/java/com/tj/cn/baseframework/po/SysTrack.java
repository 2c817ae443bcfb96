/*
 * Holds one track point. It has planar X/Y, latitude, longitude, elevation and depth, a time,
 * vehicle id, speed, direction flag, angle, text sensor fields, satellite and GPS quality numbers,
 * compaction type and layer, a history flag, an order number, and frequency and amplitude. It
 * moves through three encodings: database rows via getContentValues and fromDdCursor, Android
 * Parcels via writeToParcel and the Parcel constructor, and a packed byte array via toBinary. Each
 * encoding covers a different subset and order of fields, so a change to any field must be checked
 * against all three.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.TimeExchangeBetweenJavaAndDotNet;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "SysTrack")
public class SysTrack extends DatabaseModel implements Parcelable {
    /**
     * Id is read from the cursor and parcelled, but it is never put in ContentValues or written by
     * toBinary.
     */
    private int Id;
    private double X;
    private double Y;
    private double Latitude;
    private double Longitude;
    private double Elevation;
    private double Depth;
    /**
     * Only toBinary converts Time; the database and Parcel keep the raw long.
     */
    private long Time;
    private String VehicleID;
    private float Speed;
    /**
     * IsForward is kept as an int flag and is stored and sent as a number, not a boolean.
     */
    private int IsForward;
    private float Angle;
    /**
     * Temperature and Ultrasonic are text, not numbers, in every encoding.
     */
    private String Temperature;
    private String Ultrasonic;
    private int SatelliteNumb;
    private int GpsQualitylnd;
    private int CompactionType;
    private int CompactionLayer;
    private int IsHistory;
    private int OrderNum;
    private float Fre;//点处的主频
    private float Amp;//点处的振幅


    /**
     * Empty constructor for use with the setters or fromDdCursor; numbers start at 0 and strings
     * at null.
     */
    public SysTrack() {

    }

    /**
     * Reads all twenty-two fields in writeToParcel order. Here Angle follows IsForward, which
     * differs from the column order the database methods use.
     */
    protected SysTrack(Parcel in) {
        Id = in.readInt();
        X = in.readDouble();
        Y = in.readDouble();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        Elevation = in.readDouble();
        Depth = in.readDouble();
        Time = in.readLong();
        VehicleID = in.readString();
        Speed = in.readFloat();
        IsForward = in.readInt();
        Angle = in.readFloat();
        Temperature = in.readString();
        Ultrasonic = in.readString();
        SatelliteNumb = in.readInt();
        GpsQualitylnd = in.readInt();
        CompactionType = in.readInt();
        CompactionLayer = in.readInt();
        IsHistory = in.readInt();
        OrderNum = in.readInt();
        Fre = in.readFloat();
        Amp = in.readFloat();
    }

    /**
     * Static CREATOR that Android uses to rebuild SysTrack objects from a Parcel.
     */
    public static final Creator<SysTrack> CREATOR = new Creator<SysTrack>() {
        @Override
        public SysTrack createFromParcel(Parcel in) {
            return new SysTrack(in);
        }

        @Override
        public SysTrack[] newArray(int size) {
            return new SysTrack[size];
        }
    };

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public double getX() {
        return X;
    }

    public void setX(double x) {
        X = x;
    }

    public double getY() {
        return Y;
    }

    public void setY(double y) {
        Y = y;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getElevation() {
        return Elevation;
    }

    public void setElevation(double elevation) {
        Elevation = elevation;
    }

    public double getDepth() {
        return Depth;
    }

    public void setDepth(double depth) {
        Depth = depth;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    public float getSpeed() {
        return Speed;
    }

    public void setSpeed(float speed) {
        Speed = speed;
    }

    public int getIsForward() {
        return IsForward;
    }

    public void setIsForward(int isForward) {
        IsForward = isForward;
    }

    public float getAngle() {
        return Angle;
    }

    public void setAngle(float angle) {
        Angle = angle;
    }

    public String getTemperature() {
        return Temperature;
    }

    public void setTemperature(String temperature) {
        Temperature = temperature;
    }

    public int getSatelliteNumb() {
        return SatelliteNumb;
    }

    public void setSatelliteNumb(int satelliteNumb) {
        SatelliteNumb = satelliteNumb;
    }

    public int getGpsQualitylnd() {
        return GpsQualitylnd;
    }

    public void setGpsQualitylnd(int gpsQualitylnd) {
        GpsQualitylnd = gpsQualitylnd;
    }

    public int getCompactionType() {
        return CompactionType;
    }

    public void setCompactionType(int compactionType) {
        CompactionType = compactionType;
    }

    public int getCompactionLayer() {
        return CompactionLayer;
    }

    public void setCompactionLayer(int compactionLayer) {
        CompactionLayer = compactionLayer;
    }

    public int getIsHistory() {
        return IsHistory;
    }

    public void setIsHistory(int isHistory) {
        IsHistory = isHistory;
    }

    public String getUltrasonic() {
        return Ultrasonic;
    }

    public void setUltrasonic(String ultrasonic) {
        Ultrasonic = ultrasonic;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public float getFre() {
        return Fre;
    }

    public void setFre(float fre) {
        Fre = fre;
    }

    public float getAmp() {
        return Amp;
    }

    public void setAmp(float amp) {
        Amp = amp;
    }

    @Override
    public ContentValues getContentValues() {
        // Puts twenty-one columns keyed by name and leaves out Id. Angle is put after OrderNum,
        // which is where fromDdCursor expects it at index 19.
        ContentValues cv = new ContentValues();
        cv.put("X", X);
        cv.put("Y", Y);
        cv.put("Latitude", Latitude);
        cv.put("Longitude", Longitude);
        cv.put("Elevation", Elevation);
        cv.put("Depth", Depth);
        cv.put("Time", Time);
        cv.put("VehicleID", VehicleID);
        cv.put("Speed", Speed);
        cv.put("IsForward", IsForward);
        cv.put("Temperature", Temperature);
        cv.put("Ultrasonic", Ultrasonic);
        cv.put("SatelliteNumb", SatelliteNumb);
        cv.put("GpsQualitylnd", GpsQualitylnd);
        cv.put("CompactionType", CompactionType);
        cv.put("CompactionLayer", CompactionLayer);
        cv.put("IsHistory", IsHistory);
        cv.put("OrderNum", OrderNum);
        cv.put("Angle", Angle);
        cv.put("Fre", Fre);
        cv.put("Amp", Amp);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads by index, with Id at 0 and the rest in getContentValues key order. The query must
        // therefore select Id first and put Angle at 19, between OrderNum and Fre.
        this.Id = cur.getInt(0);
        this.X = cur.getDouble(1);
        this.Y = cur.getDouble(2);
        this.Latitude = cur.getDouble(3);
        this.Longitude = cur.getDouble(4);
        this.Elevation = cur.getDouble(5);
        this.Depth = cur.getDouble(6);
        this.Time = cur.getLong(7);
        this.VehicleID = cur.getString(8);
        this.Speed = cur.getFloat(9);
        this.IsForward = cur.getInt(10);
        this.Temperature = cur.getString(11);
        this.Ultrasonic = cur.getString(12);
        this.SatelliteNumb = cur.getInt(13);
        this.GpsQualitylnd = cur.getInt(14);
        this.CompactionType = cur.getInt(15);
        this.CompactionLayer = cur.getInt(16);
        this.IsHistory = cur.getInt(17);
        this.OrderNum = cur.getInt(18);
        this.Angle = cur.getFloat(19);
        this.Fre = cur.getFloat(20);
        this.Amp = cur.getFloat(21);
    }

    /**
     * Packs selected fields into one byte array in a fixed order that any reader must follow. The
     * order is six doubles, the converted time as a long, VehicleID, Speed, IsForward,
     * Temperature, four ints, then Fre and Amp. Id, Angle, Ultrasonic, IsHistory and OrderNum are
     * not included. ExChange decides how each value is laid out in bytes.
     */
    public byte[] toBinary() {
        ExChange ex = new ExChange(false);
        ex.AddDoubleAsBytes(X);
        ex.AddDoubleAsBytes(Y);
        ex.AddDoubleAsBytes(Latitude);
        ex.AddDoubleAsBytes(Longitude);
        ex.AddDoubleAsBytes(Elevation);
        ex.AddDoubleAsBytes(Depth);
        // The conversion result goes into a local, so the Time field itself stays unchanged.
        long value = TimeExchangeBetweenJavaAndDotNet.convertJavaLongTimeToDotNetLongTime(Time);
        ex.AddLongAsBytes(value);//Java 毫秒时间转换为 .NET 时间
        ex.AddStringAsBytes(VehicleID);
        ex.AddFloatAsBytes(Speed);
        ex.AddIntAsBytes(IsForward);
        // A null Temperature is written as the empty string, so the string encoder always receives
        // a value.
        ex.AddStringAsBytes(Temperature == null ? "" : Temperature);
        ex.AddIntAsBytes(SatelliteNumb);
        ex.AddIntAsBytes(GpsQualitylnd);
        ex.AddIntAsBytes(CompactionType);
        ex.AddIntAsBytes(CompactionLayer);
        // Fre and Amp come last, after CompactionLayer; a reader expecting them elsewhere would
        // misread both.
        ex.AddFloatAsBytes(Fre);
        ex.AddFloatAsBytes(Amp);

        return ex.GetAllBytes();
    }

    @Override
    public int describeContents() {
        // Zero, because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same order the Parcel constructor reads, with Angle right after IsForward; the
        // two methods must change together.
        dest.writeInt(Id);
        dest.writeDouble(X);
        dest.writeDouble(Y);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeDouble(Elevation);
        dest.writeDouble(Depth);
        dest.writeLong(Time);
        dest.writeString(VehicleID);
        dest.writeFloat(Speed);
        dest.writeInt(IsForward);
        dest.writeFloat(Angle);
        dest.writeString(Temperature);
        dest.writeString(Ultrasonic);
        dest.writeInt(SatelliteNumb);
        dest.writeInt(GpsQualitylnd);
        dest.writeInt(CompactionType);
        dest.writeInt(CompactionLayer);
        dest.writeInt(IsHistory);
        dest.writeInt(OrderNum);
        dest.writeFloat(Fre);
        dest.writeFloat(Amp);
    }
}
