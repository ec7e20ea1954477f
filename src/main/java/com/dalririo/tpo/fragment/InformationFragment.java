/*
 * Shows a paged list of resources from the server, with pull-to-refresh at the top, load-more at
 * the bottom, and a toolbar button that opens the user's collection or, for a guest, the login
 * screen. onCreateView wires the views, then initRefresh chooses the user id and loads page 1.
 * Each loadData response is appended to dataArray, which page 1 resets, and is passed to the
 * adapter through setData. Row taps and the collection button both go through the
 * MineContentActivity singleton and only show a toast when it is null. onResume restores the
 * shared toolbar views owned by the host activity.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minovex.framework.net.AsyncHttpClient;
import com.minovex.framework.net.JsonHttpResponseHandler;
import com.dalririo.tpo.R;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.adapter.InformationAdapter;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.utils.L;
import com.dalririo.tpo.utils.LoadDataUtils;
import com.dalririo.tpo.utils.MySharePreference;
import com.dalririo.tpo.utils.Tools;
import com.dalririo.tpo.view.SwipeRefreshLayout.SwipyRefreshLayout;
import com.dalririo.tpo.view.SwipeRefreshLayout.SwipyRefreshLayoutDirection;
import com.dalririo.tpo.view.listview.ListViewInScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends BaseTPOFragment implements
		View.OnClickListener {
	Activity activity;
	private ImageView leftIcon, rightIcon;
	private TextView titleText, collectButton, titleBar;
	public InformationAdapter adapter;
	/**
	 * Holds the items of every page loaded so far, in order. onItemClick reads it by list
	 * position.
	 */
	JSONArray dataArray;
	private String pageTitle = "资料页面";
	private MySharePreference<String> preference;
	private boolean initialized;
	public View rootView;
	private ListViewInScrollView listView;
	SwipyRefreshLayout refreshLayout;
	String itemName, content;
	/**
	 * page is the last page requested. totalCount is set equal to loadedCount, the accumulated
	 * item count, and load-more compares it with page.
	 */
	int userId, flag, page = 1, totalCount;
	private int loadedCount;
	Handler handler = new Handler();

	private void initViews(View rootView) {
		titleText = (TextView) this.getActivity().findViewById(R.id.toolbar_title);
		collectButton = (TextView) this.getActivity().findViewById(R.id.collect_bt);
		titleBar = (TextView) this.getActivity().findViewById(R.id.title_tv);
		leftIcon = (ImageView) this.getActivity().findViewById(R.id.ib_back);
		rightIcon = (ImageView) this.getActivity().findViewById(R.id.ib_share);
		refreshLayout = (SwipyRefreshLayout) rootView
				.findViewById(R.id.refresh_layout_infomation);
		RelativeLayout mineButton = (RelativeLayout) this.getActivity().findViewById(R.id.mine_bt);
		listView = (ListViewInScrollView) rootView.findViewById(R.id.listView_information);

		mineButton.setVisibility(View.GONE);
		collectButton.setVisibility(View.VISIBLE);
		collectButton.setText("我的收藏");
		// Uses the activity field set in onAttach, so the fragment must already be attached.
		collectButton.setTextColor(activity.getResources().getColor(
				R.color.text_color_blue));
		collectButton.setOnClickListener(this);
	}

	private void initData() {
		preference = MySharePreference.getInstance();
		initialized = true;
		// On a fresh fragment both counts are 0 here. setData updates them after each load.
		totalCount = loadedCount;
	}

	private void initRefresh() {
		// With no user, or a user id of -1, the request uses userId 0.
		if (TPOAppclication.currentUser != null && TPOAppclication.currentUser.getUserId() != -1)
			userId = TPOAppclication.currentUser.getUserId();
		else
			userId = 0;

		refreshLayout.setColorSchemeResources(R.color.refresh_color_blue,
				R.color.refresh_color_red, R.color.refresh_color_orange,
				R.color.refresh_color_green);
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(int direction) {
				// The swipe spinner is hidden at once, and the loading dialog shown by loadData
				// indicates progress instead.
				refreshLayout.setRefreshing(false);
				page=1;
				loadData(page, userId);
			}

			@Override
			public void onLoadMore(int direction) {
				refreshLayout.setRefreshing(false);
						// Load-more continues while the accumulated item count is at least the
						// current page number. For example, 10 items after page 1 gives 10 ≥ 1, so
						// page 2 is requested. With 3 items and page 5, a no-more-data toast is
						// shown instead.
						if (totalCount>=page) {
							page += 1;
							loadData(page, userId);
						}else {
							handler.post(new Runnable() {

								@Override
								public void run() {
									refreshLayout.setRefreshing(false);			
									Tools.showToast(activity, "没有更多数据了");
								}
							});
							
						}

			}
		});

		page = 1;
		loadData(page, userId);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// For a position beyond dataArray, optJSONObject returns null, the following
					// optString throws, and the catch below logs it.
					JSONObject contentJb = dataArray.optJSONObject(position);
					content = contentJb.optString("content");
					itemName = contentJb.optString("name");
					flag = contentJb.optInt("flag");
					int resourceId = contentJb.optInt("id");
					L.logTaggedInfo("id", "id>>>>>>>>>>>>>"+resourceId);
					MineContentActivity contentActivity = MineContentActivity
							.getInstance();
					if (contentActivity != null) {

						contentActivity.showDetails(resourceId,flag, content, itemName,
								1);
					} else {
						Tools.showToast(activity, "请稍候再试！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void openLogin() {
		MineContentActivity contentActivity = MineContentActivity.getInstance();
		if (contentActivity != null) {
			contentActivity.showLogin();
		} else {
			Tools.showToast(activity, "请稍候再试！");
		}
	}


	// 获取资料列表
	public void loadData(final int page, int userId) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = API.getResourceListUrl(page, 0, userId);
		L.logTaggedInfo("InformationData", "url" + url);
		client.get(activity, url,
				new JsonHttpResponseHandler() {

					@Override
					public void onPrepare() {
						super.onPrepare();
						LoadDataUtils.showLoading(activity, "", 2);
					}

					@Override
					public void onNetworkUnavailable(Context context) {
						super.onNetworkUnavailable(context);
						Tools.showToast(activity, "网络未连接");
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						L.logTaggedInfo("getInformationDataFromServer:", response);
						JSONObject json;
						try {
							json = new JSONObject(response);
							JSONArray informationJa = json.optJSONArray("data");
							// An empty page shows a toast and leaves dataArray and the adapter
							// unchanged.
							if (informationJa.length()==0) {
								Tools.showToast(activity, "没有更多数据了");
							} else {	
								L.logInfoWithTag("data", "informationJa"+informationJa);
								// Page 1 replaces the accumulated array and later pages append to
								// it. For example, 10 items on page 1 plus 10 on page 2 leave 20
								// items.
								if (page==1) {
									dataArray=new JSONArray();
								}
								for (int i = 0; i < informationJa.length(); i++)
									dataArray.put(informationJa.get(i));
								L.logTaggedInfo("jaAll", "jaAll"+String.valueOf(dataArray));						
								setData(dataArray);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailureMessage(Throwable error, String msg) {
						super.onFailureMessage(error, msg);
						LoadDataUtils.dismissLoading();
						Tools.showToast(activity, "数据获取失败！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						LoadDataUtils.dismissLoading();
					}

				});

	}

	public void setData(JSONArray data) {
		// loadedCount counts every accumulated item, not just the latest page.
		loadedCount=data.length();
		totalCount=loadedCount;
		// The adapter is created once. Later calls hand it the grown array and notify the list.
		if (adapter == null) {
			adapter = new InformationAdapter(activity, data);
			adapter.setData(data);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}

	}

	public boolean isGuest() {
		return TPOAppclication.currentUser == null || TPOAppclication.currentUser.getUserId() == -1;
	}

	@Override
	public String getPageName() {
		return pageTitle;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_bt:
			MobclickAgent.onEvent(activity, "resource_enshrine");
			// A guest sees the button label change to "取消" and the login screen open. A logged-in
			// user goes to the collection.
			if (isGuest()) {
				collectButton.setText("取消");
				collectButton.setTextColor(activity.getResources().getColor(R.color.text_color_darkblue));
				openLogin();
			} else {
				MineContentActivity contentActivity = MineContentActivity.getInstance();
				if (contentActivity != null) {
					contentActivity.showCollection();
				}
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreations, but the views, data and first load
		// are set up again on each call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_information, null);
		}
		initViews(rootView);
		initData();
		initRefresh();

		// A View can have only one parent, so the cached rootView is detached from its old
		// container before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting the label undoes the "取消" text set for guests in onClick. The other toolbar
		// views are set again because they belong to the host activity.
		titleText.setText("资料库");
		collectButton.setText("我的收藏");
		titleBar.setVisibility(View.GONE);
		leftIcon.setVisibility(View.VISIBLE);
		rightIcon.setVisibility(View.GONE);
	}

}
