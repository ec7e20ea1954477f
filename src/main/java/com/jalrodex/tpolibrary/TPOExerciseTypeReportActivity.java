/*
 * Shows the score page for one part ("Part N") of a reading exercise and leads on to redo, next
 * part, wrong-answer review or back. In local mode initExtra scores each question against the
 * answers kept in GlobleParameters maps, keyed by question index. In net mode it takes the count
 * from GlobleParameters.readTypeResult.rate, such as "3/5". The ratio picks the result icon and
 * which button bar shows, while the grid adapter colors each question number and, for wrong rows,
 * fills GlobleParameters.readWrongAnswersMap. initExtra uses views looked up in initData, so
 * initData must run first; onDestroy clears shared answer lists when the screen goes.
 */
package com.jalrodex.tpolibrary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.TPOReadEventBusEntity;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeContent;
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeInfoResult;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.ServiceApi;
import com.jalrodex.tpolibrary.http.TpoReadServiceContract;
import com.jalrodex.tpolibrary.read.ReadMainExerciseTypes;
import com.jalrodex.tpolibrary.read.TpoExerciseTypeWrongActivity;
import com.jalrodex.tpolibrary.read.TpoExersiceTypeActivity;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TPOExerciseTypeReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * "NetOrLocal" extra: only the exact value "local" selects local scoring;
     * NextGroupResultCallback passes "net".
     */
    private String source;
    private TextView correctText, wrongText, titleView, feedbackButton,
            redoButton, nextPartButton, nextPartButtonAlt, wrongListButton;//反馈、重做 、下一部分
    private GridView gridView;
    private ImageView backButton, resultImage;

    /**
     * Number of right answers, counted locally in initExtra or parsed from the numerator of
     * readTypeResult.rate.
     */
    private int correctCount;
    private int questionCount;
    private List<Boolean> markedFlags, checkedFlags;
    private TpoExerciseTypeContent exerciseContent;
    String passage;
    String tpoName;
    /**
     * Denominator of the score; in both modes it equals questionCount, the question list size.
     */
    private int totalCount = 0;
    private boolean isLocal;
    private int questionId;
    private String groupId;
    private RelativeLayout reviewLayout, doneLayout;
    /**
     * correctCount / totalCount rounded to two decimals, clamped so a nonzero score never shows 0
     * and a partial score never shows 1.
     */
    private double ratio;
    /**
     * The three next_* values are copied from the intent, each defaulting to 0 when the extra is
     * absent.
     */
    private int nextGroupId;
    private int nextSequenceNumber;
    private int nextStatus;
    private String pageTitle = "TPO阅读结果页";
    private ProgressDialog loadingDialog;
    /**
     * From the "is_old" extra, -1 when absent; only the value 1 hides the wrong-answer list
     * button.
     */
    private int isOld;

    /**
     * 两个集合是否相等的方法
     */
    private boolean answersEqual(List<String> list1, List<String> list2) {
        // True only when both lists are non-null, have the same non-zero size and each element of
        // list2 is in list1, in any order. Two empty lists give false.
        boolean result = false;
        if (list1 != null && list2 != null) {
            int size1 = list1.size();
            int size2 = list2.size();
            if (size1 == size2 && size1 != 0) {
                // Duplicates are not weighed: list1 [A, B] with list2 [A, A] gives true, while
                // list1 [A, A] with list2 [A, B] gives false.
                result = list1.containsAll(list2);
            }
        }
        return result;
    }

    /**
     * 查看错题
     */
    private void openWrongActivity() {
        // This screen is not finished here, so readWrongAnswersMap, filled by the grid, stays
        // available until this activity is destroyed.
        Intent intent = new Intent(this, TpoExerciseTypeWrongActivity.class);
        // Only the passage, name, question id and group are passed; the wrong answers themselves
        // travel through the shared readWrongAnswersMap.
        intent.putExtra("Passage", passage);
        intent.putExtra("TPONAME", tpoName);
        intent.putExtra("QUESTION_ID", questionId);
        intent.putExtra("group_id", groupId);
        startActivity(intent);
    }

    /**
     * 进入下一部分
     */
    private void openNextPart() {
        // readMode 2 ends the run through a confirm dialog; any other value moves on to the next
        // group.
        if (GlobleParameters.readMode != 2) {
            // Mode 1 (the next part is done): the server is asked for the next group's result
            // (nextGroupId, which both the net result and a local submit set), and the callback
            // reopens this screen with that result.
            if (GlobleParameters.readMode == 1) {
                ServiceApi.getInstance().getService(TpoReadServiceContract.class).getExerciseTypeInfoResult(GlobleParameters.userInfo.getUserName(), "android",
                        GlobleParameters.nextGroupId+"", new NextGroupResultCallback(this));
            } else {
                // passage has the form "Part N", and substring(4) drops "Part". With "Part 2" and
                // partCount 3 the next part is 3. When N equals partCount it wraps to 1.
                // A non-numeric remainder throws NumberFormatException.
                int nextPart = Integer.parseInt(passage.substring(4, passage.length()).trim()) != GlobleParameters.partCount ? Integer
                        .parseInt(passage.substring(4, passage.length()).trim()) + 1
                        : 1;
                Bundle bundle = new Bundle();
                // The next group comes from GlobleParameters.nextGroupId, not from this screen's
                // groupId. As in restartExercise, this part's answers must not carry over.
                GlobleParameters.resultsMap.clear();
                bundle.putString("group_id", GlobleParameters.nextGroupId + "");
                bundle.putString("tpoName", tpoName);
                bundle.putString("top_title", "Part" + nextPart);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, TpoExersiceTypeActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // The listener keeps this activity so it can finish it once the user confirms.
            MyDialog.showConfirmDialog(TPOExerciseTypeReportActivity.this, new ConfirmFinishListener(this));

        }
    }

    /**
     * 重做
     */
    private void restartExercise() {
        // Only resultsMap is cleared here; the type 3 correct-answer maps and lists are cleared in
        // onDestroy after finish().
        GlobleParameters.resultsMap.clear();
        Bundle bundle = new Bundle();
        // Same group_id and title as this report, unlike openNextPart, which takes
        // GlobleParameters.nextGroupId and a new "Part" title.
        bundle.putString("group_id", groupId);
        bundle.putString("tpoName", tpoName);
        bundle.putString("top_title", passage);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, TpoExersiceTypeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public String getPageName() {
        return pageTitle;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reading_report);
    }

    @Override
    protected void initData() {
        // Only looks views up; initExtra then sets wrongListButton, titleView and gridView, which
        // would be null if it ran before this.
        correctText = (TextView) findViewById(R.id.number_of_correct_questions);
        wrongText = (TextView) findViewById(R.id.number_of_wrong_questions);
        titleView = (TextView) findViewById(R.id.reading_result_top_title);
        backButton = (ImageView) findViewById(R.id.fl_back);
        resultImage = (ImageView) findViewById(R.id.result_icon);
        gridView = (GridView) findViewById(R.id.question_number_grid);
        feedbackButton = (TextView) findViewById(R.id.reading_result_feedback);
        redoButton = (TextView) findViewById(R.id.reading_result_redo);
        nextPartButton = (TextView) findViewById(R.id.reading_result_redo_done);
        nextPartButtonAlt = (TextView) findViewById(R.id.reading_result_redo_new);
        wrongListButton = (TextView) findViewById(R.id.reading_result_error_list);
        reviewLayout = (RelativeLayout) findViewById(R.id.reading_result_top);
        doneLayout = (RelativeLayout) findViewById(R.id.result_bottom_button_bar_done);
    }

    @Override
    protected void initListener() {
        // Every button routes to onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        nextPartButtonAlt.setOnClickListener(this);
        nextPartButton.setOnClickListener(this);
        wrongListButton.setOnClickListener(this);
    }

    @Override
    protected void initExtra() {
        markedFlags = new ArrayList<Boolean>();
        checkedFlags = new ArrayList<Boolean>();
        // The extra must be present: a null source makes the equals call below throw.
        source = getIntent().getStringExtra("NetOrLocal");
        isLocal = (source.equals("local"));
        passage = getIntent().getStringExtra("passage");
        if (isLocal) {
            // Local mode needs the serialized "content" extra; its question list sets both counts
            // and the group id.
            exerciseContent = (TpoExerciseTypeContent) getIntent().getSerializableExtra("content");
            totalCount = exerciseContent.questions.size();
            groupId = exerciseContent.group_id + "";
            questionCount = exerciseContent.questions.size();
        } else {
            // Net mode depends on readTypeResult having been set beforehand, for example by
            // NextGroupResultCallback.onInfoLoaded.
            groupId = GlobleParameters.readTypeResult.group_id + "";
            questionCount = GlobleParameters.readTypeResult.tpo_results.size();
            totalCount = GlobleParameters.readTypeResult.tpo_results.size();
        }
        tpoName = getIntent().getStringExtra("tpoName");
        questionId = getIntent().getIntExtra("QUESTION_ID", 0);
        nextGroupId = getIntent().getIntExtra("next_group_id", 0);
        nextSequenceNumber = getIntent().getIntExtra("next_sequence_number", 0);
        nextStatus = getIntent().getIntExtra("next_status", 0);
        isOld = getIntent().getIntExtra("is_old", -1);
        if (isOld == 1) {
            wrongListButton.setVisibility(View.GONE);
        } else {
            wrongListButton.setVisibility(View.VISIBLE);
        }
        // Title joins the name and part, such as a name followed by "Part 2".
        titleView.setText(tpoName + " " + passage);
        loadingDialog = new ProgressDialog(this);
        new MyDialog(this).setProgressMessage("正在加载下一题，请稍后", loadingDialog);
        // The adapter is attached before scoring, but it computes colors on its own from the same
        // shared maps, not from correctCount.
        MyAdapter adapter = new MyAdapter();
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(adapter);
        // Local scoring is keyed by question index. Type "3" needs both pairs of lists to match.
        // Types "1" and "4" compare only the first chosen answer with the first key. Type "2"
        // needs the whole answer list, in any order. Any other type counts as wrong.
        if (source.equals("local")) {
            correctCount = 0;
            for (int i = 0; i < totalCount; i++) {
                if ("3".equals(exerciseContent.questions.get(i).question_type)) {
                    // Both user lists must be non-empty; the per-question lists are then taken
                    // from the maps by index i, and a missing entry gives null, which answersEqual
                    // treats as wrong.
                    if (GlobleParameters.firstGroupUserAnswers.size() != 0 && GlobleParameters.secondGroupUserAnswers.size() != 0) {// 不为零,有答案
                        boolean groupsMatch = answersEqual(GlobleParameters.firstGroupCorrectAnswersMap.get(i), GlobleParameters.firstGroupUserAnswersMap.get(i));
                        boolean answersMatch = answersEqual(GlobleParameters.secondGroupCorrectAnswersMap.get(i), GlobleParameters.secondGroupUserAnswersMap.get(i));
                        if (groupsMatch && answersMatch) {// 两个判断都是真，也就是答案都是正确的
                            correctCount++;
                        } else {// 小题一个是错的
                            correctCount = correctCount + 0;
                        }
                    } else {// 答案是空的
                        correctCount = correctCount + 0;
                    }
                } else if ("1".equals(exerciseContent.questions.get(i).question_type) || "4".equals(exerciseContent.questions.get(i).question_type)) {
                    if (GlobleParameters.resultsMap.get(i) != null) {// 如果不等于空
                        // Only the first element is compared: chosen ["B"] against key ["B"]
                        // counts one. The grid instead colors types 1 and 4 with answersEqual on
                        // the whole lists.
                        if (!TextUtils.isEmpty(GlobleParameters.resultsMap.get(i).get(0)) && (GlobleParameters.resultsMap.get(i).get(0).equals(exerciseContent.questions.get(i).answer.get(0)))) {
                            correctCount++;
                        }
                    } else {
                        correctCount = correctCount + 0;
                    }

                } else if ("2".equals(exerciseContent.questions.get(i).question_type)) {
                    if (exerciseContent.questions.size() != 0) {
                        if (GlobleParameters.resultsMap.get(i) != null) {
                            // Order does not matter: key [A, C] with chosen [C, A] counts as
                            // correct.
                            if (answersEqual(exerciseContent.questions.get(i).answer, GlobleParameters.resultsMap.get(i))) {
                                correctCount++;
                            } else {
                                correctCount = correctCount + 0;
                            }
                        } else {
                            correctCount = correctCount + 0;
                        }
                    } else {
                        correctCount = correctCount + 0;
                    }

                }
            }
        } else {
            // The part before "/" is taken: "3/5" gives 3. A non-numeric part throws
            // NumberFormatException.
            correctCount = Integer.parseInt(GlobleParameters.readTypeResult.rate.split("/")[0]);
        }
        // Clamps keep the rounding from hiding the extremes: 1/150 ≈ 0.0067 becomes 0.01 instead
        // of 0, and 149/150 ≈ 0.993 becomes 0.99 instead of 1.
        if ((double) correctCount / (double) totalCount < 0.01 && (double) correctCount / (double) totalCount > 0) {
            ratio = 0.01;
        } else if ((double) correctCount / (double) totalCount > 0.99 && (double) correctCount / (double) totalCount < 1) {
            ratio = 0.99;
        } else {
            // Two-decimal rounding: 2/3 gives 66.67, rounded to 67, so 0.67. With totalCount 0 the
            // quotient is NaN, both tests above fail and Math.round(NaN) is 0, so ratio is 0.
            ratio = (double) Math.round((double) correctCount / totalCount * 100) / 100;
        }
        correctText.setText("正确：" + correctCount);
        wrongText.setText("错误：" + (totalCount - correctCount));
        // Bands: below 0.5 normal icon, 0.5 to 0.8 nice, above 0.8 and below 1 excellent; since
        // the clamps cap partial scores at 0.99, the last branch runs only when correctCount
        // reaches totalCount.
        if (ratio < 0.5) {
            reviewLayout.setVisibility(View.VISIBLE);// 顶部按钮显示
            doneLayout.setVisibility(View.GONE);
            resultImage.setImageResource(R.drawable.result_icon_normal);
        } else if (ratio >= 0.5 && ratio <= 0.8) {
            reviewLayout.setVisibility(View.VISIBLE);// 顶部按钮显示
            doneLayout.setVisibility(View.GONE);
            resultImage.setImageResource(R.drawable.result_icon_nice);
        } else if (ratio > 0.8 && ratio < 1) {
            reviewLayout.setVisibility(View.VISIBLE);// 顶部按钮显示
            doneLayout.setVisibility(View.GONE);
            resultImage.setImageResource(R.drawable.result_icon_excellent);
        } else {
            reviewLayout.setVisibility(View.GONE);// 顶部按钮不显示
            // On a full score the top bar hides and the bottom "done" bar shows instead; the icon
            // is left as the layout sets it.
            doneLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always lands on ReadMainExerciseTypes instead of the previous screen on the stack.
        this.finish();
        startActivity(new Intent(getApplicationContext(), ReadMainExerciseTypes.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.fl_back:
                this.finish();
                this.startActivity(new Intent(getApplicationContext(),
                        ReadMainExerciseTypes.class));
                break;
            // 反馈
            case R.id.reading_result_feedback:
                // Feedback and redo both restart the same group.
                restartExercise();
                break;
            // 重做
            case R.id.reading_result_redo:
                restartExercise();
                break;
            case R.id.reading_result_error_list:
                openWrongActivity();
                break;
            case R.id.reading_result_redo_done:
            case R.id.reading_result_redo_new:
                // Both next-part buttons share one path; which one is visible depends on the
                // layout bar chosen in initExtra.
                openNextPart();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This can run after the screen started by restartExercise or openNextPart, since those
        // call finish() after startActivity. resultsMap, firstGroupUserAnswersMap and
        // secondGroupUserAnswersMap are not cleared here.
        GlobleParameters.readWrongAnswersMap.clear();
        GlobleParameters.firstGroupCorrectAnswers.clear();
        GlobleParameters.firstGroupUserAnswers.clear();
        GlobleParameters.secondGroupCorrectAnswers.clear();
        GlobleParameters.secondGroupUserAnswers.clear();
        GlobleParameters.firstGroupCorrectAnswersMap.clear();
        GlobleParameters.secondGroupCorrectAnswersMap.clear();
    }

    class MyAdapter extends BaseAdapter {

        public MyAdapter() {

        }

        @Override
        public int getCount() {
            // In net mode the cell count is the part after "/": "3/5" gives 5 cells. getView
            // indexes tpo_results by position, so this number must not exceed tpo_results.size().
            return isLocal ? questionCount : Integer.parseInt(GlobleParameters.readTypeResult.rate.split("/")[1]);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is reused as is, so the text and text color are set again on
                // every call.
                convertView = View.inflate(TPOExerciseTypeReportActivity.this, R.layout.layout_question_number_grid_item, null);

            }
            TextView reading_question_item = (TextView) convertView.findViewById(R.id.reading_question_item);
            reading_question_item.setText((position + 1) + "");
            reading_question_item.setTextColor(Color.WHITE);

            if (source.equals("local")) {// 本地进入
                if ("1".equals(exerciseContent.questions.get(position).question_type) || "4".equals(exerciseContent.questions.get(position).question_type)) {
                    if (GlobleParameters.resultsMap.get(position) != null) {
                        if (answersEqual(exerciseContent.questions.get(position).answer, GlobleParameters.resultsMap.get(position))) {
                            reading_question_item.setBackgroundResource(R.drawable.circular_green_button);
                            reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_selected));
                        } else {
                            reading_question_item.setBackgroundResource(R.drawable.circular_gray_right_mine);
                            reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_normal));
                            // Key is the question index, value is the user's answer list; the
                            // unanswered branch below stores null for that index.
                            GlobleParameters.readWrongAnswersMap.put(position, GlobleParameters.resultsMap.get(position));//错题集合
                        }
                    } else {
                        reading_question_item.setBackgroundResource(R.drawable.circular_gray_right_mine);
                        reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_normal));
                        GlobleParameters.readWrongAnswersMap.put(position, GlobleParameters.resultsMap.get(position));//错题集合
                    }
                } else if ("3".equals(exerciseContent.questions.get(position).question_type)) {
                    // Here the gate checks the map forms of the type 3 answers; type 3 rows are
                    // colored but never added to readWrongAnswersMap.
                    if (GlobleParameters.firstGroupUserAnswersMap.size() != 0 && GlobleParameters.secondGroupUserAnswersMap.size() != 0) {
                        boolean groupsMatch = answersEqual(GlobleParameters.firstGroupCorrectAnswersMap.get(position), GlobleParameters.firstGroupUserAnswersMap.get(position));
                        boolean answersMatch = answersEqual(GlobleParameters.secondGroupCorrectAnswersMap.get(position), GlobleParameters.secondGroupUserAnswersMap.get(position));
                        if (groupsMatch && answersMatch) {// 两个判断都是真，也就是答案都是正确的
                            reading_question_item.setBackgroundResource(R.drawable.circular_green_button);
                            reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_selected));
                        } else {// 小题一个是错的
                            reading_question_item.setBackgroundResource(R.drawable.circular_gray_right_mine);
                            reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_normal));
                        }
                    } else {// 答案是空的
                        reading_question_item.setBackgroundResource(R.drawable.circular_gray_right_mine);
                        reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_normal));
                    }
                } else if ("2".equals(exerciseContent.questions.get(position).question_type)) {
                    // An empty resultsMap means no type 2 answers at all, so every type 2 row is
                    // gray and recorded as wrong.
                    if (GlobleParameters.resultsMap.size() != 0) {
                        if (exerciseContent.questions.get(position).answer.size() != 0) {
                            if (GlobleParameters.resultsMap.get(position) != null) {
                                if (answersEqual(exerciseContent.questions.get(position).answer, GlobleParameters.resultsMap.get(position))) {
                                    reading_question_item.setBackgroundResource(R.drawable.circular_green_button);
                                    reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_selected));
                                } else {
                                    reading_question_item.setBackgroundResource(R.drawable.circular_gray_right_mine);
                                    reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_normal));
                                    GlobleParameters.readWrongAnswersMap.put(position, GlobleParameters.resultsMap.get(position));//错题集合
                                }
                            } else {
                                reading_question_item.setBackgroundResource(R.drawable.circular_gray_right_mine);
                                reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_normal));
                                GlobleParameters.readWrongAnswersMap.put(position, GlobleParameters.resultsMap.get(position));//错题集合
                            }
                        } else {
                            reading_question_item.setBackgroundResource(R.drawable.circular_gray_right_mine);
                            reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_normal));
                            GlobleParameters.readWrongAnswersMap.put(position, GlobleParameters.resultsMap.get(position));//错题集合
                        }
                    } else {
                        reading_question_item.setBackgroundResource(R.drawable.circular_gray_right_mine);
                        reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_normal));
                        GlobleParameters.readWrongAnswersMap.put(position, GlobleParameters.resultsMap.get(position));//错题集合
                    }
                }
            } else {// 网络进入
                // questionNumber 1 marks a right answer and 2 a wrong one; any other value leaves
                // the cell with only the white text set above.
                switch (GlobleParameters.readTypeResult.tpo_results.get(position).questionNumber) {
                    case 1:
                        reading_question_item.setBackgroundResource(R.drawable.circular_green_button);
                        reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_selected));
                        break;
                    case 2:
                        reading_question_item.setBackgroundResource(R.drawable.circular_gray_right_mine);
                        reading_question_item.setTextColor(getResources().getColor(R.color.Result_text_normal));
                        GlobleParameters.readWrongAnswersMap.put(position, GlobleParameters.resultsMap.get(position));//错题集合
                        break;
                }
            }
            return convertView;
        }

    }

    /**
     * Holds a reference to the report that started the request, so onInfoLoaded can read its
     * passage and name and then finish it.
     */
    static class NextGroupResultCallback implements Callback<TpoReadExerciseTypeInfoResult> {

        @Override
        public void success(TpoReadExerciseTypeInfoResult tpoReadGroupInfo, Response response) {
            onInfoLoaded(tpoReadGroupInfo, response);
        }

        public void onInfoLoaded(TpoReadExerciseTypeInfoResult readTypeResult, Response response) {
            // The new report reads this global in initExtra, because it is started in net mode.
            GlobleParameters.readTypeResult = readTypeResult;
            GlobleParameters.currentGroupId = readTypeResult.group_id + "";

            // Same wrap-around as openNextPart: "Part 3" with partCount 3 gives part 1.
            int nextPart = Integer.parseInt(activity.passage.substring(4, activity.passage.length()).trim()) != GlobleParameters.partCount ? Integer
                    .parseInt(activity.passage.substring(4, activity.passage.length()).trim()) + 1
                    : 1;
            // readMode takes next_status, so the new screen's next button chooses again between
            // fetching, opening the exercise and the confirm dialog.
            GlobleParameters.readMode = readTypeResult.next_status;
            GlobleParameters.nextGroupId = readTypeResult.next_group_id;
            // No QUESTION_ID or is_old extras are passed, so the new screen gets 0 and -1 and
            // shows the wrong-answer list button.
            activity.startActivity(new Intent(activity, TPOExerciseTypeReportActivity.class).putExtra("passage", "Part" + nextPart).putExtra("NetOrLocal", "net").putExtra("tpoName", activity.tpoName)
                    .putExtra("next_group_id", readTypeResult.next_group_id).putExtra("next_sequence_number", readTypeResult.next_sequence_number).putExtra("next_status", readTypeResult.next_status));
            activity.finish();
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the message is shown as a toast and this report stays open.
            ToastUtil.showToastIfNotEmpty(activity, error.getMessage());
        }

        final  TPOExerciseTypeReportActivity activity;
        NextGroupResultCallback(TPOExerciseTypeReportActivity reportActivity) {
            activity = reportActivity;
        }
    }

    static class ConfirmFinishListener implements View.OnClickListener {

        public void onClick(View view) {
            // Cancels the dialog held statically by MyDialog, then posts event code 1 for EventBus
            // subscribers before closing this screen.
            MyDialog.dialog.cancel();
            EventBus.getDefault().post(new TPOReadEventBusEntity(1));
            activity.finish();
        }

        final  TPOExerciseTypeReportActivity activity;

        ConfirmFinishListener(TPOExerciseTypeReportActivity reportActivity) {
            activity = reportActivity;
        }
    }
}
