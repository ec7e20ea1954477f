/*
 * Lists the reading passages of the group held in GlobleParameters.currentGroupId and opens one
 * when tapped. Intent extras, when present, overwrite the shared group id and name. Every onStart
 * then requests the group's data, and GroupMessagesCallback fills the list with the first type's
 * questions or shows the retry row. Tapping a question with a non-empty rate fetches its
 * wrong-answer record and opens ReportActivity; other questions have their passage XML fetched
 * from Constant.tpoQuestionsUrl and open TpoReadingNewActivity. Each request's callback closes the
 * loading dialog opened before it.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.ReportActivity;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.TpoQuestion;
import com.jalrodex.tpolibrary.bean.TpoType;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.NetworGetRequest;
import com.jalrodex.tpolibrary.utils.Logger;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.widget.JalrodexProgressBar;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.L;
import com.dalririo.tpo.utils.LoadDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读文章列表
 */
public class ReadMain extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {



    private ImageView backButton;
    TextView titleView;
    JalrodexProgressBar progressBar;
    LinearLayout retryLayout;
    ListView listView;
    /**
     * Filled together with the adapter, so list positions from item clicks index into it directly.
     */
    List<TpoQuestion> questions;
    /**
     * The passage XML fetched most recently by loadQuestionDetail, forwarded as the XMLCONTENT
     * extra.
     */
    String passageXml;



    @Override
    protected void initView() {
        setContentView(R.layout.local_activity_read_main);
    }

    private String pageTitle = "TPO阅读列表页";

    private void initExtras() {

    }

    private void readIntentExtras() {
        // Reopened without extras (back from the report or the reading page), the group and title
        // already held are kept.
        if (getIntent().hasExtra("GROUP_ID")) {
            GlobleParameters.currentGroupId = getIntent().getStringExtra("GROUP_ID");
            GlobleParameters.currentGroupName = getIntent().getStringExtra("NAME");
        }
    }

    @Override
    protected void initData() {

        backButton = (ImageView) findViewById(R.id.back_imageView);
        titleView = (TextView) findViewById(R.id.title_textView);
        progressBar = (JalrodexProgressBar) findViewById(R.id.progressBar);
        retryLayout = (LinearLayout) findViewById(R.id.ll_reading_retry);
        listView = (ListView) findViewById(R.id.lv_reading);

    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initExtra() {
        setPageTitle("ReadMain");
        // readIntentExtras has to run before loadData, which sends currentGroupId with the
        // request.
        readIntentExtras();
        initExtras();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time this screen returns to view, so the list is requested again after coming
        // back from a passage or report.
        loadData();
    }

    private void loadData() {
        // Offline: show the retry row, hide the progress bar and stop. No request or loading
        // dialog is started, so nothing needs to be dismissed.
        if (!NetWork.isConnected(this)) {
            retryLayout.setVisibility(View.VISIBLE);
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
            ToastUtil.showNetworkError(this);
            return;
        } else {
            // INVISIBLE keeps the bar's space in the layout while the loading dialog shows
            // progress.
            progressBar.setVisibility(View.INVISIBLE);
            LoadDataUtils.showLoading(this, "", 2);
        }
        retryLayout.setVisibility(View.GONE);
        // The callback closes the loading dialog for every result code.
        NetworGetRequest.requestGroupMessages(this, 1, GlobleParameters.currentGroupId, new ReadMain.GroupMessagesCallback());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageView:
                finish();
                break;

            case R.id.ll_reading_retry:
                // Retry repeats loadData, including its network check.
                loadData();
                break;
            default:
                break;
        }
    }

    class GroupMessagesCallback implements CallBackInterfaceZdy {

        @Override
        public Object onResult(Object... objects) {
            // objects[0] is the result code: 0 is a failure with an optional message in
            // objects[1], 1 is success with a List<TpoType> payload, and 2 hides the progress bar.
            switch ((Integer) objects[0]) {
                case 0:
                    retryLayout.setVisibility(View.VISIBLE);
                    if (objects.length > 1) {
                        Toast.makeText(ReadMain.this, (String) objects[1], Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.showNetworkError(ReadMain.this);

                    }
                    break;
                case 1:
                    retryLayout.setVisibility(View.GONE);
                    // A null payload leaves the current adapter and title unchanged.
                    if (objects[1] != null) {
                        List<TpoType> tpoTypes = (List<TpoType>) objects[1];
                        // Only the first type's questions are listed; an empty type list lists none.
                        questions = tpoTypes.isEmpty() ? new ArrayList<TpoQuestion>() : tpoTypes.get(0).getQuestions();
                        ReadMainAdapter readMainAdapter = new ReadMainAdapter(ReadMain.this, questions);
                        listView.setAdapter(readMainAdapter);
                        titleView.setText(GlobleParameters.currentGroupName);
                    }
                    break;
                case 2:
                    progressBar.clearAnimation();
                    progressBar.setVisibility(View.GONE);

                    break;

                default:
                    break;
            }
            // Runs after every code, including unknown ones, so the dialog from loadData always
            // closes.
            LoadDataUtils.dismissLoading();
            return null;
        }

    }

