/*
 * Runs a timed-style reading exercise: it parses the passage XML passed in the Intent and shows
 * the paragraphs in a list on one side, with one question fragment per response declaration in a
 * ViewPager. Turning a page updates the counter, the mark colour, the highlighted paragraph and
 * the audio ids, and on the last page it swaps the Next button for the submit bar. Answers live in
 * the GlobleParameters collections, and submit() grades them through collectWrongIndices(). It
 * then posts the score and opens the report screen. Leaving by back clears those shared
 * collections so the next exercise starts empty.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tpolibrary.CCPlayerActivity;
import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.ReportActivity;
import com.jalrodex.tpolibrary.bean.Reading;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.NetworPostRequest;
import com.jalrodex.tpolibrary.read.fragment.TpoReadBaseFragment;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.utils.ParseXmlUtils;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.ToolsFile;
import com.jalrodex.tpolibrary.widget.TouchLayout;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.activity.BaseTPOActivity;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.ToolSetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 答题模式页
 */
public class TpoExersiceActivity extends BaseTPOActivity implements OnPageChangeListener, OnClickListener {
	
	// 答题区 容器
	ViewPager viewPager;
	/**
	 * One fragment per question, in question order, so a pager position equals a
	 * response-declaration index.
	 */
	private ArrayList<TpoReadBaseFragment> fragments; 
	private MyPagerAdapter pagerAdapter;

	// 顶部工具栏 View
	private TextView titleView;
	private TextView secondaryLabel;
	private TextView pageCounter;
	private TextView markButton;
	private TextView audioButton;
	private ImageView backButton;
	private TextView submitButton;
	private ImageView answerCardButton;
	private TouchLayout touchLayout;
	
	// 阅读区顶部 View
	TextView paragraphLabel;
	
	// 阅读区内容 进行的阅读列表展示
	private int currentPage;
	private ListView readingList;
	private MyReadingListAdapter readingAdapter;
	/**
	 * Paragraph index to highlighted flag, shared with the reading adapter; clearSelections() plus
	 * one put keeps exactly one entry true after a page change.
	 */
	private Map<Integer, Boolean> selectedMap;
	/**
	 * Shared with the reading adapter and always reset to hold just the current page index (0 at
	 * start).
	 */
	private List<Integer> currentPageList;
	
	// 传递参数 获取后处理
	String passage;
	String xmlContent;
	String tpoName;
	int questionId;
	private Reading reading;
	/**
	 * Filled by collectWrongIndices() with one code per question, in question order, and sent with
	 * the results post.
	 */
	private List<String> answerCodes;
	
	// 顶部工具栏 上的数据
	private String[] audioIds;
	/**
	 * Question index to marked flag, pre-filled with false for every question so onPageSelected
	 * can read it for any position.
	 */
	private Map<Integer, Boolean> markedMap;
	/**
	 * Returned by getPageName().
	 */
	private String pageTitle = "TPO阅读做题页";

	// 当前题目对应的段落号
	int passageNum = 1;
	/**
	 * Default 1 matches the first paragraph being selected before any page change; it is sent as
	 * PASSAGENUM when the touch handler opens the full text.
	 */
	private Handler handler = new Handler();
	private RelativeLayout pageBar;
	private RelativeLayout submitBar;
	private TextView nextButton;
	
