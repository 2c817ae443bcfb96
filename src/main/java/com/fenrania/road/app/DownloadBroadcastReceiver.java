/*
 * Handles a download-completion broadcast for the download whose id was stored under downloadId in
 * the versionUpdate preferences. It looks that download up in DownloadManager. On success, it
 * saves the local file path as downloadUri and opens the package installer on the file. On
 * failure, it tells the user and removes the download, and any other status just removes it.
 * Broadcasts for other download ids are ignored.
 */
package com.fenrania.road.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tj.cn.commonutils.utils.ToastUtil;

import java.io.File;

/**
 * 下载完成广播，下载成功后安装apk
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadBroadcastReceiv";

    @Override
    public void onReceive(Context context, Intent intent) {
       downloadComplete(context,intent);
    }
    private void downloadComplete(Context context,Intent intent){
        SharedPreferences sharedPref = context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        // A missing stored id reads 0 and a missing extra reads -1, so two missing values never
        // match.
        long enqueceId = sharedPref.getLong("downloadId", 0);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //获取下载的ID
        long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
         if(enqueceId == id){
             DownloadManager.Query query = new DownloadManager.Query();
             //通过下载的id查找
             query.setFilterById(enqueceId);
             Cursor c = downloadManager.query(query);
             // Only the first row is read; a null cursor or an empty result skips status handling.
             if (c != null && c.moveToFirst()) {
                 int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                 //判断是否下载完成
                 if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                     ToastUtil.showMsg("下载完成");
                     //获取下载路径
                     String uri = c.getString(c.getColumnIndex("local_filename"));
                     //自动安装apk
                     SharedPreferences.Editor editor = sharedPref.edit();//获取编辑器
                     editor.putString("downloadUri", uri);
                     // commit writes synchronously, so the path is stored before the installer is
                     // started.
                     editor.commit();//应用
                     installVersion(uri,context);
                 }else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                     ToastUtil.showMsg("抱歉，下载失败");
                     downloadManager.remove(id);
                 }else{
                     downloadManager.remove(id);
                 }
             }
             if (c != null) {
                 c.close();
             }
         }
    }

    private void installVersion(String uri,Context context){
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Needed because the receiver's Context is not an Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > 23){
            //通过FileProvider创建一个content类型的Uri
            File apkFile = new File(uri);
            Uri contentUri = FileProvider.getUriForFile(context, "com.fenrania.compactionRoadPaving.fileprovider", apkFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            install.setDataAndType(contentUri,"application/vnd.android.package-archive");
        }else{
            install.setDataAndType(Uri.parse("file://" + uri), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }
}
