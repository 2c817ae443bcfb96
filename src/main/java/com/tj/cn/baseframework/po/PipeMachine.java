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
    private String MachineDate;
    private String MachineModel;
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

    public String getMachineCode() {
        return MachineCode;
    }

    public void setMachineCode(String machineCode) {
        MachineCode = machineCode;
    }

    public int getMachineType() {
        return MachineType;
    }

    public void setMachineType(int machineType) {
        MachineType = machineType;
    }

    public String getMachineManufacturer() {
        return MachineManufacturer;
    }

    public void setMachineManufacturer(String machineManufacturer) {
        MachineManufacturer = machineManufacturer;
    }

    public String getMachineDate() {
        return MachineDate;
    }

    public void setMachineDate(String machineDate) {
        MachineDate = machineDate;
    }

    public String getMachineModel() {
        return MachineModel;
    }

    public void setMachineModel(String machineModel) {
        MachineModel = machineModel;
    }

    public double getPipeDiameter() {
        return PipeDiameter;
    }

    public void setPipeDiameter(double pipeDiameter) {
        PipeDiameter = pipeDiameter;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getCalibrationDate() {
        return CalibrationDate;
    }

    public void setCalibrationDate(String calibrationDate) {
        CalibrationDate = calibrationDate;
    }

    public String getCheckReport() {
        return CheckReport;
    }

    public void setCheckReport(String checkReport) {
        CheckReport = checkReport;
    }

    public int getCheckCycle() {
        return CheckCycle;
    }

    public void setCheckCycle(int checkCycle) {
        CheckCycle = checkCycle;
    }

    public String getPumpModel() {
        return PumpModel;
    }

    public void setPumpModel(String pumpModel) {
        PumpModel = pumpModel;
    }

    public String getPumpVendor() {
        return PumpVendor;
    }

    public void setPumpVendor(String pumpVendor) {
        PumpVendor = pumpVendor;
    }

    public String getPumpNumber() {
        return PumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        PumpNumber = pumpNumber;
    }

    public int getDrillPower() {
        return DrillPower;
    }

    public void setDrillPower(int drillPower) {
        DrillPower = drillPower;
    }

    public double getHoldingConi() {
        return HoldingConi;
    }

    public void setHoldingConi(double holdingConi) {
        HoldingConi = holdingConi;
    }

    public double getCavliftSpd() {
        return CavliftSpd;
    }

    public void setCavliftSpd(double cavliftSpd) {
        CavliftSpd = cavliftSpd;
    }

    public String getTrsyRept() {
        return TrsyRept;
    }

    public void setTrsyRept(String trsyRept) {
        TrsyRept = trsyRept;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getNextCalibrationDate() {
        return NextCalibrationDate;
    }

    public void setNextCalibrationDate(String nextCalibrationDate) {
        NextCalibrationDate = nextCalibrationDate;
    }

    @Override
    public ContentValues getContentValues() {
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
