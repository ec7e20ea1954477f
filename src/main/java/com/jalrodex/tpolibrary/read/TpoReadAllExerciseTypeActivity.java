/*
 * Shows a reading passage taken from a serialized question object in the intent, using the same
 * layout and controls as the XML-based reading screen. initData finds the views that initListener
 * and initExtra then dereference, so it has to run before them. initExtra builds the translation
 * and highlight maps and passes them to MyReadingListExerciseTypeAdapter. Translate taps later
 * overwrite the translation map and refresh the list, and scrolling only picks which locate icon
 * to show.
 */
package com.jalrodex.tpolibrary.read;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeContent;
import com.jalrodex.tpolibrary.widget.TouchLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * TPO阅读原文页面，内容来自传入的TpoExerciseTypeContent.QuestionsEntity对象
 */
public class TpoReadAllExerciseTypeActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private String pageTitle = "TPO阅读详情页";
    private ImageView backButton;
    private TextView titleView;
    private TextView translateButton;
    private ListView listView;
    private TpoExerciseTypeContent.QuestionsEntity question;
    private RelativeLayout locateLayout;
    private ImageView mLocateImage;
    private TextView mLocateText;
    /**
     * False until the first translate tap; it mirrors the value currently stored under every key
     * of translationStates.
     */
    private boolean translated;
    private Map<Integer, Boolean> translationStates;
    private Map<Integer, Boolean> highlightStates;
    private MyReadingListExerciseTypeAdapter adapter;
    /**
     * 1-based paragraph number from the PASSAGENUM extra, defaulting to -1; subtracting one gives
     * the list row it refers to.
     */
    private int passageNum;
    private TouchLayout touchLayout;

    @Override
    public String getPageName() {
        return pageTitle;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.tpo_activity_read_all);
    }

    @Override
    protected void initData() {
        backButton = (ImageView) findViewById(R.id.backButton);
        titleView = (TextView) findViewById(R.id.titleView);
        translateButton = (TextView) findViewById(R.id.translateButton);
        locateLayout = (RelativeLayout) findViewById(R.id.locateLayout);
        mLocateImage = (ImageView) findViewById(R.id.locateImage);
        mLocateText = (TextView) findViewById(R.id.locateText);
        listView = (ListView) findViewById(R.id.readingList_readAllP);
        touchLayout = (TouchLayout) findViewById(R.id.touchLayout);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        locateLayout.setOnClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void initExtra() {
        // The cast expects a QuestionsEntity under this key. If the extra is absent, question
        // stays null and the first question.ch loop below throws a NullPointerException.
        question = (TpoExerciseTypeContent.QuestionsEntity) getIntent().getSerializableExtra("TpoExerciseTypeContent");
        //获取前一个页面传递过来的段落索引：passageNum
        passageNum = getIntent().getIntExtra("PASSAGENUM", -1);

        // Both maps get keys 0..n-1, where n is the size of question.ch. The toggle in onClick
        // walks the same range.
        translationStates = new HashMap<Integer, Boolean>();
        for (int i = 0; i < question.ch.size(); i++) {
            translationStates.put(i, false);
        }

        highlightStates = new HashMap<Integer, Boolean>();
        for (int i = 0; i < question.ch.size(); i++) {
            // For example, passageNum 2 marks key 1 as true, while 0, -1 or any value above the
            // size leaves every key false.
            if (i == passageNum - 1) {
                highlightStates.put(i, true);
            } else {
                highlightStates.put(i, false);
            }
        }

        // Any message delivered to this handler, which runs on the thread that created it, simply
        // finishes the activity.
        touchLayout.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                finish();
            }
        };

        // The adapter receives the two maps built above; onClick later changes the translation map
        // and calls notifyDataSetChanged to redraw the rows.
        adapter = new MyReadingListExerciseTypeAdapter(TpoReadAllExerciseTypeActivity.this, question,
                translationStates, highlightStates, true, null);
        listView.setAdapter(adapter);
        listView.setSelected(true);
        listView.setClickable(false);

        // A non-positive paragraph number means there is no target row, so the locate shortcut is
        // hidden; the label text is still assigned afterwards.
        if (this.passageNum <= 0) {
            locateLayout.setVisibility(View.GONE);
        }
        // Plain concatenation with no space, so passageNum 4 gives "Paragraph4".
        mLocateText.setText("Paragraph" + passageNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回Button的监听
            case R.id.backButton:
                finish();
                break;

            // 翻译Button的监听
            case R.id.translateButton:
                // Each tap sets every flag in the map to the same value, so partial translation
                // never occurs; the button text then switches between 原文 and 翻译.
                if (!this.translated) {
                    translated = true;
                    for (int i = 0; i < question.ch.size(); i++) {
                        translationStates.put(i, true);
                    }
                    translateButton.setText("原文");
                } else {
                    translated = false;
                    for (int i = 0; i < question.ch.size(); i++) {
                        translationStates.put(i, false);
                    }
                    translateButton.setText("翻译");
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.locateLayout:
                // Scrolls to the highlighted row: paragraph 4 maps to position 3.
                listView.smoothScrollToPosition(passageNum - 1);
                break;

            default:
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The icon changes only once the first visible row index exceeds passageNum - 1. With
        // passageNum 4, rows 0 to 3 at the top keep the un-locate icon and row 4 switches it.
        if (firstVisibleItem <= passageNum - 1) {
            mLocateImage.setImageResource(R.drawable.tpo_ic_read_all_un_locate_down);
        } else {
            mLocateImage.setImageResource(R.drawable.tpo_ic_read_all_locate_down);
        }

    }
}
