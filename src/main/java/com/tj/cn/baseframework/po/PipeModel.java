/*
 * Carries one pipe record keyed by a UUID string, with its length, order, state, two depth
 * readings, perigee, apogee and a hammer count. The same nine fields travel two ways. They go to
 * and from the database through getContentValues and fromDdCursor, and between Android components
 * as a Parcelable through writeToParcel and the Parcel constructor. Each path relies on a fixed
 * field order, so adding a field means updating all four methods together.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class PipeModel extends DatabaseModel implements Parcelable {

    private String UUID;
    private float PipeLen;
    private int PipeOrder;
    private int PipeState;
    private float PipeDepthed;
    private float PipeUnDepthed;
    private float Perigee;
    private float Apogee;
    private int AllHammer;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel data carries no
     * names, so a swapped pair of floats would load into the wrong fields without any error.
     */
    protected PipeModel(Parcel in) {
        UUID = in.readString();
        PipeLen = in.readFloat();
        PipeOrder = in.readInt();
        PipeState = in.readInt();
        PipeDepthed = in.readFloat();
        PipeUnDepthed = in.readFloat();
        Perigee = in.readFloat();
        Apogee = in.readFloat();
        AllHammer = in.readInt();
    }

    /**
     * Empty constructor for building a record field by field, or before fromDdCursor fills it;
     * every number starts at 0 and UUID at null.
     */
    public PipeModel() {

    }

    /**
     * Android looks up this static CREATOR to rebuild PipeModel objects from a Parcel; newArray
     * only allocates, leaving each slot null.
     */
    public static final Creator<PipeModel> CREATOR = new Creator<PipeModel>() {
        @Override
        public PipeModel createFromParcel(Parcel in) {
            return new PipeModel(in);
        }

        @Override
        public PipeModel[] newArray(int size) {
            return new PipeModel[size];
        }
    };

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public float getPipeLen() {
        return PipeLen;
    }

    public void setPipeLen(float pipeLen) {
        PipeLen = pipeLen;
    }

    public int getPipeOrder() {
        return PipeOrder;
    }

    public void setPipeOrder(int pipeOrder) {
        PipeOrder = pipeOrder;
    }

    public int getPipeState() {
        return PipeState;
    }

    public void setPipeState(int pipeState) {
        PipeState = pipeState;
    }

    public float getPipeDepthed() {
        return PipeDepthed;
    }

    public void setPipeDepthed(float pipeDepthed) {
        PipeDepthed = pipeDepthed;
    }

    public float getPipeUnDepthed() {
        return PipeUnDepthed;
    }

    public void setPipeUnDepthed(float pipeUnDepthed) {
        PipeUnDepthed = pipeUnDepthed;
    }

    public float getPerigee() {
        return Perigee;
    }

    public void setPerigee(float perigee) {
        Perigee = perigee;
    }

    public float getApogee() {
        return Apogee;
    }

    public void setApogee(float apogee) {
        Apogee = apogee;
    }

    public int getAllHammer() {
        return AllHammer;
    }

    public void setAllHammer(int allHammer) {
        AllHammer = allHammer;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // The keys must match the table's column names, since this map is used as a whole row.
        cv.put("UUID", this.UUID);
        cv.put("PipeLen", this.PipeLen);
        cv.put("PipeOrder", this.PipeOrder);
        cv.put("PipeState", this.PipeState);
        cv.put("PipeDepthed", this.PipeDepthed);
        cv.put("PipeUnDepthed", this.PipeUnDepthed);
        cv.put("Perigee", this.Perigee);
        cv.put("Apogee", this.Apogee);
        cv.put("AllHammer", this.AllHammer);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads by column index, so the cursor's columns must come in the order UUID, PipeLen,
        // PipeOrder, PipeState, PipeDepthed, PipeUnDepthed, Perigee, Apogee, AllHammer, matching
        // the keys in getContentValues.
        this.UUID = cur.getString(0);
        this.PipeLen = cur.getFloat(1);
        this.PipeOrder = cur.getInt(2);
        this.PipeState = cur.getInt(3);
        this.PipeDepthed = cur.getFloat(4);
        this.PipeUnDepthed = cur.getFloat(5);
        this.Perigee = cur.getFloat(6);
        this.Apogee = cur.getFloat(7);
        this.AllHammer = cur.getInt(8);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UUID);
        dest.writeFloat(PipeLen);
        dest.writeInt(PipeOrder);
        dest.writeInt(PipeState);
        dest.writeFloat(PipeDepthed);
        dest.writeFloat(PipeUnDepthed);
        dest.writeFloat(Perigee);
        dest.writeFloat(Apogee);
        dest.writeInt(AllHammer);
    }


}
