/*
 * Shows the reviewed answers for one TPO reading group: loadData asks the reading service for the
 * group's results, fills the shared answer maps in GlobleParameters, and builds one question
 * fragment per result entry inside the ViewPager. A paragraph list above the pager shows the
 * passage of the entry on the current page and is rebuilt on each page change. currentIndex,
 * currentEntry, passageNum and selectedIds hold the current page's state; the audio button, the
 * touch layout's handler and the paragraph list adapter read them. The views found in initData
 * must exist before initListener and initExtra run, because those methods and loadData use them.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpolibrary.CCPlayerActivity;
import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeWrongResult;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.ServiceApi;
import com.jalrodex.tpolibrary.http.TpoReadServiceContract;
import com.jalrodex.tpolibrary.read.fragment.TpoReadExerciseTypeWrongBaseFragment;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.widget.TouchLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 阅读答案页
 *
 */
public class TpoExerciseTypeWrongActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Returned by getPageName as this screen's page name.
     */
    private String pageTitle = "TPO阅读做题页";
    private ImageView backButton;
    TextView titleText;
    private LinearLayout contentPanel;
    private RelativeLayout loadingPanel;
    private LinearLayout errorPanel;
    private TextView hintText;
    private RelativeLayout paragraphBar;
    TextView paragraphText;
    private TouchLayout touchLayout;
    ListView paragraphList;
    private ImageView answerCardButton;
    TextView pageIndicator;
    private TextView audioButton;
    ViewPager questionPager;
    /**
     * The result entries from the service, one per pager page and in the same order; the page
     * position indexes into this list.
     */
    List<TpoReadExerciseTypeWrongResult.TpoResultsEntity> entries;
    ArrayList<TpoReadExerciseTypeWrongBaseFragment> fragments;
    TpoReadExerciseTypeWrongResult result;
    /**
     * Position of the page shown now; set only in onPageSelected and read by the audio button and
     * the message-10 handler.
     */
    int currentIndex;

    /**
     * Paragraph index of the current entry; stays 1 until the result arrives and is then copied
     * from the first entry.
     */
    int passageNum = 1;

    String passage;
    String tpoName;
    private String groupId;
    private int questionId;

    /**
     * Keyed by page position; after loading, position 0 maps to true and every other position to
     * false. The same map is given to every paragraph list adapter.
     */
    Map<Integer, Boolean> answerStates;
    private int questionNumber;

    MyPagerExerciseTypeWrongAdapter pagerAdapter;
    MyReadingListExerciseTypeWrongAdapter readingListAdapter;
    /**
     * Holds only the current page's question number; before any page change it holds 0.
     */
    List<Integer> selectedIds;
    String[] audioIds;

    /**
     * Message 10 sets the paragraph label from the current page position, so index 2 shows
     * "Paragraph 3"; any other message is consumed with no effect.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    paragraphText.setText("Paragraph " + (currentIndex + 1));
                    break;
            }
            return true;
        }
    });

    /**
     * @param panelNumber 1内容面板，2是加载提示面板，3是错误提示面板
     */
    private void showPanel(int panelNumber) {
        // Exactly one of the three panels is visible after a call with 1, 2 or 3; any other value
        // leaves the visibility unchanged.
        switch (panelNumber) {
            case 1:
                contentPanel.setVisibility(View.VISIBLE);
                loadingPanel.setVisibility(View.GONE);
                errorPanel.setVisibility(View.GONE);
                break;
            case 2:
                contentPanel.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.VISIBLE);
                errorPanel.setVisibility(View.GONE);
                break;
            case 3:
                contentPanel.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
                errorPanel.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * 填充结果类型映射表
     */
    private void fillAnswerMaps(List<TpoReadExerciseTypeWrongResult.TpoResultsEntity> entries) {
        // The three maps are global and shared, so they are cleared first to drop the answers of a
        // group reviewed earlier.
        GlobleParameters.resultsMap.clear();
        GlobleParameters.firstGroupUserAnswersMap.clear();
        GlobleParameters.secondGroupUserAnswersMap.clear();
        // Each entry's answer is stored under its question number: "N" stores null; types 1 and 4
        // store the whole string as one item ("B" gives ["B"]); type 2 stores one item per letter
        // ("ACD" gives ["A","C","D"]). Entries of any other type get no entry in any map.
        for (int i = 0; i < entries.size(); i++) {
            String type = entries.get(i).content.question_type;
            String answer = entries.get(i).answer;
            if (answer.equals("N")) {
                GlobleParameters.resultsMap.put(entries.get(i).question_number, null);
            } else if (type.equals("1") || type.equals("4")) {
                List<String> list = new ArrayList<>();
                list.add(answer);
                GlobleParameters.resultsMap.put(entries.get(i).question_number, list);
            } else if (type.equals("2")) {
                char[] letters = answer.toCharArray();
                List<String> choices = new ArrayList<>();
                for (int k = 0; k < letters.length; k++) {
                    String s = "" + letters[k];
                    choices.add(s);
                }
                GlobleParameters.resultsMap.put(entries.get(i).question_number, choices);
            } else if (type.equals("3")) {
                // Type 3 answers come as two parts joined by '-', for example "AB-C". The part
                // before the dash goes to firstGroupUserAnswersMap and the part after goes to
                // secondGroupUserAnswersMap. An empty or missing part leaves its map without an
                // entry.
                String[] values = answer.split("-");
                if (!TextUtils.isEmpty(values[0])) {
                    char[] firstLetters = values[0].toCharArray();
                    List<String> list = new ArrayList<>();
                    for (int j = 0; j < firstLetters.length; j++) {
                        String s = "" + firstLetters[j];
                        list.add(s);
                        GlobleParameters.firstGroupUserAnswersMap.put(entries.get(i).question_number, list);
                    }
                }
                if (values.length > 1 && !TextUtils.isEmpty(values[1])) {
                    char[] secondLetters = values[1].toCharArray();
                    List<String> list = new ArrayList<>();
                    for (int j = 0; j < secondLetters.length; j++) {
                        String s = "" + secondLetters[j];
                        list.add(s);
                        GlobleParameters.secondGroupUserAnswersMap.put(entries.get(i).question_number, list);
                    }
                }
            }
        }
    }

    private void loadData() {
        // The loading panel stays up until the response is handled; then the content panel is
        // shown, or the error panel if the request fails.
        showPanel(2);
        passage = getIntent().getStringExtra("Passage");
        tpoName = getIntent().getStringExtra("TPONAME");
        groupId = getIntent().getStringExtra("group_id");
        fragments = new ArrayList<>();
        questionId = getIntent().getIntExtra("QUESTION_ID", 0);
        answerStates = new HashMap<>();
        selectedIds = new ArrayList<>();
        selectedIds.add(0);
        // The request carries the signed-in user's name, the group id from the intent and the
        // platform string "android"; the reply is handled in the callback below.
        ServiceApi.getInstance().getService(TpoReadServiceContract.class).getExerciseTypeWrongResult(GlobleParameters.userInfo.getUserName(), groupId, "android",
                new Callback<TpoReadExerciseTypeWrongResult>() {

                    // Not part of the Callback interface; success only passes its arguments here.
                    public void handleResult(final TpoReadExerciseTypeWrongResult wrongResult, Response response) {
                        Log.i("topreadwrong", wrongResult.toString());
                        entries = wrongResult.tpo_results;
                        result = wrongResult;
                        // A part answered all right has no wrong answers to review.
                        if (entries.isEmpty()) {
                            finish();
                            return;
                        }
                        for (int i = 0; i < entries.size(); i++) {
                            if (i == 0) {
                                // Only the first page is marked true, matching the page the pager
                                // opens on.
                                answerStates.put(i, true);
                            } else {
                                answerStates.put(i, false);
                            }
                        }
                        fillAnswerMaps(wrongResult.tpo_results);
                        // The result list is not empty here. Its first entry's first audio value,
                        // if any, gives these comma-separated ids, which are replaced by the
                        // current entry's list when the audio button is pressed.
                        List<String> firstAudio = wrongResult.tpo_results.get(0).content.audio;
                        if (firstAudio != null && !firstAudio.isEmpty()) {
                            audioIds = firstAudio.get(0).split(",");
                        }
                        titleText.setText(tpoName + " " + passage);
                        // The first page's entry drives the paragraph list until onPageSelected
                        // replaces it.
                        currentEntry = result.tpo_results.get(0);
                        passageNum = currentEntry.content.paragraph_index;
                        readingListAdapter = new MyReadingListExerciseTypeWrongAdapter(TpoExerciseTypeWrongActivity.this, currentEntry, null, answerStates, false, selectedIds);
                        paragraphList.setAdapter(readingListAdapter);
                        paragraphList.setSelected(true);
                        // Each fragment gets its page position, the total page count, its question
                        // number and the whole entry as arguments.
                        for (int i = 0; i < entries.size(); i++) {
                            TpoReadExerciseTypeWrongBaseFragment fragment = new TpoReadExerciseTypeWrongBaseFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("fmNum", i);
                            bundle.putInt("dialogNum", entries.size());
                            if (entries != null) {
                                bundle.putInt("section_number", entries.get(i).question_number);
                            }
                            bundle.putSerializable("content", entries.get(i));
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                        }
                        pagerAdapter = new MyPagerExerciseTypeWrongAdapter(getSupportFragmentManager(), fragments);
                        questionPager.setAdapter(pagerAdapter);
                        // A limit above the page count keeps every page's fragment in the pager
                        // instead of destroying those far off screen.
                        questionPager.setOffscreenPageLimit(entries.size() + 1);
                        // The indicator shows position over total, so a result of 5 entries starts
                        // at "1/5".
                        pageIndicator.setText("1/" + entries.size());
                        for (int j = 0; j < entries.size(); j++) {
                            // Each fragment is switched to show its answer.
                            fragments.get(j).showAnswer();
                        }
                        showPanel(1);
                    }

                    @Override
                    public void success(TpoReadExerciseTypeWrongResult wrongResult, Response response) {
                        handleResult(wrongResult, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Any network or conversion failure shows the error panel; loading is not
                        // retried here.
                        showPanel(3);
                    }
                });
    }

    /**
     * The result entry of the page shown now; null until the response has been handled.
     */
    TpoReadExerciseTypeWrongResult.TpoResultsEntity currentEntry;

    private void showAnswerCard() {
        // Opens a grid of all entries; choosing a cell jumps straight to that page without a
        // scroll animation and closes the dialog held in MyDialog.dialog.
        MyDialog.showGridDialog(this,
                new MyWrongAnswerCardAdapter(this, entries, true),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        questionPager.setCurrentItem(position, false);
                        MyDialog.dialog.cancel();
                    }
                },
                null);
    }

    @Override
    public String getPageName() {
        return pageTitle;
    }


    @Override
    protected void initView() {
        // The layout set here must contain every view id that initData looks up.
        setContentView(R.layout.activity_question_exerciseerror_type_one);
    }

    @Override
    protected void initData() {
        backButton = (ImageView) findViewById(R.id.backButton);
        titleText = (TextView) findViewById(R.id.titleText);
        paragraphBar = (RelativeLayout) findViewById(R.id.paragraphBar);
        paragraphText = (TextView) findViewById(R.id.paragraphText);
        touchLayout = (TouchLayout) findViewById(R.id.touchLayout);
        paragraphList = (ListView) findViewById(R.id.paragraphList);
        answerCardButton = (ImageView) findViewById(R.id.answerCardButton);
        pageIndicator = (TextView) findViewById(R.id.pageIndicator);
        audioButton = (TextView) findViewById(R.id.audioButton);
        questionPager = (ViewPager) findViewById(R.id.questionPager);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        errorPanel = (LinearLayout) findViewById(R.id.errorPanel);
        contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
        hintText = (TextView) findViewById(R.id.hintText);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        answerCardButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        questionPager.setOnPageChangeListener(this);
        // The label follows the topmost visible paragraph row: with row 0 at the top it reads
        // "Paragraph 1".
        paragraphList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                paragraphText.setText("Paragraph " + (firstVisibleItem + 1));
            }
        });
    }

    @Override
    protected void initExtra() {
        hintText.setTextColor(getResources().getColor(R.color.colorPrimary));
        // Starts the request before the touch handler is set, so a touch that arrives before the
        // response is handled sends a null entry.
        loadData();
        // Any message from the touch layout opens the full-passage screen with the current entry
        // and its paragraph index.
        touchLayout.handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent intent = new Intent(TpoExerciseTypeWrongActivity.this, TpoReadAllExerciseTypeWrongActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TpoReadExerciseTypeWrongResult", currentEntry);
                intent.putExtras(bundle);
                intent.putExtra("PASSAGENUM", passageNum);
                startActivity(intent);
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backButton) {
            finish();
        } else if (id == R.id.answerCardButton) {
            showAnswerCard();
        } else if (id == R.id.audioButton) {
            Intent intent = new Intent(this, CCPlayerActivity.class);
            // If the entry has no audio list, the player starts without any id extras.
            if (entries.get(currentIndex).content.audio != null) {
                List<String> audio = entries.get(currentIndex).content.audio;
                // audioIds is replaced by a copy of the entry's list, and only its first three
                // non-empty values are sent, as mId1, mId2 and mId3.
                audioIds = new String[audio.size()];
                for (int i = 0, size = audio.size(); i < size; i++) {
                    audioIds[i] = audio.get(i);
                }
                if (audioIds.length >= 1 && !TextUtils.isEmpty(audioIds[0])) {
                    intent.putExtra("mId1", audioIds[0]);
                }
                if (audioIds.length >= 2 && !TextUtils.isEmpty(audioIds[1])) {
                    intent.putExtra("mId2", audioIds[1]);
                }
                if (audioIds.length >= 3 && !TextUtils.isEmpty(audioIds[2])) {
                    intent.putExtra("mId3", audioIds[2]);
                }
            }
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the new page's question number is kept, so the list adapter knows a single selected
        // question.
        selectedIds.clear();
        answerCardButton.setImageResource(R.drawable.answer_card_selector);
        paragraphBar.setVisibility(View.VISIBLE);
        questionNumber = entries.get(position).question_number;
        selectedIds.add(questionNumber);
        // Position is zero-based, so position 2 of 5 shows "3/5".
        pageIndicator.setText(position + 1 + "/" + entries.size());
        currentIndex = position;
        currentEntry = result.tpo_results.get(position);
        // A new adapter is built for the page's entry rather than updating the old one, so the
        // paragraph list shows that entry's passage.
        readingListAdapter = new MyReadingListExerciseTypeWrongAdapter(this, currentEntry,
                null, answerStates, false, selectedIds);
        paragraphList.setAdapter(readingListAdapter);
        paragraphList.setSelected(true);
        // passageNum takes the page's paragraph. It is sent as PASSAGENUM when the touch layout
        // fires.
        passageNum = currentEntry.content.paragraph_index;
        // The label is set back to the first paragraph; scrolling the list updates it again.
        paragraphText.setText("Paragraph " + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
