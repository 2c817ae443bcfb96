/*
 * Row model for a pile machine, with 21 columns written by name and read back by position in the
 * same order. From outside, MachineId can be set and read, Type can only be read, and MachineCode,
 * MachineType, MachineModel and PipeDiameter can only be set. Every other field, such as the
 * contact, pump and calibration data, is filled only by fromDdCursor and leaves only through
 * getContentValues.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 桩机，对应 DB_BASE 的 PipeMachine 表
 * 按列名写入，按列位置读回，顺序：MachineId, MachineCode, MachineType, MachineManufacturer, MachineDate, MachineModel, PipeDiameter, ContactPerson, ContactPhone, CalibrationDate, CheckReport, CheckCycle, PumpModel, PumpVendor, PumpNumber, DrillPower, HoldingConi, CavliftSpd, TrsyRept, Type, NextCalibrationDate
 */
public class PipeMachine extends DatabaseModel {

    private String MachineId;
    private String MachineCode;
    private int MachineType;
    private String MachineManufacturer;
    /**
     * MachineDate, CalibrationDate and NextCalibrationDate are plain strings with no parsing or
     * format check. TaskModel, by contrast, keeps its times as long.
     */
    private String MachineDate;
    private String MachineModel;
    /**
     * Stored as a double, unlike the int PileDiameter of the pile and zone models.
     */
    private double PipeDiameter;
    private String ContactPerson;
    private String ContactPhone;
    private String CalibrationDate;
    private String CheckReport;
    private int CheckCycle;
    private String PumpModel;
    private String PumpVendor;
    private String PumpNumber;
    private int DrillPower;
    private double HoldingConi;
    private double CavliftSpd;
    private String TrsyRept;
    /**
     * Type has no setter, so a PipeMachine built in code carries 0 here; only fromDdCursor gives
     * it another value.
     */
    private int Type;
    private String NextCalibrationDate;

    public PipeMachine() {
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public void setMachineCode(String machineCode) {
        MachineCode = machineCode;
    }

    public void setMachineType(int machineType) {
        MachineType = machineType;
    }

    public void setMachineModel(String machineModel) {
        MachineModel = machineModel;
    }

    public void setPipeDiameter(double pipeDiameter) {
        PipeDiameter = pipeDiameter;
    }

    public int getType() {
        return Type;
    }

    @Override
    public ContentValues getContentValues() {
        // A machine built only through the public setters writes NULL for each unset string column
        // and 0 for each unset numeric column.
        ContentValues cv = new ContentValues();
        cv.put("MachineId", MachineId);
        cv.put("MachineCode", MachineCode);
        cv.put("MachineType", MachineType);
        cv.put("MachineManufacturer", MachineManufacturer);
        cv.put("MachineDate", MachineDate);
        cv.put("MachineModel", MachineModel);
        cv.put("PipeDiameter", PipeDiameter);
        cv.put("ContactPerson", ContactPerson);
        cv.put("ContactPhone", ContactPhone);
        cv.put("CalibrationDate", CalibrationDate);
        cv.put("CheckReport", CheckReport);
        cv.put("CheckCycle", CheckCycle);
        cv.put("PumpModel", PumpModel);
        cv.put("PumpVendor", PumpVendor);
        cv.put("PumpNumber", PumpNumber);
        cv.put("DrillPower", DrillPower);
        cv.put("HoldingConi", HoldingConi);
        cv.put("CavliftSpd", CavliftSpd);
        cv.put("TrsyRept", TrsyRept);
        cv.put("Type", Type);
        cv.put("NextCalibrationDate", NextCalibrationDate);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Indices 0 to 20 mirror the put order in getContentValues. Adding a column in the middle
        // means renumbering every later index in both places.
        this.MachineId = cur.getString(0);
        this.MachineCode = cur.getString(1);
        this.MachineType = cur.getInt(2);
        this.MachineManufacturer = cur.getString(3);
        this.MachineDate = cur.getString(4);
        this.MachineModel = cur.getString(5);
        this.PipeDiameter = cur.getDouble(6);
        this.ContactPerson = cur.getString(7);
        this.ContactPhone = cur.getString(8);
        this.CalibrationDate = cur.getString(9);
        this.CheckReport = cur.getString(10);
        this.CheckCycle = cur.getInt(11);
        this.PumpModel = cur.getString(12);
        this.PumpVendor = cur.getString(13);
        this.PumpNumber = cur.getString(14);
        this.DrillPower = cur.getInt(15);
        this.HoldingConi = cur.getDouble(16);
        this.CavliftSpd = cur.getDouble(17);
        this.TrsyRept = cur.getString(18);
        this.Type = cur.getInt(19);
        this.NextCalibrationDate = cur.getString(20);
    }
}
