/*
 * Shows one reading question parsed from the XML string in the fragment arguments, lets the user
 * answer it, and later reveals and colors the answer. onCreateView inflates a root view, then
 * initFragment parses the XML, picks the question index, splits complex answers into two groups,
 * and builds one of three layouts by the declaration's cardinality: "complex" with two groups,
 * "multiple", or single choice. A single-choice question shows its options either in a list or as
 * A–D images inside the prompt. Taps arrive through onItemClick, the group tabs' onClick or the
 * image listeners, which keep per-option state in checkedStates and answerStates and write picks
 * into static GlobleParameters collections shared by every instance. showAnswer reads those
 * collections, fills the answer labels, redraws the list so the adapter colors each option, and
 * posts a scroll; a call made before the views exist is replayed by onCreateView.
 */
package com.jalrodex.tpolibrary.read.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.Reading;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.CcUtils;
import com.jalrodex.tpolibrary.utils.Logger;
import com.jalrodex.tpolibrary.utils.ParseXmlUtils;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.ToolsFile;
import com.jalrodex.tpolibrary.widget.FlowLayout;
import com.jalrodex.tpolibrary.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the click listener for the two group tabs of a complex question and as the
 * item-click listener of the option list; bindListeners registers both roles after the question
 * view is built.
 */
