package com.jalrodex.tpolibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.jalrodex.tpolibrary.bean.DownEntity;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.dalririo.tpo.application.TPOAppclication;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 文件下载任务
 */
public class FileDownloadTask {

	static String tag = FileDownloadTask.class.getSimpleName();
	Activity activity;

	private FinalHttp httpClient;

	/**
	 * 进度
	 */
	int progress;
	private String fileName;
	private int status = -1;

	/**
	 * The context must be an Activity, or this cast throws ClassCastException.
	 */
	public FileDownloadTask(Context context, boolean needDelay) {
        this.activity = (Activity) context;
	}


	/**
	 * Only type 5 refreshes the shared download adapter; every other type does nothing here.
	 */
	final void refreshList(int type){
		if(type == 5){
			if(GlobleParameters.listenAdapter!= null){
				GlobleParameters.listenAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs only for URLs ending in .zip or .rar. It uses the fileName field set by the latest
	 * startDownload call on this instance. If the archive unpacked into a folder named after the
	 * file, that folder is read; otherwise the audio directory itself is read. A failed unpack is
	 * thrown to the caller; an exception while reading is printed and swallowed.
	 */
	final void extractArchive(String url,String fileKey,String audioPath,String path) throws Exception{
		if(url == null){
			return;
		}
		if (url.endsWith(".zip")|| url.endsWith(".rar")) {
			DecompressionZIP.unzip(path,audioPath);
			try {
				String audioDir= FileOperate.getAudioDir(fileKey + "/" + fileName);
				if(FileOperate.pathExists(audioDir + "/" + fileName)){
					FileOperate.readAudioAndText(audioDir + "/" + fileName);
				}else{
					FileOperate.readAudioAndText(audioDir);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Types 2 and 5 are counted. The value is clamped at zero, so a decrement without a matching
	 * increment, as in the low-space path, cannot push it negative.
	 */
	final void decreaseDownloadCount(int type){
		if(type == 2){
    		Constant.readCounter--;
				if (Constant.readCounter < 0) {
					Constant.readCounter = 0;
				}
    	}
		if(type == 5){
    		Constant.listenCounter--;
				if (Constant.listenCounter < 0) {
					Constant.listenCounter = 0;
				}
    	}
	}
	private void increaseDownloadCount(int type){
		switch (type) {
		case 2:
			Constant.readCounter++;
			break;
		case 5:
			Constant.listenCounter++;
			break;
		}
	
	}

	/**
	 * Does nothing while isListenPlaying is set, and only types 0 and 5 advance a queue. Type 0
	 * passes each entry's own type to startDownload. Type 5 always passes 5. The waiting key is
	 * "<type>_<groupId>" and uses the caller's groupId, not the dequeued entry's group_id.
	 */
	public void startNextDownload(int downloadType,int groupId,String fileKey){

		if (!GlobleParameters.isListenPlaying) {
			Logger.info(tag, "等待变成功");
			if (downloadType == 0) {
				// 如果是获取下载的数据集大于0
				if (GlobleParameters.retellDownloadQueue != null
						&& GlobleParameters.retellDownloadQueue.size() > 0) {
					String url = GlobleParameters.retellDownloadQueue
							.get(0).getZip_url();
					int id = GlobleParameters
							.retellDownloadQueue.get(0).getGroup_id();
					int fileType = GlobleParameters
							.retellDownloadQueue.get(0).getType();
					// The head leaves the queue before its download starts, so a download that
					// ends at once (low space) moves on to the next entry, not to this one again.
					startDownload(
							url,
							GlobleParameters
									.retellDownloadQueue
									.remove(0).getFilePath(),
							id,fileKey,fileType);

					if (GlobleParameters.queuedDownloadKeys != null
							&& GlobleParameters.queuedDownloadKeys
									.contains(downloadType + "_"
											+ groupId)) {
						GlobleParameters.queuedDownloadKeys
								.remove(downloadType + "_"
										+ groupId);
					}

				} 
			} else if (downloadType == 5) {
				if (GlobleParameters.downloadQueue != null
						&& GlobleParameters.downloadQueue.size() > 0) {
					String url = GlobleParameters
							.downloadQueue.get(0).getZip_url();
					int id = GlobleParameters
							.downloadQueue.get(0).getGroup_id();
					startDownload(
							url,
							GlobleParameters.downloadQueue
									.remove(0).getFilePath(),
							id,fileKey,downloadType);

					if (GlobleParameters.queuedDownloadKeys != null
							&& GlobleParameters.queuedDownloadKeys
									.contains(downloadType + "_"
											+ groupId)) {
						GlobleParameters.queuedDownloadKeys
								.remove(downloadType + "_"
										+ groupId);
					}

				} 

			}
		}
	}

	/**
	 * Progress is kept in preferences per type, under fileKey+groupId+"state" and
	 * fileKey+groupId+"pro". The url must have an extension after its last slash. For example,
	 * ".../b12.zip" gives fileName "b12". If the last dot comes before the last slash, substring
	 * throws.
	 */
	public void startDownload( final String url, final String path,final int groupId,final String fileKey,final int type) {
		Logger.info(tag, url + "-----------path----------"+ path);
		this.fileName = url.substring(url.lastIndexOf("/") + 1,url.lastIndexOf("."));
		final String audioPath= FileOperate.getAudioDir(fileKey + "/" + fileName);

		// A download starts only from state 0 or 4. Any other state, such as 1 (downloading) or 3
		// (done), leaves the call with no effect.
		if (ToolsPreferences.getInt(type,fileKey + groupId+ "state", 0) == 0 || ToolsPreferences.getInt(type,fileKey + groupId+ "state", 0) == 4){
			// At 20 MB or less free, the entry is reset to 0 and the queue moves on to the next
			// item.
			if(FileOperate.getAvailableSpaceMb()<=20){
				ToastUtil.showToast(activity, "设备没有剩余空间，请先清理一部分");
				ToolsPreferences.putInt(type,fileKey + groupId + "state",
						0);
				ToolsPreferences.putInt(type,fileKey + groupId
						+ "pro", 0);
				decreaseDownloadCount(type);
				startNextDownload(type,groupId,fileKey);
				refreshList(type);
				return;
			}


			httpClient = new FinalHttp();
			final HttpHandler<File> handler = httpClient.download(url,path,
					new AjaxCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							Logger.debug(tag, "-----------onStart");
							ToolsPreferences.putInt(type,fileKey + groupId + "state",
									1);
							ToolsPreferences.putInt(type,fileKey + groupId
									+ "pro", 0);
							refreshList(type);

						}

						@Override
						public void onSuccess(File t) {
							Logger.debug(tag, "成功");
							Logger.info("xiazai", "成功" + Constant.wrongCounter);
							if(!activity.isFinishing()){
								Toast.makeText(TPOAppclication.getInstance(), "文件下载成功......", Toast.LENGTH_SHORT).show();
							}
							// The state-3 event is posted before extraction, so listeners hear of
							// completion before state 3 is written.
							DownEntity downEntity = new DownEntity();
							downEntity.setProgress(3);
							downEntity.setUrl(fileKey+groupId+"state");
							EventBus.getDefault().post(downEntity);
							try {
								extractArchive(url,fileKey,audioPath,path);                         
								ToolsPreferences.putInt(type,
										fileKey + groupId + "state", 3);
								ToolsPreferences.putInt(type,
										fileKey + groupId + "pro", 0);
								if(GlobleParameters.runningDownloads.containsKey(fileKey+groupId)!=false){
									GlobleParameters.runningDownloads.remove(fileKey+groupId);
								}
								decreaseDownloadCount(type);

							} catch (Exception e) {
								// A failed unpack is not stored as done: the row offers the download
								// again and the count drops. Only a full disk says so in a toast.
								if("write failed: ENOSPC (No space left on device)".equals(e.getMessage())){
									ToastUtil.showToastIfNotEmpty(activity, "设备没有剩余空间，请先清理一部分");
								}
								ToolsPreferences.putInt(type,
										fileKey + groupId + "state", 0);
								ToolsPreferences.putInt(type,
										fileKey + groupId + "pro", 0);
								GlobleParameters.runningDownloads.remove(fileKey+groupId);
								decreaseDownloadCount(type);

								e.printStackTrace();
							}

							// 调用下一次的数据,并删除正在下载的数据；
							startNextDownload(type,groupId,fileKey);
							refreshList(type);
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Logger.info("xiazai", "失败" + Constant.wrongCounter);
							ToolsPreferences.putInt(type,fileKey + groupId + "state", 0);
							ToolsPreferences.putInt(type,fileKey + groupId + "pro", 0);

							// The partial file is removed so that a retry starts from nothing.
							if(path!=null){
								File newFile = new File(path);
								if(newFile.exists()){
									newFile.delete();

								}
							}

							DownEntity downEntity = new DownEntity();
							downEntity.setProgress(0);
							downEntity.setUrl(fileKey+groupId+"state");
							EventBus.getDefault().post(downEntity);
							if(!activity.isFinishing()){
								Toast.makeText(TPOAppclication.getInstance(), "文件下载失败......", Toast.LENGTH_SHORT).show();
							}   		
							if(GlobleParameters.runningDownloads.containsKey(fileKey+groupId)!=false){
								ToolsPreferences.putInt(type,fileKey + groupId + "state", 0);
								ToolsPreferences.putInt(type,fileKey + groupId + "pro", 0);
								GlobleParameters.runningDownloads.remove(fileKey+groupId);

							}
							//无论是否下载成功，下载的count都减掉
                            decreaseDownloadCount(type);
                            startNextDownload(type,groupId,fileKey);
                            refreshList(type);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onLoading(long count, long current) {
							// For example, 512 of 2048 bytes gives 25. current*100 is computed as
							// a long, so it does not overflow an int. If count is 0, the double
							// result becomes Infinity (cast to Integer.MAX_VALUE) or NaN (cast to
							// 0).
							int percent=(int) ((double)(current * 100)/count*1.0);
							progress=percent;
							Logger.debug(tag, percent + "-----------myCurrent");
                                 
                            try {
								ToolsPreferences.putInt(type,fileKey + groupId + "state", 1);
								ToolsPreferences.putInt(type,fileKey + groupId+ "pro", percent);

								refreshList(type);
								super.onLoading(count, current);
							} catch (Exception e) {
								Logger.warn(tag, e+"");
							}
							

						}

					});
			GlobleParameters.downloadHandlers.add(handler);
	
			// These run synchronously after download() returns, and may run before or after the
			// callbacks.
			GlobleParameters.runningDownloads.put(fileKey+groupId,type);
			increaseDownloadCount(type);
			ToolsPreferences.putInt(type,fileKey + groupId + "state", 1);
			ToolsPreferences.putInt(type,fileKey + groupId + "pro", 0);
			refreshList(type);
		}
	}
}
