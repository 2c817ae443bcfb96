/*
 * Row model for a pile point. Its 26 fields are put into ContentValues under their own column
 * names and read back from a Cursor by column position, so both methods and the column order of
 * the rows read must stay in step. Only a few fields have accessors: the design X and Y can only
 * be read, while site interval, site and piling zone name can be set and read. All other fields
 * change only through fromDdCursor.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 桩点，对应 DB_BASE 的 PilePointModel 表
 * 按列名写入，按列位置读回，顺序：UUID, PileName, DesignX, DesignY, DesignH, DesignLength, IsFinish, InfactX, InfactY, InfactH, PileDiameter, Material, Row, Sequence, SiteIntervalId, MileValue, DpLength, CpLength, IsFirst, OldUUID, CooileTop, TopHeight, SiteId, AreaId, PilingZoneName, Rid
 */
public class PilePointModel extends DatabaseModel {

    private String UUID;
    private String PileName;
    private double DesignX;
    private double DesignY;
    private double DesignH;
    private double DesignLength;
    /**
     * IsFinish and IsFirst are plain ints in both the model and the table, and no boolean
     * conversion happens here.
     */
    private int IsFinish;
    private double InfactX;
    private double InfactY;
    private double InfactH;
    private int PileDiameter;
    private String Material;
    private int Row;
    private int Sequence;
    private String SiteIntervalId;
    private double MileValue;
    private double DpLength;
    private double CpLength;
    private int IsFirst;
    private String OldUUID;
    private double CooileTop;
    private double TopHeight;
    private String SiteId;
    private String AreaId;
    private String PilingZoneName;
    private int Rid;

    public PilePointModel() {
    }

    /**
     * Returns the stored value as is; no coordinate conversion happens in the model.
     */
    public double getDesignX() {
        return DesignX;
    }

    public double getDesignY() {
        return DesignY;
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

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // Every field is put, even a null one. ContentValues keeps a null String as a null entry,
        // so the insert writes NULL to that column instead of leaving it out.
        cv.put("UUID", UUID);
        cv.put("PileName", PileName);
        // Unset primitive fields write 0, never NULL.
        cv.put("DesignX", DesignX);
        cv.put("DesignY", DesignY);
        cv.put("DesignH", DesignH);
        cv.put("DesignLength", DesignLength);
        cv.put("IsFinish", IsFinish);
        cv.put("InfactX", InfactX);
        cv.put("InfactY", InfactY);
        cv.put("InfactH", InfactH);
        cv.put("PileDiameter", PileDiameter);
        cv.put("Material", Material);
        cv.put("Row", Row);
        cv.put("Sequence", Sequence);
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("MileValue", MileValue);
        cv.put("DpLength", DpLength);
        cv.put("CpLength", CpLength);
        cv.put("IsFirst", IsFirst);
        cv.put("OldUUID", OldUUID);
        cv.put("CooileTop", CooileTop);
        cv.put("TopHeight", TopHeight);
        cv.put("SiteId", SiteId);
        cv.put("AreaId", AreaId);
        cv.put("PilingZoneName", PilingZoneName);
        cv.put("Rid", Rid);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Indices 0 to 25 follow the put order in getContentValues. A new column has to go into
        // both methods, and into the column order of the rows read, at the same place. Inserting
        // one in the middle means renumbering every later index.
        this.UUID = cur.getString(0);
        this.PileName = cur.getString(1);
        this.DesignX = cur.getDouble(2);
        this.DesignY = cur.getDouble(3);
        this.DesignH = cur.getDouble(4);
        this.DesignLength = cur.getDouble(5);
        this.IsFinish = cur.getInt(6);
        this.InfactX = cur.getDouble(7);
        this.InfactY = cur.getDouble(8);
        this.InfactH = cur.getDouble(9);
        this.PileDiameter = cur.getInt(10);
        this.Material = cur.getString(11);
        this.Row = cur.getInt(12);
        this.Sequence = cur.getInt(13);
        this.SiteIntervalId = cur.getString(14);
        this.MileValue = cur.getDouble(15);
        this.DpLength = cur.getDouble(16);
        this.CpLength = cur.getDouble(17);
        this.IsFirst = cur.getInt(18);
        this.OldUUID = cur.getString(19);
        this.CooileTop = cur.getDouble(20);
        this.TopHeight = cur.getDouble(21);
        this.SiteId = cur.getString(22);
        this.AreaId = cur.getString(23);
        this.PilingZoneName = cur.getString(24);
        this.Rid = cur.getInt(25);
    }
}
