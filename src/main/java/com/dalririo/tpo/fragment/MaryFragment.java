/*
 * Shows a paged list of speaking entries (category 1) or writing entries (category 2), with two
 * header tabs and a collection button built from the host activity's title-bar views. onCreateView
 * calls initViews, initState and setupRefresh in that order: the refresh listener needs the views,
 * and initState sets firstLoad so the first loadData shows the cached JSON before the request
 * returns. A page-1 reply replaces dataArray and the cache; later pages append. setData passes the
 * whole array to the adapter, tab clicks reset paging and reload, and item clicks open details
 * through MineContentActivity.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.dalririo.tpo.adapter.MaryAdapter;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.utils.L;
import com.dalririo.tpo.utils.LoadDataUtils;
import com.dalririo.tpo.utils.MySharePreference;
import com.dalririo.tpo.utils.Tools;
import com.dalririo.tpo.view.SwipeRefreshLayout.SwipyRefreshLayout;
import com.dalririo.tpo.view.SwipeRefreshLayout.SwipyRefreshLayoutDirection;
import com.dalririo.tpo.view.listview.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaryFragment extends BaseTPOFragment implements View.OnClickListener {
	private RelativeLayout tabLayout;
	private TextView registerText,enshrineText,speakingTab,writingTab;
    private ImageView leftIcon, rightIcon, speakingIndicator, writingIndicator;
	private View rootView;
    private ListViewInScrollView listView;
	SwipyRefreshLayout refreshLayout;
	private MaryAdapter adapter;
    Activity activity;

	/**
	 * dataArray holds every row loaded so far. page is the last page requested, and category is 1
	 * for speaking or 2 for writing. itemCount and arrayLength mirror the size of the last array
	 * given to setData.
	 */
	JSONArray dataArray;
	int userId, page = 1, itemId, flag, category = 1, itemCount;
	private int arrayLength;
	Handler handler = new Handler();
	MySharePreference<String> cache;
	private String pageTitle = "机经页面";

	String content,itemName;
	private boolean writingMode = false;
	/**
	 * Set true once per onCreateView, then cleared by the first loadData, so the cache is read
	 * only on that first call.
	 */
	private boolean firstLoad;

	private List<TextView> tabs;
	private void initViews(View v){
        registerText  = (TextView)getActivity().findViewById(R.id.register);
        leftIcon  = (ImageView)getActivity().findViewById(R.id.iv_logo);
        rightIcon  = (ImageView)getActivity().findViewById(R.id.iv_enshrine);
        enshrineText  = (TextView)getActivity().findViewById(R.id.cancel);
		// The view LoginFragment uses as its title label doubles here as the speaking tab. Its
		// click id selects category 1.
		speakingTab = (TextView)getActivity().findViewById(R.id.tv_login_label);
		writingTab = (TextView)getActivity().findViewById(R.id.tv_writing);
		tabLayout = (RelativeLayout)getActivity().findViewById(R.id.tab_title);
		speakingIndicator = (ImageView)getActivity().findViewById(R.id.iv_speaking_indicator_for_service);
		writingIndicator = (ImageView)getActivity().findViewById(R.id.iv_writing_indicator);
		refreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.refresh_mary);
		listView = (ListViewInScrollView) v.findViewById(R.id.lv_mary);
		writingTab.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.VISIBLE);
		speakingTab.setText("口语");
		writingTab.setText("写作");
		enshrineText.setVisibility(View.VISIBLE);
		enshrineText.setText("我的收藏");
		enshrineText.setTextColor(activity.getResources().getColor(R.color.bg_navigation));
		tabs = new ArrayList<TextView>();
		tabs.add(speakingTab);
		tabs.add(writingTab);

		enshrineText.setOnClickListener(this);
		speakingTab.setOnClickListener(this);
		writingTab.setOnClickListener(this);
	}

	private void initState(){
		cache = MySharePreference.getInstance();
		firstLoad = true;
		// arrayLength is 0 on a new instance. When the view is recreated, it holds the size of the
		// list shown last.
		itemCount = arrayLength;
	}

	private void setupRefresh(){
		// Guests and users whose id is -1 send userId 0 with every list request.
		if (TPOAppclication.currentUser != null
                && TPOAppclication.currentUser.getId() != -1) {
            userId = (TPOAppclication.currentUser.getId());
        }else{
            userId = 0;
        }
		refreshLayout.setColorSchemeResources(R.color.head_green,
                R.color.head_orange, R.color.head_blue, R.color.head_red);
        // BOTH enables pull-down refresh, which goes to onRefresh, and pull-up load-more, which
        // goes to onLoadMore.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(int direction) {
                page = 1;
                loadData(category, page,userId);

            }

            @Override
            public void onLoadMore(int direction) {

                refreshLayout.setRefreshing(false);
				// Compares the number of rows held with the current page. Example: 20 rows on page
				// 1 gives 20 >= 1, so page becomes 2 and page 2 is requested. An empty list gives
				// 0 >= 1, which is false, so a no-more-data toast is shown.
				if (itemCount >= page) {
					page++;
					loadData(category, page,userId);
				} else {
					refreshLayout.setRefreshing(false);
					Tools.showToast(activity, "没有更多数据了");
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

		// Every view creation starts again from page 1 of the current category.
		page = 1;
		loadData(category, page,userId);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes dataArray directly. Any exception here, including a null
                    // dataArray right after a tab switch and before its reply arrives, is caught
                    // and only printed.
                    JSONObject ob = dataArray.optJSONObject(position);

					content = ob.optString("content");
					itemName = ob.optString("name");
					flag=ob.optInt("flag");
					itemId=ob.optInt("id");

					L.logTaggedInfo("id","id"+itemId);

					MineContentActivity mineActivity = MineContentActivity.getInstance();
					if (mineActivity != null) {
						mineActivity.showDetails(itemId,flag,content,itemName, 2);
					} else {
						Tools.showToast(activity, "请稍候再试！");
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
	}

	/**
	 * Toggles the tapped tab, so tapping a tab that is already selected deselects it, and clears
	 * every other tab. Example: position 1 while tab 0 is selected clears tab 0 and selects tab 1.
	 */
	public void selectTab(int position){
		for (int i = 0; i < tabs.size(); i++) {
			if (position ==i) {
				if (tabs.get(i).isSelected()) {
					tabs.get(i).setSelected(false);
				}else{
					tabs.get(i).setSelected(true);
				}
			}else{
				if (tabs.get(i).isSelected()) {
					tabs.get(i).setSelected(false);
				}
			}
		}

	}

	public void loadData(int type, final int pageNo,int uid) {

		/**
		 * 首先显示缓存数据，然后从服务器加载数据
		 */
		if (firstLoad) {
			firstLoad = false;
			if (type == 1) {
				String value = (String) cache.getValue(activity, String.class,
						MySharePreference.maryKey, "mary");
				if (!TextUtils.isEmpty(value)) {
					try {
						dataArray = new JSONArray(value);
						setData(dataArray);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (type == 2) {
				String value = (String) cache.getValue(activity, String.class,
						MySharePreference.maryWritKey, "maryWrit");
				if (!TextUtils.isEmpty(value)) {
					try {
						dataArray = new JSONArray(value);
						setData(dataArray);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		AsyncHttpClient client = new AsyncHttpClient();
		// The third argument, 0, is passed through unchanged. uid is 0 for guests.
		String url = API.getJijingUrl(type, pageNo, 0,uid);
		L.logTaggedInfo("mary", "url" + url);

		client.get(activity, url, new JsonHttpResponseHandler() {
            @Override
            public void onPrepare() {
                super.onPrepare();
            }

			@Override
			public void onNetworkUnavailable(Context context) {
				super.onNetworkUnavailable(context);
				refreshLayout.setRefreshing(false);
				Tools.showToast(activity, "网络未连接");
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				L.logTaggedInfo("getMaryDataFromServer:", content);

				try {
					JSONObject objectRoot = new JSONObject(content);
					final JSONArray maryJa = objectRoot.optJSONArray("data");
					L.logInfoWithTag("data", "maryJa" + maryJa);
					// An empty data array ends paging with a toast, and the current list is left
					// unchanged.
					if (maryJa.length() == 0) {
						Tools.showToast(activity, "没有更多数据了");
					} else {
						JSONObject object = maryJa.getJSONObject(0);
						// This local shadows the category field. It is read from the first row's
						// "type", not from the requested type, and picks which cache key a page-1
						// reply overwrites.
						int category = object.optInt("type");
						if (category ==1) {
							if (pageNo == 1) {
								dataArray = new JSONArray();
								cache.putValue(activity, String.class,
                                        MySharePreference.maryKey, "mary", maryJa.toString());
							}

						}else if (category ==2) {
							if (pageNo == 1) {
								dataArray = new JSONArray();
								cache.putValue(activity, String.class,
                                        MySharePreference.maryWritKey, "maryWrit", maryJa.toString());
							}
						}

						// Rows are appended, so page 1 with 10 rows followed by page 2 with 10
						// rows leaves 20 in dataArray, and all 20 go to setData.
						for (int i = 0; i < maryJa.length(); i++) {
							dataArray.put(maryJa.get(i));
						}
						L.logTaggedInfo("jaAll", "jaAll" + String.valueOf(dataArray));
						setData(dataArray);
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailureMessage(Throwable arg0, String arg1) {
				super.onFailureMessage(arg0, arg1);
                LoadDataUtils.dismissLoading();
				Tools.showToast(activity, "数据获取失败！");
			}

            @Override
            public void onFinish() {
                // onFinish stops the refresh spinner whatever the outcome. The loading dialog is
                // dismissed here as well.
                super.onFinish();
                LoadDataUtils.dismissLoading();
                refreshLayout.setRefreshing(false);
            }

        });

	}

	public void setData(JSONArray data){
        // The new size feeds onLoadMore's itemCount >= page check.
        arrayLength = data.length();
        itemCount = arrayLength;
		// The adapter is created and bound only once. Later calls reuse it and only notify it of
		// the new data.
		if (adapter == null) {
			adapter = new MaryAdapter(activity, data);
            adapter.setData(data);
			listView.setAdapter(adapter);
		}else {
            adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
	}

	public boolean isGuest(){
		// Uses the same -1 id that LoginFragment falls back to when the server omits an id.
		return TPOAppclication.currentUser == null || TPOAppclication.currentUser.getId() == -1;
	}


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached and detached from any old parent, as in LoginFragment. Unlike there,
		// initState and setupRefresh run on every creation, which also starts a new page-1 load.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_mary, null);
		}
		initViews(rootView);
		initState();
		setupRefresh();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		speakingTab.setText("口语");
		enshrineText.setText("我的收藏");
		writingTab.setText("写作");
        registerText.setVisibility(View.GONE);
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
		// writingMode decides the speaking tab's colors after returning to this fragment, for
		// example from the login screen opened by openLogin.
		if (writingMode) {
			speakingIndicator.setBackgroundColor(activity.getResources().getColor(R.color.head_red));
			speakingTab.setTextColor(activity.getResources().getColor(R.color.bg_navigation_trans));
		}else {
			speakingIndicator.setBackgroundColor(activity.getResources().getColor(R.color.bg_navigation));
			speakingTab.setTextColor(activity.getResources().getColor(R.color.bg_navigation));
		}
	}


	@Override
	public String getPageName() {
		return pageTitle;
	}

	@Override
	public void onClick(View v) {
		// Every click first empties the shown list, so the previous rows disappear before the new
		// category loads.
		setData(new JSONArray());
		switch (v.getId()) {
		case R.id.cancel:
			MobclickAgent.onEvent(activity, "jijing_enshrine");
			// A guest gets the header switched to a cancel state with the tabs hidden, and the
			// login screen opens. A logged-in user goes straight to the collection list.
			if (isGuest()) {
				enshrineText.setText("取消");
				enshrineText.setTextColor(activity.getResources().getColor(R.color.bg_navigation_trans));
				tabLayout.setVisibility(View.GONE);
				writingTab.setVisibility(View.GONE);
				openLogin();
			}else{
				MineContentActivity mineActivity = MineContentActivity.getInstance();
				if (mineActivity != null) {
					mineActivity.openEnshrineList();
				}
			}


			break;
		case R.id.tv_login_label:
			MobclickAgent.onEvent(activity, "jijing_speaking");
			selectTab(0);
			writingMode = false;
			speakingTab.setTextColor(activity.getResources().getColor(R.color.bg_navigation));
			writingTab.setTextColor(activity.getResources().getColor(R.color.bg_navigation_trans));
			speakingIndicator.setBackgroundColor(activity.getResources().getColor(R.color.bg_navigation));
			writingIndicator.setBackgroundColor(activity.getResources().getColor(R.color.head_red));
			this.page = 1;
			// dataArray stays null until the page-1 reply creates a new array. Item clicks in that
			// window are caught by the try in onItemClick.
			dataArray = null;
			category = 1;
			loadData(category, page,userId);
			break;
		case R.id.tv_writing:
			MobclickAgent.onEvent(activity, "jijing_writing");
			selectTab(1);
			writingMode = true;
			speakingTab.setTextColor(activity.getResources().getColor(R.color.bg_navigation_trans));
			writingTab.setTextColor(activity.getResources().getColor(R.color.bg_navigation));
			speakingIndicator.setBackgroundColor(activity.getResources().getColor(R.color.head_red));
			writingIndicator.setBackgroundColor(activity.getResources().getColor(R.color.bg_navigation));
			this.page = 1;
			dataArray = null;
			category = 2;

			loadData(category, page,userId);
			break;
		}
	}

	private void openLogin() {
		// The speaking tab is dimmed before login is requested. If MineContentActivity is not
		// available, a try-again toast is shown instead.
		speakingTab.setTextColor(activity.getResources().getColor(R.color.bg_navigation_trans));
		MineContentActivity mineActivity = MineContentActivity.getInstance();
		if (mineActivity != null) {
			mineActivity.showLogin();
		} else {
			Tools.showToast(activity, "请稍候再试！");
		}
	}
}
