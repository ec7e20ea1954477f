/*
 * Lists RetellEntity groups along with their download state, which is kept in ToolsPreferences
 * under the keys fileKey + groupId + "state" and fileKey + groupId + "pro". A stored state of 0,
 * or no key at all, shows the download icon. A state of 1 shows the round progress bar when
 * GlobleParameters.runningDownloads holds the group. A state of 4 shows the waiting icon when
 * GlobleParameters.queuedDownloadKeys holds the group. A state of 3 shows an accuracy text when
 * the zip file is on disk. getView checks each stored state against the in-memory maps and the
 * file system, and resets any state that does not hold up to 0. A tap on the download icon either
 * starts a FileDownloadTask or adds the entity to GlobleParameters.downloadQueue.
 */
package com.jalrodex.tpolibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.RetellEntity;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.DataProcess;
import com.jalrodex.tpolibrary.utils.FileDownloadTask;
import com.jalrodex.tpolibrary.utils.FileOperate;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.Tools;
import com.jalrodex.tpolibrary.utils.ToolsPreferences;
import com.jalrodex.tpolibrary.widget.RoundProgressBarText;

import java.io.File;
import java.util.List;

public class TPOListenListAdapter extends BaseAdapter {

	Context context;
	List<RetellEntity> items;
	/**
	 * Assigned on every getView call before use, and never carried from one row to the next.
	 */
	private ViewHolder holder;
	/**
	 * Passed as the first argument of every ToolsPreferences call. Joined with "_" and the group
	 * id, it also forms the queuedDownloadKeys entries.
	 */
	int type = 5;
	/**
	 * Prefixes every preference key and runningDownloads key, and names the audio directory.
	 */
	String fileKey = "TPO";

	/**
	 * Local zip files are looked up here by the file name taken from each entity's zip_url.
	 */
	String downloadDir;

	public TPOListenListAdapter(Context context) {
		this.context = context;
		downloadDir = FileOperate.getAudioDir(fileKey);
	}