    @Override
    public String getPageName() {
        return pageTitle;
    }

    /**
     * position must be valid in questions. It is final so that the response handler can read it
     * after the request returns.
     */
    public void loadQuestionDetail(final int position) {
        LoadDataUtils.showLoading(this, "", 2);
        Header[] headers = new Header[1];
        // Authorization carries the user name from GlobleParameters.userInfo, which must already
        // be set.
        headers[0] = new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName());
        RequestParams params = new RequestParams();
        params.put("question_id", questions.get(position).getQuestionId());
        params.put("new_version", 2);
        Logger.debug("url:", Constant.tpoQuestionsUrl);
        Logger.debug("param:", params.toString());
        TPOAppclication.getInstance().httpClient.get(getApplicationContext(), Constant.tpoQuestionsUrl, headers, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.debug("ReadMain", "detial成功=" + statusCode);
                Logger.debug("ReadMain", "detial成功=" + new String(responseBody));
                try {
                    String data = new String(responseBody);
                    JSONObject obj = new JSONObject(data);
                    // An "error" key with a non-null value takes priority. A response with neither
                    // "error" nor "tpo_question" does nothing.
                    if (obj.has("error") && !obj.isNull("error")) {
                        String errorMessage = obj.getString("error");
                        Toast.makeText(ReadMain.this, errorMessage, Toast.LENGTH_SHORT).show();
                    } else if (obj.has("tpo_question")) {
                        JSONObject tpo_question = obj.getJSONObject("tpo_question");
                        passageXml = tpo_question.optString("content");
                        // The Passage label is 1-based: position 0 sends "Passage1".
                        startActivity(new Intent(getApplicationContext(), TpoReadingNewActivity.class)
                                .putExtra("Passage", "Passage" + (position + 1))
                                .putExtra("XMLCONTENT", passageXml)
                                .putExtra("TPONAME", GlobleParameters.currentGroupName).putExtra("QUESTION_ID", questions.get(position).getQuestionId()));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the user sees no message, and onFinish
                    // still closes the dialog.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.info("ReadMain", "失败=" + statusCode);
                // 无网络时响应体为空
                Logger.info("ReadMain", "失败=" + (responseBody == null ? "" : new String(responseBody)));
                // Shown for every failure status, not only when offline.
                Toast.makeText(getApplicationContext(), "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // AsyncHttpResponseHandler calls onFinish after both success and failure, so the
                // dialog opened at the start of loadQuestionDetail always closes.
                LoadDataUtils.dismissLoading();

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        L.logTaggedInfo("rate:", "==" + questions.get(position).getRate() + "==");
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty rate takes the report
        // path; any other question loads its passage.
        if (!TextUtils.isEmpty(questions.get(position).getRate())) {
            LoadDataUtils.showLoading(this, "", 2);
            NetworGetRequest.requestWrongResult(this, questions.get(position).getQuestionId(), new CallBackInterfaceZdy() {

                @Override
                public Object onResult(Object... params) {
                    if ((Integer) params[0] == 1) {
                        if (params.length > 1) {
                            // Without a payload, the currentWrong already stored is reused, so it
                            // must be set before the intent below reads it.
                            GlobleParameters.currentWrong = (TpoWrong) params[1];
                        }
                        Intent intent = new Intent(ReadMain.this, ReportActivity.class)
                                .putExtra("Passage", "Passage" + (position + 1)).putExtra("XMLCONTENT", GlobleParameters.currentWrong.getContent())
                                .putExtra("NetOrLocal", "net")
                                .putExtra("QUESTION_ID", questions.get(position).getQuestionId())
                                .putExtra("TPONAME", GlobleParameters.currentGroupName).putExtra("is_old",
                                        GlobleParameters.currentWrong.getIs_old());
                        startActivity(intent);
                    } else if ((Integer) params[0] == 0) {
                        if (params.length > 1) {
                            Toast.makeText(ReadMain.this, (String) params[1], Toast.LENGTH_SHORT).show();
                        }
                        // The generic network message always follows any server message, so a
                        // failure that carries a message shows two toasts.
                        Toast.makeText(ReadMain.this, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
                    } else if ((Integer) params[0] == 2) {

                    }
                    // Closes the dialog for every code, including 2, which does nothing else.
                    LoadDataUtils.dismissLoading();
                    return null;
                }
            });
        } else {
            loadQuestionDetail(position);

        }


    }
}
