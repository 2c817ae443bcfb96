/*
 * Row model for a piling zone whose 15 columns are written by name and read back by position. All
 * 15 fields have setters, but only SiteIntervalId, SiteId, Type and PilingZoneName have getters,
 * so the other values leave the object only through getContentValues.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 施工线路（区间），对应 DB_BASE 的 PilingZoneModel 表；Type 0：虚拟线路，1：真实线路
 * 按列名写入，按列位置读回，顺序：SiteIntervalId, SiteId, StartMile, EndMile, Length, PileType, MinLength, MaxLength, VSpacing, HSpacing, MakeType, PileDiameter, DesignNum, Type, PilingZoneName
 */
public class PilingZoneModel extends DatabaseModel {

    private String SiteIntervalId;
    private String SiteId;
    /**
     * StartMile and EndMile are kept as strings while Length is a double, and nothing here keeps
     * Length consistent with the two miles.
     */
    private String StartMile;
    private String EndMile;
    private double Length;
    private int PileType;
    private double MinLength;
    private double MaxLength;
    private double VSpacing;
    private double HSpacing;
    private int MakeType;
    /**
     * PileDiameter is an int here, whereas PipeMachine holds its PipeDiameter as a double.
     */
    private int PileDiameter;
    private int DesignNum;
    /**
     * Any int is accepted and stored. Values other than the two documented ones are neither
     * rejected nor mapped.
     */
    private int Type;
    private String PilingZoneName;

    public PilingZoneModel() {
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public void setStartMile(String startMile) {
        StartMile = startMile;
    }

    public void setEndMile(String endMile) {
        EndMile = endMile;
    }

    public void setLength(double length) {
        Length = length;
    }

    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public void setMinLength(double minLength) {
        MinLength = minLength;
    }

    public void setMaxLength(double maxLength) {
        MaxLength = maxLength;
    }

    public void setVSpacing(double vSpacing) {
        VSpacing = vSpacing;
    }

    public void setHSpacing(double hSpacing) {
        HSpacing = hSpacing;
    }

    public void setMakeType(int makeType) {
        MakeType = makeType;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public void setDesignNum(int designNum) {
        DesignNum = designNum;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    @Override
    public ContentValues getContentValues() {
        // A null String field is put as a null entry and written as NULL. Primitive fields never
        // write NULL; an unset one writes 0.
        ContentValues cv = new ContentValues();
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("SiteId", SiteId);
        cv.put("StartMile", StartMile);
        cv.put("EndMile", EndMile);
        cv.put("Length", Length);
        cv.put("PileType", PileType);
        cv.put("MinLength", MinLength);
        cv.put("MaxLength", MaxLength);
        cv.put("VSpacing", VSpacing);
        cv.put("HSpacing", HSpacing);
        cv.put("MakeType", MakeType);
        cv.put("PileDiameter", PileDiameter);
        cv.put("DesignNum", DesignNum);
        cv.put("Type", Type);
        cv.put("PilingZoneName", PilingZoneName);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Positions 0 to 14 match the put order in getContentValues. The rows read must return
        // columns in that same order, or values land in the wrong fields.
        this.SiteIntervalId = cur.getString(0);
        this.SiteId = cur.getString(1);
        this.StartMile = cur.getString(2);
        this.EndMile = cur.getString(3);
        this.Length = cur.getDouble(4);
        this.PileType = cur.getInt(5);
        this.MinLength = cur.getDouble(6);
        this.MaxLength = cur.getDouble(7);
        this.VSpacing = cur.getDouble(8);
        this.HSpacing = cur.getDouble(9);
        this.MakeType = cur.getInt(10);
        this.PileDiameter = cur.getInt(11);
        this.DesignNum = cur.getInt(12);
        this.Type = cur.getInt(13);
        this.PilingZoneName = cur.getString(14);
    }
}
