/*
 * Keeps one record of user, site, section, terminal and machine identifiers, a login time, a state
 * code, the current task and a set of device fields. All seventeen fields are public and also have
 * getters and setters, so callers can read or write them either way. The record saves to and loads
 * from the database through getContentValues and fromDdCursor, and passes between Android
 * components as a Parcelable. Both pairs use the same field order, and all four methods must
 * change together to keep it.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "SysModel")
public class SysModel extends DatabaseModel implements Parcelable {

    /**
     * Empty constructor used before fromDdCursor or the setters fill the fields; strings start as
     * null, and LoginTime and State start at 0.
     */
    public SysModel() {
    }

    /**
     * Callers can bypass the setters through these public fields. The getters and setters do no
     * checks, so both routes hold the same value.
     */
    public String UserName;
    public String RandomCode;
    public String SiteId;
    public String SectName;
    public String SectionId;
    public String SiteIntervalId;
    public String TerminalId;
    public String MachineId;
    public long LoginTime;
    public int State;
    public String TaskId;
    public String TaskName;
    public String Category;
    public String ProductKey;
    public String DeviceName;
    public String DeviceSecret;
    public String ProjectId;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSectName() {
        return SectName;
    }

    /**
     * Despite the parameter name, this sets SectName.
     */
    public void setSectName(String siteName) {
        SectName = siteName;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public String getRandomCode() {
        return RandomCode;
    }

    public void setRandomCode(String randomCode) {
        RandomCode = randomCode;
    }

    /**
     * LoginTime is a plain long with no unit defined here; it is stored and parcelled unchanged.
     */
    public long getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(long loginTime) {
        LoginTime = loginTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }


    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceSecret() {
        return DeviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        DeviceSecret = deviceSecret;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    /**
     * Reads fifteen strings, one long and one int in the exact order writeToParcel writes them.
     * LoginTime is read with readLong and State with readInt at positions nine and ten, so moving
     * either one breaks every field after it.
     */
    protected SysModel(Parcel in) {
        UserName = in.readString();
        RandomCode = in.readString();
        SiteId = in.readString();
        SectName = in.readString();
        SectionId = in.readString();
        SiteIntervalId = in.readString();
        TerminalId = in.readString();
        MachineId = in.readString();
        LoginTime = in.readLong();
        State = in.readInt();
        TaskId = in.readString();
        TaskName = in.readString();
        Category = in.readString();
        ProductKey = in.readString();
        DeviceName = in.readString();
        DeviceSecret = in.readString();
        ProjectId = in.readString();
    }

    /**
     * Required by Parcelable so Android can recreate SysModel from a Parcel; newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<SysModel> CREATOR = new Creator<SysModel>() {
        @Override
        public SysModel createFromParcel(Parcel in) {
            return new SysModel(in);
        }

        @Override
        public SysModel[] newArray(int size) {
            return new SysModel[size];
        }
    };

    @Override
    public ContentValues getContentValues() {
        // Every field becomes an entry keyed by its column name, with LoginTime stored as a Long
        // and State as an Integer; null strings are put as null values.
        ContentValues ctv = new ContentValues();
        ctv.put("UserName", this.UserName);
        ctv.put("RandomCode", this.RandomCode);
        ctv.put("SiteId", this.SiteId);
        ctv.put("SectName", this.SectName);
        ctv.put("SectionId", this.SectionId);
        ctv.put("SiteIntervalId", this.SiteIntervalId);
        ctv.put("TerminalId", this.TerminalId);
        ctv.put("MachineId", this.MachineId);
        ctv.put("LoginTime", this.LoginTime);
        ctv.put("State", this.State);
        ctv.put("TaskId", this.TaskId);
        ctv.put("TaskName", this.TaskName);
        ctv.put("Category", this.Category);
        ctv.put("ProductKey", this.ProductKey);
        ctv.put("DeviceName", this.DeviceName);
        ctv.put("DeviceSecret", this.DeviceSecret);
        ctv.put("ProjectId", this.ProjectId);
        return ctv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Column index i must hold the i-th field in getContentValues order, from UserName at 0 to
        // ProjectId at 16. getLong at 8 and getInt at 9 assume the numeric columns sit in those
        // positions.
        this.UserName = cur.getString(0);
        this.RandomCode = cur.getString(1);
        this.SiteId = cur.getString(2);
        this.SectName = cur.getString(3);
        this.SectionId = cur.getString(4);
        this.SiteIntervalId = cur.getString(5);
        this.TerminalId = cur.getString(6);
        this.MachineId = cur.getString(7);
        this.LoginTime = cur.getLong(8);
        this.State = cur.getInt(9);
        this.TaskId = cur.getString(10);
        this.TaskName = cur.getString(11);
        this.Category = cur.getString(12);
        this.ProductKey = cur.getString(13);
        this.DeviceName = cur.getString(14);
        this.DeviceSecret = cur.getString(15);
        this.ProjectId = cur.getString(16);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so this returns zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; a field added in only
        // one of the two places shifts every later read.
        dest.writeString(UserName);
        dest.writeString(RandomCode);
        dest.writeString(SiteId);
        dest.writeString(SectName);
        dest.writeString(SectionId);
        dest.writeString(SiteIntervalId);
        dest.writeString(TerminalId);
        dest.writeString(MachineId);
        dest.writeLong(LoginTime);
        dest.writeInt(State);
        dest.writeString(TaskId);
        dest.writeString(TaskName);
        dest.writeString(Category);
        dest.writeString(ProductKey);
        dest.writeString(DeviceName);
        dest.writeString(DeviceSecret);
        dest.writeString(ProjectId);
    }
}
