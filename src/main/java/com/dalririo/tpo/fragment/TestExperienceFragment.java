/*
 * Shows a paged list of items for one category, taken from the "type" argument, fetched from the
 * API.getJijingUrl endpoint, with pull-to-refresh at the top and load-more at the bottom. loadData
 * fetches one page and merges it into dataArray, replacing the array for page 1 and appending to
 * it otherwise. showData then hands the array to a MaryAdapter that is created once and updated
 * afterwards. setupContent must run after initViews, because it wires listeners on the views found
 * there and starts the first load. Tapping a row opens MineContentActivity and passes it that
 * row's fields.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestExperienceFragment extends BaseTPOFragment {

    public String title = "机经页面";

    public SwipyRefreshLayout refreshLayout;
    public ListViewInScrollView listView;

    public View rootView;

    /**
     * Static, so it is shared by every instance; reloadIfNeeded clears it after one reload.
     */
    public static boolean needReload = false;
    public MySharePreference<String> sharePreference;
    public boolean initialized;
    public JSONArray dataArray;
    public int dataLength;
    public MaryAdapter adapter;
    /**
     * Number of items currently held; onLoadMore uses it to decide whether another page may exist.
     */
    public int itemCount;
    /**
     * One-based page number sent with the request; refresh and onResume reset it to 1.
     */
    public int page = 1;
    public Activity activity;
    Handler handler = new Handler();
    public int category = 1;
    public int userId;

    public void reloadIfNeeded() {
        if (needReload) {
            // Uses the current page value, so if page is above 1 the result is appended to
            // dataArray rather than replacing it.
            loadData(category, page, userId);
            needReload = false;
        }
    }


    /**
     * The parameters hide the fields; the callbacks read the page captured at call time to choose
     * between replacing and appending.
     */
    public void loadData(final int category, final int page, final int userId) {
        AsyncHttpClient client = new AsyncHttpClient();
        String jijingUrl = API.getJijingUrl(category, page, 0, userId);
        L.logTaggedInfo("mary", "url" + jijingUrl);
        client.get(activity, jijingUrl,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        L.logTaggedInfo("getMaryDataFromServer:", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            JSONArray maryJa = jsonObject.optJSONArray("data");

                            L.logInfoWithTag("data", "maryJa" + maryJa);
                            // An empty page leaves dataArray and the list unchanged and only shows
                            // a no-more-data toast.
                            if (maryJa.length() == 0) {
                                Tools.showToast(activity, "没有更多数据了");
                            } else {

                                // The result is unused, but getJSONObject throws JSONException
                                // when the first element is not an object, which skips the update.
                                maryJa.getJSONObject(0);

                                // the first page replaces the list, later pages are appended
                                if (page == 1) {
                                    dataArray = new JSONArray();
                                }
                                for (int i = 0; i < maryJa.length(); i++) {
                                    dataArray.put(maryJa.get(i));
                                }
                                L.logTaggedInfo("jaAll", "jaAll" + dataArray);
                                showData(dataArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureMessage(Throwable throwable, String s) {
                        super.onFailureMessage(throwable, s);
                        // Each of these callbacks stops the refresh spinner; onFinish also runs
                        // afterwards and stops it again.
                        refreshLayout.setRefreshing(false);
                        LoadDataUtils.dismissLoading();
                        Tools.showToast(activity, "数据获取失败！");
                    }

                    @Override
                    public void onNetworkUnavailable(Context context) {
                        super.onNetworkUnavailable(context);
                        refreshLayout.setRefreshing(false);
                        Tools.showToast(activity, "网络未连接");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshLayout.setRefreshing(false);
                        LoadDataUtils.dismissLoading();
                    }

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        LoadDataUtils.showLoading(activity, "", 2);
                    }
                }
        );
    }

    public void initViews(View view) {

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        listView = (ListViewInScrollView) view.findViewById(R.id.fmall_listview);

        listView.setFocusable(true);
        listView.requestFocus();
    }

    public void showData(JSONArray dataArray) {

        // itemCount becomes the total held: after two pages of 10 items each it is 20.
        dataLength = dataArray.length();
        itemCount = dataLength;

        // The adapter is built only once; later calls give it the array and notify it, so the list
        // is not rebuilt.
        if (adapter == null) {
            adapter = new MaryAdapter(activity, dataArray);
            adapter.setData(dataArray);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(dataArray);
            adapter.notifyDataSetChanged();
        }
    }

    public void initPreference() {
        sharePreference = MySharePreference.getInstance();
        initialized = true;
        // dataLength is still 0 at this point on first creation, so itemCount starts at 0 until
        // showData runs.
        itemCount = dataLength;
    }

    public void setupContent() {

        // Requires an arguments bundle with an int under "type"; without a bundle this line
        // throws.
        category = getArguments().getInt("type");

        // Guests, and a current user whose id is -1, are requested as userId 0.
        if (TPOAppclication.currentUser != null && TPOAppclication.currentUser.getUserId() != -1) {
            userId = TPOAppclication.currentUser.getUserId();
        } else {
            userId = 0;
        }


        refreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3, R.color.refresh_progress_4);
        // BOTH enables the pull from the top (onRefresh) and the pull from the bottom
        // (onLoadMore).
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                page = 1;
                loadData(category, page, userId);
            }

            @Override
            public void onLoadMore(int direction) {
                // Allows another page while the items held are at least the page number: with 20
                // items on page 2, page becomes 3; with 0 items on page 1, the spinner stops and
                // no request is sent.
                if (itemCount >= page) {
                    page++;
                    loadData(category, page, userId);
                } else {
                    refreshLayout.setRefreshing(false);
                    Tools.showToast(activity, "没有更多数据了");
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    L.logTaggedInfo("jaAll", "jaAll" + dataArray.toString());
                    // position indexes dataArray directly, which lines up with the rows because
                    // showData gives the adapter this same array.
                    JSONObject item = dataArray.optJSONObject(position);
                    content = item.optString("content");
                    name = item.optString("name");
                    flag = item.optInt("flag");
                    itemId = item.optInt("id");
                    L.logTaggedInfo("id", "id" + itemId);
                    Intent intent = new Intent(activity, MineContentActivity.class);
                    startActivity(intent);

                    // The detail view is filled through the static instance from
                    // MineContentActivity.getInstance() right after startActivity; when none is
                    // available, a retry toast is shown instead.
                    final MineContentActivity mineActivity = MineContentActivity.getInstance();
                    if (mineActivity != null) {
                        mineActivity.showDetails(itemId, flag, content, name, 2);
                    } else {
                        Tools.showToast(activity, "请稍候再试！");
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        // First load, of page 1, when the view is first created.
        loadData(category, page, userId);

    }

    public int itemId;
    public String content;
    public String name;
    public int flag;

    @Override
    public String getPageName() {
        return title;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A kept rootView is detached from its old parent and returned without being set up again,
        // so its listeners and data carry over.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_test_experience, null);
            initViews(rootView);
            initPreference();
            setupContent();
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; before the first load has filled dataArray it is null, and the
        // request already started by setupContent is left to finish.
        page = 1;
        if (dataArray != null) { // the kept list starts again at page 1, so later pages are not added twice
            loadData(category, page, userId);
        }
    }
}
