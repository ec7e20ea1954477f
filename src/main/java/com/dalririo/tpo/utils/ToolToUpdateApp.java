/*
 * Downloads an update package, checks it and starts its installation. startUpdate shows a progress
 * dialog and runs downloadApk on a new thread. downloadApk streams the file into the app's files
 * directory as dalririo.apk while updating the dialog, and keeps it only if isSignedLikeThisApp
 * accepts it. A returned file is handed to installApk. Failures reach the caller's Handler as a
 * message with what set to 2, and a missing SD card is reported by a toast posted through that
 * Handler.
 */
package com.dalririo.tpo.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 应用更新工具类
 *
 */
public class ToolToUpdateApp  {

    private Context context;
    Handler handler;

    public ToolToUpdateApp(Context context,Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /* 从服务器获取新版本应用程序文件 */
    @SuppressLint("NewApi")
    final File downloadApk(String url, ProgressDialog pd) throws Exception {

        /* 检查SD卡状态 */
        String sdcard = Environment.getExternalStorageState();
        // The download goes ahead only when external storage is mounted, although the file itself
        // is written under the app's own files directory.
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {

            URL updateUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) updateUrl.openConnection();
            conn.setConnectTimeout(5 * 1000);

            // The reported length sets the dialog maximum, so progress runs up to it.
            int len = conn.getContentLength();
            pd.setMax(len);

            InputStream is = conn.getInputStream();

            /* 获得文件的存放路径：应用自己的目录，其他应用不能改写，安装程序可以读取 */
            File outfile = context.getFileStreamPath("dalririo.apk");
            FileOutputStream fos = context.openFileOutput("dalririo.apk", Context.MODE_WORLD_READABLE);

            BufferedInputStream bis = new BufferedInputStream(is);
            byte buf[] = new byte[1024];
            int count = 0;
            int total = 0;

            while (true) {
                /* 读取数据 */
                count = bis.read(buf);
                if (count == -1)
                    break;

                fos.write(buf, 0, count);
                total += count;

                pd.setProgress(total);
                // Integer division comes first: total = 3,145,728 gives 3072, then 3.00 M.
                pd.setProgressNumberFormat(String.format("%.2f M/%.2f M", (total / 1024 / 1024f), (len / 1024 / 1024f)));
            }

            fos.close();
            bis.close();
            is.close();

            // A rejected package is deleted, and the exception ends in startUpdate's catch, which
            // sends what=2.
            if (!isSignedLikeThisApp(outfile)) {
                outfile.delete();
                throw new Exception("安装包签名校验失败");
            }
            return outfile;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "请装入SD卡", Toast.LENGTH_LONG).show();
                }
            });
            return null;
        }
    }

    /**
     * Returns true only when the archive parses, names this app's package and carries the same
     * signature array, in the same order, as the installed app, which must have at least one
     * signature.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装APK程序
     *
     * @param file 要安装的apk文件
     */
    protected void installApk(File file) {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Passes the file URI with the package-archive MIME type so the system installer opens it.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        context.startActivity(intent);

    }

    /**
     * 开始更新
     */
    public void startUpdate(final String url) {
    	
    	// Created on the calling thread, so startUpdate must be called from a thread with a
    	// Looper, normally the UI thread.
    	final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        pd.setCanceledOnTouchOutside(false);

        new Thread() {
            @Override
            public void run() {
                try {
                    // A null result means no SD card, so no install runs and no what=2 message is
                    // sent.
                    File file = downloadApk(url,pd);

                    if (file != null)
                        installApk(file);

                    // The dialog stays up for 3 seconds after the install intent is started, then
                    // is dismissed.
                    sleep(3000);
                    pd.dismiss(); // 结束掉进度条对话框

                } catch (Exception e) {
                    pd.dismiss();

                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