	public void updateData(List<RetellEntity> items, String key) {
		// Recomputes the directory from fileKey and replaces the list; it does not refresh, so
		// notifyDataSetChanged must follow.
		this.downloadDir = FileOperate.getAudioDir(fileKey);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_retell_listenlist_child, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.textview_listenlist_processing_title);
			holder.numberView = (TextView) convertView.findViewById(R.id.textview_listenlist_number);
			holder.downloadIcon = (ImageView) convertView.findViewById(R.id.imageview_listenlist_not_download);
			holder.waitingIcon = (ImageView) convertView.findViewById(R.id.imageview_listenlist_waiting);
			holder.progressBar = (RoundProgressBarText) convertView.findViewById(R.id.round_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (items == null) {
			return convertView;
		}
		// Adding "" converts the sequence number to text; setText with an int would be read as a
		// resource id.
		holder.numberView.setText(items.get(position).getGroup_sequence_number() + "");
		//判断是否已经下载过
		if (ToolsPreferences.contains(type, fileKey + items.get(position).getGroup_id() + "state") && ToolsPreferences.getInt(type, fileKey + items.get(position).getGroup_id() + "state", 0) == 3) {
            // State 3 counts only if the zip file named after zip_url exists in downloadDir.
            File file = new File(downloadDir + "/" + DataProcess.getFileName(items.get(position).getZip_url()));
            //判断是否下载完成
            if (!file.exists()) {
                // The file is missing, so the row falls back to the download icon.
                holder.progressBar.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.waitingIcon.setVisibility(View.GONE);
                // Inside this branch the state was just read as 3, so this check passes and the
                // state is reset to 0. Later binds and clicks then treat the group as not
                // downloaded.
                if (ToolsPreferences.contains(type, fileKey + items.get(position).getGroup_id() + "state") && ToolsPreferences.getInt(type, fileKey + items.get(position).getGroup_id() + "state", 0) != 0){
                    ToolsPreferences.putInt(type, fileKey + items.get(position).getGroup_id() + "state", 0);
                }
            } else {
                holder.waitingIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);

                // The rate is shown only when it is non-null, not blank and not the literal text
                // "null".
                if (items.get(position).getRate() != null && items.get(position).getRate().trim().length() != 0 && !"null".equals(items.get(position).getRate())) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    String rate = items.get(position).getRate().trim();
                    // A rate such as "3/4" gives num 3 and count 4, so finalRate is 0.75 and
                    // Tools.formatFloat receives 75.0. Parts that are not whole numbers make
                    // parseInt throw NumberFormatException. A count of 0 gives a float result of
                    // Infinity or NaN rather than an exception.
                    if (rate.contains("/")) {
                        int num = Integer.parseInt(rate.trim().substring(0, rate.trim().indexOf("/")));
                        int count = Integer.parseInt(rate.trim().substring(rate.trim().indexOf("/") + 1));
                        float finalRate = (float) (num * 1.0 / count);
                        // A perfect score uses the title_text colour; anything less uses
                        // questiontitle_text.
                        if (num == count){
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.title_text));
                        } else {
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.questiontitle_text));
                        }
                        holder.titleView.setText("正确率" + Tools.formatFloat(finalRate * 100) + "%");
                    }
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }
            }
		} else if (ToolsPreferences.contains(type, fileKey + items.get(position).getGroup_id() + "state") && ToolsPreferences.getInt(type, fileKey + items.get(position).getGroup_id() + "state", 0) == 1) {
			
			//如果下载过程中，非正常退出应用 处理进度条显示
			if (GlobleParameters.runningDownloads.containsKey(fileKey+items.get(position).getGroup_id())) {
                // The key is in runningDownloads, so a download is running in this process and the
                // round bar is shown.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.waitingIcon.setVisibility(View.GONE);
            } else {
                // No task for this key is running in this process, so the stored state and
                // progress are reset to 0. This puts the group back in the not-downloaded state
                // for the click handler.
                ToolsPreferences.putInt(type, fileKey + items.get(position).getGroup_id() + "state", 0);
                ToolsPreferences.putInt(type, fileKey + items.get(position).getGroup_id() + "pro", 0);
                holder.progressBar.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.waitingIcon.setVisibility(View.GONE);
            }
			// Runs for both outcomes of state 1; after a reset the bar is set to the freshly
			// written 0.
			holder.progressBar.setProgress(ToolsPreferences.getInt(type, fileKey + items.get(position).getGroup_id() + "pro", 0));
		} else if (ToolsPreferences.contains(type, fileKey + items.get(position).getGroup_id() + "state") && ToolsPreferences.getInt(type, fileKey + items.get(position).getGroup_id() + "state", 0) == 4) {
			
			//正在排队，非正常退出应用情况处理
			if (GlobleParameters.queuedDownloadKeys != null && GlobleParameters.queuedDownloadKeys.contains(type+"_"+items.get(position).getGroup_id())) {
                // A queued entry is genuine only if its "type_groupId" key is in
                // queuedDownloadKeys. Otherwise state 4 is stale, so it is reset and the entity is
                // dropped from downloadQueue.
                holder.progressBar.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.waitingIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                ToolsPreferences.putInt(type, fileKey + items.get(position).getGroup_id() + "state", 0);
                ToolsPreferences.putInt(type, fileKey + items.get(position).getGroup_id() + "pro", 0);
                holder.progressBar.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.waitingIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // Removing the entity keeps downloadQueue in line with the reset state. It uses
                // the same RetellEntity equality as the contains check in the click handler.
                GlobleParameters.downloadQueue.remove(items.get(position));
            }
		} else if (!ToolsPreferences.contains(type, fileKey + items.get(position).getGroup_id() + "state") || ToolsPreferences.getInt(type, fileKey + items.get(position).getGroup_id() + "state", 0) == 0) {
			// No stored state, or state 0: not downloaded, so only the download icon shows.
			holder.progressBar.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.GONE);
			holder.downloadIcon.setVisibility(View.VISIBLE);
			holder.waitingIcon.setVisibility(View.GONE);
		}
		//点击下载按钮，进行下载
		holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The listener is replaced on every bind and reads items.get(position) at tap
                // time, so it uses whatever list is current when the tap happens. It checks the
                // network before anything else.
                if (!NetWork.isNetworkAvailable(context)){
                    ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    return;
                }
                // A missing zip_url stops here with a message, before any path is built from it.
                if (DataProcess.isEmpty(items.get(position).getZip_url())) {
                    ToastUtil.showToast(context, "没有下载地址");
                    return;
                }
                String url = items.get(position).getZip_url().trim();
                String path = downloadDir + "/" + DataProcess.getFileName(url);
                // The path passes through Tools.withStorageCheck before it goes to the download
                // task or the queued entity.
                path = Tools.withStorageCheck(path);
                // Only a group in state 0 reacts. Taps while a group is running, queued or
                // downloaded do nothing.
                if (ToolsPreferences.getInt(type, fileKey + items.get(position).getGroup_id() + "state", 0) == 0) {
                    // While Constant.listenCounter is below 3 the download starts at once;
                    // otherwise the entity waits in downloadQueue.
                    if (Constant.listenCounter < 3) {
                        notifyDataSetChanged();
                        final FileDownloadTask fileDownloadTask = new FileDownloadTask(context, true);
                        fileDownloadTask.startDownload(url, path, items.get(position).getGroup_id(), fileKey, type);
                    } else {
                        // Stores type, fileKey and path on the entity. Together with its zip_url
                        // and group id, it then holds every value that startDownload receives.
                        items.get(position).setType(type);
                        items.get(position).setFileName(fileKey);
                        items.get(position).setFilePath(path);
                        // Prevents duplicates in the queue. The queue entry, the "type_groupId"
                        // key and state 4 are written together, so the state-4 branch in getView
                        // finds a matching key and keeps the waiting icon.
                        if (!GlobleParameters.downloadQueue.contains(items.get(position))) {
                            GlobleParameters.downloadQueue.add(items.get(position));
                            GlobleParameters.queuedDownloadKeys.add(type + "_" + items.get(position).getGroup_id());
                            //置位正在排队标记
                            ToolsPreferences.putInt(type, fileKey + items.get(position).getGroup_id() + "state", 4);
                            //初始化进度条值为0
                            ToolsPreferences.putInt(type, fileKey + items.get(position).getGroup_id() + "pro", 0);
                            // Rebinds the rows so this row switches from the download icon to the
                            // waiting icon.
                            notifyDataSetChanged();
                        }
                    }
                }
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView titleView;
		private TextView numberView;
		private ImageView downloadIcon;
		private ImageView waitingIcon;
		private RoundProgressBarText progressBar;
	}

}
