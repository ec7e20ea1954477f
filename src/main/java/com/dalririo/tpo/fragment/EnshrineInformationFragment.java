/*
 * Shows the signed-in user's saved resource list as a paged list that can be pulled from either
 * end. onCreateView binds header views from the host activity and the list from this fragment's
 * view, then setupContent sets the pull and click listeners and asks for page 1. requestData
 * fetches one page as JSON; on success its rows are appended to allData, which page 1 first
 * replaces with an empty array, and updateAdapter pushes the whole array to the list. Pulling down
 * resets page to 1, pulling up moves page on, and a tapped row's fields go to
 * MineContentActivity.showDetails.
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

public class EnshrineInformationFragment extends BaseTPOFragment {
    private MySharePreference<String> preference;
    Activity activity;
    public View rootView;
    private boolean viewCreated;
    private TextView titleView;
    private TextView hintTextView;
    private ImageView headerImage;

    /**
     * Returned by getPageName.
     */
    private String title = "资料收藏列表页面";

    private InformationAdapter adapter;
    /**
     * Row count from the last updateAdapter call; onCreateView copies it back into itemCount when
     * the view is made again.
     */
    private int lastLength;
    private ListViewInScrollView listView;
    /**
     * All rows loaded so far, in page order; list positions index straight into it.
     */
    JSONArray allData;
    SwipyRefreshLayout refreshLayout;
    /**
     * Next page to request. It starts at 1, goes back to 1 on refresh and goes up by one on each
     * load-more, and back by one when the page asked for is empty.
     */
    int page = 1;
    /**
     * Compared with page before a load-more: 25 rows with page 3 passes and asks for page 4, while
     * 0 rows with page 1 stops with a toast.
     */
    int itemCount;
    Handler handler = new Handler();
    /**
     * content, id, name, flag and type hold the last tapped row, filled just before they are
     * passed to showDetails.
     */
    String content;
    int userId;
    int id;
    String name;
    int flag;
    int type;


    private void setupContent() {      //加载内容
        // A missing user or a user id of -1 skips all listener setup and the request, leaving only
        // the login toast.
        if (TPOAppclication.currentUser != null && TPOAppclication.currentUser.getUserId() != -1) {
            userId = TPOAppclication.currentUser.getUserId();
            refreshLayout.setColorSchemeResources(R.color.color_scheme_1, R.color.color_scheme_2, R.color.color_scheme_3, R.color.color_scheme_4);
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
            refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(int direction) {
                    // The swipe spinner is hidden at once; progress shows through the loading
                    // dialog opened in onPrepare instead.
                    refreshLayout.setRefreshing(false);
                    page = 1;
                    requestData(page, userId);
                }

                @Override
                public void onLoadMore(int direction) {
                    refreshLayout.setRefreshing(false);
                    // Rows are compared with a page number, so with 10 rows load-more keeps going
                    // while page is 10 or less.
                    if (itemCount >= page) {
                        page++;
                        requestData(page, userId);
                    } else {
                        // The toast is posted to handler rather than shown directly inside this
                        // callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                Tools.showToast(getActivity(), "没有更多数据了");
                            }
                        });
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // position counts rows of allData, the array the adapter was last given;
                        // if that row is not a JSON object this is null, the next line throws, and
                        // the catch below only prints the trace.
                        JSONObject jsonObject = allData.optJSONObject(position);
                        content = jsonObject.optString("content");
                        name = jsonObject.optString("name");
                        flag = jsonObject.optInt("flag");
                        type = jsonObject.optInt("type");
                        EnshrineInformationFragment.this.id = jsonObject.optInt("id");
                        // When getInstance gives null the tap ends with a retry toast and nothing
                        // opens.
                        MineContentActivity contentActivity = MineContentActivity.getInstance();
                        if (contentActivity != null){
                            contentActivity.showDetails(EnshrineInformationFragment.this.id, flag, content, name, type);
                        } else {
                            Tools.showToast(activity, "请稍候再试！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // page is reset before the first request, so a view made again starts from page 1.
            page = 1;
            requestData(page, userId);
        } else {
            Tools.showToast(activity, "登录后才能看到您的收藏");
        }

    }

    private void bindViews(View view) {         //获取所有的控件
        // Title, hint, link and back views are looked up in the host activity, while the refresh
        // layout and list come from this fragment's own view.
        hintTextView = (TextView) getActivity().findViewById(R.id.hint_text);
        titleView = (TextView) getActivity().findViewById(R.id.text_view_title);
        TextView linkView = (TextView) getActivity().findViewById(R.id.link_view);
        headerImage = (ImageView) getActivity().findViewById(R.id.back);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.focus_swipe_container);
        listView = (ListViewInScrollView) view.findViewById(R.id.hot_list_view);
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.act_more_title);
        relativeLayout.setVisibility(View.GONE);
        linkView.setVisibility(View.GONE);
        hintTextView.setVisibility(View.GONE);

        titleView.setText("我的收藏");

    }

    public void requestData(final int requestPage, int userId) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The page number goes in as requestPage; the second argument is always passed as 1.
        String url = API.getResourceListUrl(requestPage, 1, userId);
        L.logTaggedInfo("EnshrineData", "url" + url);
        // activity, set in onAttach, is the context for the request, the dialog and the toasts.
        client.get(activity, url, new JsonHttpResponseHandler() {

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
            public void onSuccess(String string) {
                super.onSuccess(string);
                L.logTaggedInfo("getEnshrineDataFromServer:", string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    L.logInfoWithTag("data", "enshrineJa" + jsonArray);
                    // The check uses requestPage, fixed when this request was made, not the field
                    // page, which another pull may have moved meanwhile.
                    if (requestPage > 1 && jsonArray.length() == 0) {
                        // past the last page: the next pull asks for this page again
                        page = requestPage - 1;
                        Tools.showToast(activity, "没有更多数据了");
                    }
                    // Page 1 starts a new array, so a refresh replaces earlier rows; later pages
                    // append to the array already held.
                    if (requestPage == 1){
                        allData = new JSONArray();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        allData.put(jsonArray.get(i));
                    }
                    L.logTaggedInfo("jaAll", "jaAll" + String.valueOf(allData));
                    // The whole array is sent each time, not just the new page; after an empty
                    // later page nothing was added and the list keeps the same rows.
                    updateAdapter(allData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureMessage(Throwable error, String message) {
                super.onFailureMessage(error, message);
                // The dialog is dismissed here as well as in onFinish.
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


    /**
     * itemCount becomes the total row count, which the load-more check uses. An empty list shows a
     * hint and empties the adapter, if there is one.
     */
    public void updateAdapter(JSONArray ja) {
        lastLength = ja.length();
        itemCount = lastLength;
        if (ja.length() == 0) {
            Tools.showToast(activity, "去资料库收藏你需要的资料吧");
            if (adapter != null) {
                adapter.setData(ja);
                adapter.notifyDataSetChanged();
            }
        } else {
            // The adapter is created only from a non-empty array, so an empty first result leaves
            // the list with no adapter until rows arrive.
            if (adapter == null) {
                adapter = new InformationAdapter(activity, ja);
                adapter.setData(ja);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(ja);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getPageName() {
        return title;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // After super.onAttach, getActivity returns a, which is kept for later use as context.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preference = MySharePreference.getInstance();
        viewCreated = true;
        // Fields outlive the view, so the load-more count is restored from the last result when
        // the view is made again.
        itemCount = lastLength;
        if (rootView == null) {
            // Inflated without a parent; the framework attaches the view that onCreateView
            // returns.
            rootView = inflater.inflate(R.layout.activity_information_list_page, null);
        }
        bindViews(rootView);
        // This runs on every view creation. Listeners are set again and page 1 is requested
        // again.
        setupContent();
        // A reused rootView may still sit in its old container, and Android refuses to add a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // headerImage was bound in bindViews during onCreateView, which runs before onResume.
        headerImage.setVisibility(View.GONE);
    }
}
