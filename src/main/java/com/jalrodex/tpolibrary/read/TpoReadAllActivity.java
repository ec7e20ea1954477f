/*
 * Displays a reading passage parsed from an XML string in the launching intent and lists it
 * through MyReadingListAdapter, with one paragraph index highlighted and a button that scrolls to
 * it. initData looks up the views, and both initListener and initExtra dereference them, so
 * initData must run first. initExtra builds the translation and highlight maps and hands them to
 * the adapter. Later translate taps rewrite the translation map in place and refresh the list,
 * while scrolling only changes the locate icon.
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
import com.jalrodex.tpolibrary.bean.Reading;
import com.jalrodex.tpolibrary.utils.ParseXmlUtils;
import com.jalrodex.tpolibrary.utils.ToolsFile;
import com.jalrodex.tpolibrary.widget.TouchLayout;

import java.util.HashMap;
import java.util.Map;

public class TpoReadAllActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private String pageTitle = "TPO阅读详情页";
    private ImageView backButton;
    private TextView titleView;
    private TextView translateButton;
    private ListView listView;
    private Reading reading;
    private RelativeLayout locateLayout;
    private ImageView mLocateImage;
    private TextView mLocateText;
    private boolean translated;
    private Map<Integer, Boolean> translationStates;
    private Map<Integer, Boolean> highlightStates;
    private MyReadingListAdapter adapter;
    /**
     * 1-based paragraph number from the PASSAGENUM extra, or -1 when the extra is missing; every
     * use subtracts one to get a row index.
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
        //获取前一个页面传递过来的段落索引：passageNum
        passageNum = getIntent().getIntExtra("PASSAGENUM", -1);
        String xmlString = getIntent().getStringExtra("XMLCONTENT");
        // The XML text is turned into a stream and parsed into a Reading, which supplies the title
        // and the sizes of both state maps.
        reading = ParseXmlUtils.parseXml(ToolsFile.toInputStream(xmlString));

        // One false flag per choice interaction, indexed from 0; onClick later overwrites exactly
        // this range.
        translationStates = new HashMap<Integer, Boolean>();
        for (int i = 0; i < reading.getChoiceInteractions().size(); i++) {
            translationStates.put(i, false);
        }

        // This map is sized by getCnTexts() rather than by the choice interactions. With
        // passageNum 3 only key 2 is true, and with the default -1 every key is false.
        highlightStates = new HashMap<Integer, Boolean>();
        for (int i = 0; i < reading.getCnTexts().size(); i++) {
            if (i == passageNum - 1) {
                highlightStates.put(i, true);
            } else {
                highlightStates.put(i, false);
            }
        }

        // The no-argument Handler binds to the current thread's looper. Any message TouchLayout
        // posts here closes the screen, and the message content is ignored.
        touchLayout.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                finish();
            }
        };

        adapter = new MyReadingListAdapter(TpoReadAllActivity.this, reading,
                translationStates, highlightStates, true, null);
        listView.setAdapter(adapter);
        listView.setSelected(true);
        listView.setClickable(false);

        // Without a positive paragraph number there is nothing to locate, so the shortcut is
        // hidden. The label below is still set, for example to "Paragraph-1".
        if(passageNum <= 0){
            locateLayout.setVisibility(View.GONE);
        }
        mLocateText.setText("Paragraph" + passageNum);

        titleView.setText(reading.getTitle());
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
                // Both branches rewrite every flag so the map never mixes states, then relabel the
                // button for the other mode.
                if (!this.translated) {
                    translated = true;
                    for (int i = 0; i < reading.getChoiceInteractions().size(); i++) {
                        translationStates.put(i, true);
                    }
                    translateButton.setText("原文");
                } else {
                    translated = false;
                    for (int i = 0; i < reading.getChoiceInteractions().size(); i++) {
                        translationStates.put(i, false);
                    }
                    translateButton.setText("翻译");
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.locateLayout:
                // Converts the 1-based number to a list position: paragraph 3 scrolls to position
                // 2.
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
        // With passageNum 3, first visible rows 0 through 2 show the un-locate icon and row 3
        // onward shows the locate icon. With -1 the comparison is against -2, so the locate icon
        // always shows.
        if(firstVisibleItem <= passageNum - 1){
            mLocateImage.setImageResource(R.drawable.tpo_ic_read_all_un_locate_down);
        }else{
            mLocateImage.setImageResource(R.drawable.tpo_ic_read_all_locate_down);
        }

    }
}
