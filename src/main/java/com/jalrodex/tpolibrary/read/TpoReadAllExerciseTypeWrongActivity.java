/*
 * Shows the passage stored in a wrong-answer result entry passed through the intent, reusing the
 * full-reading layout with a translate toggle, a highlighted paragraph and a locate shortcut.
 * initData finds the views, and initListener and initExtra both dereference them, so initData must
 * come first. initExtra reads the row count from the entry, builds two state maps of that size and
 * hands them to MyReadingListExerciseTypeWrongAdapter. onClick later rewrites the translation map
 * and refreshes the list, while onScroll only swaps the locate icon.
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
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeWrongResult;
import com.jalrodex.tpolibrary.widget.TouchLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * TPO阅读原文页面，内容来自传入的TpoReadExerciseTypeWrongResult.TpoResultsEntity对象
 */
public class TpoReadAllExerciseTypeWrongActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private String pageTitle = "TPO阅读错题页";
    private ImageView backButton;
    private TextView titleView;
    private TextView translateButton;
    private ListView listView;
    private RelativeLayout locateLayout;
    private ImageView mLocateImage;
    private TextView mLocateText;
    /**
     * Starts false, in step with the all-false translation map, and is flipped on each translate
     * tap.
     */
    private boolean translated;
    private Map<Integer, Boolean> translationStates;
    private Map<Integer, Boolean> highlightStates;
    private MyReadingListExerciseTypeWrongAdapter adapter;
    /**
     * 1-based paragraph number from the PASSAGENUM extra, or -1 if it was not supplied.
     */
    private int passageNum;
    private TouchLayout touchLayout;

    /**
     * Serialized result entry from the intent; it provides both the row count and the content
     * handed to the adapter.
     */
    private TpoReadExerciseTypeWrongResult.TpoResultsEntity entry;
    /**
     * The number of rows, taken from entry.content.en. Both state maps and the translate toggle
     * loop over 0..paragraphCount-1.
     */
    private int paragraphCount;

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

        //取出交给MyReadingListExerciseTypeWrongAdapter的Result对象
        entry = (TpoReadExerciseTypeWrongResult.TpoResultsEntity) getIntent().getSerializableExtra("TpoReadExerciseTypeWrongResult");
        // This line needs entry.content.en to be present. It is the only source of the row count
        // used below.
        paragraphCount = entry.content.en.size();
        //获取前一个页面传递过来的段落索引：passageNum
        passageNum = getIntent().getIntExtra("PASSAGENUM", -1);

        // Every row starts untranslated; with 5 paragraphs the keys are 0 to 4, all false.
        translationStates = new HashMap<Integer, Boolean>();
        for (int i = 0; i < paragraphCount; i++) {
            translationStates.put(i, false);
        }

        highlightStates = new HashMap<Integer, Boolean>();
        // PASSAGENUM is 1-based: paragraph 4 highlights row 3. For 0, -1 (the default) or values
        // above paragraphCount, no row is marked.
        for (int i = 0; i < paragraphCount; i++) {
            if (i == passageNum - 1) {
                highlightStates.put(i, true);
            } else {
                highlightStates.put(i, false);
            }
        }

        // The handler binds to the creating thread's looper and finishes the screen on any
        // message, whatever its content.
        touchLayout.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                finish();
            }
        };

        // The same translationStates object that onClick changes is passed here;
        // notifyDataSetChanged after each toggle asks the list to redraw.
        adapter = new MyReadingListExerciseTypeWrongAdapter(TpoReadAllExerciseTypeWrongActivity.this, entry,
                translationStates, highlightStates, true, null);
        listView.setAdapter(adapter);
        listView.setSelected(true);
        listView.setClickable(false);

        // With no positive paragraph number the locate shortcut is hidden, though its label text
        // is still set on the next line.
        if (this.passageNum <= 0) {
            locateLayout.setVisibility(View.GONE);
        }
        // No separator is added, so passageNum 2 produces "Paragraph2".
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
                // All paragraphCount flags flip together. The label names the mode the next tap
                // selects.
                if (!this.translated) {
                    translated = true;
                    for (int i = 0; i < paragraphCount; i++) {
                        translationStates.put(i, true);
                    }
                    translateButton.setText("原文");
                } else {
                    translated = false;
                    for (int i = 0; i < paragraphCount; i++) {
                        translationStates.put(i, false);
                    }
                    translateButton.setText("翻译");
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.locateLayout:
                // Moves the list to row passageNum - 1, so paragraph 2 scrolls to position 1.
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
        // With passageNum 2, first visible rows 0 and 1 keep the un-locate icon and row 2 onward
        // shows the locate icon; with -1 every position compares greater than -2.
        if (firstVisibleItem <= passageNum - 1) {
            mLocateImage.setImageResource(R.drawable.tpo_ic_read_all_un_locate_down);
        } else {
            mLocateImage.setImageResource(R.drawable.tpo_ic_read_all_locate_down);
        }

    }
}