	@Override
	public String getPageName() {
		return pageTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are found before data is read, data before views are filled (populateViews needs
		// both reading and the views), and listeners are bound last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpo_exersice);
		ToolSetStatus.getInstance().setStatus(TpoExersiceActivity.this);
		findViews();
		readIntentData();
		populateViews();
		bindListeners();
	}
	
	private void readIntentData() {
		// 获取传递过来的Intent
		Intent intent = getIntent();
		// 获取阅读标题TPO xx Ps:--Parsage1 Parsage2 Parsage3
		passage = intent.getStringExtra("Passage");
		xmlContent = intent.getStringExtra("XMLCONTENT");
		tpoName = intent.getStringExtra("TPONAME");
		questionId = intent.getIntExtra("QUESTION_ID", 0);
		// Everything below depends on this parsed Reading; the question count comes from
		// getResponseDeclarations() and the paragraph count from getCnTexts().
		reading = ParseXmlUtils.parseXml(ToolsFile.toInputStream(xmlContent));
		// 初始化列表
		selectedMap = new HashMap<Integer, Boolean>();
		currentPageList = new ArrayList<Integer>();
		answerCodes = new ArrayList<String>();
		// 初始化 标记
		markedMap = new HashMap<Integer, Boolean>();
		// 初始所有标记都是没有标记的
		for (int i = 0; i < reading.getResponseDeclarations().size(); i++) {
			markedMap.put(i, false);
		}
		// 初始时，左侧阅读区一定从第一篇开始
		currentPageList.add(0);
		// 首次进入 用 reading.getPictures().get(0) 来获取第一个播放的标识
		audioIds = reading.getPictures().get(0).split(",");
		// 页面切换的时候 用 reading.getPictures().get(position)
		
		for (int i = 0; i < reading.getCnTexts().size(); i++) {
			// Only paragraph 0 starts highlighted, matching passageNum's default of 1.
			if(i == 0){
				// 默认第一条被选中
				selectedMap.put(i, true);
			}else{
				selectedMap.put(i, false);
			}
		}

	}
	

	private void findViews() {
		
		// 顶部标题栏 View 的初始化
		backButton = (ImageView) findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.title_view);
		pageBar = (RelativeLayout) findViewById(R.id.page_bar);
	    // 左边 阅读
		paragraphLabel = (TextView) findViewById(R.id.paragraph_label);
		secondaryLabel = (TextView) findViewById(R.id.secondary_label);
		touchLayout = (TouchLayout) findViewById(R.id.touch_layout);
		readingList = (ListView) findViewById(R.id.reading_list);
		// 顶部右边 View 的初始化
		answerCardButton = (ImageView) findViewById(R.id.answer_card);
		pageCounter = (TextView) findViewById(R.id.page_counter);
		markButton = (TextView) findViewById(R.id.mark_button);
		audioButton = (TextView) findViewById(R.id.audio_button);
		// 中间下面view
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 底部 view 的初始化
		submitBar = (RelativeLayout) findViewById(R.id.submit_bar);
		submitButton = (TextView) findViewById(R.id.submit_button);
		nextButton = (TextView) findViewById(R.id.next_button);
		
	}

