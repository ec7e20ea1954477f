/*
 * Shows a reading passage parsed from an XML string in the intent, with a header built from the
 * TPO name and passage extras and a button that shows or hides translations for every paragraph.
 * initData looks up the views that initListener and initExtra then use, so it must run first. Both
 * the back button and the system back key close the screen and start ReadMain. The exercise button
 * forwards the same four extras to TpoExersiceActivity.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.Reading;
import com.jalrodex.tpolibrary.utils.ParseXmlUtils;
import com.jalrodex.tpolibrary.utils.ToolsFile;
import com.jalrodex.tpolibrary.widget.NoScrollListView;

import java.util.HashMap;
import java.util.Map;

public class TpoReadingNewActivity extends BaseActivity implements View.OnClickListener{
	private String pageTitle = "TPO阅读结果页";
	private ImageView backButton;
	private TextView headerLabel;
	private TextView titleView;
	private TextView translateButton;
	private TextView exerciseButton;
	private NoScrollListView listView;
	/**
	 * Tracks whether translations are shown, so each tap on the translate button flips between the
	 * two states.
	 */
	private boolean translated;
	private Map<Integer, Boolean> translationStates;
	/**
	 * Taken from getCnTexts().size(); both loops in onClick cover keys 0 to paragraphCount - 1.
	 */
	private int paragraphCount;
	private MyReadingListAdapter adapter;

	private String tpoName;
	private String passage;

	/**
	 * From the QUESTION_ID extra, defaulting to 0, and only passed on to the exercise screen.
	 */
	private int questionId;
	/**
	 * Raw XML is kept after parsing so it can be forwarded unchanged to the exercise screen.
	 */
	private String xmlContent;
	private Handler handler = new Handler();


	@Override
	public String getPageName() {
		return pageTitle;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.tpo_activity_reading_new);
	}

	@Override
	protected void initData() {
		backButton = (ImageView) findViewById(R.id.backButton);
		headerLabel = (TextView) findViewById(R.id.headerLabel);
		titleView = (TextView) findViewById(R.id.readingTitle);
		translateButton = (TextView) findViewById(R.id.readingTranslateButton);
		exerciseButton = (TextView) findViewById(R.id.tpo_read_exercise_btn);
		listView = (NoScrollListView) findViewById(R.id.readingList_readAllP);
	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(this);
		translateButton.setOnClickListener(this);
		exerciseButton.setOnClickListener(this);
	}

	@Override
	protected void initExtra() {
		//TPONAME和获取的Passage组合书写在标题上
		tpoName = getIntent().getStringExtra("TPONAME");
		passage = getIntent().getStringExtra("Passage");
		xmlContent = getIntent().getStringExtra("XMLCONTENT");
		questionId = getIntent().getIntExtra("QUESTION_ID", 0);

		// Parsed once here and held only locally; the adapter and title are filled from it.
		Reading reading = ParseXmlUtils.parseXml(ToolsFile.toInputStream(xmlContent));

		translationStates = new HashMap<Integer, Boolean>();
		paragraphCount = reading.getCnTexts().size();
		for (int i = 0; i < paragraphCount; i++) {
			translationStates.put(i, false);
		}

		headerLabel.setText(tpoName + " " + passage);
		// Unlike the full-reading screens, no highlight map is passed, only the translation flags.
		adapter = new MyReadingListAdapter(TpoReadingNewActivity.this, reading, translationStates, null, false, null);
		listView.setAdapter(adapter);
		listView.setFocusable(false);

		titleView.setText(reading.getTitle());
	}

	/**
	 * After the default back handling finishes this activity, ReadMain is started as a new screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intent = new Intent(getApplicationContext(), ReadMain.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			Intent intent = new Intent(getApplicationContext(), ReadMain.class);
			startActivity(intent);
			break;
		case R.id.readingTranslateButton:
			// Every flag is set to the same value before the list refresh below, and the label
			// switches between 隐藏翻译 and 查看翻译.
			if (!this.translated) {
				for (int i = 0; i < paragraphCount; i++) {
					translationStates.put(i, true);
				}
				translated = true;
				translateButton.setText("隐藏翻译");
			} else {
				for (int i = 0; i < paragraphCount; i++) {
					translationStates.put(i, false);
				}
				translated = false;
				translateButton.setText("查看翻译");
			}

			adapter.notifyDataSetChanged();
			break;
		case R.id.tpo_read_exercise_btn:
			// Forwards the TPO name, passage, question id and raw XML so the exercise screen gets
			// the same inputs this screen received.
			Intent exerciseIntent = new Intent(TpoReadingNewActivity.this, TpoExersiceActivity.class);
			exerciseIntent.putExtra("Passage", passage);	//为习题界面传passage
			exerciseIntent.putExtra("QUESTION_ID", questionId);
			exerciseIntent.putExtra("TPONAME", tpoName);	//为习题界面传tpoName
			exerciseIntent.putExtra("XMLCONTENT", xmlContent);
			startActivity(exerciseIntent);
			break;
		}
	}

}
