/*
 * Plays a downloaded audio file through one shared MediaPlayer and keeps a SeekBar, a play button
 * and time text in step with it. setupPlayer downloads the file, binds the views and prepares the
 * player, and the toggle methods then start or pause it. Each start schedules a new TimerTask on a
 * shared Timer that samples the position every 500 ms and posts it to progressHandler, which
 * writes the time text. The seek-bar listener methods let a drag override the sampled position and
 * seek when released. isPlaying, progressPaused, isTracking and currentProgress are shared by the
 * timer thread, the handler and the listener callbacks.
 */
package com.jalrodex.tpolibrary.listen;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.DownLoadUtils;
import com.jalrodex.tpolibrary.utils.Logger;
import com.jalrodex.tpolibrary.utils.SingleInstance;
import com.jalrodex.tpolibrary.utils.TimeUtil;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AudioProgressEngineImpl implements SeekBar.OnSeekBarChangeListener,AudioProgressEngine {

	/**
	 * Static, so every instance and the setup callback classes in this package drive the same
	 * player. In the shown code only setupPlayer assigns it, so it is null until that has run.
	 */
	static MediaPlayer mediaPlayer;

	/**
	 * The task currently on the timer. Each start creates a new instance because a cancelled
	 * TimerTask cannot be scheduled again.
	 */
	TimerTask progressTask;

	/**
	 * Formatted duration shown beside or after the current time; it stays "00:00" until a file has
	 * been prepared.
	 */
	String totalTime = "00:00";
	// 101: current time and total time are shown in two separate views
	int mode = 0;
	/**
	 * True while the user drags the seek bar; the progress task then keeps currentProgress instead
	 * of reading the player, so the handler shows the dragged position.
	 */
	boolean isTracking = false;
	Timer timer = SingleInstance.getTimer();
	/**
	 * Last position in milliseconds, written by the progress task and by user drags and sent in
	 * every progress message.
	 */
	int currentProgress = 0;
	/**
	 * Starts true. While it is true the handler shows 00:00 and position 0 instead of the
	 * message's position, and the task leaves the seek bar alone. It is cleared right after a
	 * progress task is scheduled and set again only by stopProgressUpdates.
	 */
	boolean progressPaused = true;
	boolean isPlaying = false;
	ImageView playButton;
	SeekBar seekBar;
	TextView currentTimeView;
	TextView totalTimeView;
	protected String audioPath;

	/**
	 * Built with the default constructor, so it runs on the looper of the thread that creates the
	 * engine, and the timer thread posts here to get TextView updates onto that thread. Only what
	 * 0 is handled; any exception, such as one from a view that was never bound, is logged and
	 * dropped.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// A message still queued after stopProgressUpdates arrives here, so a late
					// tick shows the reset state rather than a stale position.
					if (progressPaused) {
						if (mode == 101) {
							currentTimeView.setText("00:00");
							totalTimeView.setText(totalTime);
						} else {
							currentTimeView.setText("00:00/" + totalTime);
						}
						seekBar.setProgress(0);
					} else {

						if (mode == 101) {
							// msg.obj is the boxed int from currentProgress, for example 65000 ms,
							// which is formatted by TimeUtil.formatDuration and shown beside
							// totalTime.
							currentTimeView.setText(TimeUtil.formatDuration((int) msg.obj));
							totalTimeView.setText(totalTime);
						} else {
							currentTimeView.setText(TimeUtil.formatDuration((int) msg.obj) + "/" + totalTime);
						}
					}
					break;
				}
			} catch (Exception e) {
				Logger.warn("AudioProgressEngineImpl", e + "");
			}

		}
	};

	/**
	 * Cancels the running task and marks progress paused so pending ticks reset the display; it
	 * does nothing if no task was ever scheduled.
	 */
	public void stopProgressUpdates(){
		if(progressTask!=null){
			progressPaused = true;
			progressTask.cancel();
		}
	}
	/**
	 * Acts only while playing. It uses cancelProgressTimer, which leaves progressPaused false, so
	 * the time text keeps its last value instead of resetting.
	 */
	@Override
	public void pause(int idleIcon) {
		if(isPlaying){
			mediaPlayer.pause();
			cancelProgressTimer();
			isPlaying = false;
			playButton.setImageResource(idleIcon);
		}
	}

	/**
	 * When stopped this reloads the file through loadAudio, which resets the player, so playback
	 * starts from the beginning instead of resuming. When playing it pauses and resets the
	 * display.
	 */
	public void togglePlay(final ImageView view) {
		if (!isPlaying) {
			loadAudio(view);
		} else {
			pausePlayback(view);
		}
	}
	/**
	 * Resumes the already prepared player from its current position or pauses it, swapping the
	 * button image between the two given icons. A start schedules a fresh progress task that first
	 * runs after 1 ms and then every 500 ms.
	 */
	public void togglePlayWithIcons(final ImageView view, final int idleIcon,
			final int playingIcon) {
		if (!isPlaying) {
			isPlaying = true;
			view.setImageResource(playingIcon);
			mediaPlayer.start();
			progressTask = new TimerTask() {

				@Override
				public void run() {
					try {
						if (!isTracking) {
							currentProgress = mediaPlayer
									.getCurrentPosition();
						}
						if (!progressPaused) {
							seekBar.setProgress(currentProgress);
						}
						Message message = Message.obtain();
						message.what = 0;
						message.obj = currentProgress;
						progressHandler.sendMessage(message);
					} catch (Exception e) {
						Logger.warn("AudioProgressEngineImpl", e + "");
					}
				}
			};
			timer.schedule(progressTask, 1, 500);
			progressPaused = false;
		} else {
			mediaPlayer.pause();
			cancelProgressTimer();
			isPlaying = false;
			view.setImageResource(idleIcon);
		}
	}
	/**
	 * Only the button and icons are used; audioPath and destFolder are ignored, so setupPlayer
	 * must already have prepared the player.
	 */
	@Override
	public void togglePlayback(String audioPath, final String destFolder,
			final ImageView playButton, final int idleIcon, final int playingIcon) {
		togglePlayWithIcons(playButton, idleIcon, playingIcon);
	}

	/**
	 * Stops the ticks without touching progressPaused, unlike stopProgressUpdates.
	 */
	public void cancelProgressTimer() {
		if(progressTask!=null){
			progressTask.cancel();
		}
	}

	/**
	 * Works like togglePlayWithIcons but with fixed drawables, and its task skips the seek bar if
	 * none was bound.
	 */
	public void togglePlayDefault(final ImageView view) {
		if (!isPlaying) {
			isPlaying = true;
			view.setImageResource(R.drawable.green_btn_play_default);
			mediaPlayer.start();
			progressTask = new TimerTask() {
				@Override
				public void run() {
					try {
						if (!isTracking) {
							currentProgress = mediaPlayer
									.getCurrentPosition();
						}
						if (!progressPaused && seekBar != null) {
							seekBar.setProgress(currentProgress);
						}
						Message message = Message.obtain();
						message.what = 0;
						message.obj = currentProgress;
						progressHandler.sendMessage(message);
					} catch (Exception e) {
						Logger.warn("AudioProgressEngineImpl", e + "");
					}
				}
			};
			timer.schedule(progressTask, 1, 500);
			progressPaused = false;
		} else {
			mediaPlayer.pause();
			cancelProgressTimer();
			isPlaying = false;
			view.setImageResource(R.drawable.green_btn_play_night);
		}
	}

	/**
	 * Pauses through stopProgressUpdates, so a tick still queued resets the time text to 00:00 and
	 * the bar to 0.
	 */
	private void pausePlayback(final ImageView view) {
		mediaPlayer.pause();
		stopProgressUpdates();
		isPlaying = false;
		view.setImageResource(R.drawable.green_btn_play_night);
	}

	/**
	 * Rebuilds the player from a local file and starts playback once the file is prepared. The
	 * path is GlobleParameters.currentAudioUrl plus the last segment of audioPath, slash included:
	 * audioPath "x/y/a.mp3" gives currentAudioUrl + "/a.mp3". An audioPath with no slash makes
	 * substring(-1) throw, and the outer catch logs it.
	 */
	public void loadAudio (final ImageView view){
		try {
			if (isPlaying) {
				isPlaying = false;
				mediaPlayer.stop();
			}
			// reset returns the player to idle so a new data source can be set; stop is called
			// first only when it was playing.
			mediaPlayer.reset();
			String filePath = GlobleParameters.currentAudioUrl
					+ audioPath.substring(audioPath.lastIndexOf("/"));
			Logger.info("AudioProgressEngineImpl",
					"filePath==" + filePath);
			File file = new File(filePath.trim());
			// If the file is missing no data source is set, so prepare throws from the idle state
			// and the outer catch logs it.
			if (file.exists()) {
				FileInputStream fileInput = new FileInputStream(file);
				mediaPlayer.setDataSource(fileInput.getFD());
			}
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							Logger.info("AudioProgressEngineImpl", "onPrepared播放音频");
							// Playback state and the progress task are set up only here, after
							// preparation, so the button does not show playing before the file is
							// ready.
							isPlaying = true;
							view.setImageResource(R.drawable.green_btn_play_default);
							mediaPlayer.start();
							progressTask = new TimerTask() {

								@Override
								public void run() {
									if (!isTracking) {
										try {
											currentProgress = mediaPlayer
													.getCurrentPosition();
										} catch (Exception e) {
											Logger.warn(
													"AudioProgressEngineImpl",
													e + "");
										}
									}
									if (!progressPaused) {
										seekBar.setProgress(currentProgress);
									}
									Message message = Message.obtain();
									message.what = 0;
									message.obj = currentProgress;
									progressHandler.sendMessage(message);
								}
							};
							timer.schedule(progressTask, 1, 500);
							progressPaused = false;
						}
					});
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// On completion the button, the time text (in the layout that mode
							// selects) and the bar go back to the start position.
							stopProgressUpdates();
							isPlaying = false;
							view.setImageResource(R.drawable.green_btn_play_night);
							if (mode == 101) {
								currentTimeView.setText("00:00");
								totalTimeView.setText(totalTime);
							} else {
								currentTimeView.setText("00:00/" + totalTime);
							}
							seekBar.setProgress(0);
						}

					});
			mediaPlayer
					.prepare();
		} catch (Exception e) {
			Logger.warn("AudioProgressEngineImpl", e + "");
		}
	}

	/**
	 * Sets mode 101 (separate current and total views), takes the shared player and starts the
	 * download into destFolder, showing progressBar in the meantime. All binding and preparation
	 * happen in the download callback, so the views stay unbound until it reports state 1; any
	 * other state only hides the progress bar.
	 */
	@Override
	public void setupPlayer(final String audioPath, final TextView currentTimeView,
			final TextView totalTimeView,final String destFolder, final SeekBar seekBar,
			final ImageView playButton, final int playIcon,
			final int pauseIcon, final ProgressBar progressBar) {

		mediaPlayer = SingleInstance.getMediaPlayer();
		mode = 101;
		if(progressBar!=null){
			progressBar.setVisibility(View.VISIBLE);
		}
		DownLoadUtils.downloadToFolder(audioPath, destFolder, new CallBackInterfaceZdy() {
			
			@Override
			public Object onResult(Object... params) {
				// params[0] is the download state. Only 1 is handled, and then params[1] holds the
				// downloaded file path.
				int state = (Integer)params[0];
				if(progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				switch (state) {
				case 1:
					try {
						// The views are bound here rather than in setupPlayer, so the handler and
						// listeners use those from the last successful download.
						AudioProgressEngineImpl.this.currentTimeView = currentTimeView;
						AudioProgressEngineImpl.this.totalTimeView = totalTimeView;
						AudioProgressEngineImpl.this.seekBar = seekBar;
						AudioProgressEngineImpl.this.playButton = playButton;
						AudioProgressEngineImpl.this.audioPath = audioPath;
						seekBar.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);
						if (isPlaying) {
							isPlaying = false;
							mediaPlayer.stop();
						}
						mediaPlayer.reset();
						String filePath = params[1].toString();
						Logger.info("AudioProgressEngineImpl",
								"filePath==" + filePath);
						File file = new File(filePath.trim());
						if (file.exists()) {
							FileInputStream fileInput = new FileInputStream(file);
							mediaPlayer.setDataSource(fileInput.getFD());
						}
						// This listener replaces loadAudio's auto-start listener, so preparing
						// here only loads the file and playback waits for a toggle call.
						mediaPlayer
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

									@Override
									public void onPrepared(MediaPlayer mp) {
										Logger.info("AudioProgressEngineImpl", "onPrepared do nothing");
									}
								});
						// prepare is synchronous, so getDuration right after it gives the length
						// in milliseconds. That value is both the seek bar maximum and the source
						// of totalTime, so player positions and bar progress share one unit.
						mediaPlayer.prepare();
						int max = mediaPlayer.getDuration();
						seekBar.setMax(max);
						seekBar.setProgress(0);
						totalTime = TimeUtil.formatDuration(max);
						Logger.info("AudioProgressEngineImpl",
								"max=" + max);
						Logger.info("AudioProgressEngineImpl",
								"timeCount=" + totalTime);
						currentTimeView.setText("00:00");
						totalTimeView.setText(totalTime);
						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										try {
											stopProgressUpdates();
											isPlaying = false;
											playButton.setImageResource(playIcon);
											AudioProgressEngineImpl.this.currentTimeView .setText("00:00");
											totalTimeView.setText(totalTime);
											seekBar.setProgress(0);
										} catch (Exception e) {
											Logger.warn(
													"AudioProgressEngineImpl",e + "");
										}
									}

								});
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
				return null;
			}
		});
	}
	/**
	 * Only user drags are handled. The dragged position is shown and stored in currentProgress,
	 * and because isTracking stops the task from overwriting it, the next tick posts that
	 * position.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
			if (fromUser) {
				seekBar.setProgress(seekBar.getProgress());
				if (mode == 101) {
					currentTimeView.setText(TimeUtil.formatDuration(seekBar
							.getProgress()));
					totalTimeView.setText(totalTime);
				} else {

					currentTimeView.setText(TimeUtil.formatDuration(seekBar
							.getProgress()) + "/" + totalTime);
				}
				currentProgress = seekBar.getProgress();
			}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTracking = true;
	}
	/**
	 * Releasing the bar moves the player to the chosen millisecond and lets the task go back to
	 * reading the player position.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isTracking = false;
		seekBar.setProgress(seekBar.getProgress());
		mediaPlayer.seekTo(seekBar.getProgress());
		if (mode == 101) {
			currentTimeView.setText(TimeUtil.formatDuration(seekBar
					.getProgress()));
			totalTimeView.setText(totalTime);
		} else {
			currentTimeView.setText(TimeUtil.formatDuration(seekBar
					.getProgress()) + "/" + totalTime);
		}
	}
}
