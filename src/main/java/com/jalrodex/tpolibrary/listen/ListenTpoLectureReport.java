/*
 * Shows the result report for a finished TPO listening set and lets the user redo it, review the
 * wrong answers, or move to the next unit. initExtra copies the launching Intent into fields such
 * as currentWrong, microResource, from, rightCount, size and content, then showResult draws either
 * a scored grid with a level badge or the perfect-score layout; both rely on the views that
 * initData has already looked up. onClick sends each button to its flow, and the next-unit flow
 * may first download the next audio, then fetch raw question XML or a stored report. It ends by
 * opening ListenDetailActivity or a new instance of this report. GlobleParameters holds state
 * shared with those screens (answer maps, current question id, group id and name, lectureFlag),
 * and the code clears or updates it just before each hand-off.
 */
package com.jalrodex.tpolibrary.listen;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.adapter.TpoLectureWrongGridViewAdapter;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.ListenCloseEntity;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.NetworGetRequest;
import com.jalrodex.tpolibrary.http.ServiceApi;
import com.jalrodex.tpolibrary.http.ServiceApiErrorHandler;
import com.jalrodex.tpolibrary.http.TPOListenServiceContract;
import com.jalrodex.tpolibrary.utils.DataProcess;
import com.jalrodex.tpolibrary.utils.DownLoadUtils;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.ToolsPreferences;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.LoadDataUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own click listener: every button wired in initListener reaches onClick, which
 * tells them apart by view id.
 */
public class ListenTpoLectureReport extends BaseActivity implements OnClickListener{

	private TextView nextButton,reviewButton,correctText,wrongText,titleText,wrongListButton,nextButtonBottom;
	private TextView redoButton;
	private GridView gridView;
	private TpoLectureWrongGridViewAdapter adapter;
	private RelativeLayout perfectLayout,scoreLayout;
	private ImageView levelImage,backButton;
	/**
	 * Question XML taken from the Intent under Constant.xmlContentKey. reloadCurrentQuestion can
	 * replace it, and so can a from-1 wrong-answer response; openDetailActivity forwards whatever
	 * value it holds.
	 */
	String content;
	private String audioFolder;
	private int microResource,squareType;//1,微课来源
	TpoWrong wrongData;//微课的，下一单元等数据
	/**
	 * Maps section_number to the answer the user chose, while wrongNumbers keeps the section
	 * numbers in response order. Only loadWrongAnswers fills them, and openReviewActivity forwards
	 * both.
	 */
	HashMap<Integer, String> wrongAnswers = new HashMap<Integer, String>();
	List<Integer> wrongNumbers  = new ArrayList<Integer>();
	/**
	 * Read from the Intent only when microResource is not 1, so on the micro path both stay 0.
	 */
	private int rightCount,size;
	/**
	 * A value of 1 changes the title format, the next-unit route (report or raw question), the
	 * wrong-answer URL and where review content comes from.
	 */
	int from;
	TpoWrong currentWrong;
	/**
	 * Shared by every navigation method; each one builds a fresh Intent here before calling
	 * startActivity.
	 */
	Intent intent;
	private int isOld;
	private String pageName="TPO听力报告页";
	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	protected void initView() {
		setPageTitle("ListenTpoLectureWrong");
		setContentView(R.layout.activity_listen_wrong);
	}

	@Override
	protected void initData() {
		backButton = (ImageView) findViewById(R.id.back_image);
		levelImage = (ImageView) findViewById(R.id.level_image);
		gridView = (GridView) findViewById(R.id.wrong_gridview);
		scoreLayout = (RelativeLayout) findViewById(R.id.score_layout);
		perfectLayout = (RelativeLayout) findViewById(R.id.perfect_layout);
		wrongText = (TextView) findViewById(R.id.text_wrong);
		correctText = (TextView) findViewById(R.id.text_correct);
		titleText =  (TextView )findViewById(R.id.title_text);
		reviewButton =  (TextView ) findViewById(R.id.review_button);
		redoButton =  (TextView ) findViewById(R.id.do_again_button);
		nextButton =  (TextView ) findViewById(R.id.next_button);
		nextButtonBottom =  (TextView ) findViewById(R.id.next_button_bottom);
		wrongListButton =  (TextView ) findViewById(R.id.wrong_list_button);
		
	}

