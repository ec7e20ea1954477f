package com.jalrodex.tpolibrary.utils;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

final class DownLoadUtils$2 extends AjaxCallBack
{
  final DownLoadUtils.onDownloadListener callback;
  final String savePath;

  DownLoadUtils$2(DownLoadUtils.onDownloadListener callback, String savePath)
  {
    this.callback = callback;
    this.savePath = savePath;
  }

  public void handleSuccess(File file)
  {
    // super.onSuccess is called, not onSuccess, since this class's onSuccess calls back here and
    // would recurse.
    super.onSuccess(file);
    Logger.info("DownLoadUtils", "下载成功" + file.getAbsolutePath());
    this.callback.onComplete(this.savePath);
  }

  @Override
  public void onFailure(Throwable throwable, int errorNo, String message)
  {
    super.onFailure(throwable, errorNo, message);
    // The partial file is removed so a later isFile check does not treat it as a finished
    // download.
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
