/*
 * Downloads files through the FinalHttp from SingleInstance into folders from
 * FileOperate.getAudioDir, skipping the network when the target file already exists. downloadFile
 * reports to an onDownloadListener. downloadToFolder reports numeric codes to a
 * CallBackInterfaceZdy and keeps the last started HttpHandler in a static field. Each nested
 * callback deletes the file at its save path on failure, so a later existence check cannot mistake
 * a partial file for a finished download.
 */
package com.jalrodex.tpolibrary.utils;

import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownLoadUtils
{
  /**
   * Overwritten by each downloadToFolder call that starts a network download, so it holds only the
   * latest handler.
   */
  private static HttpHandler<File> downloadHandler = null;

  public interface onDownloadListener
  {
    void onProgress(int length, long currentSize);
    void onComplete(String path);
    void onStart();
    void onError(String error);
  }

  public static void downloadFile(String url, String folder, onDownloadListener callback)
  {
    // Keeps the leading slash: a url ending in "/audio/x.mp3" gives "/x.mp3", appended straight to
    // the folder path; a url with no "/" makes substring(-1) throw.
    String fileName = url.substring(url.lastIndexOf("/"));
    // Set before the existence check, so it changes even when no download happens.
    GlobleParameters.currentAudioUrl = FileOperate.getAudioDir(folder);
    String savePath = FileOperate.getAudioDir(folder) + fileName;
    // An existing file skips the network and reports its path at once.
    if (FileOperate.isFile(savePath))
    {
      Logger.info("DownLoadUtils", "文件存在");
      callback.onComplete(savePath);
      return;
    }
    SingleInstance.getFinalHttp().download(url, savePath, false, new FileDownloadCallBack(callback, savePath));
  }

  /**
   * Codes sent to callback: 1 with the path when the file exists or finishes, 2 with the path on
   * failure, and 3 with the HttpHandler once the download is started.
   */
  public static void downloadToFolder(String url, String folder, CallBackInterfaceZdy callback)
  {
    String fileName = DataProcess.getFileName(url);
    String savePath = FileOperate.getAudioDir(folder + "/") + fileName;
    if (FileOperate.isFile(savePath))
    {
      Logger.info("DownLoadUtils", "文件存在");
      callback.onResult(1, savePath);
      return;
    }
    downloadHandler = SingleInstance.getFinalHttp().download(url, savePath, false, new FolderDownloadCallBack(callback, savePath));
    callback.onResult(3, downloadHandler);
  }

  static final class FileDownloadCallBack extends AjaxCallBack
  {
    final DownLoadUtils.onDownloadListener callback;
    final String savePath;

    FileDownloadCallBack(DownLoadUtils.onDownloadListener callback, String savePath)
    {
      this.callback = callback;
      this.savePath = savePath;
    }

    /**
     * Reports savePath, the path requested, rather than the path of the returned File.
     */
    public void handleSuccess(File file)
    {
      super.onSuccess(file);
      Logger.info("DownLoadUtils", "下载成功" + file.getAbsolutePath());
      this.callback.onComplete(this.savePath);
    }

    @Override
    public void onFailure(Throwable throwable, int errorNo, String message)
    {
      super.onFailure(throwable, errorNo, message);
      File file = new File(this.savePath);
      if (file.exists())
        file.delete();
      Logger.info("DownLoadUtils", "下载失败" + message);
      this.callback.onError(message);
    }

    @Override
    public void onSuccess(Object result)
    {
      handleSuccess((File)result);
    }
  }

  static final class FolderDownloadCallBack extends AjaxCallBack
  {
    final CallBackInterfaceZdy callback;
    final String savePath;

    FolderDownloadCallBack(CallBackInterfaceZdy callback, String savePath)
    {
      this.callback = callback;
      this.savePath = savePath;
    }

    public void handleSuccess(File file)
    {
      super.onSuccess(file);
      Logger.info("DownLoadUtils", "下载成功" + file.getAbsolutePath());
      this.callback.onResult(1, this.savePath);
    }

    @Override
    public void onFailure(Throwable throwable, int errorNo, String message)
    {
      super.onFailure(throwable, errorNo, message);
      File file = new File(this.savePath);
      if (file.exists())
        file.delete();
      Logger.info("DownLoadUtils", "下载失败" + message);
      this.callback.onResult(2, this.savePath);
    }

    @Override
    public void onSuccess(Object result)
    {
      handleSuccess((File)result);
    }
  }
}