	@Override
	protected void initListener() {
		reviewButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButtonBottom.setOnClickListener(this);
		wrongListButton.setOnClickListener(this);
	}

	@Override
	protected void initExtra() {
		readExtras();//初始化参数
		if (from ==1) {
			// With from 1 the title extra is shown alone. Otherwise it is prefixed with the
			// current group name and a space, so group "TPO 12" and title "Lecture 1" show as "TPO
			// 12 Lecture 1".
			titleText.setText(getIntent().getStringExtra("title"));
		}else {
			titleText.setText(GlobleParameters.currentGroupName+" "+getIntent().getStringExtra("title"));
		}
		showResult();//这里是根据微课还是长对话短对话展示数据。
	}
	private void readExtras() {
		microResource = getIntent().getIntExtra("micro_resource", 0);
		from = getIntent().getIntExtra("from", 0);
		content = getIntent().getStringExtra(Constant.xmlContentKey);
		squareType = getIntent().getIntExtra("square_type",1);
		// A TpoWrong must be present under "WrongData", because getIs_old is called on it right
		// away.
		currentWrong = (TpoWrong) getIntent().getSerializableExtra("WrongData");
		isOld = currentWrong.getIs_old();
		if (microResource != 1) {//长对话短对话的逻辑，微课的时候这个数据不会传过来
			rightCount = getIntent().getIntExtra("rightCountAll", 0);
			size = getIntent().getIntExtra("size", 0);
		}
		audioFolder =  getIntent().getStringExtra("audioFolder");
	}
	
	/**
	 * Restarts the same set in ListenDetailActivity. It passes on the media path, audio folder and
	 * title from this screen's own Intent, plus content, squareType and from, and sets no
	 * wrong_right flag.
	 */
	final void openDetailActivity() {
		intent = new Intent(this, ListenDetailActivity.class);
		intent.putExtra(Constant.mediaPathKey, getIntent().getStringExtra(Constant.mediaPathKey));
		intent.putExtra(Constant.xmlContentKey, content);
		intent.putExtra("audioFolder", getIntent().getStringExtra("audioFolder"));
		intent.putExtra("square_type",squareType);
		intent.putExtra("title", getIntent().getStringExtra("title"));
		intent.putExtra("from", from);
		startActivity(intent);
	}
	
