/*
 * Loads one group of reading questions from the server and shows one question per ViewPager page,
 * with a ListView beside it holding the passage text for the current question. It then grades the
 * user's choices and posts a score report. The path runs as follows: onCreate finds views and
 * reads the intent extras, and loadContent fetches the group. On success, populateContent builds
 * the list adapter and one fragment per question, and onPageSelected rebuilds the list adapter for
 * each page. submitReport calls collectWrongIndices, which reads user choices from the static
 * GlobleParameters collections and fills the answers map. submitReport then posts the report and
 * opens the report screen. Those static collections are shared across screens, so leaving by back
 * clears them.
 */
package com.jalrodex.tpolibrary.read;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tpolibrary.CCPlayerActivity;
import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.TPOExerciseTypeReportActivity;
import com.jalrodex.tpolibrary.bean.ReadTypePostEntity;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeContent;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.ServiceApi;
import com.jalrodex.tpolibrary.http.ServiceApiErrorHandler;
import com.jalrodex.tpolibrary.http.TpoReadServiceContract;
import com.jalrodex.tpolibrary.read.fragment.TpoReadExerciseTypeBaseFragment;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.utils.MyProgressDialog;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.widget.TouchLayout;
import com.dalririo.tpo.activity.BaseTPOActivity;
import com.dalririo.tpo.utils.ToolSetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as both the pager's page listener and the click listener of every toolbar button, so
 * onPageSelected and onClick share currentPage, content and the state maps below.
 */
