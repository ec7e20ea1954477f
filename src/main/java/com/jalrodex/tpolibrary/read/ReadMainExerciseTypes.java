/*
 * Shows the parts of one reading test as a list and opens either the exercise screen or a result
 * report for the tapped part. Each time the screen starts, onStart empties the shared answer
 * caches in GlobleParameters and loadExerciseTypes fetches the parts, with failure, success and
 * completion reported as codes 0, 1 and 2. A tapped part with no score opens
 * TpoExersiceTypeActivity directly. A scored part is first fetched from the read service, and
 * handleResult caches the result before opening TPOExerciseTypeReportActivity. The screen closes
 * itself on an EventBus event of type 1.
 */
package com.jalrodex.tpolibrary.read;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.TPOExerciseTypeReportActivity;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.TPOReadEventBusEntity;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeInfo;
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeInfoResult;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.NetworGetRequest;
import com.jalrodex.tpolibrary.http.ServiceApi;
import com.jalrodex.tpolibrary.http.TpoReadServiceContract;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.widget.JalrodexProgressBar;
import com.upyun.xxapi.CallBackInterfaceZdy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReadMainExerciseTypes extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * Read from the question_type extra, 0 when absent; it is passed to the part-list request.
     */
    private int questionType;
    private ImageView backButton;
    private TextView titleView;
    ListView listView;
    /**
     * Parts from the last successful load; onItemClick indexes it by row position, so it must be
     * the same list the adapter shows.
     */
    ArrayList<TpoExerciseTypeInfo> exerciseTypes;
    String tpoName;
    LinearLayout reloadLayout;
    JalrodexProgressBar progressBar;
    RelativeLayout loadingLayout;

    private ProgressDialog progressDialog;

    /**
     * 页面intent传递参数
     */
    private void loadArguments()
    {
        // Writes to titleView, so initData must already have bound the views before this runs from
        // initExtra.
        Intent intent = getIntent();
        questionType = intent.getIntExtra("question_type", 0);
        tpoName = intent.getStringExtra("NAME");
        titleView.setText(tpoName);
    }

    private String pageTitle = "TPO阅读题型页";

    @Override
    public String getPageName()
    {
        return pageTitle;
    }

    /**
     * 请求题型信息
     */
    private void loadExerciseTypes()
    {
        // With no network, the reload layout is shown, the progress bar is hidden and no request
        // is sent; tapping the reload layout calls this method again.
        if (!NetWork.isNetworkAvailable(this)) {// 没网的情况下
            reloadLayout.setVisibility(View.VISIBLE);
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
            ToastUtil.showNetworkError(this);
            return;
        } else {
            progressBar.setVisibility(View.VISIBLE);
            reloadLayout.setVisibility(View.GONE);
        }
        NetworGetRequest.requestQuestionList(this, questionType, new CallBackInterfaceZdy() {
            @Override
            public Object onResult(Object... params) {
                // The first parameter is the status code. A failure may carry a message as the
                // second parameter; without one, the generic network error is shown.
                switch ((int) params[0]) {
                    case 0:// 失败
                        reloadLayout.setVisibility(View.VISIBLE);
                        if (params.length > 1) {
                            Toast.makeText(ReadMainExerciseTypes.this,
                                    (String) params[1], Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            ToastUtil.showNetworkError(ReadMainExerciseTypes.this);
                        }
                        break;

                    case 1:// 成功
                        reloadLayout.setVisibility(View.GONE);
                        // On success the list is stored, its size is recorded as the global part
                        // count, and a fresh adapter is built over it.
                        if (null != params[1]) {
                            exerciseTypes = (ArrayList<TpoExerciseTypeInfo>) params[1];
                            GlobleParameters.partCount = exerciseTypes.size();
                            ReadMainExerciseAdapter adapter = new ReadMainExerciseAdapter(ReadMainExerciseTypes.this,exerciseTypes);
                            listView.setAdapter(adapter);
                        }
                        break;

                    case 2:// 结束
                        // Code 2 ends the load: the progress bar is hidden and the loading layout,
                        // set unclickable in initData, becomes clickable.
                        loadingLayout.setClickable(true);
                        progressBar.clearAnimation();
                        progressBar.setVisibility(View.GONE);
                        break;
                }
                return null;
            }
        });

    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.tpo_activity_read_exercise);
        // Registered here and unregistered in onDestroy, so onEvent receives TPOReadEventBusEntity
        // posts for as long as the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData()
    {
        backButton = (ImageView) findViewById(R.id.image_back);
        titleView = (TextView) findViewById(R.id.top_title);
        progressBar = (JalrodexProgressBar) findViewById(R.id.progressbar_loading);
        reloadLayout = (LinearLayout) findViewById(R.id.layout_loading_faild);
        listView = (ListView) findViewById(R.id.gv_main);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        loadingLayout.setClickable(false);
    }

    @Override
    protected void initListener()
    {
        backButton.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initExtra()
    {
        setPageTitle("ReadMain");
        progressDialog = new ProgressDialog(this);
        new MyDialog(this).setProgressMessage("正在初始化题目，请稍后", progressDialog);
        loadArguments();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.image_back) {
            this.finish();
        } else if (id == R.id.layout_loading_faild) {
            loadExerciseTypes();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An event of type 1 closes this screen; other types are ignored.
     */
    public void onEvent(TPOReadEventBusEntity entity) {
        if (entity.type==1) {
            this.finish();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
		/* 获取当前item上的信息 */
        final String passage = "Part" + (position + 1);
        final String groupId = exerciseTypes.get(position).groupId;
        // A score that is empty or the text "null" marks an unfinished part. It needs no request
        // and opens the exercise screen with its group id, the test name and a title such as "Part
        // 2" for position 1.
        if (TextUtils.isEmpty(exerciseTypes.get(position).score)
                || "null".equals(exerciseTypes.get(position).score)) {// 未完成的，不需要网络请求
            Bundle bundle = new Bundle();
            bundle.putString("group_id", groupId);
            bundle.putString("tpoName", tpoName);
            bundle.putString("top_title", "Part " + (position + 1));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(ReadMainExerciseTypes.this, TpoExersiceTypeActivity.class);
            startActivity(intent);
            return;
        }
        // A finished part requests its stored result for the current user with platform "android".
        // On failure only the error message is shown, and no screen opens.
        ServiceApi.getInstance().getService(TpoReadServiceContract.class).getExerciseTypeInfoResult(
                GlobleParameters.userInfo.getUserName(), "android", groupId, new Callback()
                {
                    @Override
                    public void success(Object o,
                            Response response)
                    {
                        handleResult((TpoReadExerciseTypeInfoResult) o,
                                response, passage);
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        ToastUtil.showToast(ReadMainExerciseTypes.this, error.getMessage());
                    }
                });
    }

    private void handleResult(TpoReadExerciseTypeInfoResult result,
            Response response, String passage)
    {
        /* 把解析出的试题信息缓存到全局变量中以便使用 */
        GlobleParameters.readTypeResult = result;
        // The next status and next group id are kept in globals for the report screens. The same
        // next values go into the report intent together with the passage label and the "net"
        // source flag.
        GlobleParameters.readMode = result.next_status;
        GlobleParameters.nextGroupId = result.next_group_id;
        startActivity(new Intent(ReadMainExerciseTypes.this,TPOExerciseTypeReportActivity.class).putExtra("passage", passage).putExtra("NetOrLocal","net").putExtra("tpoName", tpoName).putExtra("next_group_id", result.next_group_id).putExtra("next_sequence_number", result.next_sequence_number).putExtra("next_status", result.next_status));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from an exercise or report. The part opened next
        // then begins with empty answer lists and maps, and the list is fetched again so its
        // scores are reloaded.
        GlobleParameters.wrongSectionList.clear();
        GlobleParameters.resultsMap.clear();
        GlobleParameters.readWrongAnswersMap.clear();
        GlobleParameters.firstGroupCorrectAnswers.clear();
        GlobleParameters.firstGroupUserAnswers.clear();
        GlobleParameters.secondGroupCorrectAnswers.clear();
        GlobleParameters.secondGroupUserAnswers.clear();
        GlobleParameters.firstGroupUserAnswersMap.clear();
        GlobleParameters.firstGroupCorrectAnswersMap.clear();
        GlobleParameters.secondGroupUserAnswersMap.clear();
        GlobleParameters.secondGroupCorrectAnswersMap.clear();
        loadExerciseTypes();
    }
}
