/*
 * Shows the same TPO group list as a full-screen activity: it reads "type" from the launching
 * intent, loads the groups over the network and opens the reading or listening screen for a tapped
 * row. The base class callbacks split setup. initView sets the layout, initData finds the views,
 * initListener wires the clicks, and initExtra reads the type and starts the load, so the views
 * must be found before the last two run. On returning to the foreground, onRestart reloads and
 * updates the existing adapter rather than replacing it.
 */
package com.jalrodex.tpolibrary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpolibrary.adapter.TPOListAdapter;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.TPOInfo;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.NetworGetRequest;
import com.jalrodex.tpolibrary.listen.ListenMain;
import com.jalrodex.tpolibrary.read.ReadMain;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.widget.PullListView;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.util.List;

/**
 * Description : 阅读听力列表
 */

public class TPOListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Filled by readType from the intent extra. 1 leads to the reading screen, 2 to the listening
     * screen.
     */
    private int type;

    PullListView listView;
    private TextView titleView;
    private ImageView backButton;
    View retryView;
    RelativeLayout loadingLayout;

    TPOListAdapter adapter;
    List<TPOInfo> tpoList;

    /**
     * Fixed page name returned by getPageName; unlike the fragment's title, it does not follow the
     * type.
     */
    private String title = "TPO听力和阅读的列表页";

    @Override
    public String getPageName() {
        return title;
    }
    /**********************************netData*****************************************************/

    private void loadData(final boolean refresh) {

        listView.setVisibility(View.GONE);
        if (NetWork.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            NetworGetRequest.requestResults(TPOListActivity.this, Constant.groupNamesUrl, type, new CallBackInterfaceZdy() {
                @Override
                public Object onResult(Object... objects) {
                    // Same result codes as the fragment's request: 0 is failure, 1 carries the
                    // list in objects[1], 2 ends loading.
                    switch ((int) objects[0]) {
                        case 0:
                            retryView.setVisibility(View.VISIBLE);
                            ToastUtil.showNetworkError(TPOListActivity.this);
                            break;
                        case 1:
                            // a reload may arrive before any adapter was created
                            if (refresh || adapter == null) {
                                adapter = new TPOListAdapter(TPOListActivity.this, (List) objects[1]);
                                listView.setAdapter(adapter);
                            }else {
                                adapter.setItems((List) objects[1]);
                                adapter.notifyDataSetChanged();
                            }
                            listView.setVisibility(View.VISIBLE);
                            retryView.setVisibility(View.GONE);
                            // Skipping null keeps the previous items available for onItemClick.
                            if(objects[1] != null){
                                tpoList = (List<TPOInfo>) objects[1];
                            }
                            break;
                        case 2:
                            loadingLayout.clearAnimation();
                            loadingLayout.setVisibility(View.GONE);
                            break;

                    }

                    return null;
                }
            });
        } else {
            retryView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            ToastUtil.showNetworkError(TPOListActivity.this);
        }
    }


    @Override
    protected void initView() {

        // Must run before initData, whose findViewById calls look up views in this layout.
        setContentView(R.layout.activity_tpo);
    }

    @Override
    protected void initData() {
        listView = (PullListView) findViewById(R.id.listView);
        titleView = (TextView) findViewById(R.id.title_text);
        backButton = (ImageView) findViewById(R.id.back_button);
        retryView = findViewById(R.id.retry);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);

    }

    /**
     * The type is read first because both the request and the title text depend on it.
     */
    @Override
    protected void initExtra() {
        readType();
        loadData(true);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // Type 1 gets the reading label, and every other value gets the listening label.
        if (type == 1)
            titleView.setText("阅读");
        else{
            titleView.setText("听力");
        }

    }

    private void readType(){
        type = getIntent().getIntExtra("type",1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button){
            finish();
        } else if (id == R.id.retry){
            // Retry passes true, so a successful reload replaces the adapter outright.
            loadData(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Same lookup as the fragment: position minus one indexes tpoList, so position 1 is item
        // 0. This needs a list already loaded.
        GlobleParameters.currentTitle = tpoList.get(position - 1).getName();
        switch (type){
            case 1:
                Intent intent = new Intent(TPOListActivity.this, ReadMain.class);
                intent.putExtra("GROUP_ID", tpoList.get(position - 1).getId());
                intent.putExtra("NAME",tpoList.get(position - 1).getName());
                startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(TPOListActivity.this, ListenMain.class);
                intent1.putExtra("TPO", tpoList.get(position - 1));
                startActivity(intent1);
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        loadData(false);
    }
}
