/*
 * Shows the review of one reading passage. A service call returns the passage XML and the user's
 * answers. The XML is parsed into a Reading, and the answers are written into GlobleParameters
 * before one question fragment per result is paged in a ViewPager. Selecting a page highlights
 * that question's paragraph in the passage list below, scrolls the list to it, and picks the video
 * ids that the video button hands to the player. selectedMap and selectedIds are shared with the
 * passage list adapter, so they are changed in place and the adapter is then notified.
 */
package com.jalrodex.tpolibrary.read;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpolibrary.CCPlayerActivity;
import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.bean.Reading;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.ServiceApi;
import com.jalrodex.tpolibrary.http.TpoReadServiceContract;
import com.jalrodex.tpolibrary.read.fragment.TpoReadBaseFragment;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.utils.ParseXmlUtils;
import com.jalrodex.tpolibrary.utils.ToolsFile;
import com.jalrodex.tpolibrary.widget.TouchLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own page-change and click listener; onPageSelected is also called directly for the
 * first page.
 */
public class TpoWrongActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private ImageView backButton;//回来
	private RelativeLayout answerBar;
	private ImageView answerCardButton;//答题卡
	private TextView videoButton;//视频
	private TouchLayout touchLayout;//上下滑动动画
	private RelativeLayout loadingLayout;//加载动画
	private LinearLayout errorLayout;//网络请求失败界面
	private TextView retryText;//"重新加载字体

	ArrayList<TpoReadBaseFragment> fragments ;
	ViewPager viewPager;
	Reading reading;
	MyReadingListAdapter readingListAdapter;
	/**
	 * Holds the current page's question id for the passage list adapter; it starts as a single 0
	 * until a page is selected.
	 */
	List<Integer> selectedIds;
	/**
	 * Paragraph index to highlight flag, with one entry per paragraph, handed by reference to the
	 * passage list adapter.
	 */
	Map<Integer,Boolean> selectedMap;
	MyPagerAdapter pagerAdapter;
	private LinearLayout contentLayout;
	String passage;
	String tpoName;

	String xmlContent;

	private int questionId;

	/**
	 * The current question's comma-separated video ids, already split; the video button reads at
	 * most the first three.
	 */
	String[] mediaIds;
	private int currentQuestionId;

	/**
	 * Page i of the pager shows results.get(i), so the result count is also the page count.
	 */
	List<TpoWrongResult.TpoResultsEntity> results;
	/**
	 * 1-based paragraph of the current question, sent to the full-passage screen; stays 1 until a
	 * page is selected or when the reading has no index map.
	 */
	int passageNum = 1;
	@Override
	public String getPageName() {
		return title;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.tpo_activity_wrongbook);
	}

	TextView tpoTitle;
	TextView paragraphLabel;
	ListView paragraphList;
	private String title="TPO阅读详解页";


	@Override
	protected void initData() {
		// Only finds views; the listener and extra setup read these fields, so this must run
		// before them.
		backButton=(ImageView) findViewById(R.id.tpo_activity_test_back);
		tpoTitle=(TextView) findViewById(R.id.tpo_activity_test_tpo_topic);
		answerBar=(RelativeLayout) findViewById(R.id.tpo_activity_exercise_bottom);
		paragraphLabel=(TextView) findViewById(R.id.tpo_activity_test_paragraph_label);
		touchLayout=(TouchLayout) findViewById(R.id.tpo_activity_test_touchlayout);
		paragraphList=(ListView) findViewById(R.id.tpo_activity_test_reading_list);
		answerCardButton=(ImageView) findViewById(R.id.tpo_activity_exercise_card);
		pageCounter=(TextView) findViewById(R.id.tpo_activity_exercise_page_counter);
		videoButton=(TextView) findViewById(R.id.tpo_activity_exercise_video);
		viewPager=(ViewPager) findViewById(R.id.tpo_activity_test_viewpager);
		loadingLayout=(RelativeLayout) findViewById(R.id.tpo_activity_test_loading_layout);
		errorLayout=(LinearLayout) findViewById(R.id.tpo_activity_test_error_layout);
		contentLayout=(LinearLayout) findViewById(R.id.tpo_activity_test_content);
		retryText=(TextView) findViewById(R.id.tpo_activity_test_retry);
	}

	TextView pageCounter;

	@Override
	protected void initListener() {
		backButton.setOnClickListener(this);
		answerCardButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		paragraphList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// firstVisibleItem is 0-based, so top row 0 is labelled Paragraph 1.
				paragraphLabel.setText("Paragraph " + (firstVisibleItem + 1));
			}
		});
	}


	@Override
	protected void initExtra() {
		retryText.setTextColor(getResources().getColor(R.color.tpo_green1));
		requestWrongResult();
		// Any message from the touch layout opens the full passage; xmlContent is still null until
		// the request succeeds.
		touchLayout.handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent=new Intent(TpoWrongActivity.this,TpoReadAllActivity.class);
				intent.putExtra("XMLCONTENT",xmlContent);
				intent.putExtra("PASSAGENUM",passageNum);
				startActivity(intent);
			}
		};
	}

	//页面状态
	private final static int SHOW_DATA = 1;
	private final static int REQUEST_DATA = 2;
	private final static int DATA_ERROR = 3;

	//查看错题结果
	private void requestWrongResult() {
		// Loading stays visible until one of the callbacks switches to data or error.
		showState(REQUEST_DATA);
		passage = getIntent().getStringExtra("Passage");
		tpoName=getIntent().getStringExtra("TPONAME");
		fragments =new ArrayList<TpoReadBaseFragment>();
		// Defaults to 0 when the extra is missing; the id is sent to the service unchanged.
		questionId=getIntent().getIntExtra("QUESTION_ID", 0);
		selectedMap = new HashMap<Integer,Boolean>();
  		selectedIds = new ArrayList<Integer>();
		// Placeholder so the list adapter has a current question before the first page is
		// selected; onPageSelected clears it.
		selectedIds.add(0);
		// Asynchronous: one of the two callbacks runs later and drives the rest of the screen
		// setup.
		ServiceApi.getInstance().getService(TpoReadServiceContract.class).getWrongResult(GlobleParameters.userInfo.getUserName(),
				questionId,"android",new Callback<TpoWrongResult>() {

					@Override
					public void failure(RetrofitError error) {
						showState(DATA_ERROR);
					}

					@Override
					public void success(TpoWrongResult data, Response response) {
							 handleWrongResult(data,response);
					}

					public void handleWrongResult(TpoWrongResult data, Response response){
						xmlContent=data.xmlContent;
						results=data.resultEntities;
						// The parsed Reading supplies the paragraph texts, paragraph index map,
						// pictures and response declarations used below.
						reading=ParseXmlUtils.parseXml(ToolsFile.toInputStream(xmlContent));
						for (int x = 0; x < reading.getCnTexts().size(); x++) {
							// Highlights only the first paragraph at start; four paragraphs give
							// {0:true, 1:false, 2:false, 3:false}.
							if (x == 0)
								selectedMap.put(x, true);
							else
								selectedMap.put(x, false);
						}
						//把错题结果填入页面
						applyWrongAnswers(data.resultEntities);
						//视频id: the first page's question (question 1's when no answer was wrong)
						mediaIds=reading.getPictures().get(results.isEmpty() ? 0 : results.get(0).questionId).split(",");
						//设置标题
						tpoTitle.setText(tpoName+" "+passage);
						//设置文章数据列表
						readingListAdapter = new MyReadingListAdapter(TpoWrongActivity.this, reading, null, selectedMap,false,selectedIds);
						// The adapter holds the same selectedMap and selectedIds objects, so later
						// in-place changes appear after notifyDataSetChanged.
						paragraphList.setAdapter(readingListAdapter);
						paragraphList.setSelected(true);
						//设置题目数据
						for(int i=0;i<results.size();i++){
							TpoReadBaseFragment fragment=new TpoReadBaseFragment();
							Bundle bundle=new Bundle();
							// fmNum is the page index and section_number the question id shown on
							// that page.
							bundle.putInt("fmNum",i);
							bundle.putInt("dialogNum",reading.getCnTexts().size());
							bundle.putString("XMLCONTENT", xmlContent);
							bundle.putString("TPONAME",tpoName);
							if(results!=null)
								bundle.putInt("section_number", results.get(i).questionId);
							fragment.setArguments(bundle);
							fragments.add(fragment);

						}
						pagerAdapter=new MyPagerAdapter(getSupportFragmentManager(),fragments);
						viewPager.setAdapter(pagerAdapter);
						// Keeps every question page alive instead of recreating pages while
						// swiping.
						viewPager.setOffscreenPageLimit(results.size()+1);
						pageCounter.setText("1"+"/"+results.size());
						// The first page gets no selection callback, so its question and paragraph
						// are selected here.
						if (!results.isEmpty()) {
							onPageSelected(0);
						}
						//显示题目答案
						for(int i=0;i<results.size();i++){
							// Every page is switched to showing its answer right after the pager
							// gets its pages.
							fragments.get(i).showAnswer();
						}
						// Content becomes visible only after parsing, adapters and pages are all
						// set.
						showState(SHOW_DATA);
					}
				});
	}

	//把错题结果填入页面
	private void applyWrongAnswers(List<TpoWrongResult.TpoResultsEntity> list) {

		// Cleared first so answers left from an earlier screen don't mix with this result.
		GlobleParameters.resultsMap.clear();
		GlobleParameters.firstGroupUserAnswers.clear();
		GlobleParameters.secondGroupUserAnswers.clear();


		for (int i = 0; i < list.size(); i++) {

			// The question's declared cardinality decides how its answer string is split.
			String cardinality = reading.getResponseDeclarations().get(list.get(i).questionId).getCardinality();
			String answer = list.get(i).answer;
			// "N" marks no answer; it is stored as a null entry so the question id still has a
			// key.
			if(answer.equals("N")){
				GlobleParameters.resultsMap.put(list.get(i).questionId,null);
				continue;
			}
			if (cardinality.equals("single")) {
				// A single answer such as "B" becomes [choiceB].
				String option = "choice" + answer;
				List<String> tmp = new ArrayList<String>();
				tmp.add(option);
				GlobleParameters.resultsMap.put(list.get(i).questionId, tmp);
			} else if (cardinality.equals("multiple")) {
				// Each letter is one choice: "ACD" becomes [choiceA, choiceC, choiceD].
				char[] options = answer.toCharArray();
				List<String> tmp = new ArrayList<String>();
				for (int j = 0; j < options.length; j++) {
					tmp.add("choice" + options[j]);
				}
				GlobleParameters.resultsMap.put(list.get(i).questionId, tmp);
			} else {
				// Other kinds need a '-' separator; without one, tmp[1] throws. For example,
				// "AB-CD" adds choiceA and choiceB to firstGroupUserAnswers and choiceC and choiceD
				// to secondGroupUserAnswers. These lists collect entries from every such question
				// and are not put into resultsMap.
				String[] tmp = answer.split("-");
				char[] qsOption = tmp[0].toCharArray();
				char[] anOption = tmp[1].toCharArray();
				for (int j = 0; j < qsOption.length; j++) {
					String s = "choice" + qsOption[j];
					GlobleParameters.firstGroupUserAnswers.add(s);
				}
				for (int j = 0; j < anOption.length; j++) {
					String s = "choice" + anOption[j];
					GlobleParameters.secondGroupUserAnswers.add(s);
				}
			}
		}

	}

	//清楚文章中的之前答案状态
	private void clearCheckedMap() {
		// Unsets every paragraph but keeps the keys, so the map still has one entry per paragraph.
		for (int x = 0; x < reading.getCnTexts().size(); x++) {
			selectedMap.put(x, false);
		}
	}

	//显示答题卡

	private void showAnswerCard(){
		// The grid has one cell per result, so a tapped position is also a pager index.
		MyDialog.showGridDialog(TpoWrongActivity.this,
				new MyAnswerCardAdapter(TpoWrongActivity.this, results.size(), reading,results,true),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Jumps without animation; if the page changes, the pager calls
						// onPageSelected for it.
						viewPager.setCurrentItem(position, false);
						MyDialog.dialog.cancel();
					}
				}, null);
	}
	//初始化各个状态
	private void showState(int state) {
		// After each known state, exactly one of the content, loading and error layouts is
		// visible; other values change nothing.
		switch (state) {
			case DATA_ERROR:
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				break;
			case REQUEST_DATA:
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				break;
			case SHOW_DATA:
				contentLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Replaces the shared current-question id so the passage list marks the new question.
		selectedIds.clear();
		answerCardButton.setImageResource(R.drawable.tpo_icon_test_answerpaper_selector);
		answerBar.setVisibility(View.VISIBLE);
		// position must be a valid results index.
		currentQuestionId=results.get(position).questionId;
		selectedIds.add(currentQuestionId);
		//把底部文章跳转到对应题目
		pageCounter.setText((position+1)+"/"+results.size());
		if (reading.getIndexes() != null) {
			// The index map gives the question's 1-based paragraph, so a value of 3 highlights row
			// 2 and scrolls there.
			passageNum = reading.getIndexes().get(currentQuestionId);
			clearCheckedMap();
			selectedMap.put(passageNum - 1, true);
			if (passageNum != -1) {
				paragraphList.smoothScrollToPosition(passageNum - 1);
			}
		}
			// Redraws the passage list with the new highlight, even when the reading has no index
			// map.
			readingListAdapter.notifyDataSetChanged();

			//修改视频id
			mediaIds = reading.getPictures().get(currentQuestionId).split(",");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tpo_activity_test_back:
			finish();
			break;
		case R.id.tpo_activity_exercise_card:
			showAnswerCard();
			break;
		case R.id.tpo_activity_exercise_video:
			// The player is started even when the question has no video entry, then without any id
			// extras.
			Intent intent = new Intent(TpoWrongActivity.this, CCPlayerActivity.class);
			if (reading.getPictures().get(currentQuestionId) != null) {
				// Only non-empty ids are passed, in order as mId1 to mId3: "a,,c" sends mId1=a and
				// mId3=c.
				if (!TextUtils.isEmpty(mediaIds[0])) {
					intent.putExtra("mId1", mediaIds[0]);
				}
				if (mediaIds.length >= 2 && !TextUtils.isEmpty(mediaIds[1])) {
					intent.putExtra("mId2", mediaIds[1]);
				}
				if (mediaIds.length >= 3 && !TextUtils.isEmpty(mediaIds[2])) {
					intent.putExtra("mId3", mediaIds[2]);
				}
			}
			startActivity(intent);
			break;
		}
	}

}
