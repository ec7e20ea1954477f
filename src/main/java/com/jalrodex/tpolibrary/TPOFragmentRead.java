/*
 * Shows the TPO group list for either reading or listening inside a fragment, chosen by the "type"
 * argument, and opens the matching screen when a row is tapped. onCreateView drives setup in a
 * fixed order: find the views, attach the click listeners, read the arguments and start the first
 * load. loadData asks the network helper for the groups and reacts in its callback to a result
 * code, filling the adapter and tpoList. onItemClick later reads tpoList by position. The activity
 * stored in onAttach is the one the loading dialog is shown on.
 */
package com.jalrodex.tpolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrodex.tpolibrary.adapter.TPOListAdapter;
import com.jalrodex.tpolibrary.bean.TPOInfo;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.NetworGetRequest;
import com.jalrodex.tpolibrary.listen.ListenMain;
import com.jalrodex.tpolibrary.read.ReadMain;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.ViewUtils;
import com.jalrodex.tpolibrary.widget.PullListView;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.fragment.BaseTPOFragment;
import com.dalririo.tpo.utils.LoadDataUtils;

import java.util.List;

/**
 * Description : 阅读听力列表fragment
 */

public class TPOFragmentRead extends BaseTPOFragment implements View.OnClickListener,AdapterView.OnItemClickListener {


    PullListView listView;
    private ImageView leftImage;
    private ImageView rightImage;


    private String title = "TPO";
    /**
     * 1 selects the reading title and screen. Any other value gets the listening title, but
     * onItemClick only launches something for 1 or 2.
     */
    private int type = 1;

    TPOListAdapter adapter;

    Context context;

    /**
     * Holds the last non-null list from a successful load. onItemClick indexes it, so it is null
     * until the first success.
     */
    List<TPOInfo> tpoList;

    View retryView;
    RelativeLayout loadingLayout;


    /**
     * Set in onAttach, which runs before onCreateView, so it is ready by the time loadData shows
     * the loading dialog.
     */
    public Activity activity;

    private View rootView;
    /**
     * Needs arguments to have been set on the fragment; a missing "type" key falls back to 1.
     */
    private void initArguments() {
        type = getArguments().getInt("type", 1);
        if(type == 1){
            title = "TPO阅读";
        }else {
            title = "TPO听力";
        }
    }

    protected void initViews(){
        listView = (PullListView) rootView.findViewById(R.id.listView);
        leftImage = (ImageView) rootView.findViewById(R.id.left_image);
        rightImage = (ImageView) rootView.findViewById(R.id.right_image);
        retryView = rootView.findViewById(R.id.retry);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading);


    }

    /**
     * Hides the list until a result arrives. With a network, a dialog is shown instead of the
     * in-layout loading view. Without one, the retry view and a toast appear and no request is
     * sent.
     */
    public void loadData(boolean refresh) {
        listView.setVisibility(View.GONE);

        if (NetWork.isNetworkAvailable(context)) {
            loadingLayout.setVisibility(View.INVISIBLE);
            LoadDataUtils.showLoading(activity,"", 2);
            retryView.setVisibility(View.GONE);
            NetworGetRequest.requestResults(context, Constant.groupNamesUrl, type, new CallBackInterfaceZdy() {
                @Override
                public Object onResult(Object... objects) {
                    // objects[0] is a result code: 0 is failure, 1 is success with the list in
                    // objects[1], and 2 ends the loading state. Other codes change no views.
                    switch ((int) objects[0]) {
                        case 0:
                            retryView.setVisibility(View.VISIBLE);
                            ToastUtil.showNetworkError(context);
                            break;
                        case 1:
                            // The first success on a newly built list view creates the adapter.
                            // Later reloads, such as after retry, put the new items into it.
                            if (adapter == null || listView.getAdapter() == null) {
                                adapter = new TPOListAdapter(context, (List) objects[1]);
                                listView.setAdapter(adapter);
                            }else {
                                adapter.setItems((List) objects[1]);
                                adapter.notifyDataSetChanged();
                            }
                            listView.setVisibility(View.VISIBLE);
                            retryView.setVisibility(View.GONE);
                            // A null delivery leaves the earlier list in place, so taps keep
                            // indexing the items from the last good load.
                            if(objects[1] != null){
                                tpoList = (List) objects[1];
                            }
                            break;
                        case 2:
                            loadingLayout.clearAnimation();
                            loadingLayout.setVisibility(View.GONE);
                            break;

                    }
                    // Runs after every code, so the dialog opened before the request is closed
                    // whichever result the callback reports.
                    LoadDataUtils.dismissLoading();

                    return null;
                }
            });
        } else {
            retryView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            ToastUtil.showNetworkError(context);
        }
    }

    protected void setListeners() {

        retryView.setOnClickListener(this);

        listView.setOnItemClickListener(this);

    }

    /**
     * The type must be read before loading because the request is keyed by it. Pull-to-refresh and
     * load-more are switched off, so the list reloads only through the retry view.
     */
    protected void initData() {

        initArguments();

        loadData(true);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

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
    public void onClick(View v) {
        if(v.getId() == R.id.retry){
            loadData(true);
        }
    }


    /**
     * Order matters: initViews must fill the view fields before setListeners and initData use
     * them, and context must be set before initData's network check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_tpo, container, false);
        ViewUtils.inject(this, rootView);
        context = getActivity();
        initViews();
        setListeners();
        initData();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The minus one maps tap position to list index, e.g. position 3 opens the third group
        // (index 2). The name goes into the shared global before the next screen starts, and it is
        // set even for a type neither case launches.
        GlobleParameters.currentTitle = tpoList.get(position - 1).getName();
        switch (type){
            case 1:
                // The reading screen receives only the group id and name, while the listening
                // screen below gets the whole TPOInfo as one extra.
                Intent intent = new Intent(context, ReadMain.class);
                intent.putExtra("GROUP_ID", tpoList.get(position - 1).getId());
                intent.putExtra("NAME",tpoList.get(position - 1).getName());
                startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(context, ListenMain.class);
                intent1.putExtra("TPO", tpoList.get(position - 1));
                startActivity(intent1);
                break;
        }

    }



}
