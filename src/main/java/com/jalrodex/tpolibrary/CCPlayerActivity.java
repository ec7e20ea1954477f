/*
 * Plays up to three lecture videos whose ids arrive as Intent extras, on a CCPlayer view inside a
 * portrait or fullscreen layout. Tabs, a popup menu and the fullscreen toggle choose the current
 * id. startPlayback checks for Wi-Fi or the allowMobileData flag, then loadVideo hands the id to
 * the player. Two Handlers drive the UI: preparedHandler starts playback once a path is set, and
 * progressHandler repeats a one-second progress update (what 0) and hides the controls after a
 * delay (what 1). Switching orientation re-inflates the layout, reruns initTelephony, initViews
 * and bindListeners in that order, and restores the saved position with seekTo.
 */
package com.jalrodex.tpolibrary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.quasator.player.CCPlayer;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpolibrary.utils.CcUtils;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.dalririo.tpo.activity.BaseTPOActivity;
import com.dalririo.tpo.utils.ToolSetStatus;

@SuppressLint("InlinedApi")
public class CCPlayerActivity extends BaseTPOActivity implements
		OnClickListener {

	/**
	 * 播放媒体的对象
	 */
	static CCPlayer player;

	/**
	 * Static reference to the latest activity, set in initTelephony and used as the Context for
	 * dialogs, the popup inflate and Wi-Fi checks.
	 */
	private static CCPlayerActivity instance;

	/**
	 * 全屏按钮
	 */
	private ImageView fullscreenButton;

	/**
	 * 空闲界面
	 */
	private ImageView idleView;

	/**
	 * 返回按钮
	 */
	private ImageView backButton;

	/**
	 * 是否全屏
	 */
	private boolean isFullscreen;
	/**
	 * 得到当前显示的播放时间
	 */
	private TextView positionText;
	/**
	 * 得到总的播放时间
	 */
	TextView durationText;
	/**
	 * 播放暂停按钮;
	 */
	ImageView playPauseButton;

	/**
	 * 播放暂停按钮;
	 */
	ImageView bottomPlayButton;

	/**
	 * 保存的播放位置
	 */
	private int savedPosition;

	/**
	 * 是否手动暂停播放
	 */
	boolean pausedByUser;
	/**
	 * 是否拖动来停止播放的
	 */
	boolean isSeeking;
	/**
	 * 目标位置
	 */
	long seekTarget;
	/**
	 * 播放的总得 时间
	 */
	int duration;

	/**
	 * Top control bar; findViewById leaves it null when the loaded layout lacks the id, so
	 * showControls and hideControls check it first.
	 */
	private RelativeLayout controlBar;

	private SeekBar seekBar;

	private RelativeLayout bottomBar;

	/**
	 * Lecture tabs; each may be null when the current layout lacks that id, which initViews,
	 * bindListeners and resetTabColors check.
	 */
	private TextView explainTab1;

	private TextView explainTab2;

	private TextView explainTab3;

	/**
	 * Shows which lecture is current; written by updateLectureTitle and null-checked there.
	 */
	private TextView lectureTitleText;

	/**
	 * Popup menu entries, looked up again from a fresh inflate on every showPopupMenu call.
	 */
	private TextView popupItem1;

	private TextView popupItem2;

	private TextView popupItem3;

	/**
	 * Hidden in initViews when only the first id exists, and null-checked wherever it is used.
	 */
	private ImageView menuButton;

	/**
	 * Created in showPopupMenu and null until the menu first opens, which is why hideControls
	 * checks it before dismissing.
	 */
	private PopupWindow popupWindow;

	/**
	 * Ids read from the extras mId1, mId2 and mId3 by readIntent; an empty or null value means
	 * that lecture is absent and its tab or menu entry is hidden.
	 */
	private String videoId1;

	private String videoId2;

	private String videoId3;

	/**
	 * Id handed to the player; set to videoId1 on the first readIntent and replaced by tab and
	 * menu clicks.
	 */
	private String currentVideoId;

	private RelativeLayout playerContainer;

	/**
	 * Overlay shown and hidden together with bottomBar when the controls toggle.
	 */
	private FrameLayout overlayLayout;

	/**
	 * True when only the first id is non-empty; tab 1 then gets no click listener.
	 */
	private boolean singleVideo;

	/**
	 * 来电处理
	 */
	private TelephonyManager telephonyManager;

	/**
	 * Registered for call-state changes in initTelephony and unregistered in onDestroy.
	 */
	private final TeleListener teleListener = new TeleListener();

	private String pageTitle = "TPO视频解析页";

	/**
	 * Set by onPause and by a ringing or off-hook call; onResume restarts playback and the
	 * progress loop only when it is true.
	 */
	private boolean wasPlayingOnPause = false;

	/**
	 * Flipped by hideControls and showControls; the touch listener reads it to choose between
	 * them.
	 */
	boolean controlsVisible = true;

	/**
	 * Set in onPrepared; the progress loop updates only while it is true.
	 */
	boolean isPrepared = false;

	/**
	 * preparedHandler starts playback on message 2 only while this is true.
	 */
	Boolean autoPlay = true;

	/**
	 * Spinner created by showLoading; a new instance replaces it whenever it is null or not
	 * showing.
	 */
	ProgressDialog loadingDialog;
	/**
	 * 是否第一次读取视频id
	 */
	private boolean firstLaunch = true;

	/**
	 * 允许使用手机流量播放视频
	 */
	boolean allowMobileData;
	/**
	 * 未准备好的时候的Handler
	 */
	Handler preparedHandler = new Handler() {

		// Message 1 installs a back-key handler on loadingDialog that closes it and finishes the
		// activity, then posts message 2. Message 2 starts playback when autoPlay holds, shows the
		// pause icons, attaches the player listeners and hides the controls.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				loadingDialog.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							CCPlayerActivity.this.finish();
						}
						return false;
					}
				});
				// Chains to the start step, so the key handler is already in place before playback
				// begins.
				preparedHandler.sendEmptyMessage(2);
				break;

			case 2:
				if (autoPlay) {
					player.requestFocus();
					player.start();
					playPauseButton.setBackgroundResource(R.drawable.playbtn_pause);
					bottomPlayButton.setImageResource(R.drawable.playbtn_pause);
					// Attaches the error, prepared, completion, seek and seek bar listeners for
					// the path just set.
					setPlayerListeners();
					hideControls();
				}
				break;
			}
		}

	};

	/**
	 * 播放进度的变化
	 */
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new Handler() {

		// Message 0 refreshes the seek bar and time text and requeues itself one second later;
		// message 1 hides the controls.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新播放进度UI
			case 0:
				// The loop stops here on its own: while the user drags the bar, or before the
				// player is prepared, no further message 0 is queued. onSeekComplete later
				// restarts it.
				if (!isSeeking && isPrepared) {
					updateProgress();
					// Each tick queues only the next one, so removeMessages(0) in onPause,
					// hideControls or onStartTrackingTouch ends the loop.
					sendEmptyMessageDelayed(0, 1000L);
				}
				break;
			case 1:
				hideControls();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	
	/**
	 * Toggles the controls on each finger-down over the player; returning false leaves the touch
	 * unconsumed.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (controlsVisible) {
					hideControls();
				} else {
					showControls();
				}
			}
			return false;
		}
	};

	/**
	 * Picks the layout from the current orientation, then runs initTelephony (which also reads the
	 * Intent), initViews and bindListeners in that order. initViews needs the ids to hide tabs,
	 * and bindListeners needs the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_tpo_video_fullscreen);
		} else {
			setContentView(R.layout.activity_tpo_video_portrait);
		}

		ToolSetStatus.getInstance().setStatusBar(this);

		initTelephony();
		initViews();
		bindListeners();
	}

	/**
	 * Stops the progress loop and records the position and whether playback was running, so
	 * onRestart can seek back and onResume can decide whether to restart.
	 */
	@Override
	protected void onPause() {
		// 将progressHandler取消
		progressHandler.removeMessages(0);
		savedPosition = player.getCurrentPosition();
		if (player.isPlaying()) {
			// 如果播放器是播放的状态，那么暂停
			player.pause();
			wasPlayingOnPause = true;
		} else {
			wasPlayingOnPause = false;
		}
		// 将播放的图片设置为暂停 图片
		playPauseButton.setBackgroundResource(R.drawable.playbtn_pause);
		super.onPause();
	}

	/**
	 * LISTEN_NONE removes the call listener registered in initTelephony.
	 */
	@Override
	protected void onDestroy() {
		telephonyManager.listen(teleListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * Restores the position saved in onPause before onResume possibly starts the player.
	 */
	@Override
	protected void onRestart() {
		player.seekTo(savedPosition);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// The progress loop was removed in onPause, so playback and the loop are restarted only
		// when playback was running at that point.
		if (wasPlayingOnPause) {
			player.start();
			progressHandler.sendEmptyMessage(0);
			playPauseButton
					.setBackgroundResource(R.drawable.playbtn_pause);
		} else {
			playPauseButton.setBackgroundResource(R.drawable.playbtn_play);
		}
		super.onResume();
	}

	/**
	 * 将时间格式化
	 * 
	 * @param targetView
	 * @param millis
	 */
	final void setTimeText(TextView targetView, int millis) {
		// Example: 3725000 ms gives 3725 s, 62 min and 1 h; after the modulo steps that is 5 s and
		// 2 min, shown as 01:02:05.
		int seconds = millis / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;
		seconds %= 60;
		minutes %= 60;

		targetView.setText(String.format("%02d:%02d:%02d", hours, minutes,
				seconds));
	}

	/**
	 * 加载视频的方法 需要传递一个视频的id
	 * 
	 * @param id
	 */
	private void loadVideo(String id) {
		// Shows the spinner first; onPrepared, the error listener, or the no-id branch below
		// dismisses it.
		showLoading("正在加载，请稍候......");
		// 重置播放位置
		savedPosition = 0;

		// Ids that pass this check go to the player; otherwise the idle image and a toast appear
		// instead.
		if (id != null && id.length() != 0 && !"null".endsWith(id)) {
			// 将所有的subView视图全部改变为显示的状态
			showPlayerViews();

			// 将这个视频地址设置到播放器中
			player.setCCVideoPath(id, "YOUR_CC_USER_ID");
			// Message 2 starts the player right away when autoPlay is set, without waiting for
			// onPrepared.
			preparedHandler.sendEmptyMessage(2);

		} else {
			showIdleView();
			Toast.makeText(getApplicationContext(), "暂时没有视频！",
					Toast.LENGTH_SHORT).show();
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 初始化电话服务
	 */
	private void initTelephony() {

		// Besides registering for calls, this sets the static instance and reads the Intent, so it
		// must run before initViews, which uses the ids.
		instance = this;

		readIntent();

		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(teleListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// 解析排版1的点击事件
		if (explainTab1 != null && !singleVideo) {
			explainTab1.setOnClickListener(this);
		}
		// 解析排版2的点击的事件
		if (explainTab2 != null) {
			explainTab2.setOnClickListener(this);
		}
		// 解析排版3的点击事件
		if (explainTab3 != null) {
			explainTab3.setOnClickListener(this);
		}

		if (menuButton != null) {
			menuButton.setOnClickListener(this);
		}

		// player must already be looked up here, so initViews has to run before this method.
		player.setOnTouchListener(touchListener);

		fullscreenButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// 底部播放暂停的点击事件
		bottomPlayButton.setOnClickListener(this);
		// 中间暂停的点击事件
		playPauseButton.setOnClickListener(this);

	}

	/**
	 * 读取传递过来的Intent
	 */
	private void readIntent() {
		// 得到传过来的Intent
		Intent intent = getIntent();
		// 得到里面携带的3个视频Id
		videoId1 = intent.getStringExtra("mId1");
		videoId2 = intent.getStringExtra("mId2");
		videoId3 = intent.getStringExtra("mId3");

		// 如果 只 有 第一个视频id
		if ((!TextUtils.isEmpty(videoId1) && TextUtils.isEmpty(videoId2) && TextUtils
				.isEmpty(videoId3))) {
			singleVideo = true;
		}

		// 如果是第一次开启界面，将视频id定位第一个视频Id
		if (firstLaunch) {
			// Runs once per activity instance, so readIntent running again on an orientation
			// switch keeps the lecture the user picked.
			currentVideoId = videoId1;
			firstLaunch = false;
		}

	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		//返回键
		backButton = (ImageView) findViewById(R.id.back_button);
		//空闲的视图
		idleView = (ImageView) findViewById(R.id.ccplayer_idle_view);
		// 全屏的界面中间的播放按钮
		playPauseButton = (ImageView) findViewById(R.id.playbtn_center);
		// 全屏界面在 底部 的播放按钮
		bottomPlayButton = (ImageView) findViewById(R.id.playbtn_bottom);
		// 全屏的按钮
		fullscreenButton = (ImageView) findViewById(R.id.fullscreen_button);

		menuButton = (ImageView) findViewById(R.id.menu_button);

		// Same single-video condition as readIntent: the menu is hidden when only the first id
		// exists.
		if (menuButton != null && !TextUtils.isEmpty(videoId1)
				&& TextUtils.isEmpty(videoId2) && TextUtils.isEmpty(videoId3)) {
			menuButton.setVisibility(View.INVISIBLE);
		}
		controlBar = (RelativeLayout) findViewById(R.id.control_bar);
		lectureTitleText = (TextView) findViewById(R.id.lecture_title);
		//解析排版的选项
		explainTab1 = (TextView) findViewById(R.id.explain_tab_1);
		explainTab2 = (TextView) findViewById(R.id.explain_tab_2);
		explainTab3 = (TextView) findViewById(R.id.explain_tab_3);

		// Tab 1 starts highlighted, matching currentVideoId's initial value of videoId1.
		if (explainTab1 != null) {
			explainTab1.setBackgroundColor(getResources().getColor(
					R.color.app_theme_color));
			explainTab1.setTextColor(Color.WHITE);
		}
		// 如果videoId2为空 那么将 第二个 添加不显示
		if (TextUtils.isEmpty(videoId2) && explainTab2 != null) {
			
			explainTab2.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(videoId3) && explainTab3 != null) {
			explainTab3.setVisibility(View.GONE);
		}
		//获取播放器控件
		player = (CCPlayer) findViewById(R.id.ccplayer_view);
		//获取播放器布局容器
		playerContainer = (RelativeLayout) findViewById(R.id.player_container);
		//获取覆盖的层
		overlayLayout = (FrameLayout) findViewById(R.id.overlay_layout);
		positionText = (TextView) findViewById(R.id.position);
		durationText = (TextView) findViewById(R.id.duration);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);

		// The seek bar works in thousandths of the duration; updateProgress and onProgressChanged
		// convert using this 1000 scale.
		seekBar.setMax(1000);
		seekBar.setProgress(0);
	}

	/**
	 * 让用户选择是否使用手机流量
	 */
	private void showMobileDataWarning() {
		// Shown only until the user accepts once. The positive button plays the current video and
		// sets allowMobileData, so later calls show no dialog.
		if (!allowMobileData) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
			dialog.setTitle("提示");
			dialog.setMessage("当前非wifi网络，是否继续播放");
			dialog.setNegativeButton("取消播放",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only closes the dialog; nothing is loaded.
							dialog.dismiss();
						}
					});
			dialog.setPositiveButton("继续播放",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							playCurrentVideo();
							dialog.dismiss();

							allowMobileData = true;
						}
					});
			dialog.create().show();
		}
	}

	/**
	 * 显示空闲的界面
	 */
	private void showIdleView() {
		// Hides the player, its time texts and the seek bar; bottomPlayButton and fullscreenButton
		// keep their current visibility.
		idleView.setVisibility(View.VISIBLE);
		playPauseButton.setVisibility(View.GONE);
		player.setVisibility(View.GONE);
		overlayLayout.setVisibility(View.GONE);
		positionText.setVisibility(View.GONE);
		durationText.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);

	}

	/**
	 * 显示播放的界面
	 */
	private void showPlayerViews() {
		idleView.setVisibility(View.GONE);
		playPauseButton.setVisibility(View.VISIBLE);
		player.setVisibility(View.VISIBLE);
		overlayLayout.setVisibility(View.VISIBLE);
		positionText.setVisibility(View.VISIBLE);
		durationText.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);

		// Unlike showIdleView, this also makes the bottom play and fullscreen buttons visible.
		bottomPlayButton.setVisibility(View.VISIBLE);
		fullscreenButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置播放监听事件
	 */
	final void setPlayerListeners() {
		// 视频播放失败的监听事件
		player.setOnErrorListener(new OnErrorListener() {
			// Dismisses the spinner, stops playback and shows a non-cancelable notice. Returning
			// false lets MediaPlayer go on to call the completion listener.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				loadingDialog.dismiss();
				player.stopPlayback();
				new AlertDialog.Builder(CCPlayerActivity.this)
						.setTitle("对不起")
						.setMessage("视频播放失败，请稍候重试")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										player.stopPlayback();
									}
								}).setCancelable(false).show();
				return false;
			}
		});
		// 设置准备好监听事件
		player.setOnPreparedListener(new OnPreparedListener() {
			// Stores the duration for the progress math, shows its text, starts the progress loop
			// and schedules the controls to hide after one second.
			@Override
			public void onPrepared(MediaPlayer player) {
				// 得到 总时间
				duration = player.getDuration();
				setTimeText(durationText, duration);
				// 将播放图标改为播放状态
				playPauseButton.setBackgroundResource(R.drawable.playbtn_pause);
				progressHandler.sendEmptyMessage(0);

				Message msg = progressHandler.obtainMessage(1);
				// Removing before resending keeps at most one pending hide, so the delay restarts
				// instead of stacking.
				progressHandler.removeMessages(1);
				progressHandler.sendMessageDelayed(msg, 1000L);
				isPrepared = true;
				//如果进度条在加载 -->取消
				if (loadingDialog != null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				
			}
		});
		// 当 播放完毕的时候进行调用
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				player.stopPlayback();
			}
		});
		// 当seekTo完毕的时候进行调用
		player.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (!pausedByUser) {
					player.start();
				}
				progressHandler.sendEmptyMessage(0);
			}
		});
		// 対seekbar的改变事件的监听
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Maps the 0 to 1000 bar onto milliseconds. The long cast keeps the product
					// from overflowing int: a duration of 3,000,000 ms at progress 500 gives
					// 1,500,000 ms.
					seekTarget = (long) duration * progress / 1000L;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the progress loop and any pending hide, so the bar is not moved under the
				// finger and the controls stay up.
				isSeeking = true;
				progressHandler.removeMessages(0);
				progressHandler.removeMessages(1);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Pauses before seeking; onSeekComplete then restarts playback unless
				// pausedByUser, and the controls hide one second later.
				isSeeking = false;
				player.pause();
				player.seekTo((int) seekTarget);
				Message msg = progressHandler.obtainMessage(1);
				progressHandler.removeMessages(1);
				progressHandler.sendMessageDelayed(msg, 1000L);
			}
		});
	}

	/**
	 * 展示控制面板
	 */
	final void showControls() {
		if (player.isPlaying()) {
			if (player.isPlaying()) {
				playPauseButton
						.setBackgroundResource(R.drawable.playbtn_pause);
				bottomPlayButton.setImageResource(R.drawable.playbtn_pause);
			} else {
				playPauseButton.setBackgroundResource(R.drawable.playbtn_play);
				bottomPlayButton.setImageResource(R.drawable.playbtn_play);
			}
		}
		if (controlBar != null) {
			controlBar.setVisibility(View.VISIBLE);
		}
		overlayLayout.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);

		// Restarts the progress loop that hideControls stopped.
		progressHandler.sendEmptyMessage(0);

		controlsVisible = true;
		Message msg = progressHandler.obtainMessage(1);
		progressHandler.removeMessages(1);
		// The controls hide again after 1.8 s; any earlier pending hide is replaced.
		progressHandler.sendMessageDelayed(msg, 1800L);
	}

	/**
	 * 更新播放进度
	 */
	final void updateProgress() {
		int currentPosition = player.getCurrentPosition();
		// Position in thousandths of the duration: 90,000 ms of 600,000 ms gives 150. The long
		// multiply avoids overflow on long videos.
		long progress = 1000L * currentPosition / duration;
		seekBar.setProgress((int) progress);
		Log.i("QQQ", "" + (int) progress);
		player.getBufferPercentage();

		setTimeText(positionText, currentPosition);
	}

	/**
	 * 更新视频的头
	 */
	private void updateLectureTitle() {
		if (lectureTitleText != null) {
			// Any id that matches neither the first nor the second id is titled as lecture 3.
			if (TextUtils.equals(currentVideoId, videoId1)) {
				lectureTitleText.setText("讲解1");
			} else if (TextUtils.equals(currentVideoId, videoId2)) {
				lectureTitleText.setText("讲解2");
			} else {
				lectureTitleText.setText("讲解3");
			}
		}
	}

	/**
	 * 转换到竖屏模式
	 */
	private void switchToPortrait() {
		// Reverses the fullscreen branch of onClick: re-inflate the portrait layout, rerun the
		// setup trio, reload the current id, re-highlight its tab, seek back, then reattach the
		// listeners and restart the progress loop.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		savedPosition = player.getCurrentPosition();
		setContentView(R.layout.activity_tpo_video_portrait);
		initTelephony();
		initViews();
		bindListeners();
		showLoading("正在玩命为您加载...");
		player.setCCVideoPath(currentVideoId, "YOUR_CC_USER_ID");
		// The tabs are new views from the fresh layout, so the highlight is reapplied from
		// currentVideoId.
		resetTabColors();
		if (TextUtils.equals(currentVideoId, videoId1)) {
			if (explainTab1 != null) {
				explainTab1.setBackgroundColor(getResources().getColor(
						R.color.app_theme_color));
				explainTab1.setTextColor(getResources().getColor(R.color.tpo_content_color));
			}
		} else if (TextUtils.equals(currentVideoId, videoId2)) {
			if (explainTab2 != null) {
				explainTab2.setBackgroundColor(getResources().getColor(
						R.color.app_theme_color));
				explainTab2.setTextColor(getResources().getColor(R.color.tpo_content_color));
			}
		} else if (TextUtils.equals(currentVideoId, videoId3)) {
			if (explainTab3 != null) {
				explainTab3.setBackgroundColor(getResources().getColor(
						R.color.app_theme_color));
				explainTab3.setTextColor(getResources().getColor(R.color.tpo_content_color));
			}
		}
		// Seeks to the position taken before the layout was replaced.
		player.seekTo(savedPosition);
		setPlayerListeners();
		progressHandler.sendEmptyMessage(0);
		isFullscreen = false;
	}

	/**
	 * 播放暂停按钮的切换
	 */
	private void togglePlay() {
		// 如果是播放的状态，点击就是 暂停
		if (player.isPlaying()) {
			// Pause branch: saves the position, hides the controls after one second and marks the
			// pause as the user's, so onSeekComplete will not restart and the next press takes the
			// resume branch.
			savedPosition = player.getCurrentPosition();
			Message msg = progressHandler.obtainMessage(1);
			progressHandler.removeMessages(1);
			progressHandler.sendMessageDelayed(msg, 1000L);
			player.pause();
			playPauseButton.setBackgroundResource(R.drawable.playbtn_play);
			bottomPlayButton.setImageResource(R.drawable.playbtn_play);
			pausedByUser = true;
		} else if (pausedByUser) {
			player.start();
			progressHandler.sendEmptyMessage(0);
			playPauseButton.setBackgroundResource(R.drawable.playbtn_pause);
			bottomPlayButton.setImageResource(R.drawable.playbtn_pause);
			pausedByUser = false;
		} else {
			// Neither playing nor paused by the user, as on the first press or after resetPlayer:
			// the current id is loaded from the start.
			playCurrentVideo();
		}
	}

	/**
	 * 显示弹出菜单
	 */
	private void showPopupMenu() {
		// Inflates a fresh menu on every call, with entries only for the lectures that exist.
		View contentView = View
				.inflate(instance, R.layout.popup_layout, null);
		contentView
				.setBackgroundColor(getResources().getColor(R.color.tpo_menu));
		popupItem1 = (TextView) contentView.findViewById(R.id.lecture_1);
		popupItem2 = (TextView) contentView.findViewById(R.id.lecture_2);
		popupItem3 = (TextView) contentView.findViewById(R.id.lecture_3);
		popupItem1.setOnClickListener(this);
		popupItem2.setOnClickListener(this);
		popupItem3.setOnClickListener(this);

		if (TextUtils.isEmpty(videoId2))
			popupItem2.setVisibility(View.GONE);
		if (TextUtils.isEmpty(videoId3))
			popupItem3.setVisibility(View.GONE);

		// The width is 75 dp converted to pixels; the height wraps the visible entries.
		popupWindow = new PopupWindow(contentView,
				CcUtils.dp2px(this, 75), LayoutParams.WRAP_CONTENT);
		int[] location = new int[2];
		contentView.getLocationInWindow(location);
		// Placed from the window's top-right, offset by half the menu button's width and twice its
		// height from the content view's window location.
		popupWindow.showAtLocation(menuButton, Gravity.TOP | Gravity.RIGHT,
				location[0] + menuButton.getWidth() / 2, location[1]
						+ menuButton.getHeight() * 2);
		player.setFocusable(true);
	}

	/**
	 * 开始播放的时候调用，如果不是用的WIfi用流量弹出dialog
	 */
	private void startPlayback() {
		// Loads directly on Wi-Fi or after mobile data was accepted; otherwise the warning dialog
		// asks first, and its positive button does the loading.
		if (NetWork.isWifi(instance) || allowMobileData) {
			loadVideo(currentVideoId);
		} else {
			showMobileDataWarning();
		}
	}

	/**
	 * 重置排版的颜色
	 */
	private void resetTabColors() {
		// Returns every present tab to the unselected white style before one tab is highlighted.
		if (explainTab1 != null) {
			explainTab1.setBackgroundColor(Color.WHITE);
			explainTab1.setTextColor(getResources().getColor(
					R.color.tpo_title_color));
		}
		if (explainTab2 != null) {
			explainTab2.setBackgroundColor(Color.WHITE);
			explainTab2.setTextColor(getResources().getColor(
					R.color.tpo_title_color));
		}
		if (explainTab3 != null) {
			explainTab3.setBackgroundColor(Color.WHITE);
			explainTab3.setTextColor(getResources().getColor(
					R.color.tpo_title_color));
		}
	}

	/**
	 * 播放当前的资源
	 */
	public void playCurrentVideo() {
		// Stops the progress loop before reloading; an empty or null id does nothing further.
		progressHandler.removeMessages(0);
		if (currentVideoId == null || currentVideoId.length() == 0) {
		} else {
			loadVideo(currentVideoId);
		}
	}

	/**
	 * 监听电话对象
	 * 
	 */
	class TeleListener extends PhoneStateListener {

		/**
		 * Ringing and off-hook share one branch that stops the loop, saves the position, pauses
		 * and sets wasPlayingOnPause. Idle only refreshes the icon and the loop from the player's
		 * state and clears that flag, so playback does not resume here.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			// 挂机
			case TelephonyManager.CALL_STATE_IDLE:
				System.out.println("电话挂了");
				// 如果之前在播放,就继续进行播放
				if (player.isPlaying()) {
					progressHandler.sendEmptyMessage(0);
					playPauseButton
							.setBackgroundResource(R.drawable.playbtn_pause);
				} else {
					playPauseButton
							.setBackgroundResource(R.drawable.playbtn_play);
				}
				wasPlayingOnPause = false;
				break;
			// Falls through to the ringing case.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 响铃
			case TelephonyManager.CALL_STATE_RINGING:
				progressHandler.removeMessages(0);
				savedPosition = player.getCurrentPosition();
				player.pause();
				wasPlayingOnPause = true;
				playPauseButton.setBackgroundResource(R.drawable.playbtn_pause);
				break;

			default:
				break;

			}

		}

	}

	/**
	 * Builds a new spinner only when none is showing, so a second call during loading keeps the
	 * first message; touching outside does not close it.
	 */
	public void showLoading(String message) {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new ProgressDialog(CCPlayerActivity.this);
			loadingDialog.setCanceledOnTouchOutside(false);
			// 设置进度条的形式为圆形转动的进度条
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(message);
			loadingDialog.show();
		}
	}

	/**
	 * Back in fullscreen returns to portrait instead of closing; the event is still passed to the
	 * superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFullscreen) {
				switchToPortrait();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 隐藏播控面板
	 */
	public void hideControls() {
		// Also dismisses the popup and stops the progress loop, which showControls restarts.
		if (controlBar != null) {
			controlBar.setVisibility(View.INVISIBLE);
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		overlayLayout.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.INVISIBLE);

		progressHandler.removeMessages(0);
		controlsVisible = false;
	}

	/**
	 * Routes clicks by view id: back, the two play buttons behind the mobile data check, three
	 * tabs and three popup entries that reset the player and load another id, the fullscreen
	 * toggle and the menu.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_button) {
			if (isFullscreen) {
				switchToPortrait();
			} else {
				finish();
			}
		} else if (id == R.id.playbtn_center) {
			// Without earlier consent the play button works only on Wi-Fi; otherwise the warning
			// dialog appears.
			if (allowMobileData) {
				togglePlay();
			} else {
				if (NetWork.isWifi(instance)) {
					togglePlay();
				} else {
					showMobileDataWarning();
				}
			}
		} else if (id == R.id.explain_tab_1) {
			MobclickAgent.onEvent(this, "tpo_explain1");
			// resetPlayer clears every tab color, so the new tab is highlighted after it; the
			// listeners are reattached before startPlayback loads.
			resetPlayer();
			currentVideoId = videoId1;
			explainTab1.setBackgroundColor(getResources().getColor(
					R.color.app_theme_color));
			explainTab1.setTextColor(getResources().getColor(R.color.tpo_content_color));
			setPlayerListeners();
			startPlayback();
		} else if (id == R.id.explain_tab_2) {
			MobclickAgent.onEvent(this, "tpo_explain2");
			resetPlayer();
			currentVideoId = videoId2;
			explainTab2.setBackgroundColor(getResources().getColor(
					R.color.app_theme_color));
			explainTab2.setTextColor(getResources().getColor(R.color.tpo_content_color));
			setPlayerListeners();
			startPlayback();
		} else if (id == R.id.explain_tab_3) {
			MobclickAgent.onEvent(this, "tpo_explain3");
			resetPlayer();
			currentVideoId = videoId3;
			explainTab3.setBackgroundColor(getResources().getColor(
					R.color.app_theme_color));
			explainTab3.setTextColor(getResources().getColor(R.color.tpo_content_color));
			setPlayerListeners();
			startPlayback();
		} else if (id == R.id.lecture_1) {
			// Popup entries behave like the tabs but update the title instead of tab colors.
			popupWindow.dismiss();
			resetPlayer();
			currentVideoId = videoId1;
			setPlayerListeners();
			startPlayback();
			updateLectureTitle();
		} else if (id == R.id.lecture_2) {
			popupWindow.dismiss();
			resetPlayer();
			currentVideoId = videoId2;
			setPlayerListeners();
			startPlayback();
			updateLectureTitle();
		} else if (id == R.id.lecture_3) {
			popupWindow.dismiss();
			resetPlayer();
			currentVideoId = videoId3;
			setPlayerListeners();
			startPlayback();
			updateLectureTitle();
		} else if (id == R.id.playbtn_bottom) {
			if (allowMobileData) {
				togglePlay();
			} else {
				if (NetWork.isWifi(instance)) {
					togglePlay();
				} else {
					showMobileDataWarning();
				}
			}
		} else if (id == R.id.fullscreen_button) {

			// Entering fullscreen replaces every view with the landscape layout, so the fields are
			// looked up and bound again before use.
			if (!isFullscreen) {
				// 将显示膜式更改为横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// 保存当前的播放位置
				savedPosition = player.getCurrentPosition();
				// 更改布局文件的设置为横屏
				setContentView(R.layout.activity_tpo_video_fullscreen);
				// 重新绑定各个对象
				initTelephony();
				// 重新创建View
				initViews();
				// 绑定监听事件
				bindListeners();
				// 如果当前播放时间为0
				if (savedPosition == 0) {
					// A saved position of 0 is treated as nothing played yet and goes through the
					// same Wi-Fi gate as the play buttons; otherwise the current id is reloaded
					// and sought back to.
					if (!allowMobileData) {
						// 非wifi网络，需要显示提示界面
						if (!NetWork.isWifi(instance)) {
							showMobileDataWarning();
						} else {
							togglePlay();
						}
					} else {
						togglePlay();
					}
				} else {
					showLoading("正在玩命为您加载...");
					player.setCCVideoPath(currentVideoId, "YOUR_CC_USER_ID");
					player.seekTo(savedPosition);
					setPlayerListeners();
					progressHandler.sendEmptyMessage(0);
				}
				// Set last, so a later back press or toggle takes the switchToPortrait path.
				isFullscreen = true;
				updateLectureTitle();
			} else {
				switchToPortrait();
			}
		} else if (id == R.id.menu_button) {
			if (menuButton != null) {
				showPopupMenu();
			}
		}
	}

	/**
	 * In landscape, only portrait orientation is requested; in portrait the default back handling
	 * runs.
	 */
	@Override
	public void onBackPressed() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public String getPageTitle() {
		return pageTitle;
	}

	/**
	 * Clears tab highlights and a user pause, stops and rewinds. Callers then set the new id and
	 * highlight its tab.
	 */
	public void resetPlayer() {
		resetTabColors();
		savedPosition = 0;
		pausedByUser = false;
		// Stops the player and seeks to 0, with the bar reset to match, so the next load starts
		// from the beginning.
		player.stopPlayback();
		player.seekTo(0);
		seekBar.setProgress(0);
		// Shows the play icon, matching togglePlay's load branch on the next press.
		playPauseButton.setBackgroundResource(R.drawable.playbtn_play);
	}
	
	
}
