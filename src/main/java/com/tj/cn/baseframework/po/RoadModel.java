/*
 * Holds one row of road data: a Mile string plus three coordinate pairs (Lx, Ly), (Cx, Cy) and
 * (Rx, Ry). The row is saved through getContentValues and loaded through fromDdCursor by column
 * position.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class RoadModel extends DatabaseModel {

    private String Mile;
    private double Lx;
    private double Ly;
    private double Cx;
    private double Cy;
    private double Rx;
    private double Ry;

    public String getMile() {
        return Mile;
    }

    public void setMile(String mile) {
        Mile = mile;
    }

    public double getLx() {
        return Lx;
    }

    public void setLx(double lx) {
        Lx = lx;
    }

    public double getLy() {
        return Ly;
    }

    public void setLy(double ly) {
        Ly = ly;
    }

    public double getCx() {
        return Cx;
    }

    public void setCx(double cx) {
        Cx = cx;
    }

    public double getCy() {
        return Cy;
    }

    public void setCy(double cy) {
        Cy = cy;
    }

    public double getRx() {
        return Rx;
    }

    public void setRx(double rx) {
        Rx = rx;
    }

    public double getRy() {
        return Ry;
    }

    public void setRy(double ry) {
        Ry = ry;
    }

    @Override
    public ContentValues getContentValues() {
        // Values are read through the getters, so a subclass that overrides them changes what is
        // stored.
        ContentValues contentValues = new ContentValues();
        contentValues.put("Mile", this.getMile());
        contentValues.put("Lx", this.getLx());
        contentValues.put("Ly", this.getLy());
        contentValues.put("Cx", this.getCx());
        contentValues.put("Cy", this.getCy());
        contentValues.put("Rx", this.getRx());
        contentValues.put("Ry", this.getRy());
        return contentValues;
    }


    @Override
    public void fromDdCursor(Cursor cur) {
        // Column order must be Mile, Lx, Ly, Cx, Cy, Rx, Ry; a query that selects other columns
        // first would shift every value.
        this.setMile(cur.getString(0));
        this.setLx(cur.getDouble(1));
        this.setLy(cur.getDouble(2));
        this.setCx(cur.getDouble(3));
        this.setCy(cur.getDouble(4));
        this.setRx(cur.getDouble(5));
        this.setRy(cur.getDouble(6));
    }

    @Override
    public String toString() {
        // Builds one line ending in a newline. For Mile "K1" and pairs (1,2), (3,4), (5,6) it
        // gives Mile:K1(Lx:1.0,Ly:2.0)---(Cx:3.0,Cy:4.0)---(Rx:5.0,6.0) plus the line break, so
        // joined strings of several roads put one road per line.
        return "Mile:" + this.getMile() + "(Lx:" +
                this.getLx() + "," +
                "Ly:" + this.getLy() + ")" + "---(Cx:" +
                this.getCx() + "," + "Cy:" +
                this.getCy() + ")" + "---(Rx:" +
                this.getRx() + "," + this.getRy() + ")\n";
    }

}
