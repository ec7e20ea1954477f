/*
 * Background task that uploads a local file through a form API and reports the resulting URL. In
 * the background it builds a remote path from remoteDir, the date folders, fileName and the local
 * file's extension. It then makes a policy that expires in 300 seconds and carries the bucket and
 * the MD5 of the file content, signs the policy joined with the secret, and calls
 * Uploader.uploadFile. On the UI thread it calls the callback with success or failure.
 */
package com.upyun.xxapi;

import android.os.AsyncTask;

import com.upyun.xxapi.utils.UpYunUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

public class UploadTask extends AsyncTask<Object, Void, String> {
	private String fileName;
	private String remoteDir;
	private String filePath;
	private String bucket = "media-bucket";
	/** The form API secret, read from the setting tpo.upyunSecret. */
	private String formApiSecret = System.getProperty("tpo.upyunSecret");
	/**
	 * Read when the task is created, so the date folders come from construction time, not upload
	 * time.
	 */
	private Calendar calendar = Calendar.getInstance();
	private byte[] fileData;
	private int mode;
	private int callbackId;
	private CallBackInterfaceZdy callback;

	public UploadTask(String filePath, String remoteDir, String fileName,
			CallBackInterfaceZdy callback, int callbackId) {
		this.fileName = fileName;
		this.remoteDir = remoteDir;
		this.filePath = filePath;
		this.mode = 1;
		this.callback = callback;
		this.callbackId = callbackId;

	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks; closing the buffered stream also
	 * closes the underlying FileInputStream.
	 */
	public static byte[] readFile(String path) throws IOException {
		FileInputStream fs = new FileInputStream(path);
		BufferedInputStream inStream = new BufferedInputStream(fs);
		ByteArrayOutputStream ms = new ByteArrayOutputStream(1024);
		byte[] tempBytes = new byte[1024];
		int count = 0;
		while ((count = inStream.read(tempBytes)) != -1) {
			ms.write(tempBytes, 0, count);
		}
		inStream.close();
		return ms.toByteArray();
	}

	protected String upload(Void... params) {
		String result = null;
		switch (mode) {
		case 1:
			try {
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// Month gets +1 because Calendar.MONTH is zero-based, and numbers are not
				// zero-padded; e.g. remoteDir "img", fileName "a" and filePath "/sd/x.png" give
				// "/img/<year>/<month>/<day>/a.png".
				String uploadPath = remoteDir + File.separator + year + File.separator + month + File.separator + day;
				String remotePath = File.separator + uploadPath + File.separator + fileName
						+ filePath.substring(filePath.lastIndexOf("."));
				// The expiry is in Unix seconds, five minutes after now.
				String policy = UpYunUtils.makePolicy(remotePath,
						System.currentTimeMillis() / 1000L + 300L, bucket,
						UpYunUtils.md5(readFile(filePath)));
				String fileURL = Uploader.uploadFile(policy, UpYunUtils.signature(policy + "&" + formApiSecret),bucket,filePath);
				if (fileURL != null) {
					// The base URL comes from the tpo.upyunUrl setting, or else from the bucket
					// name, and the path returned by the uploader is appended to it.
					result = System.getProperty("tpo.upyunUrl", "http://" + bucket + ".example")
							+ fileURL;
				}
			} catch (Exception e) {
				// Any failure, including a filePath with no dot (substring(-1) throws), leaves
				// result null and is reported as failure.
				e.printStackTrace();
			}

			break;
		// Uploads the in-memory fileData under fileName plus ".jpg" instead of reading a file from
		// disk.
		case 2:
			try {
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				String uploadPath = remoteDir + File.separator + year + File.separator + month + File.separator + day;
				String remotePath = File.separator + uploadPath + File.separator + fileName + ".jpg";
				String policy = UpYunUtils.makePolicy(remotePath,
						System.currentTimeMillis() / 1000L + 300L, bucket,
						UpYunUtils.md5(fileData));
				String fileURL = Uploader.uploadData(policy, UpYunUtils.signature(policy + "&" + formApiSecret),bucket,fileName + ".jpg",fileData);
				if (fileURL != null) {
					result = System.getProperty("tpo.upyunUrl", "http://" + bucket + ".example")
							+ fileURL;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Status 1 comes with the URL and status 2 with null, each tagged with callbackId so one
	 * callback can serve several tasks.
	 */
	protected void notifyResult(String result) {
		super.onPostExecute(result);
		if (result != null) {
			callback.onResult(callbackId, 1, result);
		} else {
			callback.onResult(callbackId, 2, null);
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		// The execute arguments are ignored, because all inputs come from the constructor.
		return upload();
	}
	@Override
	protected void onPostExecute(String result) {
		notifyResult(result);
	}
}
