/*
 * Lists the listening question groups of one TPO set, or of one question type picked through a
 * filter, and opens a chosen group on either a practice screen or a report screen. The "from"
 * extra picks the mode. In mode 1 the list comes from a GET to the listen questions URL with a
 * question_type. In any other mode it comes from requestGroupMessages, whose result buildGroups
 * reorders into six fixed rows. Both loaders fill the shared groups list and hand it to the
 * process-wide adapter in GlobleParameters, and row taps read groups by the same position, so the
 * two must stay in step.
 */
package com.jalrodex.tpolibrary.listen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.adapter.TPOListenListAdapter;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.ListenCloseEntity;
import com.jalrodex.tpolibrary.bean.ListenGroupTypesEntity;
import com.jalrodex.tpolibrary.bean.RetellEntity;
import com.jalrodex.tpolibrary.bean.TPOInfo;
import com.jalrodex.tpolibrary.bean.TpoListenContentEntity;
import com.jalrodex.tpolibrary.bean.TpoType;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.NetworGetRequest;
import com.jalrodex.tpolibrary.http.ServiceApi;
import com.jalrodex.tpolibrary.http.ServiceApiErrorHandler;
import com.jalrodex.tpolibrary.http.TPOListenServiceContract;
import com.jalrodex.tpolibrary.utils.DataProcess;
import com.jalrodex.tpolibrary.utils.Logger;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.ToolsPreferences;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.L;
import com.dalririo.tpo.utils.LoadDataUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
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
 * TPO听力列表界面
 */
