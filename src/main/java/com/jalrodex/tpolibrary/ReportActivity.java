/*
 * Shows the score screen after a reading passage. It parses the passage XML into a Reading, counts
 * correct answers, and turns the count into a rounded ratio. That ratio picks the layout and icon,
 * and a numbered grid colours each question correct or wrong. In "local" mode the answers are
 * judged here from the shared GlobleParameters collections: resultsMap, keyed by question index,
 * and the first and second group answer lists. In any other mode the count, the grid size and the
 * cell colours come from GlobleParameters.currentWrong, through its "correct/total" rate string
 * and per-question is_correct flags. The next buttons either load the next passage into the
 * reading screen or fetch a stored record and open a new report in net mode.
 */
package com.jalrodex.tpolibrary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.Reading;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.NetworGetRequest;
import com.jalrodex.tpolibrary.read.ReadMain;
import com.jalrodex.tpolibrary.read.TpoReadingNewActivity;
import com.jalrodex.tpolibrary.read.TpoWrongActivity;
import com.jalrodex.tpolibrary.utils.Logger;
import com.jalrodex.tpolibrary.utils.ParseXmlUtils;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.ToolsFile;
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

/*
 * 阅读结果页面
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private String pageTitle = "TPO阅读结果页";

    /**
     * Reports the fixed pageTitle value as this screen's name to the base activity.
     */
    @Override
    public String getPageName() {
        return pageTitle;
    }

    // 头部返回按钮
    private ImageView backButton;
    // 标题
    private TextView titleText;
    // 提示按钮
    private TextView oldHintButton;
    // 重做标签
    private TextView retryButton;
    // 下一阶段标签
    private TextView nextButton;
    // 第二个下一阶段按钮
    private TextView nextButtonSecondary;
    // 回顾标签
    private TextView reviewButton;
    // 正确数量文本
    private TextView correctText;
    // 错误数量文本
    private TextView wrongText;
    // passlayout
    private RelativeLayout passLayout;
    // failLayout
    private RelativeLayout failLayout;
    // 分数图标
    private ImageView scoreIcon;
    // 题目网格
    private GridView gridView;
    // 从上个页面传递过来的Passage名
    private String passage;
    // 多选题的整题是否正确的集合
    private List<Boolean> multiAnswers;
    // 复合题的整题是否正确的集合
    private List<Boolean> complexAnswers;
    // 从上个页面传递过来的xml文件
    private String xmlContent;
    // 通过解析xml之后得到的阅读对象
    private Reading reading;
    // 从上个页面传递过来的是网络还是本地，如果是网络的话直接根据集合来设置就行了
    private String netOrLocal;
    // 正确数量
    private int correctCount;
    // 分数比例
    private double scoreRatio;
    /**
     * Group name shown before the passage name in the title, and passed on to the review and retry
     * screens.
     */
    private String tpoName;
    // question_id
    private int questionId;
    // 是否是老题库
    private int isOld;

    /**
     * Only sets the layout. The views are looked up in initData, and initListener and initExtra
     * both dereference them, so those two must run after initData.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_read_report);
    }

    @Override
    protected void initData() {
        correctText = (TextView) findViewById(R.id.text_correct);
        wrongText = (TextView) findViewById(R.id.text_wrong);
        titleText = (TextView) findViewById(R.id.text_title);
        backButton = (ImageView) findViewById(R.id.button_back);
        scoreIcon = (ImageView) findViewById(R.id.image_report_icon);
        gridView = (GridView) findViewById(R.id.grid_report);
        reviewButton = (TextView) findViewById(R.id.button_review);
        retryButton = (TextView) findViewById(R.id.button_retry);
        nextButtonSecondary = (TextView) findViewById(R.id.button_next_secondary);
        nextButton = (TextView) findViewById(R.id.button_next);
        oldHintButton = (TextView) findViewById(R.id.button_old_hint);
        passLayout = (RelativeLayout) findViewById(R.id.root_report_pass);
        failLayout = (RelativeLayout) findViewById(R.id.root_report_fail);
    }

    @Override
    protected void initListener() {
        // Every button goes to onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButtonSecondary.setOnClickListener(this);
        oldHintButton.setOnClickListener(this);
    }

    @Override
    protected void initExtra() {
        // New scratch lists for this screen. Both initData's scoring loop and the adapter's
        // getView fill and clear them.
        multiAnswers = new ArrayList<Boolean>();
        complexAnswers = new ArrayList<Boolean>();
        // The passage extra is expected in the form "Passage2". The next-question code reads the
        // single character at index 7 as the passage number, so for "Passage2" that is "2".
        passage = getIntent().getStringExtra("Passage");
        xmlContent = getIntent().getStringExtra("XMLCONTENT");
        netOrLocal = getIntent().getStringExtra("NetOrLocal");
        tpoName = getIntent().getStringExtra("TPONAME");
        // QUESTION_ID falls back to 0 and is_old falls back to -1 when the extra is absent.
        questionId = getIntent().getIntExtra("QUESTION_ID", 0);
        isOld = getIntent().getIntExtra("is_old", -1);
        // The hint button is hidden in both branches. With is_old equal to 1 it is GONE and takes
        // no space; otherwise it is INVISIBLE and keeps its space in the layout.
        if (isOld == 1) {
            oldHintButton.setVisibility(View.GONE);
        } else {
            oldHintButton.setVisibility(View.INVISIBLE);
        }
        // 展示TPO名+Passage数（TPO4 Passage1）
        titleText.setText(tpoName + " " + passage);

        MyAdapter adapter = new MyAdapter();
        // Parsing happens before setAdapter because the adapter's getCount reads reading. A parse
        // failure is only printed, and execution carries on.
        try {
            reading = ParseXmlUtils.parseXml(ToolsFile.toInputStream(xmlContent));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A transparent selector, so tapping a grid cell shows no highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(adapter);
        // In "local" mode the score is computed here from the shared answer collections. Any other
        // value takes the count from currentWrong's rate string.
        if (netOrLocal.equals("local")) {
            correctCount = 0;
            // Loops over one response declaration per question. The loop index i is also the key
            // into resultsMap.
            for (int i = 0; i < reading.getResponseDeclarations().size(); i++) {
                // Cleared for each question so that flags from the previous question cannot make
                // this one count as wrong.
                multiAnswers.clear();
                complexAnswers.clear();
                // A complex question counts as correct only if every first-group answer is in
                // firstGroupUserAnswers and every second-group answer is in
                // secondGroupUserAnswers. If either user list is empty, it counts as wrong.
                if (reading.getResponseDeclarations().get(i).getCardinality().equals("complex")) {
                    if (GlobleParameters.firstGroupUserAnswers.size() == 0
                            || GlobleParameters.secondGroupUserAnswers.size() == 0) {
                        correctCount += 0;
                    } else {
                        // Flags are collected over both correct-answer lists. For example, 2
                        // first-group and 3 second-group correct answers give 5 flags, and any
                        // false flag makes the question wrong. Extra user picks that are not in a
                        // correct list add no flag.
                        for (String string : GlobleParameters.firstGroupCorrectAnswers) {
                            if (GlobleParameters.firstGroupUserAnswers.contains(string)) {
                                complexAnswers.add(true);
                            } else {
                                complexAnswers.add(false);
                            }
                        }
                        for (String string : GlobleParameters.secondGroupCorrectAnswers) {
                            if (GlobleParameters.secondGroupUserAnswers.contains(string)) {
                                complexAnswers.add(true);
                            } else {
                                complexAnswers.add(false);
                            }
                        }
                        if (complexAnswers.contains(false)) {
                            correctCount += 0;
                        } else {
                            correctCount++;
                        }
                    }

                } else if (reading.getResponseDeclarations().get(i).getCardinality()
                        .equals("single")) {
                    // A question with no resultsMap entry is unanswered and adds nothing to the
                    // count.
                    if (GlobleParameters.resultsMap.get(i) == null) {
                        correctCount += 0;
                    } else {
                        // Only the first stored answer is compared with the first declared value.
                        // For example, an answer of "B" against a declared "B" scores, while an
                        // empty answer never scores.
                        if (!TextUtils.isEmpty(GlobleParameters.resultsMap.get(i).get(0))
                                && GlobleParameters.resultsMap.get(i).get(0)
                                        .equals(reading.getResponseDeclarations().get(i).getValues()
                                                .get(0))) {
                            correctCount++;
                        }

                    }
                } else {
                    // Any cardinality other than complex or single is scored here as a
                    // multiple-answer question. It scores nothing when the declaration lists no
                    // values or no answer is stored.
                    if (reading.getResponseDeclarations().get(i).getValues().size() == 0
                            || GlobleParameters.resultsMap.get(i) == null) {
                        correctCount += 0;
                    } else {
                        // The number of picks must equal the number of declared values, and then
                        // every pick must be among them. With values {A, C}: the picks {C, A}
                        // score; {A} and {A, C, D} fail the size check; {A, B} fails because B is
                        // not declared.
                        if (GlobleParameters.resultsMap.get(i).size() == reading
                                .getResponseDeclarations().get(i).getValues().size()) {
                            if (GlobleParameters.resultsMap.get(i) == null) {
                                multiAnswers.add(false);
                            } else {
                                for (int j = 0; j < GlobleParameters.resultsMap.get(i).size(); j++) {
                                    if (reading.getResponseDeclarations().get(i).getValues()
                                            .contains(GlobleParameters.resultsMap.get(i).get(j))) {
                                        multiAnswers.add(true);
                                    } else {
                                        multiAnswers.add(false);
                                    }
                                }
                            }
                            if (multiAnswers.contains(false)) {
                                correctCount += 0;
                            } else {
                                correctCount++;
                            }
                        } else {
                            correctCount += 0;
                        }
                    }
                }
            }
        } else {
            // The rate string has the form "correct/total". For "3/10" the part before the slash
            // gives correctCount = 3.
            correctCount = Integer.parseInt(GlobleParameters.currentWrong.getRate().split("/")[0]);
        }

        // The ratio is clamped at both ends. A ratio strictly between 0 and 0.01 becomes 0.01, so
        // a nonzero score never shows as 0. A ratio strictly between 0.99 and 1 becomes 0.99; for
        // example, 199/200 = 0.995 would otherwise round to 1.0.
        if ((double) correctCount / (double) reading.getResponseDeclarations().size() < 0.01
                && (double) correctCount / (double) reading.getResponseDeclarations().size() > 0) {
            scoreRatio = 0.01;
        } else if ((double) correctCount / (double) reading.getResponseDeclarations().size() > 0.99
                && (double) correctCount / (double) reading.getResponseDeclarations().size() < 1) {
            scoreRatio = 0.99;
        } else {
            // Rounds to two decimals. For example, 7/13 = 0.538… becomes 53.8, rounds to 54, and
            // gives 0.54. With zero questions, 0/0 is NaN, which passes neither range test and
            // rounds to 0.
            scoreRatio = (double) Math
                    .round((double) correctCount / (double) reading.getResponseDeclarations().size()
                            * 100)
                    / (double) 100;
        }
        correctText.setText("正确：" + correctCount);
        // The wrong count is the number of parsed declarations minus correctCount. This holds in
        // net mode too, where correctCount comes from the rate string.
        wrongText.setText("错误：" + (reading.getResponseDeclarations().size() - correctCount));
        // Three bands share passLayout and differ only in icon: below 0.5 gets the unpass icon,
        // 0.5 to 0.8 inclusive gets pass, and above 0.8 but below 1 gets perfect. For example, 4/5
        // = 0.8 gets pass and 9/10 = 0.9 gets perfect. Any other ratio, such as 1.0 for all
        // correct, shows failLayout and leaves the icon unset.
        if (scoreRatio < 0.5) {
            passLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            scoreIcon.setImageResource(R.mipmap.report_unpass);
        } else if (scoreRatio >= 0.5 && scoreRatio <= 0.8) {
            passLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            scoreIcon.setImageResource(R.mipmap.report_pass);
        } else if (scoreRatio > 0.8 && scoreRatio < 1) {
            passLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            scoreIcon.setImageResource(R.mipmap.report_perfect);
        } else {
            passLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back finishes this screen and opens ReadMain instead of
        // returning to the screen that launched this one.
        this.finish();
        Intent intent = new Intent(getApplicationContext(), ReadMain.class);
        this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The header back button repeats onBackPressed: it finishes this screen and opens
        // ReadMain.
        int id = v.getId();
        if (id == R.id.button_back) {
            finish();
            Intent intent = new Intent(getApplicationContext(), ReadMain.class);
            this.startActivity(intent);
        } else if (id == R.id.button_review) {
            // Opens the review screen with this passage, group name and question id. This screen
            // is not finished, so Back returns here.
            startActivity(new Intent(getApplicationContext(), TpoWrongActivity.class)
                    .putExtra("Passage", passage).putExtra("TPONAME", tpoName)
                    .putExtra("QUESTION_ID", questionId));
        } else if (id == R.id.button_old_hint) {
            // 提示按钮点击不做处理
        } else if (id == R.id.button_next || id == R.id.button_next_secondary) {
            // Both next buttons run the same lookup.
            loadNextQuestion();
        } else if (id == R.id.button_retry) {
            openReadingAgain();
        }
    }

    /**
     * 打开阅读页面
     */
    private void openReadingAgain() {
        // Only the stored answers are cleared before the retry. The group lists and
        // readWrongAnswersMap are cleared in onDestroy, which follows the finish below.
        GlobleParameters.resultsMap.clear();
        L.logTaggedInfo("====name====", tpoName);
        // Reuses the same XML, so the same passage reloads without a network request.
        startActivity(new Intent(getApplicationContext(), TpoReadingNewActivity.class)
                .putExtra("Passage", passage).putExtra("XMLCONTENT", xmlContent)
                .putExtra("TPONAME", tpoName).putExtra("QUESTION_ID", questionId));
        // Finished so that Back from the new reading screen does not come back to this result.
        ReportActivity.this.finish();
    }

    /**
     * 请求下一个题
     */
    private void loadNextQuestion() {
        // 如果不是最后一个题
        if (!GlobleParameters.currentWrong.is_last_question()) {
            // An empty next_rate or the value "nonext" sends the next passage's content to the
            // reading screen through requestNextQuestion. Any other value makes requestWrongResult
            // fetch a record for next_question_id, which then opens a new report in net mode.
            if (TextUtils.isEmpty(GlobleParameters.currentWrong.getNext_rate())
                    || GlobleParameters.currentWrong.getNext_rate().equals("nonext")) {
                requestNextQuestion();
            } else {
                NetworGetRequest.requestWrongResult(this,
                        GlobleParameters.currentWrong.getNext_question_id(), new CallBackInterfaceZdy() {

                            @Override
                            public Object onResult(Object... args) {
                                // The first callback argument picks the branch: 1 opens the next
                                // report, 0 shows toasts, and 2 does nothing.
                                if (((Integer) args[0]).intValue() == 1) {
                                    // When a second argument is present, it replaces currentWrong
                                    // and the current group id and name. Without it, the next
                                    // screen is built from the existing currentWrong.
                                    if (args.length > 1) {
                                        GlobleParameters.currentWrong = (TpoWrong) args[1];
                                        GlobleParameters.currentGroupId = ""
                                                + ((TpoWrong) args[1]).getGroup_id();
                                        GlobleParameters.currentGroupName = ((TpoWrong) args[1])
                                                .getGroup_name();
                                    }
                                    // The passage number wraps from 3 back to 1. "Passage3" gives
                                    // 1 and "Passage1" gives 2, so passages cycle 1, 2, 3, 1. Only
                                    // one digit is read.
                                    int passageNumber = Integer
                                            .parseInt(passage.substring(7, 8)) == 3 ? 1
                                                    : Integer.parseInt(passage.substring(7, 8)) + 1;
                                    // Opens another report in net mode, so its count, grid size
                                    // and colours come from the currentWrong just stored. This
                                    // screen is not finished.
                                    Intent nextPage = new Intent(ReportActivity.this,
                                            ReportActivity.class)
                                                    .putExtra("Passage", "Passage" + passageNumber)
                                                    .putExtra("XMLCONTENT",
                                                            GlobleParameters.currentWrong
                                                                    .getContent())
                                                    .putExtra("NetOrLocal", "net")
                                                    .putExtra("QUESTION_ID",
                                                            GlobleParameters.currentWrong
                                                                    .getQuestion_id())
                                                    .putExtra("TPONAME",
                                                            GlobleParameters.currentGroupName)
                                                    .putExtra("is_old",
                                                            GlobleParameters.currentWrong
                                                                    .getIs_old());
                                    ReportActivity.this.startActivity(nextPage);

                                } else if (((Integer) args[0]).intValue() == 0) {
                                    // The message from the second argument is shown when present,
                                    // and the network-problem toast is always shown after it.
                                    if (args.length > 1) {
                                        Toast.makeText(ReportActivity.this, (String) args[1],
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    Toast.makeText(ReportActivity.this,
                                            "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
                                } else if (((Integer) args[0]).intValue() == 2) {
                                }
                                return null;
                            }
                        });
            }
        } else { // 如果是最后一个题
            // On the last question nothing is requested; only this toast appears.
            ToastUtil.showToastIfNotEmpty(this, "已经是最后一题了");
        }
    }

    /**
     * 请求下一个题
     */
    private void requestNextQuestion() {
        // The loading indicator shown here is dismissed in onFinish, which the handler runs after
        // both onSuccess and onFailure.
        LoadDataUtils.showLoading(this, "", 2);
        // 后台验证权限
        Header[] authHeaders = new Header[] {
                new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
        // The request sends next_question_id with new_version set to 2. The Authorization header
        // above carries the user name.
        RequestParams requestParams = new RequestParams();
        requestParams.put("question_id", GlobleParameters.currentWrong.getNext_question_id());
        requestParams.put("new_version", 2);
        TPOAppclication.getInstance().httpClient.get(ReportActivity.this.getApplicationContext(),
                Constant.tpoQuestionsUrl, authHeaders, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Logger.info("ReportActivity", "成功=" + statusCode);
                        try {
                            // The body is decoded with the platform default charset, as new
                            // String(byte[]) does.
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            // A non-null "error" field is only shown as a toast. A response with
                            // neither error nor tpo_question leads to no navigation.
                            if (jsonObject.has("error") && !jsonObject.isNull("error")) {
                                String errorStr = jsonObject.getString("error");
                                Toast.makeText(ReportActivity.this, errorStr,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                if (jsonObject.has("tpo_question")) {
                                    String contentStr = (String) jsonObject.getJSONObject("tpo_question").get("content");
                                    // Computes the same wrapped passage number as in
                                    // loadNextQuestion; for example, "Passage2" leads to
                                    // "Passage3".
                                    int passageNumber = Integer
                                            .parseInt(passage.substring(7, 8)) == 3 ? 1
                                                    : Integer.parseInt(passage.substring(7, 8)) + 1;
                                    // The shared current group id and name move to the next group
                                    // before the reading screen opens. This happens because later
                                    // screens read them from GlobleParameters.
                                    GlobleParameters.currentGroupId = ""
                                            + GlobleParameters.currentWrong.getNext_group_id();
                                    GlobleParameters.currentGroupName = GlobleParameters.currentWrong
                                            .getNext_group_name();

                                    // Unlike the retry path, this passes the fetched XML together
                                    // with the next group's name and question id.
                                    startActivity(new Intent(getApplicationContext(),
                                            TpoReadingNewActivity.class)
                                            .putExtra("Passage",
                                                    "Passage" + passageNumber)
                                            .putExtra("XMLCONTENT", contentStr)
                                            .putExtra("TPONAME",
                                                    GlobleParameters.currentWrong
                                                            .getNext_group_name())
                                            .putExtra("QUESTION_ID", GlobleParameters.currentWrong
                                                    .getNext_question_id()));
                                    // Finished so that Back from the next reading screen does not
                                    // return to this old result.
                                    ReportActivity.this.finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        // Only logs and toasts; onFinish still dismisses the loading indicator.
                        Logger.info("ReportActivity", "失败=" + statusCode);
                        Toast.makeText(getApplicationContext(), "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadDataUtils.dismissLoading();
                    }
                });
    }

    /**
     * Supplies the result grid with one numbered cell per question, colouring each cell in
     * getView.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int tempCount = 0;
            // Local mode shows one cell per parsed declaration. Other modes use the total after
            // the slash in the rate string, so "3/10" gives 10 cells.
            if (netOrLocal.equals("local")) {
                tempCount = reading.getResponseDeclarations().size();
            } else {
                Logger.error("rate:", "" + GlobleParameters.currentWrong.getRate());
                tempCount = Integer
                        .parseInt(GlobleParameters.currentWrong.getRate().split("/")[1]);
            }
            return tempCount;
        }

        @Override
        public Object getItem(int position) {
            // Cells are built from their position alone, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; a new cell is inflated without a parent only when none is
            // supplied.
            if (convertView == null) {
                convertView = View.inflate(ReportActivity.this, R.layout.item_read_report_grid,
                        null);
            }
            TextView numberText = (TextView) convertView.findViewById(R.id.text_number);
            // Cell labels are 1-based, so position 0 shows "1".
            numberText.setText((position + 1) + "");
            // White is the default text colour. A net-mode cell whose is_correct is neither 1 nor
            // 2 keeps it, and no background is set for that cell here.
            numberText.setTextColor(Color.WHITE);
            // These scratch lists are shared with initData's loop, so each cell clears them before
            // adding its own flags.
            multiAnswers.clear();
            complexAnswers.clear();
            // Local mode repeats the same per-question checks as initData to colour each cell.
            // Each wrong question is recorded in readWrongAnswersMap with the user's answer,
            // which may be null.
            if (netOrLocal.equals("local")) {
                if (reading.getResponseDeclarations().get(position).getCardinality().equals("complex")) {
                    if (GlobleParameters.firstGroupUserAnswers.size() == 0
                            || GlobleParameters.secondGroupUserAnswers.size() == 0) {
                        numberText.setBackgroundResource(R.mipmap.number_wrong);
                        numberText.setTextColor(getResources().getColor(R.color.wrong));
                    } else {
                        for (String string : GlobleParameters.firstGroupCorrectAnswers) {
                            if (GlobleParameters.firstGroupUserAnswers.contains(string)) {
                                complexAnswers.add(true);
                            } else {
                                complexAnswers.add(false);
                            }
                        }
                        for (String string : GlobleParameters.secondGroupCorrectAnswers) {
                            if (GlobleParameters.secondGroupUserAnswers.contains(string)) {
                                complexAnswers.add(true);
                            } else {
                                complexAnswers.add(false);
                            }
                        }
                        if (complexAnswers.contains(false)) {
                            numberText.setBackgroundResource(R.mipmap.number_wrong);
                            numberText.setTextColor(getResources().getColor(R.color.wrong));
                        } else {
                            numberText.setBackgroundResource(R.mipmap.number_correct);
                            numberText.setTextColor(getResources().getColor(R.color.correct));
                        }
                    }
                } else if (reading.getResponseDeclarations().get(position).getCardinality()
                        .equals("single")) {
                    // An unanswered single-choice cell is marked wrong and recorded in
                    // readWrongAnswersMap with a null answer.
                    if (GlobleParameters.resultsMap.get(position) == null) {
                        numberText.setBackgroundResource(R.mipmap.number_wrong);
                        numberText.setTextColor(getResources().getColor(R.color.wrong));
                        GlobleParameters.readWrongAnswersMap.put(position,
                                GlobleParameters.resultsMap.get(position));
                    } else {
                        // Uses the same first-answer comparison as initData, so the cell colour
                        // agrees with the count.
                        if (!TextUtils.isEmpty(GlobleParameters.resultsMap.get(position).get(0))
                                && GlobleParameters.resultsMap.get(position).get(0)
                                        .equals(reading.getResponseDeclarations().get(position)
                                                .getValues().get(0))) {
                            numberText.setBackgroundResource(R.mipmap.number_correct);
                            numberText.setTextColor(getResources().getColor(R.color.correct));
                        } else {
                            numberText.setBackgroundResource(R.mipmap.number_wrong);
                            numberText.setTextColor(getResources().getColor(R.color.wrong));
                            GlobleParameters.readWrongAnswersMap.put(position,
                                    GlobleParameters.resultsMap.get(position));
                        }
                    }
                } else {
                    // When resultsMap is empty, every multiple-answer cell is wrong. The initData
                    // loop reaches the same outcome through its null check.
                    if (GlobleParameters.resultsMap.size() == 0) {
                        numberText.setBackgroundResource(R.mipmap.number_wrong);
                        numberText.setTextColor(getResources().getColor(R.color.wrong));
                        GlobleParameters.readWrongAnswersMap.put(position,
                                GlobleParameters.resultsMap.get(position));
                    } else {
                        if (reading.getResponseDeclarations().get(position).getValues().size() == 0
                                || GlobleParameters.resultsMap.get(position) == null) {
                            numberText.setBackgroundResource(R.mipmap.number_wrong);
                            numberText.setTextColor(getResources().getColor(R.color.wrong));
                            GlobleParameters.readWrongAnswersMap.put(position,
                                    GlobleParameters.resultsMap.get(position));
                        } else {
                            // Uses the same size-then-membership rule as initData. For example,
                            // with values {A, C}, the picks {C, A} give a correct cell.
                            if (GlobleParameters.resultsMap.get(position).size() == reading
                                    .getResponseDeclarations().get(position).getValues().size()) {
                                if (GlobleParameters.resultsMap.get(position) == null) {
                                    multiAnswers.add(false);
                                } else {
                                    for (int j = 0; j < GlobleParameters.resultsMap
                                            .get(position).size(); j++) {
                                        if (reading.getResponseDeclarations().get(position)
                                                .getValues().contains(GlobleParameters.resultsMap
                                                        .get(position).get(j))) {
                                            multiAnswers.add(true);
                                        } else {
                                            multiAnswers.add(false);
                                        }
                                    }
                                }
                                if (multiAnswers.contains(false)) {
                                    numberText.setBackgroundResource(R.mipmap.number_wrong);
                                    numberText.setTextColor(getResources().getColor(R.color.wrong));
                                    GlobleParameters.readWrongAnswersMap.put(position,
                                            GlobleParameters.resultsMap.get(position));
                                } else {
                                    numberText.setBackgroundResource(R.mipmap.number_correct);
                                    numberText.setTextColor(getResources().getColor(R.color.correct));
                                }
                            } else {
                                numberText.setBackgroundResource(R.mipmap.number_wrong);
                                numberText.setTextColor(getResources().getColor(R.color.wrong));
                                GlobleParameters.readWrongAnswersMap.put(position,
                                        GlobleParameters.resultsMap.get(position));
                            }
                        }
                    }
                }
            } else {
            	// currentWrong's list must hold an entry for every position up to the total taken
            	// from the rate string.
            	Logger.error("iscorrect:", "" + GlobleParameters.currentWrong.getList().get(position)
                        .toString());
                // In net mode each cell's colour comes from the stored is_correct value, where 1
                // is correct and 2 is wrong. Wrong positions are recorded in readWrongAnswersMap
                // as well.
                switch (GlobleParameters.currentWrong.getList().get(position).getIs_correct()) {
                case 1:// 正确
                    numberText.setBackgroundResource(R.mipmap.number_correct);
                    numberText.setTextColor(getResources().getColor(R.color.correct));
                    break;
                case 2:// 错误
                    numberText.setBackgroundResource(R.mipmap.number_wrong);
                    numberText.setTextColor(getResources().getColor(R.color.wrong));
                    // The value recorded for a wrong cell is whatever resultsMap holds at that
                    // position, which may be null in net mode.
                    GlobleParameters.readWrongAnswersMap.put(position,
                            GlobleParameters.resultsMap.get(position));
                    break;
                }
            }
            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the wrong-answer map and both group lists so the next passage starts from empty
        // shared state. resultsMap is not cleared here; openReadingAgain clears it.
        GlobleParameters.readWrongAnswersMap.clear();
        GlobleParameters.firstGroupUserAnswers.clear();
        GlobleParameters.firstGroupCorrectAnswers.clear();
        GlobleParameters.secondGroupUserAnswers.clear();
        GlobleParameters.secondGroupCorrectAnswers.clear();
    }
}
