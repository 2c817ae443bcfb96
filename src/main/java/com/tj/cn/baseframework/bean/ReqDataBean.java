/*
 * Holds one record of project, coordinate, time, position, device, speed, direction, satellite and
 * layer values. The Gson names match the field names for JSON, and the Parcelable form lets
 * Android components pass the record. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 压实仪数据封装
 */
public class ReqDataBean implements Parcelable{

    public ReqDataBean() {
    }

    /**
     * The read order must mirror writeToParcel field for field. Adding, removing or reordering a
     * field in one method without the other shifts every later value.
     */
    protected ReqDataBean(Parcel in) {
        projectid = in.readInt();
        X = in.readDouble();
        gf = in.readString();
        Y = in.readDouble();
        Timestamp = in.readLong();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        Elevation = in.readDouble();
        Depth = in.readDouble();
        PaveTime = in.readString();
        DeviceCode = in.readString();
        Speed = in.readFloat();
        // IsForward is an int in both the Parcel and the JSON, not a boolean.
        IsForward = in.readInt();
        SateNum = in.readInt();
        SateQA = in.readInt();
        Layer = in.readInt();
    }

    /**
     * Required by the Parcelable contract; newArray only allocates, so every slot starts as null.
     */
    public static final Creator<ReqDataBean> CREATOR = new Creator<ReqDataBean>() {
        @Override
        public ReqDataBean createFromParcel(Parcel in) {
            return new ReqDataBean(in);
        }

        @Override
        public ReqDataBean[] newArray(int size) {
            return new ReqDataBean[size];
        }
    };

    //项目ID
    @SerializedName("projectid")
    public int projectid;
    @SerializedName("X")
    public double X;
    @SerializedName("gf")
    public String gf;
    @SerializedName("Y")
    public double Y;
    //采集时间戳
    @SerializedName("Timestamp")
    public long Timestamp;
    //纬度
    @SerializedName("Latitude")
    public double Latitude;
    //经度
    @SerializedName("Longitude")
    public double Longitude;
    //海拔高度
    @SerializedName("Elevation")
    public double Elevation;
    //深度
    @SerializedName("Depth")
    public double Depth;
    //碾压时间
    @SerializedName("PaveTime")
    public String PaveTime;
    //设备编码
    @SerializedName("DeviceCode")
    public String DeviceCode;
    //车速
    @SerializedName("Speed")
    public float Speed;
    //行进方向
    @SerializedName("IsForward")
    public int IsForward;
    //卫星颗数
    @SerializedName("SateNum")
    public int SateNum;
    //Gps信号QA
    @SerializedName("SateQA")
    public int SateQA;
    //Layer铺层信息
    @SerializedName("Layer")
    public int Layer;

    /**
     * The string fields gf, PaveTime and DeviceCode may be null; writeString and readString carry
     * null through unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(projectid);
        dest.writeDouble(X);
        dest.writeString(gf);
        dest.writeDouble(Y);
        dest.writeLong(Timestamp);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeDouble(Elevation);
        dest.writeDouble(Depth);
        dest.writeString(PaveTime);
        dest.writeString(DeviceCode);
        dest.writeFloat(Speed);
        dest.writeInt(IsForward);
        dest.writeInt(SateNum);
        dest.writeInt(SateQA);
        dest.writeInt(Layer);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