public class TpoExersiceTypeActivity extends BaseTPOActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Stays null until loadContent succeeds with status 0; handlers check it or run only after it
	 * is set.
	 */
	TpoExerciseTypeContent content;
	ProgressDialog progressDialog;

	private String title = "TPO阅读做题页";
	private ImageView backButton;
	private TextView titleView;
	private RelativeLayout bottomBar;
	private TextView paragraphLabel, pageLabel, pageCounter;
	private TouchLayout touchLayout;
	private ListView listView;
	private ImageView answerCardButton;
	private TextView markButton;
	private TextView audioButton;
	private ViewPager viewPager;
	/**
	 * Holds the current question's paragraph_index, which is handed to the full-passage screen; it
	 * keeps the value 1 until content loads.
	 */
	int passageNum = 1;
	/**
	 * Index of the page on screen, written by onPageSelected; Java's default of 0 matches the
	 * pager's first page before any change.
	 */
	int currentPage;
	private String tpoName;
	private String topTitle;
	private String groupId;
	/**
	 * Holds exactly one entry, the current page; the same list object is given to every list
	 * adapter, so onPageSelected clears and refills it in place rather than replacing it.
	 */
	private List<Integer> selectedIndices;
	private ArrayList<TpoReadExerciseTypeBaseFragment> fragments;
	private MyPagerExerciseTypeAdapter pagerAdapter;
	private MyReadingListExerciseTypeAdapter listAdapter;
	private String passageTitle;
	/**
	 * Keyed from 0 up to the total entry count minus one, with only key 0 starting true; every
	 * list adapter receives this same map.
	 */
	private Map<Integer, Boolean> expandedStates;
	/**
	 * Per question index, the answer text built by collectWrongIndices and sent with the report,
	 * such as "AD", "N" or "AC-B".
	 */
	private Map<Integer, String> answers;
	/**
	 * Per page, whether the mark button was tapped there; onPageSelected uses it to pick the mark
	 * button's colour.
	 */
	private Map<Integer, Boolean> markedStates;

	private String[] audioIds;// 做题中音频那个按钮的事件


	private Handler handler = new Handler();
	private RelativeLayout submitLayout;
	private TextView submitButton;
	private TextView nextButton;
	private TpoExerciseTypeContent.QuestionsEntity currentQuestion;

	/**
	 * Sums the sizes of every question's en list; for example, three questions with 2, 1 and 4
	 * entries give 7. A null content gives 0.
	 */
	private int countAllEntries(TpoExerciseTypeContent content) {
		int count = 0;
		if (content != null) {
			for (TpoExerciseTypeContent.QuestionsEntity item : content.questions) {
				count += item.en.size();
			}
		}
		return count;
	}

	/**
	 * Returns the final character as a one-character string, so "Option B" gives "B"; the value
	 * must hold at least one character.
	 */
	private String lastCharOf(String value) {
		return value.substring(value.length() - 1, value.length());
	}

	/**
	 * The same letters in any order: ["A","C"] against ["C","A"] is true. A null list or two empty
	 * lists are never equal.
	 */
	private boolean sameAnswers(List<String> correct, List<String> chosen) {
		boolean same = false;
		if (correct != null && chosen != null) {
			int size = correct.size();
			// The size check runs first, so a subset such as ["A"] against ["A","C"] is rejected
			// even though containsAll alone would accept it from the larger side.
			if (size == chosen.size()) {
				if (size != 0) {
					same = correct.containsAll(chosen);
				}
			}
		}
		return same;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_different);
		ToolSetStatus.getInstance().setStatus(this);
		// findViews must come first because initData writes the title into titleView, and
		// bindListeners needs every view already found.
		findViews();
		initData();
		bindListeners();

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		answerCardButton.setOnClickListener(this);
		markButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		submitButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Keeps the paragraph label in step with the first visible row; firstVisibleItem 2 shows
		// "Paragraph 3". This overwrites whatever onPageSelected set.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// 根据当前listview展现的position，要设置展现paragraph的标题
				paragraphLabel.setText("Paragraph " + (firstVisibleItem + 1));

			}
		});
	}

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.tpo_reading_back_last);
		titleView = (TextView) findViewById(R.id.title);
		bottomBar = (RelativeLayout) findViewById(R.id.rl_tpo_read_tab);
		paragraphLabel = (TextView) findViewById(R.id.tv_tpo_read_tab_paraback_page);
		pageLabel = (TextView) findViewById(R.id.tv_tpo_read_tab_page);
		touchLayout = (TouchLayout) findViewById(R.id.tpo_touchview_read_tab);
		listView = (ListView) findViewById(R.id.listView_tpo_read_tab);
		answerCardButton = (ImageView) findViewById(R.id.tpo_reading_tab_answer_box);
		pageCounter = (TextView) findViewById(R.id.tv_tpo_read_tab_all_page);
		markButton = (TextView) findViewById(R.id.tpo_reading_tab_mark);
		audioButton = (TextView) findViewById(R.id.tpo_reading_tab_audio);
		viewPager = (ViewPager) findViewById(R.id.pager_tpo_read_tab);
		submitLayout = (RelativeLayout) this.findViewById(R.id.rl_tpo_read_tab_submit);
		submitButton = (TextView) this.findViewById(R.id.tv_tpo_read_tab_submit);
		nextButton = (TextView) this.findViewById(R.id.tpo_reading_tab_next);
	}

	private void initData() {
		expandedStates = new HashMap<>();
		selectedIndices = new ArrayList<>();
		answers = new HashMap<>();
		markedStates = new HashMap<>();
		// Seeds page 0 as selected so the first list adapter knows the starting page before any
		// page change is reported.
		selectedIndices.add(0);
		progressDialog = new ProgressDialog(this);
		Intent intent = getIntent();
		tpoName = intent.getStringExtra("tpoName");
		groupId = intent.getStringExtra("group_id");
		topTitle = intent.getStringExtra("top_title");
		// The top title doubles as the passage title that submitReport later passes to the report
		// screen as "passage".
		passageTitle =topTitle;
		titleView.setText(topTitle);
		// The request is asynchronous, so content is still null when onCreate returns.
		loadContent(groupId);
	}

	private void loadContent(String groupId) {
		// The dialog shown here is dismissed in both the success and the failure callback.
		progressDialog.show();
		ServiceApi.getInstance().getService(TpoReadServiceContract.class)
				.getTpoExerciseTypeContent(GlobleParameters.userInfo.getUserName(), groupId, "android", new Callback<TpoExerciseTypeContent>() {
					@Override
					public void success(TpoExerciseTypeContent exerciseTypeBean, Response response) {
						progressDialog.dismiss();
						// Any status other than 0 only dismisses the dialog, leaving content null.
						if (0 == exerciseTypeBean.status) {
							ToastUtil.showToastIfNotEmpty(TpoExersiceTypeActivity.this, "题目加载成功");
							content = exerciseTypeBean;
							populateContent();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						progressDialog.dismiss();
						ToastUtil.showToastIfNotEmpty(TpoExersiceTypeActivity.this, error.getMessage());
					}
				});
	}

	final void populateContent() {
		if (this.content != null) {
			int size = this.content.questions.size();
			// The bound is the total entry count, not the question count, so both maps get a key
			// for every entry; only entry 0 starts expanded.
			for (int i = 0; i < countAllEntries(this.content); i++) {
				this.markedStates.put(i, false);
				if (i == 0) {
					this.expandedStates.put(i, true);
				} else {
					this.expandedStates.put(i, false);
				}
			}
			// This assumes the group holds at least one question.
			currentQuestion = content.questions.get(0);
			passageNum = currentQuestion.paragraph_index;
			this.listAdapter = new MyReadingListExerciseTypeAdapter(TpoExersiceTypeActivity.this, currentQuestion, null,
					expandedStates, false, selectedIndices);
			this.listView.setAdapter(this.listAdapter);
			this.listView.setSelected(true);
			this.fragments = new ArrayList<>();
			// Builds one fragment per question, passing its index as fmNum, the question count as
			// dialogNum, and the question itself as content.
			for (int i = 0; i < size; i++) {
				TpoReadExerciseTypeBaseFragment fragment = new TpoReadExerciseTypeBaseFragment();
				Bundle args = new Bundle();
				args.putInt("fmNum", i);
				args.putInt("dialogNum", this.content.questions.size());
				args.putSerializable("content", this.content.questions.get(i));
				fragment.setArguments(args);
				fragments.add(fragment);
			}
			this.pagerAdapter = new MyPagerExerciseTypeAdapter(getSupportFragmentManager(), fragments);
			this.viewPager.setAdapter(this.pagerAdapter);
			// A limit equal to the question count keeps every page's fragment alive however far
			// the user pages, which the tag lookup in onClick relies on.
			this.viewPager.setOffscreenPageLimit(this.content.questions.size());
			pageCounter.setText("1/" + this.content.questions.size());
			// Any message from the touch layout opens the full-passage screen with the question at
			// currentPage and the current passageNum.
			this.touchLayout.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Intent intent = new Intent(TpoExersiceTypeActivity.this, TpoReadAllExerciseTypeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("TpoExerciseTypeContent", TpoExersiceTypeActivity.this.content.questions.get(TpoExersiceTypeActivity.this.currentPage));
					intent.putExtras(bundle);
					intent.putExtra("PASSAGENUM", passageNum);
					startActivity(intent);
				}

			};
		}
	}

	/**
	 * The answer card grid jumps the pager straight to the tapped position without animation and
	 * cancels the dialog; its submit button runs submitReport.
	 */
	private void showAnswerCard() {
		MyDialog.showGridDialog(TpoExersiceTypeActivity.this,
				new MyAnswerCardExerciseTypeAdapter(this, this.content.questions.size(), this.content, null, false),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						viewPager.setCurrentItem(position, false);
						MyDialog.dialog.cancel();
					}

				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submitReport();
					}
				});
	}

	// 清空匹配答案
	private void clearGlobalState() {
		// These static collections carry user choices between screens; clearing them lets the next
		// exercise start empty.
		GlobleParameters.wrongQuestionIndices.clear();
		GlobleParameters.resultsMap.clear();
		GlobleParameters.chosenAnswerStates.clear();
		GlobleParameters.dragAnswers.clear();
		GlobleParameters.dropAnswers.clear();
		GlobleParameters.dragAnswerStates.clear();
		GlobleParameters.dropAnswerStates.clear();
		GlobleParameters.firstGroupUserAnswersMap.clear();
		GlobleParameters.categoryOneStates.clear();
		GlobleParameters.secondGroupUserAnswersMap.clear();
		GlobleParameters.categoryTwoStates.clear();
	}

	// 提交成绩报告
	final void submitReport() {
		// collectWrongIndices also fills the answers map as it grades, so it must run before the
		// loops below read answers.
		GlobleParameters.wrongQuestionIndices = this.collectWrongIndices();
		int allSize = content.questions.size();
		// Subtraction runs before the string concatenation; for 10 questions with 3 wrong, 10 - 3
		// gives 7, and the result is "7/10".
		String accuracy = content.questions.size() - GlobleParameters.wrongQuestionIndices.size() + "/" + content.questions.size();
		ReadTypePostEntity report = new ReadTypePostEntity();
		List<ReadTypePostEntity.ReadTypeQuestionResults> questionResults = new ArrayList<>();
		MyProgressDialog.showProgress("提交成绩，请稍候！", this);
		// With nothing wrong, every result gets status 1 directly; otherwise each index is checked
		// against the wrong list.
		if (GlobleParameters.wrongQuestionIndices.size() == 0) {
			for (int i = 0; i < allSize; i++) {
				ReadTypePostEntity.ReadTypeQuestionResults result = new ReadTypePostEntity.ReadTypeQuestionResults();
				result.questionId = this.content.questions.get(i).question_id;
				result.index = i;
				result.status = 1;
				result.answer = answers.get(i);
				questionResults.add(result);
			}

		} else {
			for (int i = 0; i < allSize; i++) {
				ReadTypePostEntity.ReadTypeQuestionResults result = new ReadTypePostEntity.ReadTypeQuestionResults();
				result.questionId = this.content.questions.get(i).question_id;
				result.index = i;
				// 1 表示答对，2 表示答错
				if (GlobleParameters.wrongQuestionIndices.contains(i)) {
					result.status = 2;
				} else {
					result.status = 1;
				}
				result.answer = answers.get(i);
				questionResults.add(result);
			}
		}
		report.accuracy = accuracy;
		report.groupId = groupId;
		report.questionResults = questionResults;
		// The progress dialog shown above is dismissed in both callbacks; a failure toasts the
		// message and leaves the user on this screen.
		ServiceApi.getInstance().getService(TpoReadServiceContract.class).postReadTypeReport("android", GlobleParameters.userInfo.getUserName(), report, new Callback<TpoWrong>() {

			@Override
			public void failure(RetrofitError e) {
				String error = ServiceApiErrorHandler.getErrorMessage(e);
				ToastUtil.showToast(TpoExersiceTypeActivity.this, error);
				MyProgressDialog.dismissProgress();
			}

			@Override
			public void success(TpoWrong tpoWrong, Response response) {
				MyProgressDialog.dismissProgress();
				// Only a successful reply stores the next group id and mode globally and opens the
				// report with the loaded content; an unsuccessful reply just closes the progress
				// dialog.
				if (tpoWrong.isSuccess()) {
					GlobleParameters.nextGroupId = tpoWrong.next_group_id;
					GlobleParameters.readMode=tpoWrong.next_status;
					GlobleParameters.wrongQuestionIndices.clear();
					Toast.makeText(TpoExersiceTypeActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(TpoExersiceTypeActivity.this, TPOExerciseTypeReportActivity.class).putExtra("passage", passageTitle).putExtra("content", content)
							.putExtra("NetOrLocal", "local").putExtra("tpoName", tpoName)
							.putExtra("next_group_id", tpoWrong.next_group_id)
							.putExtra("next_sequence_number", tpoWrong.next_sequence_number).putExtra("next_status", tpoWrong.next_status));
					finish();
				}
			}
		});

	}

	/**
	 * Grades each question by question_type: "3" has two answer groups, "1" and "4" a single
	 * choice, and "2" multiple choices. Types other than these are neither counted wrong nor given
	 * an answer. It returns the wrong indices and fills answers as it goes.
	 */
	public List<Integer> collectWrongIndices() {
		List<Integer> wrongIndices = new ArrayList<>();
		if (this.content != null && content.questions.size() != 0) {
			int size = content.questions.size();
			for (int i = 0; i < size; i++) {
				String questionType = this.content.questions.get(i).question_type;
				if ("3".equals(questionType)) {// 选择题3
					// Both group maps must be non-empty; otherwise the whole question counts wrong
					// and its answer is recorded as "N-N".
					if (GlobleParameters.firstGroupUserAnswersMap.size()!=0&&GlobleParameters.secondGroupUserAnswersMap.size() != 0) {
						String answerCode = "";
						// 将个数统一为后面去匹配
						List<String> list = GlobleParameters.firstGroupUserAnswersMap.get(i);
						// An empty group gets the placeholder "N" added into the global list
						// itself, so chosenOne below holds ["N"] as well.
						if (list.size() == 0) {
							list.add("N");
						}
						for (String item : list) {
							answerCode += lastCharOf(item);
						}


						// Joins the last characters of both groups with a dash; for example, items
						// ending in A and C and then B give "AC-B".
						answerCode += "-";

						List<String> list2 = GlobleParameters.secondGroupUserAnswersMap.get(i);
						if (list2.size() == 0) {
							list2.add("N");
						}
						for (String item : list2) {
							answerCode += lastCharOf(item);
						}
						List<String> correctOne = this.content.questions.get(i).answer1;// 选择3的正确答案
						List<String> chosenOne = GlobleParameters.firstGroupUserAnswersMap.get(i);
						List<String> correctTwo = this.content.questions.get(i).answer2;// 选择3的正确答案
						List<String> chosenTwo = GlobleParameters.secondGroupUserAnswersMap.get(i);
						// The question counts right only when both groups match their correct
						// answers.
						if (!(sameAnswers(correctOne, chosenOne) && sameAnswers(correctTwo, chosenTwo))) {
							wrongIndices.add(i);
						}

						answers.put(i, answerCode);

					} else {

						wrongIndices.add(i);
						answers.put(i, "N-N");
					}

				} else if ("1".equals(this.content.questions.get(i).question_type)
						|| "4".equals(this.content.questions.get(i).question_type)) {


					// A missing result means the question was not answered; it is counted wrong
					// and recorded as "N".
					if (GlobleParameters.resultsMap.get(i) != null) {

						String answerS = "";
						List<String> list = GlobleParameters.resultsMap.get(i);
						List<String> currentAnswers = this.content.questions.get(i).answer;// 1,4的正确答案
						if (sameAnswers(currentAnswers, list)) {
							// Only the first chosen item is recorded, trimmed and whole rather
							// than cut to its last character; for example, " B " is stored as "B".
							answerS = list.get(0);
							answers.put(i, answerS.trim());

						} else {
							wrongIndices.add(i);
							answers.put(i, list.get(0).trim());
						}
					} else {

						wrongIndices.add(i);
						answers.put(i, "N");
					}
				} else if ("2".equals(this.content.questions.get(i).question_type)) {

					// 判断两个答案个数和答案是否正确
					if (sameAnswers(this.content.questions.get(i).answer, GlobleParameters.resultsMap.get(i))) {
						String answerS = "";
						for (int j = 0; j < GlobleParameters.resultsMap.get(i).size(); j++) {
							// Concatenates the last character of each choice, so choices ending in
							// A and D give "AD".
							answerS += lastCharOf(GlobleParameters.resultsMap.get(i).get(j));
						}
						answers.put(i, answerS);
					} else {
						if (GlobleParameters.resultsMap.get(i) != null) {
							wrongIndices.add(i);
							String answerS = "";
							for (int j = 0; j < GlobleParameters.resultsMap.get(i).size(); j++) {
								answerS += lastCharOf(GlobleParameters.resultsMap.get(i).get(j));
							}
							answers.put(i, answerS);

						} else {
							wrongIndices.add(i);
							answers.put(i, "N");
						}

					}

				}

			}
		}
		return wrongIndices;
	}

	@Override
	public String getPageTitle() {
		return title;
	}

	@Override
	public void onBackPressed() {
		// Clears the same collections as the toolbar back button does.
		finish();
		clearGlobalState();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int page) {
		// Before content loads there is nothing to show, so page changes are ignored.
		if (this.content != null) {
			selectedIndices.clear();
			selectedIndices.add(page);
			// The last page swaps the next button for the submit bar; with 5 questions, this
			// happens on page 4.
			if (page != content.questions.size() - 1) {
				nextButton.setVisibility(View.VISIBLE);
				submitLayout.setVisibility(View.GONE);
			} else {
				nextButton.setVisibility(View.GONE);
				submitLayout.setVisibility(View.VISIBLE);
			}
			// Reads the mark state for the page; keys exist for every index below the total entry
			// count.
			if (!markedStates.get(page)) {
				markButton.setTextColor(getResources().getColor(R.color.exerciseListText));
			} else {
				markButton.setTextColor(getResources().getColor(R.color.orange));
			}
			answerCardButton.setImageResource(R.drawable.tpo_answer_card_black);
			this.bottomBar.setVisibility(View.VISIBLE);
			this.currentPage = page;
			// The number comes from the page index, not from the question's paragraph_index.
			this.paragraphLabel.setText("Paragraph " + (page + 1));// 根据当前页面设置paragraph 的数字
			currentQuestion = content.questions.get(page);
			passageNum = currentQuestion.paragraph_index;
			this.pageCounter.setText((page + 1) + "/" + this.content.questions.size());
			// A fresh adapter is built for each page's question, sharing the same expandedStates
			// and selectedIndices objects.
			this.listAdapter = new MyReadingListExerciseTypeAdapter(TpoExersiceTypeActivity.this, currentQuestion, null,
					expandedStates, false, selectedIndices);
			this.listView.setAdapter(this.listAdapter);
			this.listView.setSelected(true);
		}

	}

	@Override
	public void onClick(View v) {
		// Without content (the load failed) only the back button has anything to act on.
		if (content == null && v.getId() != R.id.tpo_reading_back_last) {
			return;
		}
		switch (v.getId()) {
			case R.id.tpo_reading_back_last:
				finish();
				GlobleParameters.wrongQuestionIndices.clear();
				GlobleParameters.resultsMap.clear();
				GlobleParameters.chosenAnswerStates.clear();
				GlobleParameters.dragAnswers.clear();
				GlobleParameters.dropAnswers.clear();
				GlobleParameters.dragAnswerStates.clear();
				GlobleParameters.dropAnswerStates.clear();
				GlobleParameters.firstGroupUserAnswersMap.clear();
				GlobleParameters.categoryOneStates.clear();
				GlobleParameters.secondGroupUserAnswersMap.clear();
				GlobleParameters.categoryTwoStates.clear();
				break;
			// 答题卡
			case R.id.tpo_reading_tab_answer_box:
				this.showAnswerCard();
				break;
			case R.id.tpo_reading_tab_mark:
				// Builds the pager's page tag from the pager id and the current page to find that
				// page's fragment, calls showAnswer on it, and then records the page as marked.
				TpoReadExerciseTypeBaseFragment f = (TpoReadExerciseTypeBaseFragment) getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.pager_tpo_read_tab + ":" + this.currentPage);
				f.showAnswer();
				markedStates.put(this.currentPage, true);
				markButton.setTextColor(getResources().getColor(R.color.orange));
				break;
			case R.id.tpo_reading_tab_audio:
				Intent intent = new Intent(this, CCPlayerActivity.class);
				// Passes up to three non-empty audio ids as mId1 to mId3; the player is started
				// even when the question has no audio list.
				if (content.questions.get(currentPage).audio != null) {
					List<String> audio = content.questions.get(currentPage).audio;
					audioIds = new String[audio.size()];
					int len = audio.size();
					for (int i = 0; i < len; i++) {
						audioIds[i] = audio.get(i);
					}
					if (audioIds.length >= 1 && !TextUtils.isEmpty(audioIds[0])) {
						intent.putExtra("mId1", audioIds[0]);
					}
					if (audioIds.length >= 2) {
						if (!TextUtils.isEmpty(audioIds[1])) {
							intent.putExtra("mId2", audioIds[1]);
						}
					}
					if (audioIds.length >= 3) {
						if (!TextUtils.isEmpty(audioIds[2])) {
							intent.putExtra("mId3", audioIds[2]);
						}
					}

				}
				startActivity(intent);
				break;
			//提交按钮
			case R.id.tv_tpo_read_tab_submit:
				submitReport();
				break;
			case R.id.tpo_reading_tab_next:
				// Moves to the following page; the button is hidden on the last page, so the index
				// stays in range.
				viewPager.setCurrentItem(currentPage + 1);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The answers are not cleared here: the report started on submit still reads them.
		// ReadMainExerciseTypes.onStart clears them when the parts list shows again.
	}
}