	/**
	 * 初始化顶部标题栏数据
	 * 装载左侧阅读题数据
	 * 中间下面view
	 * 底部
	 */
	private void populateViews() {
		// 初始化标题栏数据
		titleView.setText(tpoName + " " + passage);
		// 装载阅读数据
		readingAdapter = new MyReadingListAdapter(TpoExersiceActivity.this, reading, null ,selectedMap, false, currentPageList);
		readingList.setAdapter(readingAdapter);
		readingList.setSelected(true);
		fragments = new ArrayList<TpoReadBaseFragment>();
		//装载题目数据
		for (int i = 0; i < reading.getResponseDeclarations().size(); i++) {
			// 创建TpoReadBaseFragment对象
			TpoReadBaseFragment fragment = new TpoReadBaseFragment();
			// 创建Bundle对象
			Bundle bundle = new Bundle();
			// 装载参数
			bundle.putInt("fmNum", i);
			// dialogNum is the paragraph count and fmNum the question index the fragment renders.
			bundle.putInt("dialogNum", reading.getCnTexts().size());
			bundle.putString("XMLCONTENT",xmlContent);
			bundle.putString("TPONAME", tpoName);
			// 为Fragment设置参数
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// 装载题目页面
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// With the limit equal to the question count, no question fragment is destroyed while
		// paging, so each keeps its state and the mark button's tag lookup can still find it.
		viewPager.setOffscreenPageLimit(reading.getResponseDeclarations().size());//设置缓存页面的数量，就是这个数量页面创建一次就不会销毁
		// 初始化题数量
		pageCounter.setText(1 + "/" + reading.getResponseDeclarations().size());
		//跳转到TpoReadAllActivity
		touchLayout.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 拖动之后 直接跳转原文页面
				Intent intent = new Intent(TpoExersiceActivity.this, TpoReadAllActivity.class);
				intent.putExtra("XMLCONTENT", xmlContent);
				intent.putExtra("PASSAGENUM", passageNum);
				startActivity(intent);
			}
		};
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		answerCardButton.setOnClickListener(this);
		markButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		submitButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		readingList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// firstVisibleItem is zero-based, so the top row 0 shows "Paragraph 1".
				paragraphLabel.setText("Paragraph " + (firstVisibleItem + 1));
			}
		});
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		//在执行跳转页面操作时，之前的currentPageList需要清空
		currentPageList.clear();
		currentPageList.add(position);

		// 如果不是最后一道题 设置下一步按钮显示
		if(!(position == reading.getResponseDeclarations().size()-1)){
			// 隐藏提交按钮 显示下一页按钮
			submitBar.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		}else{
			// 显示提交按钮 隐藏下一页按钮
			submitBar.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}

		// 获取当前是否标记 以此确定标记文字的颜色
        if (!markedMap.get(position)) {
            // Grey when unmarked and blue once marked; the mark button only ever sets the flag to
            // true.
            markButton.setTextColor(getResources().getColor(R.color.mine_item_textcolor));
        } else {
            markButton.setTextColor(getResources().getColor(R.color.col_007aff));
        }

        answerCardButton.setImageResource(R.drawable.answer_card_selector);
		pageBar.setVisibility(View.VISIBLE);

		pageCounter.setText((position + 1) + "/" + reading.getResponseDeclarations().size());
		currentPage = position;
		// Indexes map each question to its one-based paragraph number; for example, if index 2
		// maps to 3, paragraph row 2 is highlighted and the list scrolls there.
		if(reading.getIndexes() != null){
			// 获取第一次进入下面Fragmnet的题号-1来定位 菜单中对应的Item
			passageNum = reading.getIndexes().get(position);
			// 清空所有选定 设置对应点击的Item
			clearSelections();
			selectedMap.put(passageNum-1, true);
			
			if (passageNum != -1) {
				readingList.smoothScrollToPosition(passageNum - 1);
			}
		}
		// Redraws the list so the new selectedMap and currentPageList take effect, whether or not
		// indexes exist.
		readingAdapter.notifyDataSetChanged();

		// Switches the audio button to the ids of the newly shown question.
		audioIds = reading.getPictures().get(position).split(",");
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
		    // finish() only schedules the close, so the global resets below still run, emptying
		    // every answer collection before another exercise reuses them.
		    this.finish();
		  //每次答题重置保存答案的全局变量
            GlobleParameters.wrongSectionList.clear();
            GlobleParameters.resultsMap.clear();
            GlobleParameters.readWrongAnswersMap.clear();
            GlobleParameters.firstGroupCorrectAnswers.clear();
            GlobleParameters.firstGroupUserAnswers.clear();
            GlobleParameters.secondGroupCorrectAnswers.clear();
            GlobleParameters.secondGroupUserAnswers.clear();
			break;
		case R.id.answer_card:
			showAnswerCard();
			break;
		case R.id.mark_button:
			// The fragment is looked up by a tag built from the pager id and the current page
			// index; showAnswer() is called on it and the question is recorded as marked.
			TpoReadBaseFragment currentPageFrm = (TpoReadBaseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + currentPage);
	        currentPageFrm.showAnswer();
			markedMap.put(currentPage, true);
			markButton.setTextColor(getResources().getColor(R.color.col_007aff));
			break;
		case R.id.audio_button:
			// Up to three non-empty ids are passed as mId1 to mId3; "a,,c" passes mId1=a and
			// mId3=c and skips the empty middle one.
			Intent intent = new Intent(TpoExersiceActivity.this, CCPlayerActivity.class);
			// 加载 选中语音的Id
			if (reading.getPictures().get(currentPage) != null) {
				if (!TextUtils.isEmpty(audioIds[0])) {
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
		case R.id.submit_button:
			submit();
			break;
		case R.id.next_button:
			// Next is only visible on pages before the last, so currentPage + 1 stays inside the
			// pager.
			viewPager.setCurrentItem(currentPage + 1);
			break;
		default:
			break;
		}
	}
	//取对号选项的末位字符
	private String lastCharOf(String str)
	{
		// Returns the final character, e.g. "ChoiceB" gives "B"; the string must be non-empty or
		// substring throws.
		return(str.substring(str.length()-1, str.length()));
	}
	/****************************** 答题卡实现 **************************************/
	/* 答题卡状态初始化 */
	private void showAnswerCard() {
		// 创建适配器
		MyAnswerCardAdapter adapter = new MyAnswerCardAdapter(this, reading.getResponseDeclarations().size(), reading, null, false);
		// 弹窗展示
		MyDialog.showGridDialog(this, adapter, new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 当选择了某一项后页面跳转 false 是否需要动画切换
						viewPager.setCurrentItem(position, false);
						MyDialog.dialog.cancel();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						submit();
					}
				});		
	}
	
	/**
	 * 清空所有选定项的方法
	 * 这个功能就是清空所有选定项的方法
	 * 使用场景：
	 * 比如左边所有items肯定只有一个是选中的，其他都是未选中的
	 */
	private void clearSelections() {
		// Resets every paragraph flag to false so the caller can set the single highlighted one.
		for (int i = 0; i < reading.getCnTexts().size(); i++) {
			selectedMap.put(i, false);
		}
	}
	private void openMineContent(){
		Intent intent=new Intent(this, MineContentActivity.class);
		// Opens the account screen in login mode; submit() uses this when no user is signed in.
		intent.putExtra(MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_LOGIN);
		startActivity(intent);
	}
	//提交答题完成，获取答案
	final void submit() {
		// A signed-in user with a valid id is required; otherwise submission stops and the login
		// screen opens.
		if (TPOAppclication.currentUser == null
				|| TPOAppclication.getInstance().getUserId() == -1) {
			openMineContent();
			return;
		}
		// The wrong list is stored globally before posting, since the score string below is
		// derived from its size.
		GlobleParameters.wrongSectionList = collectWrongIndices();
	
		// The score is correct over total; 10 questions with 3 wrong sends "7/10", together with
		// the question id, the count and the per-question answerCodes.
		NetworPostRequest.postQuestionResults(this,(reading.getResponseDeclarations().size()-GlobleParameters.wrongSectionList.size())+"/"+reading.getResponseDeclarations().size()
				,questionId+"", reading.getResponseDeclarations().size(), 1,answerCodes,new CallBackInterfaceZdy() {
					@Override
					public Object onResult(Object... params) {
							// Result 1 means success, 0 shows a network error, and 2 does nothing.
							if (params[0] !=null) {
							if((int)params[0]==1){
								if (params.length>1) {
									// An optional second parameter carries the wrong-question
									// record kept for the report screen.
									GlobleParameters.currentWrong=(TpoWrong)params[1];
								}
								//每次答题重置保存答案的全局变量
								GlobleParameters.wrongSectionList.clear();
								Toast.makeText(TpoExersiceActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
								// NetOrLocal "local" and the same passage, XML, name and id let
								// the report screen rebuild the exercise; this screen then closes.
								Intent intent = new Intent(TpoExersiceActivity.this,ReportActivity.class)
								.putExtra("Passage", passage)
								.putExtra("XMLCONTENT", xmlContent)
								.putExtra("NetOrLocal", "local")
								.putExtra("TPONAME", tpoName)
								.putExtra("QUESTION_ID", questionId);
				                startActivity(intent);
				                finish();
							}else if((int)params[0]==0){
								ToastUtil.showNetworkError(TpoExersiceActivity.this);
							}else if((int)params[0]==2){
							}
						}
					 return null;
					}
				});
      
	}
	//返回答错或未答题目的位置，同时记录每题的作答
	public List<Integer> collectWrongIndices() {
		// 返回错题
		List<Integer> wrongs = new ArrayList<Integer>();
		// Cleared first so repeated submits produce exactly one code per question, in question
		// order.
		answerCodes.clear();
		for (int i = 0; i < reading.getResponseDeclarations().size(); i++) {		
			// Complex questions are graded from the global group lists, not resultsMap. The answer
			// is wrong if any entry in firstGroupCorrectAnswers is missing from
			// firstGroupUserAnswers, or any entry in secondGroupCorrectAnswers is missing from
			// secondGroupUserAnswers. Extra picks are not checked.
			if(reading.getResponseDeclarations().get(i).getCardinality().equals("complex")){//复合类型答案
				List<Boolean> boolArray = new ArrayList<Boolean>();
				// An empty pick in either group counts as wrong and is coded "N".
				if (GlobleParameters.firstGroupUserAnswers.size()==0||GlobleParameters.secondGroupUserAnswers.size()==0) {
					wrongs.add(i);
					answerCodes.add("N");
				}else{
					// The code is the first group's picks, a dash, then the second group's picks,
					// each reduced to its last character; picks "X1","X3" and "X2" give "13-2".
					String answerCode ="";
					
					// Every complex question is graded against the same global group lists.
					for (String quest: GlobleParameters.firstGroupCorrectAnswers) {
						if (GlobleParameters.firstGroupUserAnswers.contains(quest)) {
							boolArray.add(true);
						}else {
							boolArray.add(false);
						}
					}
					//将选项末位号添加进集合
					for (String itr : GlobleParameters.firstGroupUserAnswers) {
						answerCode+=lastCharOf(itr);
					}
					

					answerCode+="-";
					for (String quest: GlobleParameters.secondGroupCorrectAnswers) {
						if (GlobleParameters.secondGroupUserAnswers.contains(quest)) {
							boolArray.add(true);
						}else {
							boolArray.add(false);
						}
					}
					//将选项末位号添加进集合
					for (String itr : GlobleParameters.secondGroupUserAnswers) {
						answerCode+=lastCharOf(itr);
					}
					
					//如果有一个不一致则为wrong
					if (boolArray.contains(false)) {
						wrongs.add(i);//记录错误答案
					}
					answerCodes.add(answerCode);
				}
				
			}else if(reading.getResponseDeclarations().get(i).getCardinality().equals("single")){//单选类型
				// A single choice is wrong unless its first pick equals the first expected value.
				// The pick's code is recorded even when wrong; an empty pick is recorded as "N".
				if (GlobleParameters.resultsMap.get(i)!=null) {
				    if (TextUtils.isEmpty(GlobleParameters.resultsMap.get(i).get(0))||
							!GlobleParameters.resultsMap.get(i).get(0).equals(reading.getResponseDeclarations().get(i).getValues().get(0))) {
					wrongs.add(i);
				    }
					answerCodes.add(TextUtils.isEmpty(GlobleParameters.resultsMap.get(i).get(0)) ? "N"
							: lastCharOf(GlobleParameters.resultsMap.get(i).get(0)));
				}else {
					wrongs.add(i);
					answerCodes.add("N");
				}
				
			}else{//多选类型
				// Multi-choice is correct when every expected value appears among the picks; extra
				// picks are not checked, so expected A,C with picks A,B,C counts as correct.
				List<Boolean> boolArray = new ArrayList<Boolean>();
				// No expected values or no recorded picks means the question is wrong and coded
				// "N".
				if(reading.getResponseDeclarations().get(i).getValues().size()==0||GlobleParameters.resultsMap.get(i)==null){
					wrongs.add(i);
					answerCodes.add("N");
				}else{
					for (int j =0;j<reading.getResponseDeclarations().get(i).getValues().size();j++) {
						if (GlobleParameters.resultsMap.get(i).contains(reading.getResponseDeclarations().get(i).getValues().get(j))) {
							boolArray.add(true);
						}else {
							boolArray.add(false);
						}
					}
					//如果有一个不一致则为wrong
					if (boolArray.contains(false)) {
						wrongs.add(i);//记录错误答案
					}
					String answer = "";
					//将选项末位号添加进集合
					for (int k = 0; k < GlobleParameters.resultsMap.get(i).size(); k++) {
						answer+=lastCharOf(GlobleParameters.resultsMap.get(i).get(k));
					}
					answerCodes.add(answer);
				}
			}
		}
		return wrongs;
	}
	//返回时清除答题结果
	@Override
	public void onBackPressed() {
		// Same reset as the toolbar back button, so leaving either way discards all saved answers.
		this.finish();
	//每次答题重置保存答案的全局变量
	GlobleParameters.wrongSectionList.clear();
	GlobleParameters.resultsMap.clear();
	GlobleParameters.readWrongAnswersMap.clear();
	GlobleParameters.firstGroupCorrectAnswers.clear();
	GlobleParameters.firstGroupUserAnswers.clear();
	GlobleParameters.secondGroupCorrectAnswers.clear();
	GlobleParameters.secondGroupUserAnswers.clear();
	}
}