public class ListenMain extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;
	private ImageView backButton, filterButton;
	TextView titleView;
	View errorView, loadingView;
	/**
	 * Filter tree passed in by the opening screen in mode 1, indexed by groupPosition then
	 * childPosition; it stays null in other modes.
	 */
	List<ListenGroupTypesEntity> groupTypes;
	private String questionType;
	private String tpoName;
	/**
	 * Only set to true by the popup callback in onClick, so the first tap on the filter always
	 * builds a new popup.
	 */
	boolean hasGroupSelected;// 是否顶部筛选框选择了某个类型
	private String pageName = "TPO听力列表";
	/**
	 * Report data that selectGroup or loadListenReport stores before opening the report screen;
	 * openGroup reads it from here, so it must be filled before openGroup runs.
	 */
	TpoWrong wrongData;
	/**
	 * Rows in display order; onItemClick, openGroup and the request callbacks all index into it by
	 * list position.
	 */
	List<RetellEntity> groups = new ArrayList<RetellEntity>();
	/**
	 * Start at -1 but are overwritten from the intent in mode 1 (default 0) and later by the
	 * filter popup.
	 */
	int groupPosition = -1, childPosition = -1;
	/**
	 * Row labels for buildGroups, in display order; conversations sit at indices 0 and 3, which
	 * openGroup's i % 3 test relies on.
	 */
	private String[] sequenceNames = new String[] { "Conversation1", "Lecture1", "Lecture2", "Conversation2", "Lecture3", "Lecture4" };

	/**
	 * Set only outside mode 1, by readIntentExtras.
	 */
	TPOInfo tpoInfo;// TPO信息
	private int fromType;// 来自于列表或者筛选

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.listen_main);
		setPageTitle("ListenMain");
		// Paired with the unregister in onDestroy; while registered, onEvent can close this
		// screen.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		listView = (ListView) findViewById(R.id.lv);
		titleView = (TextView) findViewById(R.id.tv);
		backButton = (ImageView) findViewById(R.id.header_back);
		filterButton = (ImageView) findViewById(R.id.iv_filter);
		errorView = findViewById(R.id.error_view);
		loadingView = findViewById(R.id.loading_view);
	}

	@Override
	protected void initListener() {
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		errorView.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
	}

	@Override
	protected void initExtra() {
		// Must run before the loaders, because loadGroups reads GlobleParameters.currentGroupId,
		// which readIntentExtras sets.
		readIntentExtras();
		switch (fromType) {
		case 1:
			// The adapter is a process-wide static (downloads refresh it); each instance of this
			// screen makes its own, so rows are never drawn with a closed screen.
			GlobleParameters.listenAdapter = new TPOListenListAdapter(this);
			loadGroupsByType(false, questionType);
			filterButton.setVisibility(View.VISIBLE);
			titleView.setEnabled(true);
			break;
		default:
			GlobleParameters.listenAdapter = new TPOListenListAdapter(this);
			loadGroups(false);
			// The title doubles as a filter trigger in onClick, so it is only clickable in mode 1.
			titleView.setEnabled(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.error_view:
			// Retries the same load the mode used at start; in mode 1 it uses the current filter
			// selection instead of the original questionType extra.
			switch (fromType) {
			case 1:
				loadGroupsByType(false, groupTypes.get(groupPosition).getTpo_groups().get(childPosition).getQuestion_type());
				break;
			default:
				loadGroups(false);
				break;
			}
			break;
		case R.id.tv:
		case R.id.iv_filter:
			// Reuses the existing popup and only moves its highlight to the current selection;
			// otherwise a new popup is built with the current positions.
			if (MyDialog.popupWindow != null && hasGroupSelected) {
				MyDialog.popupWindow.showAsDropDown(filterButton, 0, 0);
				MyDialog.adapter.setSelectedPosition(groupPosition, childPosition);
				MyDialog.adapter.notifyDataSetChanged();
				MyDialog.resizePopup(this, filterButton);
			} else {
				MyDialog.showListenPopup(this, filterButton, groupTypes, groupPosition, childPosition, new CallBackInterfaceZdy() {

					@Override
					public Object onResult(Object... params) {
						// The popup reports the chosen group and child index as its first two
						// results; they are parsed from their string form and then drive the title
						// and a fresh typed load.
						groupPosition = Integer.parseInt(params[0].toString());
						childPosition = Integer.parseInt(params[1].toString());
						titleView.setText(groupTypes.get(groupPosition).getTpo_groups().get(childPosition).getName());
						loadGroupsByType(false, groupTypes.get(groupPosition).getTpo_groups().get(childPosition).getQuestion_type());
						hasGroupSelected = true;
						return null;
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/***
	 * 关闭界面
	 */
	public void onEvent(ListenCloseEntity entity) {
		// Only code 1 closes the screen; any other code is ignored.
		if (entity.code == 1) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap is ignored unless preference store 5 holds key "TPO<group id>state" with the value
		// 3, e.g. "TPO57state" = 3 for group 57. Mode 1 then fetches content by id, while other
		// modes go through selectGroup.
		if (ToolsPreferences.contains(5, "TPO" + groups.get(position).getGroup_id() + "state")
				&& ToolsPreferences.getInt(5, "TPO" + groups.get(position).getGroup_id() + "state", 0) == 3) {
			if (fromType == 1) {
				loadListenContent(groups.get(position).getGroup_id(), groups.get(position).getRate(), position);
			} else {
				selectGroup(position);
			}
		}
	}

	/**
	 * 加载音频
	 */
	private void loadListenContent(final int groupId, final String rate, final int position) {
		// The loading dialog is opened only after the network check, and every path below closes
		// it: directly, or in loadListenReport when a rate exists.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
			return;
		}
		LoadDataUtils.showLoading(this, "", 2);
		ServiceApi.getInstance().getService(TPOListenServiceContract.class).getListenContent(groupId, "android", GlobleParameters.userInfo.getUserName(), new Callback<TpoListenContentEntity>() {

			@Override
			public void failure(RetrofitError error) {
				String errorString = ServiceApiErrorHandler.getErrorMessage(error);
				ToastUtil.showToast(ListenMain.this, errorString);
				LoadDataUtils.dismissLoading();
			}

			@Override
			public void success(final TpoListenContentEntity tpoListenContent, Response arg1) {
				if (tpoListenContent.isSuccess()) {
					final String content = tpoListenContent.getUrl();
					L.logTaggedInfo("detailRead:", "" + content);
					// Published before either screen opens, keyed by the group id as a string.
					GlobleParameters.currentListenQuestionId = groupId + "";// key值
					// No rate yet means the group has not been answered, so the practice screen
					// opens; with a rate, the content is passed on to load the report.
					if (DataProcess.isEmpty(rate)) {
						Intent intent = new Intent(ListenMain.this, ListenDetailActivity.class);
						intent.putExtra("micro_resource", 0);
						intent.putExtra("title", groups.get(position).getGroup_sequence_number());
						intent.putExtra(Constant.mediaPathKey, groups.get(position).getZip_url());
						intent.putExtra(Constant.xmlContentKey, content);
						intent.putExtra("from", 1);
						// 此处用于判断是播放conversation页面还是lecture页面
						if (groups.get(position).getGroup_sequence_number() != null && (groups.get(position).getGroup_sequence_number().contains("Lecture") || groups.get(position).getGroup_sequence_number().contains("lecture"))) {
							intent.putExtra("square_type", 2);
							GlobleParameters.lectureFlag = 1;
						} else {
							intent.putExtra("square_type", 1);
							GlobleParameters.lectureFlag = 0;
						}
						intent.putExtra("audioFolder", groups.get(position).getGroup_sequence_number());
						startActivity(intent);
						LoadDataUtils.dismissLoading();
					} else {
						// The loading dialog stays open here; loadListenReport dismisses it.
						loadListenReport(groupId, position, content);
					}
				} else {
					ToastUtil.showToast(ListenMain.this, tpoListenContent.getMessage());
					LoadDataUtils.dismissLoading();
				}
			}
		});
	}

	/**
	 * 加载TPO听力的结果报告
	 */
	private void loadListenReport(int groupId, final int position, final String content) {
		// Dismisses the dialog that loadListenContent left open, since no request will finish it.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
			LoadDataUtils.dismissLoading();
			return;
		}
		ServiceApi.getInstance().getService(TPOListenServiceContract.class).getListenReport(groupId, "android", GlobleParameters.userInfo.getUserName(), new Callback<TpoWrong>() {

			@Override
			public void failure(RetrofitError error) {
				String errorString = ServiceApiErrorHandler.getErrorMessage(error);
				ToastUtil.showToast(ListenMain.this, errorString);
				LoadDataUtils.dismissLoading();
			}

			@Override
			public void success(TpoWrong wrongData, Response arg1) {
				if (wrongData.isSuccess()) {
					// Kept on the activity as well as being sent in the intent.
					ListenMain.this.wrongData = wrongData;
					Intent intent = new Intent(ListenMain.this, ListenTpoLectureReport.class);
					intent.putExtra("micro_resource", 1);
					intent.putExtra("WrongData", wrongData);
					intent.putExtra("title", groups.get(position).getGroup_sequence_number());
					intent.putExtra(Constant.mediaPathKey, groups.get(position).getZip_url());
					intent.putExtra(Constant.xmlContentKey, content);
					intent.putExtra("from", 1);
					// 此处用于判断是播放conversation页面还是lecture页面
					if (groups.get(position).getGroup_sequence_number() != null && (groups.get(position).getGroup_sequence_number().contains("Lecture") || groups.get(position).getGroup_sequence_number().contains("lecture"))) {
						intent.putExtra("square_type", 2);
						GlobleParameters.lectureFlag = 1;
					} else {
						intent.putExtra("square_type", 1);
						GlobleParameters.lectureFlag = 0;
					}
					intent.putExtra("audioFolder", groups.get(position).getGroup_sequence_number());
					startActivity(intent);
				} else {
					ToastUtil.showToast(ListenMain.this, wrongData.getMessage());
				}
				// Runs on both the success and the error-message branch; the failure callback
				// dismisses on its own.
				LoadDataUtils.dismissLoading();
			}
		});
	}

	/**
	 * 选择题目
	 */
	private void selectGroup(final int position) {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showNetworkError(this);
			return;
		}
		// A rate counts as present only if it is non-null, not blank and not the literal text
		// "null". With a rate, the report data is fetched first so openGroup can attach it;
		// without one, the group opens directly.
		if (groups.get(position).getRate() != null && groups.get(position).getRate().trim().length() != 0 && !"null".equals(groups.get(position).getRate())) {
			LoadDataUtils.showLoading(this, "", 2);
			NetworGetRequest.requestWrongResult(this, groups.get(position).getGroup_id(), new CallBackInterfaceZdy() {

				@Override
				public Object onResult(Object... params) {
					// Result code 0 reports a network error, 1 carries the TpoWrong and goes on to
					// openGroup, and 2 closes the loading dialog.
					switch ((Integer) params[0]) {
					case 0:
						ToastUtil.showNetworkError(ListenMain.this);
						break;
					case 1:
						wrongData = (TpoWrong) params[1];
						openGroup(position);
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
		} else {
			openGroup(position);
		}
	}

	/**
	 * 打开题目
	 */
	final void openGroup(final int i) {
		// With no network, nothing happens, not even a toast.
		if (NetWork.isNetworkAvailable(this)) {
			LoadDataUtils.showLoading(this, "", 2);
			GlobleParameters.currentListenQuestionId = groups.get(i).getGroup_id() + "";// key值
			NetworGetRequest.requestQuestionContent(this, Constant.tpoQuestionsUrl, groups.get(i).getGroup_id() + "", new CallBackInterfaceZdy() {

				@Override
				public Object onResult(Object... params) {
					switch ((Integer) params[0]) {
					case 0:
						Toast.makeText(ListenMain.this, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						String content = (String) params[1];
						L.logTaggedInfo("content", content);
						// 判断是否是报告
						Intent intent;
						// Uses the same rate test as selectGroup, so the report screen receives
						// the wrongData that selectGroup just stored.
						if (groups.get(i).getRate() != null && groups.get(i).getRate().trim().length() != 0 && !"null".equals(groups.get(i).getRate())) {
							intent = new Intent(ListenMain.this, ListenTpoLectureReport.class);
							intent.putExtra("micro_resource", 1);
							intent.putExtra("WrongData", wrongData);
						} else {
							intent = new Intent(ListenMain.this, ListenDetailActivity.class);
							intent.putExtra("micro_resource", 0);
						}
						intent.putExtra("from", 0);
						intent.putExtra("title", groups.get(i).getGroup_sequence_number());
						intent.putExtra(Constant.mediaPathKey, groups.get(i).getZip_url());
						intent.putExtra(Constant.xmlContentKey, content);
						// Works from the list position under buildGroups' fixed order: positions 0
						// and 3 (Conversation1, Conversation2) give square_type 1 and lectureFlag
						// 0; positions 1, 2, 4 and 5 give 2 and 1.
						if (i % 3 == 0) {
							intent.putExtra("square_type", 1);
							GlobleParameters.lectureFlag = 0;
						} else {
							intent.putExtra("square_type", 2);
							GlobleParameters.lectureFlag = 1;
						}
						// tpoInfo is set whenever the mode is not 1, which is the only case where
						// onItemClick reaches selectGroup and then this method.
						intent.putExtra("audioFolder", tpoInfo.getName());
						ListenMain.this.startActivity(intent);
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

	/***
	 * 读取所有参数
	 */
	private void readIntentExtras() {
		fromType = getIntent().getIntExtra("from", 0);
		if (fromType == 1) {
			// The extra is read under the key "quesion_type" as spelled; it becomes the first
			// question type loaded in mode 1.
			questionType = getIntent().getStringExtra("quesion_type");
			tpoName = getIntent().getStringExtra("name");
			titleView.setText("" + tpoName);
			groupTypes = (List<ListenGroupTypesEntity>) getIntent().getSerializableExtra("list");
			childPosition = getIntent().getIntExtra("childPosition", 0);
			groupPosition = getIntent().getIntExtra("groupPosition", 0);
		} else {
			tpoInfo = (TPOInfo) getIntent().getSerializableExtra("TPO");
			// Stored globally because loadGroups and the adapter read the group id and name from
			// GlobleParameters, not from this activity.
			GlobleParameters.currentGroupId = tpoInfo.getId();
			GlobleParameters.currentGroupName = tpoInfo.getName();
			titleView.setText("" + tpoInfo.getName());
		}
	}

	/**
	 * 加载数据
	 */
	private void loadGroups(final boolean refresh) {
		// The list stays hidden until a successful result makes it visible again.
		listView.setVisibility(View.GONE);
		if (!NetWork.isNetworkAvailable(this)) {
			errorView.setVisibility(View.VISIBLE);
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			ToastUtil.showNetworkError(this);
			return;
		}
		// The in-layout loading view is made invisible rather than removed, while the dialog from
		// LoadDataUtils shows progress.
		loadingView.setVisibility(View.INVISIBLE);
		LoadDataUtils.showLoading(this, "", 2);
		errorView.setVisibility(View.GONE);
		// The callback can be called with code 0 for failure, 1 with a List<TpoType> and 2 to hide
		// the loading view; the dialog is dismissed after each of them.
		NetworGetRequest.requestGroupMessages(ListenMain.this, 2, GlobleParameters.currentGroupId, new CallBackInterfaceZdy() {

			@Override
			public Object onResult(Object... params) {
				switch ((Integer) params[0]) {
				case 0:
					errorView.setVisibility(View.VISIBLE);
					ToastUtil.showNetworkError(ListenMain.this);
					break;
				case 1:
					buildGroups((List<TpoType>) params[1]);
					GlobleParameters.listenAdapter.updateData(groups, GlobleParameters.currentGroupName);
					// When refresh is true the shared adapter is already attached (the onRestart path),
					// so it only needs a refresh. On first load the adapter has to be set on the
					// ListView.
					if (refresh) {
						GlobleParameters.listenAdapter.notifyDataSetChanged();
					} else {
						listView.setAdapter(GlobleParameters.listenAdapter);
					}
					listView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					break;
				case 2:
					loadingView.clearAnimation();
					loadingView.setVisibility(View.GONE);
					break;
				}
				LoadDataUtils.dismissLoading();
				return null;
			}
		});
	}

	/**
	 * 构建列表数据
	 */
	private void buildGroups(List<TpoType> datas) {
		// Expects at least two TpoType entries, the first with at least two questions and the
		// second with at least four. Fewer throws IndexOutOfBoundsException inside the loader
		// callback.
		groups.clear();
		RetellEntity retellEntity = new RetellEntity();
		retellEntity.setGroup_sequence_number(sequenceNames[0]);
		// The first entry's questions 0 and 1 become rows 0 and 3, and the second entry's
		// questions 0 to 3 become rows 1, 2, 4 and 5, so the list shows Conversation1, Lecture1,
		// Lecture2, Conversation2, Lecture3, Lecture4.
		retellEntity.setGroup_id(datas.get(0).getQuestions().get(0).getQuestionId());
		retellEntity.setRate(datas.get(0).getQuestions().get(0).getRate());
		// The question content is stored as the zip URL, which the detail screens receive as
		// Constant.mediaPathKey.
		retellEntity.setZip_url(datas.get(0).getQuestions().get(0).getContent());
		groups.add(retellEntity);

		RetellEntity retellEntity2 = new RetellEntity();
		retellEntity2.setGroup_sequence_number(sequenceNames[1]);
		retellEntity2.setGroup_id(datas.get(1).getQuestions().get(0).getQuestionId());
		retellEntity2.setRate(datas.get(1).getQuestions().get(0).getRate());
		retellEntity2.setZip_url(datas.get(1).getQuestions().get(0).getContent());
		groups.add(retellEntity2);

		RetellEntity retellEntity3 = new RetellEntity();
		retellEntity3.setGroup_sequence_number(sequenceNames[2]);
		retellEntity3.setGroup_id(datas.get(1).getQuestions().get(1).getQuestionId());
		retellEntity3.setRate(datas.get(1).getQuestions().get(1).getRate());
		retellEntity3.setZip_url(datas.get(1).getQuestions().get(1).getContent());
		groups.add(retellEntity3);

		RetellEntity retellEntity4 = new RetellEntity();
		retellEntity4.setGroup_sequence_number(sequenceNames[3]);
		retellEntity4.setGroup_id(datas.get(0).getQuestions().get(1).getQuestionId());
		retellEntity4.setRate(datas.get(0).getQuestions().get(1).getRate());
		retellEntity4.setZip_url(datas.get(0).getQuestions().get(1).getContent());
		groups.add(retellEntity4);

		RetellEntity retellEntity5 = new RetellEntity();
		retellEntity5.setGroup_sequence_number(sequenceNames[4]);
		retellEntity5.setGroup_id(datas.get(1).getQuestions().get(2).getQuestionId());
		retellEntity5.setRate(datas.get(1).getQuestions().get(2).getRate());
		retellEntity5.setZip_url(datas.get(1).getQuestions().get(2).getContent());
		groups.add(retellEntity5);

		RetellEntity retellEntity6 = new RetellEntity();
		retellEntity6.setGroup_sequence_number(sequenceNames[5]);
		retellEntity6.setGroup_id(datas.get(1).getQuestions().get(3).getQuestionId());
		retellEntity6.setRate(datas.get(1).getQuestions().get(3).getRate());
		retellEntity6.setZip_url(datas.get(1).getQuestions().get(3).getContent());
		groups.add(retellEntity6);
	}

	/*
	 * 按照题目类型加载列表
	 */
	final void loadGroupsByType(final boolean refresh, final String questionType) {
		listView.setVisibility(View.GONE);
		if (!NetWork.isNetworkAvailable(this)) {
			errorView.setVisibility(View.VISIBLE);
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			ToastUtil.showNetworkError(this);
			return;
		}
		loadingView.setVisibility(View.INVISIBLE);
		LoadDataUtils.showLoading(this, "", 2);
		errorView.setVisibility(View.GONE);
		// The user name is sent as the Authorization header value; the query carries the question
		// type and a fixed "android" source.
		Header[] headers = {new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName())};
		RequestParams requestParam = new RequestParams();
		requestParam.put("question_type", questionType);
		requestParam.put("from_type", "android");
		TPOAppclication.getInstance().httpClient.get(this, Constant.listenQuestionsUrl, headers, requestParam, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.info("ListenMain", "成功=" + statusCode);
				try {
					if (responseBody != null) {
						JSONObject object = new JSONObject(new String(responseBody));
						// Only status 0 counts as success; any other status shows the server
						// message and leaves the list hidden.
						if (object.has("status") && object.getInt("status") == 0) {
							JSONArray root = object.getJSONArray("listen_groups");
							// Cleared just before parsing, so rows from the previous filter are
							// replaced and not appended to.
							groups.clear();
							for (int i = 0; i < root.length(); i++) {
								JSONObject card = root.getJSONObject(i);
								RetellEntity retellEntity = new RetellEntity();
								retellEntity.setGroup_sequence_number(card.getString("title"));
								retellEntity.setGroup_id(card.getInt("question_id"));
								// getString returns a JSON null as the text "null", which the rate
								// checks in selectGroup and openGroup treat as no rate.
								retellEntity.setRate(card.getString("rate"));
								retellEntity.setZip_url(card.getString("audio_url"));
								groups.add(retellEntity);
							}
							GlobleParameters.listenAdapter.updateData(groups, GlobleParameters.currentGroupName);
							// Every caller in this class passes false, so the adapter is set on
							// the list on each typed load.
							if (refresh) {
								GlobleParameters.listenAdapter.notifyDataSetChanged();
							} else {
								listView.setAdapter(GlobleParameters.listenAdapter);
							}
							listView.setVisibility(View.VISIBLE);
							errorView.setVisibility(View.GONE);
						} else {
							ToastUtil.showToast(ListenMain.this, object.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(ListenMain.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
					errorView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showToast(ListenMain.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
				errorView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LoadDataUtils.dismissLoading();
				loadingView.clearAnimation();
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return from a detail or report screen. Mode 1 reloads the current filter
		// selection. Other modes restore the title from the shared group name and refresh the
		// attached adapter.
		switch (fromType) {
		case 1:
			loadGroupsByType(false, groupTypes.get(groupPosition).getTpo_groups().get(childPosition).getQuestion_type());
			break;
		default:
			titleView.setText(GlobleParameters.currentGroupName);
			groups.clear();
			loadGroups(true);
			break;
		}
	}
}
