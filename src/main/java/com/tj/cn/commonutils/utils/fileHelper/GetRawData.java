/*
 * Keeps one shared instance that makes sure the log directory from AppEnvironment exists, and
 * flushes and closes up to four output streams, logging each failure through LogToFile. The
 * directory is created once, because the instance is built during class initialisation.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GetRawData{
    private static final String TAG="GetRawData";
    /**
     * This is read once at class load. Static fields initialise in textual order, so this line
     * must stay above gnss, or the constructor would see a null path.
     */
    private static final String path = AppEnvironment.getLogDir();
    private FileOutputStream ultrasonicFos,processFos,warnFos,infoFos;
    private static final boolean isRecord=false;
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.US);
    private String ultrasonicName,processName,warnFosName,infoFosName;
    private static final GetRawData gnss=new GetRawData();

    public static GetRawData getIntance(){return gnss;};

    /**
     * mkdirs reports failure only through its return value, which is ignored. An exception, such
     * as from a null path, is printed and swallowed, so construction never fails.
     */
    private GetRawData(){
        try {
            File p = new File(path);
            if(!p.exists()){
                p.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each stream has its own try, so a failure on one is logged and the others are still flushed
     * and closed. Null streams are skipped.
     */
    public void closeFos() {
        if(processFos != null){
            try{
                processFos.flush();
                processFos.close();
            }catch (Exception ex){
                LogToFile.e(TAG,"processFos:"+ex.getMessage());
            }
        }
        if(ultrasonicFos!=null){
            try{
                ultrasonicFos.flush();
                ultrasonicFos.close();
            }catch (Exception ex){
                LogToFile.e(TAG,"ultrasonicFos:"+ex.getMessage());
            }
        }
        if(warnFos!=null){
            try{
                warnFos.flush();
                warnFos.close();
            }catch (Exception ex){
                LogToFile.e(TAG,"warnFos:"+ex.getMessage());
            }
        }
        if(infoFos!=null){
            try{
                infoFos.flush();
                infoFos.close();
            }catch (Exception ex){
                LogToFile.e(TAG,"infoFos:"+ex.getMessage());
            }
        }
    }

    public void CollectTjs(String type,String process){
    }

    public void CollectTemperature(String type,String info){
    }

    public void CollectUltrasonic(String type, String process){
    }

    public void CollectBoard(String type,String info){
    }
}
