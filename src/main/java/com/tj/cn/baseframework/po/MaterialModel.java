/*
 * Holds one material record (an id, a name and a state) and moves it to and from the database
 * through the DatabaseModel hooks. getContentValues builds a row keyed by column name, and
 * fromDdCursor fills the fields back by column position.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class MaterialModel extends DatabaseModel {

    private int MaterialID;
    private String MaterialName;
    private int MaterialState;

    private static final String TAG = "MaterialModel";

    public void setMaterialState(int materialState) {
        MaterialState = materialState;
    }

    public int getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(int materialID) {
        MaterialID = materialID;
    }


    public String getMaterialName() {
        return MaterialName;
    }

    public int getMaterialState() {
        return MaterialState;
    }

    public void setMaterialName(String materialName) {
        MaterialName = materialName;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("MaterialID", MaterialID);
        cv.put("MaterialName", MaterialName);
        cv.put("MaterialState", MaterialState);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads columns by position, so the query must select MaterialID, MaterialName and
        // MaterialState in that order.
        setMaterialID(cur.getInt(0));
        setMaterialName(cur.getString(1));
        setMaterialState(cur.getInt(2));

    }

    @Override
    public String toString() {
        // Shows only the name, and returns null when no name was set.
        return this.getMaterialName();
    }
}