public class TpoReadBaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/* 顶部视图 */
	private RelativeLayout topLayout;
	/* 内嵌选项的题干视图 */
	private RelativeLayout bottomLayout;
	/* 第一组按钮 */
	private LinearLayout firstGroupButton;
	/* 第二组按钮 */
	private LinearLayout secondGroupButton;
	private LinearLayout buttonBar;
	private TextView firstBlank;
	private TextView secondBlank;
	/* 当前是否为第二组(true,第二组; false,第一组) */
	private boolean secondGroupActive;
	/**
	 * Number of correct answers in each group of a complex question, set by parseChoiceGroups.
	 * They cap how many picks a group accepts in onItemClick and how many '_' slots its blank
	 * shows.
	 */
	private int firstGroupSize;
	private int secondGroupSize;
	/**
	 * Each count goes up by one on a pick and down by one on a removal in onItemClick; reaching
	 * the group size triggers the flip of that group's enable map.
	 */
	private int firstGroupCount;// 记录第一组选中个数
	private int secondGroupCount;// 记录第二组选中个数
	/**
	 * For each option 0–6, whether a tap in that group is accepted; onItemClick shows a toast and
	 * returns when the entry is false. An entry is false when the option is already picked in the
	 * other group, or when the group is full and the option is not one of its own picks.
	 */
	private Map<Integer, Boolean> firstGroupEnabled;
	private Map<Integer, Boolean> secondGroupEnabled;
	/**
	 * Positions picked in each group, in pick order. They drive the cross-group disabling in
	 * onClick and the rebuild of the enable maps after a removal.
	 */
	private List<Integer> firstGroupSelected;
	private List<Integer> secondGroupSelected;

	private TextView explanationText;
	/** 嵌入xml数据源 */
	private Reading reading;
	/**
	 * One flag per option position 0–6, shared by all three question types: single choice keeps at
	 * most one flag true, while multiple and complex picks toggle flags. initFragment creates
	 * exactly seven entries, so a get on a higher position throws.
	 */
	private List<Boolean> checkedStates; // 标记选择状态
	/**
	 * Per option 0–6 the value is 0 when not picked, 1 when picked for group one and 2 when picked
	 * for group two. Only the complex path writes it, and updateAnswerImage reads it once the
	 * answer is shown.
	 */
	private Map<Integer, Integer> answerStates;// 标记答题状态
	private NoScrollListView listView;
	private Context context;
	/**
	 * Index into the parsed declarations, prompts, values, pictures and choice interactions, and
	 * also the key under which this question's picks go into GlobleParameters.resultsMap.
	 */
	int currentIndex; // 题号
	private int choiceCount; // 选项个数
	private ImageView choiceImage;
	private ViewHolderForChoice holder;
	private TextView questionText;
	private String[] pictureIds;
	private MyChoiceListViewAdapter choiceAdapter;
	private boolean answered; // 是否已显示答案
	/**
	 * canAnswer starts true in the constructor and is cleared once by showAnswer.
	 */
	private boolean canAnswer; // 是否还可以作答
	private View explanationView;
	/** 当前子Fragment的位置 */
	private int position;
	private int dialogNum;
	private int wrongCount;
	private TextView promptText;
	private TextView numberText;
	private LinearLayout answerPanel;
	private TextView yourAnswerText;
	private TextView correctAnswerText;
	/**
	 * Holds the current pick ids such as "choiceB". This same list object is put into
	 * GlobleParameters.resultsMap under currentIndex, so every later clear or add on it also
	 * changes the stored entry without another put.
	 */
	List<String> selectedChoices = new ArrayList<String>();
	ViewGroup rootView;
	private List<View> viewList;
	private Handler handler;
	private Runnable scrollTask;
	/**
	 * Set in showAnswer from measured view heights just before scrollTask is posted. On the
	 * single-choice path without a rehear list it is not assigned there and keeps its earlier
	 * value, 0 at first.
	 */
	int contentHeight; // 显示答案后滚动到的高度
	/**
	 * Images for embedded A–D options in marker order, so index 0 is option A. buildOptionView
	 * fills it and wires clicks, and showSingleResult recolors and disables the same images.
	 */
	List<ImageView> optionImages;
	private int imageCount; // 已添加的选项图片个数
	/**
	 * Set by showAnswer when it runs before rootView exists; onCreateView checks it after building
	 * the views and calls showAnswer again so the answer still appears.
	 */
	private boolean answerOnCreate;

	public TpoReadBaseFragment() {
		canAnswer = true;
		handler = new Handler();
		// scrollTask casts the first child of rootView to ScrollView and smooth-scrolls it to
		// contentHeight. initFragment adds the question ScrollView to rootView, and this cast
		// relies on it being child 0. The Handler is bound to the Looper of the thread that
		// constructs the fragment, so the posted scroll runs on that thread.
		scrollTask = new Runnable() {
			@Override
			public void run() {
				((ScrollView) rootView.getChildAt(0)).smoothScrollTo(0,
						contentHeight);
			}
		};
	}

	/**
	 * 创建题干中内嵌ABCD选项图片的视图
	 */
	private View buildOptionView(List<String> segments) {
		// 1. 组装 options
		int margin = dpToPx(15);
		// The result is a vertical LinearLayout holding a single FlowLayout that wraps text pieces
		// and option images across lines. The 15 dp margin is applied on the left, top and right
		// of the FlowLayout only, with no bottom margin.
		LinearLayout container = new LinearLayout(getActivity());
		container.setOrientation(LinearLayout.VERTICAL);
		FlowLayout flowLayout = new FlowLayout(getActivity());
		// Zero padding and zero horizontal spacing let text and images sit flush next to each
		// other; only the 2 dp bottom padding and 10 dp between wrapped rows separate them.
		int padding = dpToPx(0);
		int bottomPadding = dpToPx(2);
		flowLayout.setPadding(padding, padding, padding, bottomPadding);
		flowLayout.setHorizontalSpacing(padding);
		flowLayout.setVerticalSpacing(dpToPx(10));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, margin, margin, 0);
		flowLayout.setLayoutParams(params);
		int verticalPadding = dpToPx(1);
		int horizontalPadding = dpToPx(2);
		// 将参数组装进去
		for (int i = 0; i < segments.size(); i++) {
			// A segment equal to "#" marks where an option image goes; every other segment becomes
			// a black 15 dp centered TextView with its text trimmed. For segments ["The word",
			// "#", "or", "#"] the flow shows text, image A, text, image B in that order.
			if (segments.get(i).equals("#")) {
				imageCount += 1;
				// 添加ABCD图片的代码
				ImageView optionIv = new ImageView(getActivity());
				// imageCount is reset with optionImages each time the view is built. Only the
				// first four markers get an A–D image, and any later marker gets an ImageView
				// with no resource.
				switch (imageCount) {
				case 1:
					optionIv.setImageResource(R.drawable.option_a_normal);
					break;
				case 2:
					optionIv.setImageResource(R.drawable.option_b_normal);
					break;
				case 3:
					optionIv.setImageResource(R.drawable.option_c_normal);
					break;
				case 4:
					optionIv.setImageResource(R.drawable.option_d_normal);
					break;
				}
				// List order matches marker order, which the click handlers below and
				// showSingleResult rely on when they address the images by index 0 to 3.
				optionImages.add(optionIv);
				flowLayout.addView(optionIv);
			} else {
				TextView textView = new TextView(getActivity());
				textView.setText(segments.get(i).trim());
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
						verticalPadding);
				flowLayout.addView(textView);
			}
		}
		// 添加点击监听
		if (optionImages.get(0) != null) {
			// get throws when the list is too short rather than returning null. The handlers for
			// A–C need at least three images, and each handler resets a fourth image only if
			// there is one.
			optionImages.get(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each handler clears and then adds, so the selection holds a single id, and
					// stores the shared list under currentIndex. It then paints its own image as
					// selected and resets the other images to normal, so only one option looks
					// picked.
					selectedChoices.clear();
					selectedChoices.add("choiceA");
					GlobleParameters.resultsMap.put(currentIndex,
							selectedChoices);
					optionImages.get(0).setImageResource(
							R.drawable.option_a_selected);
					optionImages.get(1).setImageResource(
							R.drawable.option_b_normal);
					optionImages.get(2).setImageResource(
							R.drawable.option_c_normal);
					if (optionImages.size() > 3) {
						optionImages.get(3).setImageResource(
								R.drawable.option_d_normal);
					}
				}
			});
		}
		if (optionImages.get(1) != null) {
			optionImages.get(1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedChoices.clear();
					selectedChoices.add("choiceB");
					GlobleParameters.resultsMap.put(currentIndex,
							selectedChoices);
					optionImages.get(0).setImageResource(
							R.drawable.option_a_normal);
					optionImages.get(1).setImageResource(
							R.drawable.option_b_selected);
					optionImages.get(2).setImageResource(
							R.drawable.option_c_normal);
					if (optionImages.size() > 3) {
						optionImages.get(3).setImageResource(
								R.drawable.option_d_normal);
					}
				}
			});
		}
		if (optionImages.get(2) != null) {
			optionImages.get(2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedChoices.clear();
					selectedChoices.add("choiceC");
					GlobleParameters.resultsMap.put(currentIndex,
							selectedChoices);
					optionImages.get(0).setImageResource(
							R.drawable.option_a_normal);
					optionImages.get(1).setImageResource(
							R.drawable.option_b_normal);
					optionImages.get(2).setImageResource(
							R.drawable.option_c_selected);
					if (optionImages.size() > 3) {
						optionImages.get(3).setImageResource(
								R.drawable.option_d_normal);
					}
				}
			});
		}
		// D's handler is set only when there is a fourth image, so a prompt with three markers
		// still gets listeners on A–C.
		if (optionImages.size() > 3 && optionImages.get(3) != null) {
			optionImages.get(3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedChoices.clear();
					selectedChoices.add("choiceD");
					GlobleParameters.resultsMap.put(currentIndex,
							selectedChoices);
					optionImages.get(0).setImageResource(
							R.drawable.option_a_normal);
					optionImages.get(1).setImageResource(
							R.drawable.option_b_normal);
					optionImages.get(2).setImageResource(
							R.drawable.option_c_normal);
					optionImages.get(3).setImageResource(
							R.drawable.option_d_selected);
				}
			});
		}
		// The caller adds this container to bottomLayout, which is looked up only in the
		// single-choice layout.
		container.addView(flowLayout);
		return container;
	}

	/**
	 * This toggles the id's presence in selectedChoices, where each id appears at most once.
	 * index is not read.
	 */
	private void toggleSelection(String token, int index) {
		// remove(Object) drops the element equal to the token, so a second tap on the same option
		// undoes the first and no id is ever stored twice.
		if (selectedChoices.contains(token)) {
			selectedChoices.remove(token);
		} else {
			selectedChoices.add(token);
		}
	}

	/**
	 * Fills the labels for a single-choice question whose options are embedded images and recolors
	 * those images. Ids carry the letter as their last character, so "choiceC" shows as C. correct
	 * must be non-empty because its last character is always taken, while a null or empty chosen
	 * shows a blank answer.
	 */
	private void showSingleResult(String correct, String chosen) {
		if (!TextUtils.isEmpty(chosen)) {
			yourAnswerText.setText("你的答案："
					+ chosen.substring(chosen.length() - 1, chosen.length()));
		} else {
			yourAnswerText.setText("你的答案： ");
		}
		// equals with a null chosen returns false, so an unanswered question shows in the
		// wrong-answer color.
		if (correct.equals(chosen)) {
			yourAnswerText.setTextColor(getResources().getColor(
					R.color.background_color_tpo));
		} else {
			yourAnswerText.setTextColor(getResources().getColor(
					R.color.txtColor_wrong));
		}
		correctAnswerText.setText("正确答案："
				+ correct.substring(correct.length() - 1, correct.length()));
		// When the pick is right, only the correct image turns to its true state. When it is
		// wrong, the correct image turns true first and then the chosen one false; both never
		// share an index here, since chosen differs from correct. Any id other than choiceA,
		// choiceB or choiceC falls to the last else and uses index 3.
		if (correct.equals(chosen)) {
			if (correct.equals("choiceA")) {
				optionImages.get(0).setImageResource(
						R.drawable.option_a_selected_true);
			} else if (correct.equals("choiceB")) {
				optionImages.get(1).setImageResource(
						R.drawable.option_b_selected_true);
			} else if (correct.equals("choiceC")) {
				optionImages.get(2).setImageResource(
						R.drawable.option_c_selected_true);
			} else {
				optionImages.get(3).setImageResource(
						R.drawable.option_d_selected_true);
			}
		} else {
			// 正确答案置绿
			if (correct.equals("choiceA")) {
				optionImages.get(0).setImageResource(
						R.drawable.option_a_selected_true);
			} else if (correct.equals("choiceB")) {
				optionImages.get(1).setImageResource(
						R.drawable.option_b_selected_true);
			} else if (correct.equals("choiceC")) {
				optionImages.get(2).setImageResource(
						R.drawable.option_c_selected_true);
			} else {
				optionImages.get(3).setImageResource(
						R.drawable.option_d_selected_true);
			}
			// 选错置红
			if (!TextUtils.isEmpty(chosen)) {
				if (chosen.equals("choiceA")) {
					optionImages.get(0).setImageResource(
							R.drawable.option_a_selected_false);
				} else if (chosen.equals("choiceB")) {
					optionImages.get(1).setImageResource(
							R.drawable.option_b_selected_false);
				} else if (chosen.equals("choiceC")) {
					optionImages.get(2).setImageResource(
							R.drawable.option_c_selected_false);
				} else {
					optionImages.get(3).setImageResource(
							R.drawable.option_d_selected_false);
				}
			}
		}
		// Setting clickable to false after the listeners were attached stops taps on these images,
		// so the handlers from buildOptionView can no longer change resultsMap once the answer is
		// shown.
		for (int i = 0; i < optionImages.size(); i++) {
			// 显示答案之后，所有项都不可点击
			optionImages.get(i).setClickable(false);
		}
	}

	/**
	 * substring(6, 7) takes the character after the six-letter "choice" prefix, so "choiceB" gives
	 * B, and every id must be at least seven characters long. For correct [choiceA, choiceC] and
	 * picks [choiceC, choiceA], the labels end in " C A" and " A C".
	 */
	private void showMultipleResult(List<String> correctList,
			List<String> selectedList) {
		String yourAnswer = "你的答案：";
		String correctAnswer = "正确答案：";
		List<Boolean> errors = new ArrayList<Boolean>();
		if (selectedList != null && selectedList.size() > 0) {
			for (int i = 0; i < selectedList.size(); i++) {
				yourAnswer += " " + selectedList.get(i).substring(6, 7);
			}
		}
		yourAnswerText.setText(yourAnswer);
		if (correctList != null && correctList.size() > 0) {
			correctAnswer = "正确答案：";
			for (int i = 0; i < correctList.size(); i++) {
				correctAnswer += " " + correctList.get(i).substring(6, 7);
			}
		}
		correctAnswerText.setText(correctAnswer);
		// The answer counts as right only when both lists exist, have equal sizes and every
		// correct id is among the picks; each missing id adds a false flag. Picks [choiceA,
		// choiceB] against [choiceA, choiceC] fail on choiceC. Since toggleSelection keeps ids
		// distinct, equal size plus containment means the two sets are the same.
		if (correctList != null && selectedList != null) {
			if (correctList.size() == selectedList.size()) {
				for (int i = 0; i < correctList.size(); i++) {
					if (!selectedList.contains(correctList.get(i))) {
						errors.add(false);
					}
				}
			} else {
				errors.add(false);
			}
		} else {
			errors.add(false);
		}
		if (errors.contains(false)) {
			yourAnswerText.setTextColor(getResources().getColor(
					R.color.txtColor_wrong));
		} else {
			yourAnswerText.setTextColor(getResources().getColor(
					R.color.background_color_tpo));
		}
		// The redraw lets getView, now with answered true, paint each row in its true, false or
		// normal state.
		choiceAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills the same labels and colors as showSingleResult, but the options are list rows here, so
	 * the row colors come from the adapter's single-choice branch during the redraw.
	 */
	private void showSingleTextResult(String correct, String chosen) {
		if (!TextUtils.isEmpty(chosen)) {
			yourAnswerText.setText("你的答案："
					+ chosen.substring(chosen.length() - 1, chosen.length()));
		} else {
			yourAnswerText.setText("你的答案： ");
		}
		if (correct.equals(chosen)) {
			yourAnswerText.setTextColor(getResources().getColor(R.color.background_color_tpo));
		} else {
			yourAnswerText.setTextColor(getResources().getColor(R.color.txtColor_wrong));
		}
		correctAnswerText.setText("正确答案："
				+ correct.substring(correct.length() - 1, correct.length()));
		choiceAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true when both lists have equal size and each element of the first appears in the
	 * second; one missing element or a size mismatch gives false. Callers pass the user's picks
	 * first, so [choiceA, choiceC] against [choiceC, choiceA] is true and [choiceA] against
	 * [choiceA, choiceB] is false by size. Two empty lists count as correct.
	 */
	private boolean isAnswerCorrect(List<String> standard, List<String> answers) {
		List<Boolean> errors = new ArrayList<Boolean>();
		if (standard.size() == answers.size()) {
			for (int i = 0; i < standard.size(); i++) {
				if (!answers.contains(standard.get(i))) {
					errors.add(false);
				}
			}
		} else {
			errors.add(false);
		}
		return !errors.contains(false);
	}

	/**
	 * 根据题型创建不同的QuestionView
	 */
	private ScrollView createQuestionView(int givenSectionNumber) {
		// Chooses the layout by the cardinality string at currentIndex: "complex", "multiple", and
		// anything else as single choice. Each branch rebinds the shared view fields so showAnswer
		// and onClick work on this layout. A field whose view a branch does not look up, such as
		// bottomLayout outside the single branch or buttonBar and the blanks outside the complex
		// one, keeps its earlier value, which is null on first build.
		ScrollView scrollView;
		if (reading.getResponseDeclarations().get(currentIndex)
				.getCardinality().equals("complex")) {
			// 标题
			scrollView = (ScrollView) View.inflate(getActivity(),
					R.layout.tpo_reading_queationview_complex, null);
			topLayout = (RelativeLayout) scrollView
					.findViewById(R.id.tpo_reading_question_top);
			buttonBar = (LinearLayout) scrollView
					.findViewById(R.id.tpo_reading_question_button_bar);
			firstGroupButton = (LinearLayout) scrollView
					.findViewById(R.id.tpo_reading_question_button_01);
			secondGroupButton = (LinearLayout) scrollView
					.findViewById(R.id.tpo_reading_question_button_02);
			answerPanel = (LinearLayout) scrollView
					.findViewById(R.id.linear_answers);
			yourAnswerText = (TextView) scrollView
					.findViewById(R.id.text_your_answer);
			correctAnswerText = (TextView) scrollView
					.findViewById(R.id.text_correct_answer);
			TextView firstGroupTitle = (TextView) scrollView
					.findViewById(R.id.tpo_reading_question_group_name_01);
			firstGroupTitle.setText(reading.getGapMatchInteraction().getChoiceLabel());
			TextView secondGroupTitle = (TextView) scrollView
					.findViewById(R.id.tpo_reading_question_group_name_02);
			secondGroupTitle.setText(reading.getGapMatchInteraction().getPromptText());
			firstBlank = (TextView) scrollView
					.findViewById(R.id.tpo_reading_question_answer_01);
			String firstUnderline = "";
			// One "_ " is written per correct answer in the group, so a group of three shows "_ _
			// _ ". The group sizes must already be set by parseChoiceGroups, which initFragment
			// runs before this method for complex questions.
			for (int i = 0; i < firstGroupSize; i++) {
				firstUnderline = firstUnderline + "_ ";
			}
			firstBlank.setText(firstUnderline);
			secondBlank = (TextView) scrollView
					.findViewById(R.id.tpo_reading_question_answer_02);
			String secondUnderline = "";
			for (int i = 0; i < secondGroupSize; i++) {
				secondUnderline = secondUnderline + "_ ";
			}
			secondBlank.setText(secondUnderline);
			// 列表
			listView = (NoScrollListView) scrollView
					.findViewById(R.id.tpo_reading_question_list_complex);
			listView.setSelector(R.color.lucency);
			// 问题文本
			questionText = (TextView) scrollView
					.findViewById(R.id.question_text);
			explanationView = scrollView
					.findViewById(R.id.answer_explanation_layout);
			questionText.setText(reading.getPrompts().get(currentIndex));
			choiceAdapter = new MyChoiceListViewAdapter();
			listView.setAdapter(choiceAdapter);
			// 题干标题
			promptText = (TextView) scrollView
					.findViewById(R.id.text_choiceinteraction_prompt);
			// For complex and multiple questions the prompt title is the value at currentIndex,
			// shown untrimmed and without bracket highlighting.
			promptText.setText(reading.getValues().get(currentIndex));
		} else if (reading.getResponseDeclarations().get(currentIndex)
				.getCardinality().equals("multiple")) {
			scrollView = (ScrollView) View.inflate(getActivity(),
					R.layout.tpo_reading_queationview_multiple, null);
			topLayout = (RelativeLayout) scrollView
					.findViewById(R.id.tpo_reading_question_top);
			listView = (NoScrollListView) scrollView
					.findViewById(R.id.tpo_reading_question_list);
			listView.setSelector(R.color.lucency);
			questionText = (TextView) scrollView
					.findViewById(R.id.question_text);
			questionText.setText(reading.getPrompts().get(currentIndex));
			explanationView = scrollView
					.findViewById(R.id.answer_explanation_layout);
			answerPanel = (LinearLayout) scrollView
					.findViewById(R.id.linear_answers);
			yourAnswerText = (TextView) scrollView
					.findViewById(R.id.text_your_answer);
			correctAnswerText = (TextView) scrollView
					.findViewById(R.id.text_correct_answer);
			choiceAdapter = new MyChoiceListViewAdapter();
			listView.setAdapter(choiceAdapter);
			promptText = (TextView) scrollView
					.findViewById(R.id.text_choiceinteraction_prompt);
			promptText.setText(reading.getValues().get(currentIndex));
		} else {
			scrollView = (ScrollView) View.inflate(getActivity(),
					R.layout.tpo_reading_queationview_single, null);
			topLayout = (RelativeLayout) scrollView
					.findViewById(R.id.tpo_reading_question_top);
			bottomLayout = (RelativeLayout) scrollView
					.findViewById(R.id.tpo_reading_question_bottom);
			listView = (NoScrollListView) scrollView
					.findViewById(R.id.tpo_reading_question_list);
			explanationView = scrollView
					.findViewById(R.id.answer_explanation_layout);
			answerPanel = (LinearLayout) scrollView
					.findViewById(R.id.linear_answers);
			yourAnswerText = (TextView) scrollView
					.findViewById(R.id.text_your_answer);
			correctAnswerText = (TextView) scrollView
					.findViewById(R.id.text_correct_answer);
			listView.setSelector(R.color.lucency);
			questionText = (TextView) scrollView
					.findViewById(R.id.question_text);
			questionText.setText(reading.getPrompts().get(currentIndex));
			choiceAdapter = new MyChoiceListViewAdapter();
			listView.setAdapter(choiceAdapter);
			promptText = (TextView) scrollView
					.findViewById(R.id.text_choiceinteraction_prompt);
			String promptTextContent = "";
			// initFragment passes -1 when no section_number was given. Any other value selects the
			// prompt value by that number, and initFragment has set currentIndex to the same
			// number, so both indexes agree whenever it is given.
			if (givenSectionNumber != -1) {
				promptTextContent = reading.getValues().get(givenSectionNumber).trim();
			} else {
				promptTextContent = reading.getValues().get(currentIndex).trim();
			}
			// 判断选项是列表显示还是内嵌在题干中
			if (reading.getReHear() != null) {
				// The rehear entry at currentIndex chooses the style: "0" keeps options in the
				// list, and any other value hides the list and embeds image options in the prompt.
				// With no rehear list at all, the list style is used and the prompt is plain
				// trimmed text.
				if (reading.getReHear().get(currentIndex).equals("0")) {
					listView.setVisibility(View.VISIBLE);
					promptText.setVisibility(View.VISIBLE);
					// The bracket highlighting reads the value at currentIndex, while
					// promptTextContent may come from givenSectionNumber.
					if (promptTextContent.contains("【")
							&& promptTextContent.contains("】")) {
						promptText
								.setText(CcUtils.highlightBracketed(
										getActivity(),
										reading.getValues().get(currentIndex)
												.trim()));
					} else {
						promptText.setText(promptTextContent);
					}
				} else {
					// 将题干类型切换为options
					listView.setVisibility(View.GONE);
					promptText.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					// 将题干做处理
					String[] stringSet = CcUtils.splitOnDoubleDollar(reading
							.getValues().get(currentIndex));
					// 设置第一部分、第二部分
					promptText.setText(stringSet[0] + stringSet[1]);
					// 设置第三部分带选项的View
					List<String> optionStr = CcUtils.parseSegments(stringSet[2]);
					bottomLayout.addView(buildOptionView(optionStr));
				}
			} else {
				listView.setVisibility(View.VISIBLE);
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(reading.getValues().get(currentIndex)
						.trim());
			}
		}
		// 题号
		numberText = (TextView) scrollView
				.findViewById(R.id.text_choiceinteraction_number);
		// The shown number is one-based, so index 0 is displayed as "1.".
		numberText.setText((currentIndex + 1) + ".");
		// 显示答案时展示的说明文本
		explanationText = (TextView) scrollView
				.findViewById(R.id.answer_explanation_text);
		// The explanation text is filled now; showAnswer later sets it and its enclosing layout
		// visible.
		explanationText.setText(reading.getRightList().get(currentIndex));
		// 对标题加粗
		promptText.getPaint().setFakeBoldText(true);
		numberText.getPaint().setFakeBoldText(true);
		return scrollView;
	}

	/**
	 * 绑定listener
	 */
	private void bindListeners() {
		// The list always exists after createQuestionView, but the two group buttons are found
		// only in the complex layout, so they are null-checked before the fragment is registered
		// on them.
		listView.setOnItemClickListener(this);
		if (firstGroupButton != null) {
			firstGroupButton.setOnClickListener(this);
		}
		if (secondGroupButton != null) {
			secondGroupButton.setOnClickListener(this);
		}
	}

	/**
	 * Draws a row that was not picked once the answer is shown: in the active group, an option
	 * that belongs to that group's correct list gets the true image and any other gets the normal
	 * one. It writes into choiceImage, so getView must point that field at the row's image first.
	 * An index outside 0–6 leaves the image as it was.
	 */
	private void updateChoiceImage(int index) {
		// 第一组
		if (!secondGroupActive) {
			if (isFirstGroupChoice(index)) {
				switch (index) {
				case 0:
					choiceImage.setImageResource(R.drawable.option_a_selected_true);
					break;
				case 1:
					choiceImage.setImageResource(R.drawable.option_b_selected_true);
					break;
				case 2:
					choiceImage.setImageResource(R.drawable.option_c_selected_true);
					break;
				case 3:
					choiceImage.setImageResource(R.drawable.option_d_selected_true);
					break;
				case 4:
					choiceImage.setImageResource(R.drawable.option_e_selected_true);
					break;
				case 5:
					choiceImage.setImageResource(R.drawable.option_f_selected_true);
					break;
				case 6:
					choiceImage.setImageResource(R.drawable.option_g_selected_true);
					break;
				}
			} else {
				switch (index) {
				case 0:
					choiceImage.setImageResource(R.drawable.option_a_normal);
					break;
				case 1:
					choiceImage.setImageResource(R.drawable.option_b_normal);
					break;
				case 2:
					choiceImage.setImageResource(R.drawable.option_c_normal);
					break;
				case 3:
					choiceImage.setImageResource(R.drawable.option_d_normal);
					break;
				case 4:
					choiceImage.setImageResource(R.drawable.option_e_normal);
					break;
				case 5:
					choiceImage.setImageResource(R.drawable.option_f_normal);
					break;
				case 6:
					choiceImage.setImageResource(R.drawable.option_g_normal);
					break;
				}
			}
			// 第二组
		} else {
			if (isSecondGroupChoice(index)) {
				switch (index) {
				case 0:
					choiceImage.setImageResource(R.drawable.option_a_selected_true);
					break;
				case 1:
					choiceImage.setImageResource(R.drawable.option_b_selected_true);
					break;
				case 2:
					choiceImage.setImageResource(R.drawable.option_c_selected_true);
					break;
				case 3:
					choiceImage.setImageResource(R.drawable.option_d_selected_true);
					break;
				case 4:
					choiceImage.setImageResource(R.drawable.option_e_selected_true);
					break;
				case 5:
					choiceImage.setImageResource(R.drawable.option_f_selected_true);
					break;
				case 6:
					choiceImage.setImageResource(R.drawable.option_g_selected_true);
					break;
				}
			} else {
				switch (index) {
				case 0:
					choiceImage.setImageResource(R.drawable.option_a_normal);
					break;
				case 1:
					choiceImage.setImageResource(R.drawable.option_b_normal);
					break;
				case 2:
					choiceImage.setImageResource(R.drawable.option_c_normal);
					break;
				case 3:
					choiceImage.setImageResource(R.drawable.option_d_normal);
					break;
				case 4:
					choiceImage.setImageResource(R.drawable.option_e_normal);
					break;
				case 5:
					choiceImage.setImageResource(R.drawable.option_f_normal);
					break;
				case 6:
					choiceImage.setImageResource(R.drawable.option_g_normal);
					break;
				}
			}
		}
	}

	/**
	 * 加载该Fragment界面布局
	 */
	private void initFragment() {
		// getArguments must be set; the bundle supplies the XML text, an optional section_number,
		// and the fmNum, dialogNum and FUZAWRONGNUM values read below.
		Bundle data = getArguments();
		String xmlContent = data.getString("XMLCONTENT");
		int givenSectionNumber = data.getInt("section_number", -1);
		// All per-option state is sized for seven options, A to G, and built fresh here so a new
		// view starts with nothing picked and every option enabled in both groups.
		checkedStates = new ArrayList<Boolean>();
		optionImages = new ArrayList<ImageView>();
		imageCount = 0;
		for (int i = 0; i < 7; i++) {
			checkedStates.add(false);
		}
		answerStates = new HashMap<Integer, Integer>();
		for (int i = 0; i < 7; i++) {
			answerStates.put(i, 0);
		}
		firstGroupEnabled = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 7; i++) {
			firstGroupEnabled.put(i, true);
		}
		secondGroupEnabled = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 7; i++) {
			secondGroupEnabled.put(i, true);
		}
		firstGroupSelected = new ArrayList<Integer>();
		secondGroupSelected = new ArrayList<Integer>();
		Logger.info("TpoReadBaseFragment", "basefragment创建了");
		// Any exception from stream conversion or parsing is printed and not rethrown; the steps
		// below read reading directly.
		try {
			reading = ParseXmlUtils.parseXml(ToolsFile
					.toInputStream(xmlContent));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		context = getActivity();
		// A given section_number takes precedence over fmNum as the question index.
		if (givenSectionNumber != -1) {
			currentIndex = givenSectionNumber;
		} else {
			currentIndex = data.getInt("fmNum");
		}
		// 初始化GlobleParameters
		if (reading.getResponseDeclarations().get(currentIndex)
				.getCardinality().equals("complex")) {
			parseChoiceGroups();
		}
		dialogNum = data.getInt("dialogNum");
		wrongCount = data.getInt("FUZAWRONGNUM");
		// sortedKeys gets every key of GlobleParameters.readWrongAnswersMap, plus the last
		// declaration index when FUZAWRONGNUM is non-zero, then is sorted ascending. With keys {4,
		// 1}, ten declarations and a non-zero count, the list becomes [1, 4, 9].
		if (wrongCount == 0) {
			sortedKeys.addAll(GlobleParameters.readWrongAnswersMap.keySet());
		} else {
			sortedKeys.addAll(GlobleParameters.readWrongAnswersMap.keySet());
			sortedKeys.add(reading.getResponseDeclarations().size() - 1);
		}
		Collections.sort(sortedKeys);
		Logger.info("TpoReadBaseFragment", "position=" + position);
		viewList = new ArrayList<View>();
		// The question view is built before pictureIds is read and is attached to rootView last.
		// pictureIds holds the comma-separated entries of the picture string at currentIndex, so a
		// string with one comma gives two entries.
		ScrollView questionView = createQuestionView(givenSectionNumber);
		pictureIds = reading.getPictures().get(currentIndex).split(",");
		rootView.addView(questionView);
	}

	/**
	 * 复合题显示答案后，为已选的选项设置图片
	 */
	private void updateAnswerImage(int index) {
		// Draws a picked row after the answer is shown, from the active group and the row's
		// answerStates value. A pick made in the active group shows true if the option is in that
		// group's correct list and false otherwise; a pick made in the other group shows normal,
		// or true if it also belongs to the active group's correct list. With group one active,
		// state 1 at index 2 and first-group answers [choiceA, choiceC], the row shows the C true
		// image. State 0 matches no branch and leaves the image unchanged.
		if (!secondGroupActive && answerStates.get(index) == 1) {
			if (isFirstGroupChoice(index)) {
				switch (index) {
				case 0:
					choiceImage.setImageResource(R.drawable.option_a_selected_true);
					break;
				case 1:
					choiceImage.setImageResource(R.drawable.option_b_selected_true);
					break;
				case 2:
					choiceImage.setImageResource(R.drawable.option_c_selected_true);
					break;
				case 3:
					choiceImage.setImageResource(R.drawable.option_d_selected_true);
					break;
				case 4:
					choiceImage.setImageResource(R.drawable.option_e_selected_true);
					break;
				case 5:
					choiceImage.setImageResource(R.drawable.option_f_selected_true);
					break;
				case 6:
					choiceImage.setImageResource(R.drawable.option_g_selected_true);
					break;
				}
			} else {
				switch (index) {
				case 0:
					choiceImage
							.setImageResource(R.drawable.option_a_selected_false);
					break;
				case 1:
					choiceImage
							.setImageResource(R.drawable.option_b_selected_false);
					break;
				case 2:
					choiceImage
							.setImageResource(R.drawable.option_c_selected_false);
					break;
				case 3:
					choiceImage
							.setImageResource(R.drawable.option_d_selected_false);
					break;
				case 4:
					choiceImage
							.setImageResource(R.drawable.option_e_selected_false);
					break;
				case 5:
					choiceImage
							.setImageResource(R.drawable.option_f_selected_false);
					break;
				case 6:
					choiceImage
							.setImageResource(R.drawable.option_g_selected_false);
					break;
				}
			}

		} else if (secondGroupActive && answerStates.get(index) == 2) {
			if (isSecondGroupChoice(index)) {
				switch (index) {
				case 0:
					choiceImage.setImageResource(R.drawable.option_a_selected_true);
					break;
				case 1:
					choiceImage.setImageResource(R.drawable.option_b_selected_true);
					break;
				case 2:
					choiceImage.setImageResource(R.drawable.option_c_selected_true);
					break;
				case 3:
					choiceImage.setImageResource(R.drawable.option_d_selected_true);
					break;
				case 4:
					choiceImage.setImageResource(R.drawable.option_e_selected_true);
					break;
				case 5:
					choiceImage.setImageResource(R.drawable.option_f_selected_true);
					break;
				case 6:
					choiceImage.setImageResource(R.drawable.option_g_selected_true);
					break;
				}
			} else {
				switch (index) {
				case 0:
					choiceImage
							.setImageResource(R.drawable.option_a_selected_false);
					break;
				case 1:
					choiceImage
							.setImageResource(R.drawable.option_b_selected_false);
					break;
				case 2:
					choiceImage
							.setImageResource(R.drawable.option_c_selected_false);
					break;
				case 3:
					choiceImage
							.setImageResource(R.drawable.option_d_selected_false);
					break;
				case 4:
					choiceImage
							.setImageResource(R.drawable.option_e_selected_false);
					break;
				case 5:
					choiceImage
							.setImageResource(R.drawable.option_f_selected_false);
					break;
				case 6:
					choiceImage
							.setImageResource(R.drawable.option_g_selected_false);
					break;
				}
			}
		} else if ((secondGroupActive && answerStates.get(index) == 1 && !isSecondGroupChoice(index))
				|| (!secondGroupActive && answerStates.get(index) == 2 && !isFirstGroupChoice(index))) {
			switch (index) {
			case 0:
				choiceImage.setImageResource(R.drawable.option_a_normal);
				break;
			case 1:
				choiceImage.setImageResource(R.drawable.option_b_normal);
				break;
			case 2:
				choiceImage.setImageResource(R.drawable.option_c_normal);
				break;
			case 3:
				choiceImage.setImageResource(R.drawable.option_d_normal);
				break;
			case 4:
				choiceImage.setImageResource(R.drawable.option_e_normal);
				break;
			case 5:
				choiceImage.setImageResource(R.drawable.option_f_normal);
				break;
			case 6:
				choiceImage.setImageResource(R.drawable.option_g_normal);
				break;
			}
		} else if ((secondGroupActive && answerStates.get(index) == 1 && isSecondGroupChoice(index))
				|| (!secondGroupActive && answerStates.get(index) == 2 && isFirstGroupChoice(index))) {
			switch (index) {
			case 0:
				choiceImage.setImageResource(R.drawable.option_a_selected_true);
				break;
			case 1:
				choiceImage.setImageResource(R.drawable.option_b_selected_true);
				break;
			case 2:
				choiceImage.setImageResource(R.drawable.option_c_selected_true);
				break;
			case 3:
				choiceImage.setImageResource(R.drawable.option_d_selected_true);
				break;
			case 4:
				choiceImage.setImageResource(R.drawable.option_e_selected_true);
				break;
			case 5:
				choiceImage.setImageResource(R.drawable.option_f_selected_true);
				break;
			case 6:
				choiceImage.setImageResource(R.drawable.option_g_selected_true);
				break;
			}
		}
	}

	/**
	 * 对答完的题组中的A-B进行着色
	 */
	private void renderAnswerLetters() {
		// 获取标准答案与答案列表
		List<String> correctAnswerIdList = GlobleParameters.firstGroupCorrectAnswers;
		List<String> groupMessageList = GlobleParameters.secondGroupCorrectAnswers;
		char[] firstBlankChars = firstBlank.getText().toString()
				.toCharArray();
		List<String> userAnswerIdList = new ArrayList<String>();
		for (int i = 0; i < firstBlankChars.length; i++) {
			userAnswerIdList.add("choice" + firstBlankChars[i]);
		}
		String firstBlankHtml = "";
		for (int i = 0; i < userAnswerIdList.size(); i++) {
			if (correctAnswerIdList.contains(userAnswerIdList.get(i))) {
				firstBlankHtml = firstBlankHtml + "<font color='green'>"
						+ userAnswerIdList.get(i).substring(6, 7) + "</font>";
			} else {
				firstBlankHtml = firstBlankHtml + "<font color='red'>"
						+ userAnswerIdList.get(i).substring(6, 7) + "</font>";
			}
		}
		firstBlank.setText(Html.fromHtml(firstBlankHtml));
		char[] secondBlankChars = secondBlank.getText().toString()
				.toCharArray();
		List<String> userMessageIdList = new ArrayList<String>();
		for (int i = 0; i < secondBlankChars.length; i++) {
			userMessageIdList.add("choice" + secondBlankChars[i]);
		}
		String secondBlankHtml = "";
		for (int i = 0; i < userMessageIdList.size(); i++) {
			if (groupMessageList.contains(userMessageIdList.get(i))) {
				secondBlankHtml = secondBlankHtml + "<font color='green'>"
						+ userMessageIdList.get(i).substring(6, 7) + "</font>";
			} else {
				secondBlankHtml = secondBlankHtml + "<font color='red'>"
						+ userMessageIdList.get(i).substring(6, 7) + "</font>";
			}
		}
		secondBlank.setText(Html.fromHtml(secondBlankHtml));
		// answered is already true when this runs, so the redraw paints rows through
		// updateAnswerImage and updateChoiceImage.
		choiceAdapter.notifyDataSetChanged();

		// 显示正确答案
		String yourAnswer = "你的答案：";
		String correctAnswer = "正确答案：";
		// Only the active group's picks and correct answers fill the labels here; onClick refills
		// them when the user switches tabs. Letters are joined with a trailing space each, so
		// picks [choiceB, choiceD] read "B D ".
		if (!secondGroupActive) {
			answerPanel.setVisibility(View.VISIBLE);
			for (int i = 0; i < GlobleParameters.firstGroupUserAnswers.size(); i++) {
				yourAnswer += GlobleParameters.firstGroupUserAnswers.get(i)
						.substring(6, 7) + " ";
			}
			yourAnswerText.setText(yourAnswer);
			correctAnswer = "正确答案：";
			for (int i = 0; i < GlobleParameters.firstGroupCorrectAnswers.size(); i++) {
				correctAnswer += GlobleParameters.firstGroupCorrectAnswers.get(i)
						.substring(6, 7) + " ";
			}
			correctAnswerText.setText(correctAnswer);
			// 判断对错
			if (isAnswerCorrect(GlobleParameters.firstGroupUserAnswers,
					GlobleParameters.firstGroupCorrectAnswers)) {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.background_color_tpo));
			} else {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.txtColor_wrong));
			}
		} else {
			// 显示正确答案
			answerPanel.setVisibility(View.VISIBLE);
			for (int i = 0; i < GlobleParameters.secondGroupUserAnswers.size(); i++) {
				yourAnswer += GlobleParameters.secondGroupUserAnswers.get(i)
						.substring(6, 7) + " ";
			}
			yourAnswerText.setText(yourAnswer);
			for (int i = 0; i < GlobleParameters.secondGroupCorrectAnswers.size(); i++) {
				correctAnswer += GlobleParameters.secondGroupCorrectAnswers.get(i)
						.substring(6, 7) + " ";
			}
			correctAnswerText.setText(correctAnswer);
			// 判断对错
			if (isAnswerCorrect(GlobleParameters.secondGroupUserAnswers,
					GlobleParameters.secondGroupCorrectAnswers)) {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.background_color_tpo));
			} else {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.txtColor_wrong));
			}
		}
	}


	/**
	 * Created with the instance; initFragment appends the wrong-answer keys to it and sorts it.
	 */
	private List<Integer> sortedKeys = new ArrayList<Integer>();

	/**
	 * 根据index判断第一组中index是否存在
	 */
	private boolean isFirstGroupChoice(int number) {
		// 复合题第一组
		List<String> groupNameList = GlobleParameters.firstGroupCorrectAnswers;
		String choiceId = "";
		switch (number) {
		case 0:
			choiceId = "choiceA";
			break;
		case 1:
			choiceId = "choiceB";
			break;
		case 2:
			choiceId = "choiceC";
			break;
		case 3:
			choiceId = "choiceD";
			break;
		case 4:
			choiceId = "choiceE";
			break;
		case 5:
			choiceId = "choiceF";
			break;
		case 6:
			choiceId = "choiceG";
			break;
		}
		return groupNameList.contains(choiceId);
	}

	/**
	 * 根据index判断第二组中index是否存在
	 */
	private boolean isSecondGroupChoice(int number) {
		// 复合题第二组
		List<String> groupMessageList = GlobleParameters.secondGroupCorrectAnswers;
		String choiceId = "";
		switch (number) {
		case 0:
			choiceId = "choiceA";
			break;
		case 1:
			choiceId = "choiceB";
			break;
		case 2:
			choiceId = "choiceC";
			break;
		case 3:
			choiceId = "choiceD";
			break;
		case 4:
			choiceId = "choiceE";
			break;
		case 5:
			choiceId = "choiceF";
			break;
		case 6:
			choiceId = "choiceG";
			break;
		}
		return groupMessageList.contains(choiceId);
	}

	/**
	 * 根据index判断该选中项index是否是正确选项
	 */
	private boolean isCorrectChoice(int number) {
		// Checks the mapped id against the declaration values of the current question; the
		// multiple-choice branch of getView uses it, where those values are plain ids such as
		// "choiceC".
		List<String> standard = reading.getResponseDeclarations()
				.get(currentIndex).getValues();
		String choiceId = "";
		switch (number) {
		case 0:
			choiceId = "choiceA";
			break;
		case 1:
			choiceId = "choiceB";
			break;
		case 2:
			choiceId = "choiceC";
			break;
		case 3:
			choiceId = "choiceD";
			break;
		case 4:
			choiceId = "choiceE";
			break;
		case 5:
			choiceId = "choiceF";
			break;
		case 6:
			choiceId = "choiceG";
			break;
		}
		return standard.contains(choiceId);
	}

	private int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		// At density 2.75, 15 dp gives 41.25 + 0.5 = 41.75, which the cast turns into 41; 0 dp
		// always gives 0.
		return (int) (dp * density + 0.5f); // 加0.5是为了四舍五入
	}

	/**
	 * 初始化复合题的选项分组
	 */
	private void parseChoiceGroups() {
		// The group lists are static fields, so they are cleared first to drop the correct answers
		// of any question built earlier before this question's values are added.
		GlobleParameters.firstGroupCorrectAnswers.clear();
		GlobleParameters.secondGroupCorrectAnswers.clear();
		List<String> values = reading.getResponseDeclarations()
				.get(currentIndex).getValues();
		for (int i = 0; i < values.size(); i++) {
			// 每项为"选项 组名"，如"choiceA G1"
			String[] groups = values.get(i).split(" ");
			if (groups[1].equals("G1")) {
				GlobleParameters.firstGroupCorrectAnswers.add(groups[0]);
			} else if (groups[1].equals("G2")) {
				GlobleParameters.secondGroupCorrectAnswers.add(groups[0]);
			}
		}
		// The sizes fix how many '_' slots each blank gets.
		firstGroupSize = GlobleParameters.firstGroupCorrectAnswers.size();
		secondGroupSize = GlobleParameters.secondGroupCorrectAnswers.size();
	}

	public void setPosition(int i) {
		// Stored only; initFragment logs this value.
		position = i;
	}

	public void showAnswer() {
		// Before the page has its views, the answer is shown once onCreateView has built them.
		if (rootView == null) {
			answerOnCreate = true;
			return;
		}
		// 仍可作答且未显示答案时
		if (canAnswer && !answered) {
			// The guard makes this run at most once. Clearing canAnswer also stops onItemClick
			// from changing the answer afterward.
			explanationView.setVisibility(View.VISIBLE);
			questionText.setVisibility(View.VISIBLE);
			explanationText.setVisibility(View.VISIBLE);
			// Scrolls the list to its last row; getCount also recomputes choiceCount during this
			// call.
			listView.smoothScrollToPosition(choiceAdapter.getCount() - 1);
			answered = true;
			canAnswer = false;
			answerPanel.setVisibility(View.VISIBLE);
			if (reading.getResponseDeclarations().get(currentIndex)
					.getCardinality().equals("single")) {
				// Single choice takes the first declaration value as the one correct id and the
				// first stored pick as the user's answer, or null when nothing was stored for this
				// question.
				String correct = reading.getResponseDeclarations()
						.get(currentIndex).getValues().get(0);
				// 获取用户的选项
				List<String> selectedList = GlobleParameters.resultsMap
						.get(currentIndex);
				String selected;
				if (selectedList != null) {
					selected = selectedList.get(0);
				} else {
					selected = null;
				}
				// 选项内嵌在题干中时，对选项图片着色
				if (reading.getReHear() != null
						&& reading.getReHear().get(currentIndex).equals("1")) {
					showSingleResult(correct, selected);
				} else {
					showSingleTextResult(correct, selected);
				}
				// The scroll target is the height of the top block plus whichever view holds the
				// options, read from the last measure pass. Without a rehear list contentHeight is
				// left unchanged here.
				if (reading.getReHear() != null) {
					if (reading.getReHear().get(currentIndex).equals("1")) {
						contentHeight = topLayout.getMeasuredHeight()
								+ bottomLayout.getMeasuredHeight();
					} else {
						contentHeight = topLayout.getMeasuredHeight()
								+ listView.getMeasuredHeight();
					}
				}
			} else if (reading
					.getResponseDeclarations().get(currentIndex)
					.getCardinality().equals("multiple")) {
				// Multiple choice passes the raw declaration values as the correct list and the
				// stored pick list, which may be null if the user never tapped; showMultipleResult
				// treats null as wrong.
				showMultipleResult(reading.getResponseDeclarations()
						.get(currentIndex).getValues(), GlobleParameters.resultsMap.get(currentIndex));
				contentHeight = topLayout.getMeasuredHeight()
						+ listView.getMeasuredHeight();
			} else {
				// Complex questions color the blanks and fill the labels for the active group,
				// then scroll past the top block, the group button bar and the list together.
				renderAnswerLetters();
				contentHeight = topLayout.getMeasuredHeight()
						+ buttonBar.getMeasuredHeight()
						+ listView.getMeasuredHeight();
			}
			// Posting runs the scroll after the current message finishes, using the height
			// computed above.
			handler.post(scrollTask);
		}
	}

	public void toggleChecked(int index) {
		// Flips one option flag; a position past 6 throws because the list holds seven entries.
		if (!checkedStates.get(index)) {
			checkedStates.set(index, true);
		} else {
			checkedStates.set(index, false);
		}
	}

	public void clearChecked() {
		// Resets all seven flags; onItemClick calls this before marking a new single-choice pick.
		checkedStates.set(0, false);
		checkedStates.set(1, false);
		checkedStates.set(2, false);
		checkedStates.set(3, false);
		checkedStates.set(4, false);
		checkedStates.set(5, false);
		checkedStates.set(6, false);
	}

	@Override
	public void onClick(View v) {
		// Only the two group tabs are registered on this listener, and they exist only in the
		// complex layout, so firstBlank, secondBlank and buttonBar are set whenever this runs.
		String userResultText = firstBlank.getText().toString();
		String userMessageText = secondBlank.getText().toString();
		String correctAnswer = "正确答案：";
		int id = v.getId();
		if (id == R.id.tpo_reading_question_button_01) {
			// secondGroupActive changes before the redraw, so getView and the image helpers draw
			// the newly active group.
			buttonBar.setBackgroundResource(R.drawable.takeright);
			secondGroupActive = false;
			choiceAdapter.notifyDataSetChanged();
			// This disables in group one every option already picked for group two, so one option
			// cannot fill both groups. It runs on every switch, because group two may have new
			// picks since the last one.
			for (int i = 0; i < secondGroupSelected.size(); i++) {
				firstGroupEnabled.put(secondGroupSelected.get(i), false);
			}
			// 显示答案部分
			String yourAnswer = "你的答案：";
			// The labels are refilled for the chosen group even before the answer is shown; this
			// method does not change answerPanel's visibility, so they appear only once showAnswer
			// or renderAnswerLetters has made it visible.
			for (int i = 0; i < GlobleParameters.firstGroupUserAnswers.size(); i++) {
				yourAnswer += GlobleParameters.firstGroupUserAnswers.get(i).substring(
						6, 7)
						+ " ";
			}
			yourAnswerText.setText(yourAnswer);
			correctAnswer = "正确答案：";
			for (int i = 0; i < GlobleParameters.firstGroupCorrectAnswers.size(); i++) {
				correctAnswer += GlobleParameters.firstGroupCorrectAnswers.get(i)
						.substring(6, 7) + " ";
			}
			correctAnswerText.setText(correctAnswer);
			// 判断对错
			if (isAnswerCorrect(GlobleParameters.firstGroupUserAnswers,
					GlobleParameters.firstGroupCorrectAnswers)) {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.background_color_tpo));
			} else {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.txtColor_wrong));
			}
		} else if (id == R.id.tpo_reading_question_button_02) {
			buttonBar.setBackgroundResource(R.drawable.takeleft);
			secondGroupActive = true;
			choiceAdapter.notifyDataSetChanged();
			// Mirror of the group-one case: options already picked for group one are disabled in
			// group two, again on every switch.
			for (int i = 0; i < firstGroupSelected.size(); i++) {
				secondGroupEnabled.put(firstGroupSelected.get(i), false);
			}
			// 显示答案部分
			String yourMessage = "你的答案：";
			for (int i = 0; i < GlobleParameters.secondGroupUserAnswers.size(); i++) {
				yourMessage += GlobleParameters.secondGroupUserAnswers.get(i).substring(6, 7)
						+ " ";
			}
			yourAnswerText.setText(yourMessage);
			// correctAnswer still holds the bare label prefix set at the top, so the second
			// group's letters are appended to it directly.
			for (int i = 0; i < GlobleParameters.secondGroupCorrectAnswers.size(); i++) {
				correctAnswer += GlobleParameters.secondGroupCorrectAnswers.get(i)
						.substring(6, 7) + " ";
			}
			correctAnswerText.setText(correctAnswer);
			// 判断对错
			if (isAnswerCorrect(GlobleParameters.secondGroupUserAnswers,
					GlobleParameters.secondGroupCorrectAnswers)) {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.background_color_tpo));
			} else {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.txtColor_wrong));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("TpoReadBaseFragment", "basefragment回调onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.info("TpoReadBaseFragment", "basefragment回调onCreateView");
		Logger.info("TpoReadBaseFragment", "R.layout.item_reading = "
				+ R.layout.item_reading);
		// Inflates with no parent. initFragment adds the question view to this root, and
		// bindListeners needs the list and buttons that initFragment created, so the three calls
		// must run in this order.
		rootView = (ViewGroup) inflater
				.inflate(R.layout.item_reading, null);
		// 加载界面
		initFragment();
		// 设置监听器
		bindListeners();
		// A showAnswer call that arrived before the views existed is replayed now that they do.
		if (answerOnCreate) {
			showAnswer();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		Logger.info("TpoReadBaseFragment", "TpoReadBaseFragment" + "的View被销毁");
		super.onDestroyView();
	}

	/**
	 * Caches a row's mark image and text via setTag, so a recycled row is filled without looking
	 * its views up again.
	 */
	class ViewHolderForChoice {
		ImageView image;
		TextView text;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// canAnswer turns false once showAnswer has run. After that, taps on the list change
		// nothing.
		if (canAnswer) {
			// 第一种情况：为单选
			if (reading.getResponseDeclarations().get(currentIndex)
					.getCardinality().equals("single")) {
				// 仅在点击未选中的选项时切换选择
				if (!checkedStates.get(position) && position == 0) {
					// Rows above 3 match no branch, so only A–D can be picked in single choice.
					// Each pick stores the shared list under currentIndex again and redraws the
					// list from the flags.
					selectedChoices.clear();
					selectedChoices.add("choiceA");
					GlobleParameters.resultsMap.put(currentIndex, selectedChoices);
					// Clearing before setting keeps exactly one flag true, so the previous row
					// loses its selected image.
					clearChecked();
					checkedStates.set(position, true);
					choiceAdapter.notifyDataSetChanged();
					Logger.info("TpoReadBaseFragment", "answersize="
							+ GlobleParameters.resultsMap.size());
				} else if (!checkedStates.get(position) && position == 1) {
					selectedChoices.clear();
					selectedChoices.add("choiceB");
					GlobleParameters.resultsMap.put(currentIndex, selectedChoices);
					clearChecked();
					checkedStates.set(position, true);
					choiceAdapter.notifyDataSetChanged();
					Logger.info("TpoReadBaseFragment", "answersize="
							+ GlobleParameters.resultsMap.size());
				} else if (!checkedStates.get(position) && position == 2) {
					selectedChoices.clear();
					selectedChoices.add("choiceC");
					GlobleParameters.resultsMap.put(currentIndex, selectedChoices);
					clearChecked();
					checkedStates.set(position, true);
					choiceAdapter.notifyDataSetChanged();
					Logger.info("TpoReadBaseFragment", "answersize="
							+ GlobleParameters.resultsMap.size());
				} else if (!checkedStates.get(position) && position == 3) {
					selectedChoices.clear();
					selectedChoices.add("choiceD");
					GlobleParameters.resultsMap.put(currentIndex, selectedChoices);
					clearChecked();
					checkedStates.set(position, true);
					choiceAdapter.notifyDataSetChanged();
					Logger.info("TpoReadBaseFragment", "answersize="
							+ GlobleParameters.resultsMap.size());
				}
				// 第二种情况：为多选
			} else if (reading
					.getResponseDeclarations().get(currentIndex)
					.getCardinality().equals("multiple")) {
				// Multiple choice keeps the flag and the id list in step: both toggle on each tap,
				// so a second tap on B removes choiceB again. The list is stored under
				// currentIndex after every tap, even when it becomes empty.
				toggleChecked(position);
				if (position == 0) {
					toggleSelection("choiceA", position);
				} else if (position == 1) {
					toggleSelection("choiceB", position);
				} else if (position == 2) {
					toggleSelection("choiceC", position);
				} else if (position == 3) {
					toggleSelection("choiceD", position);
				} else if (position == 4) {
					toggleSelection("choiceE", position);
				} else if (position == 5) {
					toggleSelection("choiceF", position);
				} else if (position == 6) {
					toggleSelection("choiceG", position);
				}
				GlobleParameters.resultsMap.put(currentIndex, selectedChoices);
				choiceAdapter.notifyDataSetChanged();
				// 第三种情况：为复合题
			} else {
				int letterCode;
				String choiceId;
				// The code in letterCode is the character written into the group's blank. (char) 65
				// is 'A' and (char) 71 is 'G', so each case pairs the letter in the blank with the
				// choice id that goes into the shared answer list. A position past 6 falls to the
				// default, which writes '0' and an empty id.
				switch (position) {
				case 0:
					letterCode = 65;
					choiceId = "choiceA";
					break;
				case 1:
					letterCode = 66;
					choiceId = "choiceB";
					break;
				case 2:
					letterCode = 67;
					choiceId = "choiceC";
					break;
				case 3:
					letterCode = 68;
					choiceId = "choiceD";
					break;
				case 4:
					letterCode = 69;
					choiceId = "choiceE";
					break;
				case 5:
					letterCode = 70;
					choiceId = "choiceF";
					break;
				case 6:
					letterCode = 71;
					choiceId = "choiceG";
					break;
				default:
					letterCode = 48;
					choiceId = "";
					break;
				}
				// 当点击的是第一组
				if (!secondGroupActive) {
					// 该选项在第一组中不可点击
					if (!firstGroupEnabled.get(position)) {
						// A disabled option shows the toast and returns before any state changes,
						// including the flag toggle.
						ToastUtil
								.showToastIfNotEmpty(getActivity(),
										"选择框已满或选项已被选，请先移除再重选");
						return;
					}
					// The toggle runs before the branch, so checkedStates then tells whether this
					// tap adds the option or removes it.
					toggleChecked(position);
					// 设置组1的答案框子
					if (firstGroupCount < firstGroupSize) {
						// 当选中时
						if (checkedStates.get(position)) {
							// 组1选中个数+1
							firstGroupCount += 1;
							// replaceFirst fills the leftmost '_' with the option letter: a blank
							// "_ _ " and a tap on C gives "C _ ". The id is also appended to the
							// shared first-group answer list, and answerStates marks the option
							// with 1.
							String chars = CcUtils.replaceFirst(
									firstBlank.getText().toString(), '_',
									(char) letterCode);
							firstBlank.setText(chars);
							GlobleParameters.firstGroupUserAnswers
									.add(choiceId);
							answerStates.put(position, 1);
							// 记录组1已选的选项
							firstGroupSelected.add(position);
							// When the group becomes full, the two loops that follow make only the
							// picked options tappable, so the next tap can only remove a pick.
							// Worked example with a group size of 2 and picks at positions 0 and
							// 3: the picks are first set false, so the map is {F,T,T,F,T,T,T}.
							// After the flip it is {T,F,F,T,F,F,F}. An option picked for group two
							// stays false.
							if (firstGroupCount == firstGroupSize) {
								// 组1选满时，先将已选项设为false
								for (int i = 0; i < firstGroupSelected.size(); i++) {
									firstGroupEnabled.put(
											firstGroupSelected.get(i), false);
								}
								// 再翻转所有状态，只有已选项可点击
								for (int i = 0; i < firstGroupEnabled.size(); i++) {
									if (firstGroupEnabled.get(i)) {
										firstGroupEnabled.put(i, false);
									} else {
										firstGroupEnabled.put(i, firstGroupSelected.contains(i));
									}
								}
							}
						} else {
							// 选中状态去除之后，将firstGroupCount值-1
							firstGroupCount -= 1;
							// replaceLast turns the option's letter back into '_', so removing C
							// from "C A " gives "_ A ", and the next pick fills that freed slot
							// first.
							String chars = CcUtils.replaceLast(
									firstBlank.getText().toString(), (char) letterCode,
									'_');
							firstBlank.setText(chars);
							GlobleParameters.firstGroupUserAnswers
									.remove(choiceId);
							answerStates.put(position, 0);
							firstGroupSelected.remove((Integer) position);
							// 将firstGroupEnabled除第二组已选项外全部设置为true
							for (int i = 0; i < firstGroupEnabled.size(); i++) {
								firstGroupEnabled.put(i, !secondGroupSelected.contains(i));
							}
						}
					} else {
						// When the group is full, the enable map passes only options already
						// picked, and the toggle has just cleared this one, so this branch undoes
						// a pick exactly as the removal above does.
						firstGroupCount -= 1;
						// 设置组1的答案框子
						String chars = CcUtils.replaceLast(firstBlank.getText()
								.toString(), (char) letterCode, '_');
						firstBlank.setText(chars);
						GlobleParameters.firstGroupUserAnswers
								.remove(choiceId);
						answerStates.put(position, 0);
						firstGroupSelected.remove((Integer) position);
						// 将firstGroupEnabled除第二组已选项外全部设置为true
						for (int i = 0; i < firstGroupEnabled.size(); i++) {
							firstGroupEnabled.put(i, !secondGroupSelected.contains(i));
						}
					}
				} else {// 当点击的是第二组
					// 该选项在第二组中不可点击
					if (!secondGroupEnabled.get(position)) {
						ToastUtil
								.showToastIfNotEmpty(getActivity(),
										"选择框已满或选项已被选，请先移除再重选");
						return;
					}
					toggleChecked(position);
					// 设置组2的答案框子
					if (secondGroupCount < secondGroupSize) {
						// 当选中时
						if (checkedStates.get(position)) {
							// 组2选中个数+1
							secondGroupCount += 1;
							// Group two mirrors group one, filling the second blank, appending to
							// the second-group answer list and writing 2 into answerStates.
							String chars = CcUtils.replaceFirst(secondBlank
									.getText().toString(), '_', (char) letterCode);
							secondBlank.setText(chars);
							GlobleParameters.secondGroupUserAnswers.add(choiceId);
							answerStates.put(position, 2);
							// 记录组2已选的选项
							secondGroupSelected.add(position);
							if (secondGroupCount == secondGroupSize) {
								// 组2选满时，先将已选项设为false
								for (int i = 0; i < secondGroupSelected.size(); i++) {
									secondGroupEnabled.put(
											secondGroupSelected.get(i), false);
								}
								// 再翻转所有状态，只有已选项可点击
								for (int i = 0; i < secondGroupEnabled.size(); i++) {
									if (secondGroupEnabled.get(i)) {
										secondGroupEnabled.put(i, false);
									} else {
										secondGroupEnabled.put(i, secondGroupSelected.contains(i));
									}
								}
							}
						} else {
							// 选中状态去除之后，将secondGroupCount值-1
							secondGroupCount -= 1;
							// Removal here uses replaceFirst on the letter; a picked letter
							// appears once in its blank, so this frees its own slot.
							String chars = CcUtils.replaceFirst(secondBlank
									.getText().toString(), (char) letterCode, '_');
							secondBlank.setText(chars);
							GlobleParameters.secondGroupUserAnswers
									.remove(choiceId);
							answerStates.put(position, 0);
							secondGroupSelected.remove((Integer) position);
							// 将secondGroupEnabled除第一组已选项外全部设置为true
							for (int i = 0; i < secondGroupEnabled.size(); i++) {
								secondGroupEnabled.put(i, !firstGroupSelected.contains(i));
							}
						}
					} else {
						secondGroupCount -= 1;
						// 设置组2的答案框子
						String chars = CcUtils.replaceFirst(secondBlank
								.getText().toString(), (char) letterCode, '_');
						secondBlank.setText(chars);
						GlobleParameters.secondGroupUserAnswers.remove(choiceId);
						answerStates.put(position, 0);
						secondGroupSelected.remove((Integer) position);
						// 将secondGroupEnabled除第一组已选项外全部设置为true
						for (int i = 0; i < secondGroupEnabled.size(); i++) {
							secondGroupEnabled.put(i, !firstGroupSelected.contains(i));
						}
					}
				}
				// A single redraw after any complex tap updates every row image from
				// checkedStates.
				choiceAdapter.notifyDataSetChanged();
			}
		}
	}

	class MyChoiceListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The gap-text count is used only when the question is both the last declaration and
			// complex; every other case counts the simple choices of the choice interaction at
			// currentIndex. The result is also stored in choiceCount.
			if (currentIndex == reading.getResponseDeclarations().size() - 1
					&& reading.getResponseDeclarations().get(currentIndex)
							.getCardinality().equals("complex")) {
				choiceCount = reading.getGapMatchInteraction().getGapTexts().size();
			} else {
				choiceCount = reading.getChoiceInteractions().get(currentIndex)
						.getSimpleChoises().size();
			}
			return choiceCount;
		}

		@Override
		public Object getItem(int position) {
			// Rows are drawn from reading directly, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// 最后一道复合标题样式
			if (currentIndex == reading.getResponseDeclarations().size() - 1
					&& reading.getResponseDeclarations().get(currentIndex)
							.getCardinality().equals("complex")) {
				if (view == null) {
					holder = new ViewHolderForChoice();
					view = View.inflate(getActivity(),
							R.layout.tpo_reading_query_list_item, null);
					holder.image = (ImageView) view
							.findViewById(R.id.text_choiceinteraction_choice_mark);
					holder.text = (TextView) view
							.findViewById(R.id.text_choiceinteraction_choice);
					view.setTag(holder);
				} else {
					holder = (ViewHolderForChoice) view.getTag();
				}
				choiceImage = holder.image;
				// 为选中状态（未答题）
				if (!checkedStates.get(position) && position == 0 && !answered) {
					choiceImage.setImageResource(R.drawable.option_a_normal);
				} else if (checkedStates.get(position) && position == 0
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_a_selected);
				} else if (position == 0
						&& answered
						&& answerStates.get(position) != 0) {
					// 答过题之后
					updateAnswerImage(position);
				} else if (position == 0
						&& answered
						&& answerStates.get(position) == 0) {
					updateChoiceImage(position);
				} else if (!checkedStates.get(position) && position == 1
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_b_normal);
				} else if (checkedStates.get(position) && position == 1
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_b_selected);
				} else if (checkedStates.get(position)
						&& position == 1
						&& answered) {
					updateAnswerImage(position);
				} else if (!checkedStates.get(position)
						&& position == 1
						&& answered) {
					updateChoiceImage(position);
				} else if (!checkedStates.get(position) && position == 2
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_c_normal);
				} else if (checkedStates.get(position) && position == 2
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_c_selected);
				} else if (checkedStates.get(position)
						&& position == 2 && answered) {
					updateAnswerImage(position);
				} else if (!checkedStates.get(position)
						&& position == 2
						&& answered) {
					updateChoiceImage(position);
				} else if (!checkedStates.get(position) && position == 3
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_d_normal);
				} else if (checkedStates.get(position) && position == 3
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_d_selected);
				} else if (checkedStates.get(position)
						&& position == 3 && answered) {
					updateAnswerImage(position);
				} else if (!checkedStates.get(position)
						&& position == 3
						&& answered) {
					updateChoiceImage(position);
				} else if (!checkedStates.get(position) && position == 4
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_e_normal);
				} else if (checkedStates.get(position) && position == 4
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_e_selected);
				} else if (checkedStates.get(position)
						&& position == 4 && answered) {
					updateAnswerImage(position);
				} else if (!checkedStates.get(position)
						&& position == 4
						&& answered) {
					updateChoiceImage(position);
				} else if (!checkedStates.get(position) && position == 5
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_f_normal);
				} else if (checkedStates.get(position) && position == 5
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_f_selected);
				} else if (checkedStates.get(position)
						&& position == 5 && answered) {
					updateAnswerImage(position);
				} else if (!checkedStates.get(position)
						&& position == 5
						&& answered) {
					updateChoiceImage(position);
				} else if (!checkedStates.get(position) && position == 6
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_g_normal);
				} else if (checkedStates.get(position) && position == 6
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_g_selected);
				} else if (checkedStates.get(position)
						&& position == 6 && answered) {
					updateAnswerImage(position);
				} else if (!checkedStates.get(position)
						&& position == 6
						&& answered) {
					updateChoiceImage(position);
				}
				// Row text comes from the gap texts by position, the same list getCount uses for
				// this style.
				holder.text.setText(reading.getGapMatchInteraction().getGapTexts()
						.get(position));
				// 其他多选样式
			} else if (reading
					.getResponseDeclarations().get(currentIndex).getCardinality()
					.equals("multiple")) {
				if (view == null) {
					holder = new ViewHolderForChoice();
					view = View.inflate(getActivity(),
							R.layout.tpo_reading_query_list_item, null);
					holder.image = (ImageView) view
							.findViewById(R.id.text_choiceinteraction_choice_mark);
					holder.text = (TextView) view
							.findViewById(R.id.text_choiceinteraction_choice);
					view.setTag(holder);
				} else {
					holder = (ViewHolderForChoice) view.getTag();
				}
				choiceImage = holder.image;
				// 为选中状态（未答题）
				if (!checkedStates.get(position) && position == 0 && !answered) {
					choiceImage.setImageResource(R.drawable.option_a_normal);
				} else if (checkedStates.get(position) && position == 0
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_a_selected);
				} else if (checkedStates.get(position)
						&& position == 0
						&& answered) {
					// 答过题之后
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_a_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_a_selected_false);
					}
				} else if (!checkedStates.get(position)
						&& position == 0
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_a_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_a_normal);
					}
				} else if (!checkedStates.get(position) && position == 1
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_b_normal);
				} else if (checkedStates.get(position) && position == 1
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_b_selected);
				} else if (checkedStates.get(position)
						&& position == 1
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_b_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_b_selected_false);
					}
				} else if (!checkedStates.get(position)
						&& position == 1
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_b_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_b_normal);
					}
				} else if (!checkedStates.get(position) && position == 2
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_c_normal);
				} else if (checkedStates.get(position) && position == 2
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_c_selected);
				} else if (checkedStates.get(position)
						&& position == 2
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_c_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_c_selected_false);
					}
				} else if (!checkedStates.get(position)
						&& position == 2
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_c_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_c_normal);
					}
				} else if (!checkedStates.get(position) && position == 3
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_d_normal);
				} else if (checkedStates.get(position) && position == 3
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_d_selected);
				} else if (checkedStates.get(position)
						&& position == 3
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_d_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_d_selected_false);
					}
				} else if (!checkedStates.get(position)
						&& position == 3
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_d_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_d_normal);
					}
				} else if (!checkedStates.get(position) && position == 4
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_e_normal);
				} else if (checkedStates.get(position) && position == 4
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_e_selected);
				} else if (checkedStates.get(position)
						&& position == 4
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_e_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_e_selected_false);
					}
				} else if (!checkedStates.get(position)
						&& position == 4
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_e_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_e_normal);
					}
				} else if (!checkedStates.get(position) && position == 5
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_f_normal);
				} else if (checkedStates.get(position) && position == 5
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_f_selected);
				} else if (checkedStates.get(position)
						&& position == 5
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_f_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_f_selected_false);
					}
				} else if (!checkedStates.get(position)
						&& position == 5
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_f_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_f_normal);
					}
				} else if (!checkedStates.get(position) && position == 6
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_g_normal);
				} else if (checkedStates.get(position) && position == 6
						&& !answered) {
					choiceImage.setImageResource(R.drawable.option_g_selected);
				} else if (checkedStates.get(position)
						&& position == 6
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_g_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_g_selected_false);
					}
				} else if (!checkedStates.get(position)
						&& position == 6
						&& answered) {
					if (isCorrectChoice(position)) {
						choiceImage.setImageResource(R.drawable.option_g_selected_true);
					} else {
						choiceImage.setImageResource(R.drawable.option_g_normal);
					}
				}
				// Row text is the simple choice at this position of the choice interaction for
				// currentIndex.
				holder.text.setText(reading.getChoiceInteractions()
						.get(currentIndex).getSimpleChoises().get(position));
				// 其他选择样式
			} else {
				if (view == null) {
					holder = new ViewHolderForChoice();
					view = View.inflate(getActivity(),
							R.layout.tpo_reading_query_list_item, null);
					holder.image = (ImageView) view
							.findViewById(R.id.text_choiceinteraction_choice_mark);
					holder.text = (TextView) view
							.findViewById(R.id.text_choiceinteraction_choice);
					view.setTag(holder);
				} else {
					holder = (ViewHolderForChoice) view.getTag();
				}
				choiceImage = holder.image;
				// With a stored pick equal to the first declaration value, the picked row turns
				// true once answered. With a wrong pick, the picked row turns false and the
				// correct row true; without a stored pick only the correct row turns true. Rows
				// these cases skip show selected or normal from checkedStates, and only rows 0–3
				// get an image in this style.
				if (null != GlobleParameters.resultsMap.get(currentIndex)) {
					if (GlobleParameters.resultsMap.get(currentIndex).get(0).equals(reading.getResponseDeclarations().get(currentIndex).getValues().get(0))) {
						if (GlobleParameters.resultsMap.get(currentIndex).get(0).equals("choiceA")
								&& position == 0 && answered) {
							choiceImage
									.setImageResource(R.drawable.option_a_selected_true);
						} else if (GlobleParameters.resultsMap.get(currentIndex).get(0).equals("choiceB")
								&& position == 1 && answered) {
							choiceImage
									.setImageResource(R.drawable.option_b_selected_true);
						} else if (GlobleParameters.resultsMap.get(currentIndex).get(0).equals("choiceC")
								&& position == 2 && answered) {
							choiceImage
									.setImageResource(R.drawable.option_c_selected_true);
						} else if (GlobleParameters.resultsMap.get(currentIndex).get(0).equals("choiceD")
								&& position == 3
								&& answered) {
							choiceImage
									.setImageResource(R.drawable.option_d_selected_true);

						} else if (checkedStates.get(position) && position == 0) {
							choiceImage
									.setImageResource(R.drawable.option_a_selected);
						} else if (!checkedStates.get(position) && position == 0) {
							choiceImage.setImageResource(R.drawable.option_a_normal);
						} else if (checkedStates.get(position) && position == 1) {
							choiceImage
									.setImageResource(R.drawable.option_b_selected);
						} else if (!checkedStates.get(position) && position == 1) {
							choiceImage.setImageResource(R.drawable.option_b_normal);
						} else if (checkedStates.get(position) && position == 2) {
							choiceImage
									.setImageResource(R.drawable.option_c_selected);
						} else if (!checkedStates.get(position) && position == 2) {
							choiceImage.setImageResource(R.drawable.option_c_normal);
						} else if (checkedStates.get(position) && position == 3) {
							choiceImage
									.setImageResource(R.drawable.option_d_selected);
						} else if (!checkedStates.get(position) && position == 3) {
							choiceImage.setImageResource(R.drawable.option_d_normal);
						}
					} else {
						if (GlobleParameters.resultsMap.get(currentIndex).get(0).equals("choiceA")
								&& position == 0 && answered) {
							choiceImage
									.setImageResource(R.drawable.option_a_selected_false);
						} else if (GlobleParameters.resultsMap.get(currentIndex).get(0).equals("choiceB")
								&& position == 1 && answered) {
							choiceImage
									.setImageResource(R.drawable.option_b_selected_false);
						} else if (GlobleParameters.resultsMap.get(currentIndex).get(0).equals("choiceC")
								&& position == 2 && answered) {
							choiceImage
									.setImageResource(R.drawable.option_c_selected_false);
						} else if (GlobleParameters.resultsMap.get(currentIndex).get(0).equals("choiceD")
								&& position == 3
								&& answered) {
							choiceImage
									.setImageResource(R.drawable.option_d_selected_false);

						} else if (reading.getResponseDeclarations().get(currentIndex).getValues().get(0)
								.equals("choiceA")
								&& position == 0
								&& answered) {
							choiceImage
									.setImageResource(R.drawable.option_a_selected_true);
						} else if (reading.getResponseDeclarations().get(currentIndex).getValues().get(0)
								.equals("choiceB")
								&& position == 1
								&& answered) {
							choiceImage
									.setImageResource(R.drawable.option_b_selected_true);
						} else if (reading.getResponseDeclarations().get(currentIndex).getValues().get(0)
								.equals("choiceC")
								&& position == 2
								&& answered) {
							choiceImage
									.setImageResource(R.drawable.option_c_selected_true);
						} else if (reading.getResponseDeclarations().get(currentIndex).getValues().get(0)
								.equals("choiceD")
								&& position == 3
								&& answered) {
							choiceImage
									.setImageResource(R.drawable.option_d_selected_true);

						} else if (checkedStates.get(position) && position == 0) {
							choiceImage
									.setImageResource(R.drawable.option_a_selected);
						} else if (!checkedStates.get(position) && position == 0) {
							choiceImage.setImageResource(R.drawable.option_a_normal);
						} else if (checkedStates.get(position) && position == 1) {
							choiceImage
									.setImageResource(R.drawable.option_b_selected);
						} else if (!checkedStates.get(position) && position == 1) {
							choiceImage.setImageResource(R.drawable.option_b_normal);
						} else if (checkedStates.get(position) && position == 2) {
							choiceImage
									.setImageResource(R.drawable.option_c_selected);
						} else if (!checkedStates.get(position) && position == 2) {
							choiceImage.setImageResource(R.drawable.option_c_normal);
						} else if (checkedStates.get(position) && position == 3) {
							choiceImage
									.setImageResource(R.drawable.option_d_selected);
						} else if (!checkedStates.get(position) && position == 3) {
							choiceImage.setImageResource(R.drawable.option_d_normal);
						}
					}
				} else {
					if (reading.getResponseDeclarations().get(currentIndex)
							.getValues().get(0).equals("choiceA")
							&& position == 0 && answered) {
						choiceImage
								.setImageResource(R.drawable.option_a_selected_true);
					} else if (reading.getResponseDeclarations().get(currentIndex)
							.getValues().get(0).equals("choiceB")
							&& position == 1
							&& answered) {
						choiceImage
								.setImageResource(R.drawable.option_b_selected_true);
					} else if (reading.getResponseDeclarations().get(currentIndex)
							.getValues().get(0).equals("choiceC")
							&& position == 2
							&& answered) {
						choiceImage
								.setImageResource(R.drawable.option_c_selected_true);
					} else if (reading.getResponseDeclarations().get(currentIndex)
							.getValues().get(0).equals("choiceD")
							&& position == 3
							&& answered) {
						choiceImage
								.setImageResource(R.drawable.option_d_selected_true);

					} else if (checkedStates.get(position) && position == 0) {
						choiceImage
								.setImageResource(R.drawable.option_a_selected);
					} else if (!checkedStates.get(position) && position == 0) {
						choiceImage.setImageResource(R.drawable.option_a_normal);
					} else if (checkedStates.get(position) && position == 1) {
						choiceImage
								.setImageResource(R.drawable.option_b_selected);
					} else if (!checkedStates.get(position) && position == 1) {
						choiceImage.setImageResource(R.drawable.option_b_normal);
					} else if (checkedStates.get(position) && position == 2) {
						choiceImage
								.setImageResource(R.drawable.option_c_selected);
					} else if (!checkedStates.get(position) && position == 2) {
						choiceImage.setImageResource(R.drawable.option_c_normal);
					} else if (checkedStates.get(position) && position == 3) {
						choiceImage
								.setImageResource(R.drawable.option_d_selected);
					} else if (!checkedStates.get(position) && position == 3) {
						choiceImage.setImageResource(R.drawable.option_d_normal);
					}
				}
				// Row text uses the same simple-choice list as the multiple style.
				holder.text.setText(reading.getChoiceInteractions()
						.get(currentIndex).getSimpleChoises().get(position));
			}
			// The returned row is either freshly inflated or the recycled one passed in, now
			// holding the updated image and text.
			return view;
		}
	}
}