	private void showResult() {
		// The wrong-answer list is offered only for results that are not old (is_old 0).
		if (isOld == 0) {
			wrongListButton.setVisibility(View.VISIBLE);
		}else {
			wrongListButton.setVisibility(View.GONE);
		}
		// Both next buttons read "下一单元". When currentWrong is the last question they are dimmed to
		// 30% alpha and disabled, so their taps never reach goToNextUnit.
		nextButton.setText("下一单元");
		nextButtonBottom.setText("下一单元");
		if (currentWrong.is_last_question()) {
			nextButton.setAlpha(0.3f);
			nextButton.setEnabled(false);
			nextButtonBottom.setAlpha(0.3f);
			nextButtonBottom.setEnabled(false);
		}
		switch (microResource) {
		case 1:
			// Here rate is a "right/total" string: " 3/5 " is trimmed and split at the slash into
			// right 3 and total 5. A rate without "/" leaves the layouts as they are and attaches
			// no adapter.
			String rate = currentWrong.getRate();
			if (rate.contains("/")) {
				int right = Integer.parseInt(rate.trim().substring(0,rate.trim().indexOf("/")));
				int total = Integer.parseInt(rate.trim().substring(rate.trim().indexOf("/")+1));
				if(right ==total){
					scoreLayout.setVisibility(View.GONE);
					perfectLayout.setVisibility(View.VISIBLE);
					reviewButton.setVisibility(View.GONE);
					}else {
						// Micro results fill the grid from currentWrong's per-question list.
						adapter = new TpoLectureWrongGridViewAdapter(this, currentWrong.getList());
						gridView.setAdapter(adapter);
						perfectLayout.setVisibility(View.GONE);
						scoreLayout.setVisibility(View.VISIBLE);
						correctText.setText("正确:" + right);
						wrongText.setText("错误:" + (total - right));
						// Level badge by ratio: below 0.5 is level one, 0.5 up to below 0.8 is
						// level two, and 0.8 up to below 1 is level three. For example, 3/5 = 0.6
						// gives level two and 4/5 = 0.8 gives level three.
						double ratio = right*1.0/total;
						if (ratio<0.5) {				
							scoreLayout.setVisibility(View.VISIBLE);
							perfectLayout.setVisibility(View.GONE);
							levelImage.setImageResource(R.drawable.ic_level_one_small1);
						}else if (ratio>=0.5&&ratio<0.8) {
							scoreLayout.setVisibility(View.VISIBLE);
							perfectLayout.setVisibility(View.GONE);
							levelImage.setImageResource(R.drawable.ic_level_two_small1);
						}else if(ratio>=0.8&&ratio<1) {
							scoreLayout.setVisibility(View.VISIBLE);
							perfectLayout.setVisibility(View.GONE);
							levelImage.setImageResource(R.drawable.ic_level_three_small1);
						}
						else {
							scoreLayout.setVisibility(View.GONE);
							perfectLayout.setVisibility(View.VISIBLE);
						}
					}
			}
			break;
		default:
			// Uses rightCount and size from the Intent. If they are equal, including both 0 when
			// the extras are missing, the perfect layout shows and the review button is hidden.
			if (rightCount == size) {
				scoreLayout.setVisibility(View.GONE);
				perfectLayout.setVisibility(View.VISIBLE);
				reviewButton.setVisibility(View.GONE);
			}else {
				perfectLayout.setVisibility(View.GONE);
				scoreLayout.setVisibility(View.VISIBLE);
				correctText.setText("正确:" + rightCount);
				wrongText.setText("错误:" + (size - rightCount));
				// For example, 7 right of 10 gives ratio 0.7, which is level two, and the wrong
				// text shows "错误:3".
				double ratio = rightCount*1.0/size;
				if (ratio<0.5) {				
					scoreLayout.setVisibility(View.VISIBLE);
					perfectLayout.setVisibility(View.GONE);
					levelImage.setImageResource(R.drawable.ic_level_one_small1);
				}else if (ratio>=0.5&&ratio<0.8) {
					scoreLayout.setVisibility(View.VISIBLE);
					perfectLayout.setVisibility(View.GONE);
					levelImage.setImageResource(R.drawable.ic_level_two_small1);
				}else if(ratio>=0.8&&ratio<1) {
					scoreLayout.setVisibility(View.VISIBLE);
					perfectLayout.setVisibility(View.GONE);
					levelImage.setImageResource(R.drawable.ic_level_three_small1);
				}
				else {
					scoreLayout.setVisibility(View.GONE);
					perfectLayout.setVisibility(View.VISIBLE);
				}
			}
			// This grid is built from size and 0 rather than a per-question list, and it is
			// attached in both the perfect and the scored case.
			adapter = new TpoLectureWrongGridViewAdapter(this, size,0);
			gridView.setSelector(new ColorDrawable(0)); // 防止拖动item时背景色出现
			gridView.setAdapter(adapter);
			
			break;
		}
	
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.next_button_bottom || id == R.id.next_button) {// 下一单元
			// With from 1 and next_status 2 the next unit is not opened. A confirm dialog appears
			// instead, and confirming posts ListenCloseEntity(1) on the default EventBus and
			// closes this screen.
			if(from ==1&&currentWrong.getNext_status() ==2){
				MyDialog.showConfirmDialog(ListenTpoLectureReport.this, new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						MyDialog.dialog.cancel();
						EventBus.getDefault().post(new ListenCloseEntity(1));
						finish();
					}
				});
			} else {
				goToNextUnit();
			}
		} else if (id == R.id.back_image) {
			finish();
		} else if (id == R.id.do_again_button || id == R.id.review_button) {
			// From-1 micro results that arrived without content fetch the current question's XML
			// first, through reloadCurrentQuestion. Every other case clears the shared answer maps
			// and restarts the set at once.
			if (from == 1 && microResource == 1 && DataProcess.isEmpty(content)) {
				reloadCurrentQuestion();
			} else {
				clearGlobalData();//清理内存数据
				openDetailActivity();
				finish();
			}
		} else if (id == R.id.wrong_list_button) {
			// 查看错题列表
			if (wrongAnswers == null || wrongAnswers.size() <= 0) {

				// wrongAnswers is filled only by loadWrongAnswers, so the first tap fetches it and
				// later taps reuse the cached map.
				loadWrongAnswers();
			} else {
				openReviewActivity();
			}
		}
	}

	/**
	 * Preference file 5 stores a download state per question under "TPO" + id + "state"; for next
	 * id 42 that is "TPO42state". A stored 3 means the audio is already saved, so the download is
	 * skipped.
	 */
	private void goToNextUnit() {
		if(ToolsPreferences.contains(5, "TPO" + currentWrong.getNext_question_id()+"state")&&ToolsPreferences.getInt(5, "TPO" + currentWrong.getNext_question_id()+"state", 0)==3){
			goToNextQuestion();
		}else {
			// Drops any queued entry for the next group, keyed "5_" + group name, before
			// downloading that group's audio here.
			if (GlobleParameters.queuedDownloadKeys!=null&&GlobleParameters.queuedDownloadKeys.contains( "5_"+currentWrong.getNext_group_name())) {
				GlobleParameters.queuedDownloadKeys.remove( "5_"+currentWrong.getNext_group_name());
			}
			LoadDataUtils.showLoading(this,"", 2);
			DownLoadUtils.downloadToFolder(currentWrong.getNext_audio_url(), "TPO", new CallBackInterfaceZdy() {
				
				@Override
				public Object onResult(Object... args) {
					// Result code 1 stores state 3 for the next question and continues; code 2
					// shows the network toast. Both dismiss the loading dialog.
					switch ((Integer) args[0]) {
					case 1:
						LoadDataUtils.dismissLoading();
						ToolsPreferences.putInt(5, "TPO" + currentWrong.getNext_question_id()+"state", 3);
						// Continues only if this activity has not begun finishing while the
						// download was running.
						if (ListenTpoLectureReport.this != null && !ListenTpoLectureReport.this.isFinishing()) {
							goToNextQuestion();
						}
						break;
					case 2:
						LoadDataUtils.dismissLoading();
						ToastUtil.showToast(ListenTpoLectureReport.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
						break;
					default:
						break;
					}
					return null;
				}
			});
		}
	
}

	/**
	 * When offline, only an error is shown. With from 1, next_status 0 fetches the raw next
	 * question and any other status loads its report. Otherwise a next_rate that is null, blank or
	 * "nonext" leads to fetching the raw question, and any other rate requests the stored wrong
	 * result.
	 */
	final void goToNextQuestion() {
		if (!NetWork.isConnected(this)) {
			ToastUtil.showNetworkError(this);
		}else {
			if (from == 1) {
				if (currentWrong.getNext_status() == 0) {
					fetchNextQuestion();
				}else {
					loadListenReport(currentWrong.getNext_question_id());
				}
			}
			else {
				if(currentWrong.getNext_rate() == null || currentWrong.getNext_rate().trim().length() == 0 || "nonext".equals(currentWrong.getNext_rate())){
					fetchNextQuestion();
				}else{
					LoadDataUtils.showLoading(this, "", 2);
					// Code 1 carries a TpoWrong in args[1], which reopens this report as a micro
					// result. Code 0 shows a network error, and code 2 only dismisses loading.
					NetworGetRequest.requestWrongResult(this, currentWrong.getNext_question_id(), new CallBackInterfaceZdy() {
						
						@Override
						public Object onResult(Object... args) {
							switch ((Integer) args[0]) {
							case 0:
								ToastUtil.showNetworkError(ListenTpoLectureReport.this);
								break;
							case 1:
								 wrongData = (TpoWrong) args[1];
									intent =  new Intent(ListenTpoLectureReport.this,ListenTpoLectureReport.class);
									intent.putExtra("micro_resource", 1);
									intent.putExtra("WrongData", wrongData);
									intent.putExtra(Constant.xmlContentKey, wrongData.getContent());
									// square_type 2 and lectureFlag 1 apply when the fetched
									// result is the last question or the next type name lacks
									// "Conversation". Otherwise the values are 1 and 0.
									if(wrongData.is_last_question()||!currentWrong.getNext_type_name().contains("Conversation")){
										intent.putExtra("square_type",2);
										GlobleParameters.lectureFlag = 1;
									}else{
										intent.putExtra("square_type",1);
										GlobleParameters.lectureFlag = 0;
									}
									intent.putExtra("audioFolder", currentWrong.getNext_group_name());
									intent.putExtra("title", currentWrong.getNext_type_name());
									intent.putExtra(Constant.mediaPathKey, currentWrong.getNext_audio_url());
									GlobleParameters.currentListenQuestionId ="" +  currentWrong.getNext_question_id();
									intent.putExtra("from", from);
									clearGlobalLists();
									startActivity(intent);
									GlobleParameters.currentGroupId = String.valueOf(currentWrong.getNext_group_id());
									GlobleParameters.currentGroupName = currentWrong.getNext_group_name();
									finish();
								break;
							case 2:
								LoadDataUtils.dismissLoading();
								break;

							default:
								break;
							}
							return null;
						}
					});
				}
			}
		}
}

	/**
	 * Requests the next question's XML and, on code 1, opens ListenDetailActivity with
	 * micro_resource 0 for a fresh attempt. A next type name containing "Conversation" gives
	 * square_type 1 and lectureFlag 0; any other name gives 2 and 1.
	 */
	private void fetchNextQuestion() {
		LoadDataUtils.showLoading(this, "", 2);
		NetworGetRequest.requestQuestionContent(this, Constant.tpoQuestionsUrl, "" + currentWrong.getNext_question_id(), new CallBackInterfaceZdy() {

			@Override
			public Object onResult(Object... args) {
				switch ((Integer) args[0]) {
				case 0:
					Toast.makeText(ListenTpoLectureReport.this, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					String questionContent = (String) args[1];
					intent = new Intent(ListenTpoLectureReport.this, ListenDetailActivity.class);
					intent.putExtra("micro_resource", 0);
					intent.putExtra(Constant.xmlContentKey, questionContent);
					if (currentWrong.getNext_type_name().contains( "Conversation")) {
						intent.putExtra("square_type", 1);
						GlobleParameters.lectureFlag = 0;
					} else {
						intent.putExtra("square_type", 2);
						GlobleParameters.lectureFlag = 1;
					}
					intent.putExtra("audioFolder", currentWrong.getNext_group_name());
					intent.putExtra(Constant.mediaPathKey, currentWrong.getNext_audio_url());
					if (from == 1) {
						// For example, group "TPO 12" and type "Lecture 2" give "TPO 12 Lecture 2"
						// when from is 1, and just "Lecture 2" otherwise.
						intent.putExtra("title", currentWrong.getNext_group_name() + " " + currentWrong.getNext_type_name());
					} else {
						intent.putExtra("title", currentWrong.getNext_type_name());
					}
					intent.putExtra("from", from);
					clearGlobalLists();
					// Set only once the next question is here, so a failed fetch leaves redo and
					// the wrong-answer request on this question.
					GlobleParameters.currentListenQuestionId = "" + currentWrong.getNext_question_id();
					GlobleParameters.currentGroupId = String.valueOf(currentWrong.getNext_group_id());
					GlobleParameters.currentGroupName =  currentWrong.getNext_group_name();
					startActivity(intent);
					finish();
					break;
				case 2:
					LoadDataUtils.dismissLoading();
					break;

				default:
					break;
				}
				return null;
			}
		});
	}

	/**
	 * Refetches by GlobleParameters.currentListenQuestionId rather than currentWrong. It stores
	 * the XML in content so openDetailActivity forwards it, then clears the maps and closes this
	 * screen.
	 */
	private void reloadCurrentQuestion() {
		LoadDataUtils.showLoading(this, "", 2);
		NetworGetRequest.requestQuestionContent(this, Constant.tpoQuestionsUrl, "" + GlobleParameters.currentListenQuestionId, new CallBackInterfaceZdy() {
			
			@Override
			public Object onResult(Object... args) {
				switch ((Integer) args[0]) {
				case 0:
					Toast.makeText(ListenTpoLectureReport.this, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					content = (String) args[1];
					clearGlobalData();
					openDetailActivity();
					finish();
					
					break;
				case 2:
					LoadDataUtils.dismissLoading();
					break;

				default:
					break;
				}
				return null;
			}
		});
	
	}

	/**
	 * Empties the three shared answer maps that the detail screen fills. clearGlobalLists empties
	 * the same three in a different order.
	 */
	final void clearGlobalData() {
		GlobleParameters.rightAnswersMap.clear();
		GlobleParameters.userAnswersMap.clear();
		GlobleParameters.wrongAnswersMap.clear();
	}
	/**
	 * Clearing here as well empties the shared maps whenever this report is destroyed, including
	 * when it is left with the back button.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearGlobalData();
	}
	
	/**
	 * Retrofit call with the question id, "android" and the user's name. On failure it shows the
	 * message from ServiceApiErrorHandler and dismisses loading; on success it casts the result to
	 * TpoWrong and hands it to handleWrongResponse.
	 */
	private void loadListenReport(int questionId) {
		if (!NetWork.isConnected(this)) {
			ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
		} else {
			LoadDataUtils.showLoading(this,"",2);
			ServiceApi.getInstance().getService(TPOListenServiceContract.class).getListenReport(questionId, "android", GlobleParameters.userInfo.getUserName(), new Callback() {

				@Override
				public void failure(RetrofitError retrofitError) {
					String error = ServiceApiErrorHandler.getErrorMessage(retrofitError);
					ToastUtil.showToast(ListenTpoLectureReport.this, error);
					LoadDataUtils.dismissLoading();
				}

				@Override
				public void success(Object result, Response response) {
					
					handleWrongResponse((TpoWrong) result, response);
				}

			});

		}
	}

	/**
	 * Only a successful TpoWrong opens a new micro-result report (micro_resource 1) that carries
	 * it and its content. Otherwise the server message is shown. Loading is dismissed in both
	 * cases.
	 */
	protected void handleWrongResponse(TpoWrong wrong, Response response) {
		if (wrong.isSuccess()) {
			wrongData = wrong;
			intent =  new Intent(ListenTpoLectureReport.this,ListenTpoLectureReport.class);
			intent.putExtra("micro_resource", 1);
			intent.putExtra("WrongData", wrongData);
			intent.putExtra(Constant.xmlContentKey, wrongData.getContent());
			// The opened set's type name (currentWrong's next) containing "Lecture" or "lecture"
			// selects square_type 2 with position 1. Anything else, including null, selects 1
			// with position 0.
			if(currentWrong.getNext_type_name() != null && (currentWrong.getNext_type_name().contains("Lecture")||currentWrong.getNext_type_name().contains("lecture") )){
				intent.putExtra("square_type",2);
				GlobleParameters.lectureFlag = 1;
			}else{
				intent.putExtra("square_type",1);
				GlobleParameters.lectureFlag = 0;
			}
			intent.putExtra("audioFolder", currentWrong.getNext_group_name());
			// This title always has the group name as prefix, whatever the value of from.
			intent.putExtra("title", currentWrong.getNext_group_name()+" "+currentWrong.getNext_type_name());
			intent.putExtra(Constant.mediaPathKey, currentWrong.getNext_audio_url());
			GlobleParameters.currentListenQuestionId ="" +  currentWrong.getNext_question_id();
			intent.putExtra("from", from);
			clearGlobalLists();
			startActivity(intent);
			GlobleParameters.currentGroupId = String.valueOf(currentWrong.getNext_group_id());
			GlobleParameters.currentGroupName = currentWrong.getNext_group_name();
			finish();
		}else {
			ToastUtil.showToast(this, wrong.getMessage());
		}
		LoadDataUtils.dismissLoading();
	}
	final void clearGlobalLists() {
		GlobleParameters.userAnswersMap.clear();
		GlobleParameters.rightAnswersMap.clear();
		GlobleParameters.wrongAnswersMap.clear();
	}
	
	
	/**
	 * GET request whose Authorization header holds the user's name and whose fromType header is
	 * "android". It sends question_id from GlobleParameters.currentListenQuestionId, to
	 * listenWrongAnswersUrl when from is 1 and to wrongResultsUrl otherwise.
	 */
	private void loadWrongAnswers() {
		LoadDataUtils.showLoading(this, "", 2);
		Header[] headers = new Header[2];
		headers[0] = new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName());
		headers[1] = new BasicHeader("fromType", "android");
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("question_id", GlobleParameters.currentListenQuestionId);
		params.put("from_type", "android");

		String url = "";
		if (from == 1) {
			url = Constant.listenWrongAnswersUrl;
		} else {
			url = Constant.wrongResultsUrl;
		}

		TPOAppclication.getInstance().httpClient.get(this, url, headers, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					// Clearing first keeps the map and the list in step with this response alone.
					wrongAnswers.clear();
					wrongNumbers.clear();
					String result = new String(responseBody);
					try {
						JSONObject json = new JSONObject(result);
						// Expects {"tpo_results":[{"section_number":3,"answer":"B"}],…}, which
						// maps 3 to "B" and appends 3. A repeated section number overwrites its
						// map entry but is listed twice. A missing tpo_results or a parse error
						// shows the network toast and opens nothing.
						if (json.has("tpo_results")) {
							JSONArray array = json.getJSONArray("tpo_results");
							for (int i = 0; i < array.length(); i++) {
								String selected = array.getJSONObject(i).getString("answer");
								wrongAnswers.put(array.getJSONObject(i).getInt("section_number"), selected);
								wrongNumbers.add(array.getJSONObject(i).getInt("section_number"));

							}

							// A from-1 response may carry the question XML under content.content,
							// and it replaces the content field that openReviewActivity forwards
							// in the from-1 micro case.
							if (json.has("content") && from == 1) {
								JSONObject contentJson = json.getJSONObject("content");
								content = contentJson.getString("content");
							}

							openReviewActivity();

						} else {
							ToastUtil.showToast(ListenTpoLectureReport.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showToast(ListenTpoLectureReport.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Status 500 or above shows the server error message; any lower status shows the
				// network message.
				if (statusCode >= 500) {
					ToastUtil.showToast(ListenTpoLectureReport.this, Constant.serverErrorMessage);
				} else {
					ToastUtil.showToast(ListenTpoLectureReport.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LoadDataUtils.dismissLoading();
			}
		});
	}
	
	/**
	 * Opens ListenDetailActivity in review mode, with wrong_right set to true and the cached
	 * answers and section numbers attached. Content comes from the field only when from is 1 and
	 * microResource is 1; otherwise it comes from this screen's Intent.
	 */
	final void openReviewActivity() {
		intent =  new Intent(this,ListenDetailActivity.class);
		intent.putExtra(Constant.mediaPathKey, getIntent().getStringExtra(Constant.mediaPathKey));
		if (from == 1 && microResource ==1) {
			intent.putExtra(Constant.xmlContentKey, content);
		}else {
			intent.putExtra(Constant.xmlContentKey, getIntent().getStringExtra(Constant.xmlContentKey));
		}
		intent.putExtra("audioFolder", getIntent().getStringExtra("audioFolder"));
		intent.putExtra("square_type",squareType);
		intent.putExtra("title", getIntent().getStringExtra("title"));
		intent.putExtra("wrong_right", true);
		intent.putExtra("wrongList", wrongAnswers);
		intent.putExtra("from", from);
		// The cast holds because wrongNumbers is created as an ArrayList and is only cleared and
		// appended to, never reassigned.
		intent.putIntegerArrayListExtra("wrongListNumber", (ArrayList<Integer>) wrongNumbers);
		startActivity(intent);

	}
	
}
