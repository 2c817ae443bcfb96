/*
 * Reads tabular files row by row into a caller's callback: .xls workbooks through jxl and CSV
 * content through Apache Commons CSV. Failures go to the callback's error method instead of being
 * thrown. getDisplayName resolves a readable name for a content URI.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class LoadExcelUtil {
    private static final String TAG="loadExcelUtil";

    /**
     * Reads only the first sheet and starts at row 1, treating row 0 as a header. A row reaches
     * load only if some cell is non-empty. With 3 columns, the cells "", "a", "" give a count of 2
     * and the row loads, while three empty cells give a count of 3 and the row is skipped. An
     * exception inside a row ends the loop without calling error.
     */
    public static void readExcel(String excelFilePath, loadExcelCallBack caller) {
        InputStream in = null;
        Workbook wb = null;
        try {
            // 将excel文件读出输入流
            File fi = new File(excelFilePath);
            in = new FileInputStream(fi);
            wb = Workbook.getWorkbook(in);
            // 有多少个工作表
            Sheet[] sheets = wb.getSheets();
            if (sheets.length > 0) {
                // 只取第一个工作表
                Sheet sheet = sheets[0];
                // 工作表的行数
                int rows = sheet.getRows();
                int colums=sheet.getColumns();
                // 忽略第一行
                for (int row = 1; row < rows; row++) {
                    // 过滤行的所有列为空的情况
                    int count = 0;
                    // colum列
                    try {
                        for (int colum = 0; colum < colums; colum++) {
                            Cell cell = sheet.getCell(colum, row);
                            String c = cell.getContents();
                            if (c.equals("")){
                                count++;
                            }
                        }
                        if (count != colums)
                            caller.load(sheet,row);
                    }catch (Exception ex){
                        // 出错时停止读取后续行
                        break;
                    }
                }
            }

        } catch (Exception ex) {

            // Concatenating with "" turns a null exception message into the text "null".
            caller.error("" + ex.getMessage());
        } finally {
            // This cleanup runs even after a failure. A close error is also sent to error, so
            // error can follow earlier load calls.
            if (wb != null) {
                wb.close();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                    caller.error("" + e.getMessage());
                }
            }
        }
    }

    /**
     * load gets the whole sheet and a row index of at least 1, and reads the cells it needs
     * itself.
     */
    public interface loadExcelCallBack{
        public void load(Sheet sheet,int rowNum);
        public void error(String message);
    }

    /**
     * Decodes the content as UTF-8, treats the first record as header names matched
     * case-insensitively, and trims values. getRecords reads every record into memory before the
     * first load call. Failures are logged and passed on as the raw message, which may be null.
     */
    public static void readCsv(Context context, Uri uri, loadCVSCallBack caller){
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(uri), "UTF-8"));
            CSVParser csvParser  = new CSVParser(reader, CSVFormat.DEFAULT.withFirstRecordAsHeader().withIgnoreHeaderCase().withTrim())){
            Iterable<CSVRecord> csvRecords = csvParser.getRecords();
            for(CSVRecord csvRecord : csvRecords){
                HashMap<String,String> map = (HashMap)csvRecord.toMap();
                caller.load(map);
            }
        }catch (Exception ex){
            Log.e(TAG,"readCsv:"+ex.getMessage());
            caller.error(ex.getMessage());
        }
    }


    /**
     * The picked file's display name, or the URI path when the provider gives none.
     */
    public static String getDisplayName(Context context, Uri uri) {
        String name = uri.getPath();
        // Falls back to the URI path when the cursor is null, has no row, or holds a null name. A
        // null path with no name returns null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
            cursor.close();
        }
        return name == null ? null : name.trim();
    }

    public interface loadCVSCallBack{
        public void load(HashMap<String,String>  map);
        public void error(String message);
    }
}
