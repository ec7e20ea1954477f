/*
 * Shows one reading question, records the user's picks and reveals the answer on request.
 * onCreateView inflates the root and calls initFromArguments, which reads the question from the
 * arguments, resets per-option state for positions 0–6 and has createPageView build a layout by
 * question_type: a two-part fill-in for "3", multiple choice for "2", otherwise a choice list or,
 * for "4", an inline option row. Taps (onItemClick, inline images, onClick) update shared fields
 * and publish picks to GlobleParameters maps keyed by fmNumber, and MyChoiceListViewAdapter
 * redraws icons from those fields. showAnswer freezes input and shows results, and is deferred
 * when called before the view exists.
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
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeWrongResult;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.CcUtils;
import com.jalrodex.tpolibrary.utils.Logger;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.widget.FlowLayout;
import com.jalrodex.tpolibrary.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All per-question state lives in fields that the adapter and the icon helpers read, so a tap
 * handler must update those fields before it calls adapter.notifyDataSetChanged, or the redraw
 * shows the old state.
 */
public class TpoReadExerciseTypeWrongBaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener  {
	/**
	 * False while part one of a type-3 question is on screen and true for part two. onClick sets
	 * it, and onItemClick and the icon helpers use it to choose between answer1 and answer2,
	 * enabled1 and enabled2, and the two blanks.
	 */
	private boolean inSecondPart;
	/**
	 * Slot counts of the two type-3 blanks, taken from the sizes of answer1 and answer2 in
	 * initFillAnswers. createPageView writes that many "_ " pairs into each blank.
	 */
	private int answer1Count;
	private int answer2Count;
	/**
	 * How many slots of each blank are filled. onItemClick keeps each count between 0 and its
	 * answer count and locks the part once the two are equal.
	 */
	private int filled1Count;
	private int filled2Count;
	/**
	 * Keys 0–6. A removal sets every flag to true except for options in the other part, and the
	 * flags are inverted when the blank fills.
	 */
	private Map<Integer, Boolean> enabled1; // 是否可选中
	/**
	 * Same role as enabled1 but for part two, where the options filled into part one are kept off.
	 */
	private Map<Integer, Boolean> enabled2;
	/**
	 * Positions filled into each part, in tap order. Entries are removed with
	 * remove(Integer.valueOf(position)) so that removal goes by value, not by index.
	 */
	private List<Integer> selected1; // 已被选中的
	private List<Integer> selected2;
	/**
	 * Scroll target in pixels. showAnswer sets it from the measured heights of the views above the
	 * result area, and scrollRunnable reads it.
	 */
	int contentHeight;
	private RelativeLayout topLayout;
	private RelativeLayout flowContainer;
	private TextView questionTypeText;
	/**
	 * Question read from the "content" argument. Every method takes the question type, options,
	 * answers, prompt and analysis from its content.
	 */
	private TpoReadExerciseTypeWrongResult.TpoResultsEntity result;
	/**
	 * Seven flags, one for each option position 0–6 (letters A–G), all false after
	 * initFromArguments. They are shared by both parts of a type-3 question.
	 */
	private List<Boolean> checked;
	/**
	 * Fill marker for each type-3 position: 0 means not filled, 1 means filled into part one, 2
	 * means filled into part two. After the reveal, the icon helpers read it to choose a style.
	 */
	private Map<Integer, Integer> answerState;
	private MyChoiceListViewAdapter adapter;
	/**
	 * Copy of the question's audio list, built in initFromArguments and sized to match it.
	 */
	private String[] audioUrls;
	/**
	 * Root of the fragment's view. It stays null until onCreateView, and showAnswer checks it to
	 * decide whether to defer the reveal.
	 */
	ViewGroup rootView;
	private List<View> views;
	/**
	 * Index of the question. It is the key into every GlobleParameters map, and it is shown on
	 * screen as fmNumber + 1.
	 */
	int fmNumber;
	private int dialogNumber;
	private int position;
	private Context context;
	private NoScrollListView listView;
	/**
	 * Holder of the row currently being bound. getView sets this field and optionImage before it
	 * calls updateOptionIcon or updateAnsweredIcon.
	 */
	private ViewHolderForChoice holder;
	private TextView analysisText;
	/**
	 * Icon of the row being bound. The two icon helpers draw on this field rather than taking the
	 * view as a parameter.
	 */
	private ImageView optionImage;
	/**
	 * Gate for taps on the list. showAnswer clears it at the same time as it sets answerShown, so
	 * no pick can change after the reveal.
	 */
	private boolean canSelect = true;
	private boolean answerShown;
	/**
	 * Set when showAnswer arrives before onCreateView has built the views. onCreateView then calls
	 * showAnswer again as its last step.
	 */
	private boolean revealPending;
	private View analysisLayout;
	private int wrongNumber;
	private int imageCounter;
	/**
	 * Option images of the type-4 inline row, in creation order, so index 0 is A.
	 * initFromArguments creates the empty list before createPageView fills it.
	 */
	List<ImageView> flowImages;
	/**
	 * Letters picked for types 1, 2 and 4. The same list object is stored in
	 * GlobleParameters.resultsMap, so the map sees each later change to it.
	 */
	List<String> selectedAnswers = new ArrayList<>();
	private TextView promptText;
	private TextView numberText;
	private LinearLayout resultLayout;
	private TextView yourAnswerText;
	private TextView correctAnswerText;
	private LinearLayout partOneLayout;
	private LinearLayout partTwoLayout;
	private LinearLayout partSwitcher;
	private TextView answerBlankOne;
	private TextView answerBlankTwo;
	/**
	 * new Handler() binds to the looper of the thread that constructs the fragment. showAnswer
	 * uses it to run scrollRunnable as a later message.
	 */
	private Handler handler = new Handler();
	/**
	 * Posted by showAnswer, so the scroll runs after the reveal has changed the views rather than
	 * in the middle of it. It scrolls the first child of rootView, which is the page view, to
	 * contentHeight.
	 */
	private Runnable scrollRunnable = new Runnable() {

		@Override
		public void run() {
			// 滚动到答案区域
			View page = rootView.getChildAt(0);
			// If the first child is not a ScrollView, the runnable does nothing.
			if (page instanceof ScrollView) {
				((ScrollView) page).smoothScrollTo(0, contentHeight);
			}
		}
	};
	/**
	 * Letters the user filled into part one and part two of a type-3 question, in tap order. These
	 * same lists are stored in firstGroupUserAnswersMap and secondGroupUserAnswersMap, so removals
	 * show there without another put.
	 */
	private List<String> answerList1 = new ArrayList<>();
	private List<String> answerList2 = new ArrayList<>();

	/**
	 * Builds the type-4 inline option row. Each word becomes a text label, and each "#" becomes a
	 * tappable option image added to flowImages. Listeners for images 0–2 are attached without a
	 * size check, so words must hold at least three "#" entries; image 3 gets a listener only when
	 * it exists. Returns a vertical LinearLayout wrapping the FlowLayout.
	 */
	private View buildFlowOptions(List<String> words) {
		// A 15dp margin on the left, top and right of the row. The bottom margin is 0.
		final int spacing = dpToPx(15);
		LinearLayout wrapper = new LinearLayout(getActivity());
		wrapper.setOrientation(LinearLayout.VERTICAL);
		/* 创建文本标签容器：使用自定义FlowLayout */
		FlowLayout flow = new FlowLayout(getActivity());
		flow.setPadding(dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(2));
		flow.setHorizontalSpacing(dpToPx(0));
		flow.setVerticalSpacing(dpToPx(10));
		LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		flowParams.setMargins(spacing, spacing, spacing, 0);
		flow.setLayoutParams(flowParams);
		// 为当前容器添加TextView小标签 ABCD
		final int verticalPadding = dpToPx(1);
		final int horizontalPadding = dpToPx(2);

		// The counter is reset here, so the n-th "#" in words always gets the n-th unselected
		// drawable.
		imageCounter = 0;
		for (int i = 0; i < words.size(); i++) {
			if (words.get(i).equals("#")) {
				// imageCounter starts at 0 on each call. Only the first four "#" get an image
				// resource.
				imageCounter++;
				final ImageView icon = new ImageView(getActivity());
				switch (imageCounter) {
				case 1:
					icon.setImageResource(R.drawable.tpo_read_option_unselected1);
					break;
				case 2:
					icon.setImageResource(R.drawable.tpo_read_option_unselected2);
					break;
				case 3:
					icon.setImageResource(R.drawable.tpo_read_option_unselected3);
					break;
				case 4:
					icon.setImageResource(R.drawable.tpo_read_option_unselected4);
					break;
				}
				// Images are added in order, so the n-th "#" sits at index n-1. The listeners
				// below tie indices 0–3 to the letters A–D.
				flowImages.add(icon);
				flow.addView(icon);
			} else {
				TextView tag = new TextView(getActivity());
				// Words are trimmed, so only the 2dp horizontal and 1dp vertical padding separates
				// the labels.
				tag.setText(words.get(i).trim());
				tag.setTextColor(Color.BLACK);
				tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tag.setGravity(Gravity.CENTER);

				tag.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
				flow.addView(tag);
			}
		}
		
		// Each listener ignores taps while input is frozen or the answer is shown. Otherwise it
		// flips checked for its index, swaps its image between the selected and unselected
		// drawables, toggles its letter in selectedAnswers and stores the list in resultsMap. Each
		// image toggles independently of the others.
		if (flowImages.get(0) != null) {
			flowImages.get(0).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View ignored) {
							if (canSelect && !answerShown) {
								toggleChecked(0);

								// The new value of checked picks the drawable. toggleChecked has
								// already flipped it, so true means this tap selected the option.
								if (checked.get(0)) {
									flowImages
											.get(0)
											.setImageResource(
													R.drawable.tpo_read_option_selected1);
									// Both branches call toggleSelectedAnswer with the same letter
									// because it toggles by membership. It adds "A" on select and
									// removes it on deselect.
									toggleSelectedAnswer("A", 0);
									GlobleParameters.resultsMap.put(
											fmNumber, selectedAnswers);
								} else {
									flowImages
											.get(0)
											.setImageResource(
													R.drawable.tpo_read_option_unselected1);
									toggleSelectedAnswer("A", 0);
									GlobleParameters.resultsMap.put(
											fmNumber, selectedAnswers);
								}
							}
						}
					});
		}

		if (flowImages.get(1) != null) {
			flowImages.get(1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View ignored) {
							if (canSelect && !answerShown) {
								toggleChecked(1);

								if (checked.get(1)) {
									flowImages
											.get(1)
											.setImageResource(
													R.drawable.tpo_read_option_selected2);
									toggleSelectedAnswer("B", 1);
									GlobleParameters.resultsMap.put(
											fmNumber, selectedAnswers);
								} else {
									flowImages
											.get(1)
											.setImageResource(
													R.drawable.tpo_read_option_unselected2);
									toggleSelectedAnswer("B", 1);
									GlobleParameters.resultsMap.put(
											fmNumber, selectedAnswers);
								}
							}
						}
					});
		}

		if (flowImages.get(2) != null) {
			flowImages.get(2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View ignored) {
							if (canSelect && !answerShown) {
								toggleChecked(2);

								if (checked.get(2)) {
									flowImages
											.get(2)
											.setImageResource(
													R.drawable.tpo_read_option_selected3);
									toggleSelectedAnswer("C", 2);
									GlobleParameters.resultsMap.put(
											fmNumber, selectedAnswers);
								} else {
									flowImages
											.get(2)
											.setImageResource(
													R.drawable.tpo_read_option_unselected3);
									toggleSelectedAnswer("C", 2);
									GlobleParameters.resultsMap.put(
											fmNumber, selectedAnswers);
								}
							}
						}
					});
		}
		// Guarded by size because the row may hold only three option images.
		if (flowImages.size() > 3 && flowImages.get(3) != null) {
			flowImages.get(3).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View ignored) {
							if (canSelect && !answerShown) {
								toggleChecked(3);

								if (checked.get(3)) {
									flowImages
											.get(3)
											.setImageResource(
													R.drawable.tpo_read_option_selected4);
									toggleSelectedAnswer("D", 3);
									GlobleParameters.resultsMap.put(
											fmNumber, selectedAnswers);
								} else {
									flowImages
											.get(3)
											.setImageResource(
													R.drawable.tpo_read_option_unselected4);
									toggleSelectedAnswer("D", 3);
									GlobleParameters.resultsMap.put(
											fmNumber, selectedAnswers);
								}
							}
						}
					});
		}
		wrapper.addView(flow);
		return wrapper;
	}

	/**
	 * Adds the letter when absent and removes it when present, so two taps on the same option
	 * cancel out. Example: [A] with "C" gives [A, C], and then "A" gives [C].
	 */
	private void toggleSelectedAnswer(String option, int index) {
		if (selectedAnswers.contains(option)) {
			selectedAnswers.remove(option);
		} else {
			selectedAnswers.add(option);
		}
	}

	/**
	 * Fills the result rows for a type-4 question and restyles the inline images. The correct
	 * letter's image gets the right style, and when the user's letter differs, its image gets the
	 * wrong style. Any letter other than A, B or C maps to image 3, so both strings are expected
	 * to be one of A–D. A null or empty userAnswer leaves only the correct image changed.
	 */
	private void showSingleAnswerResult(String correct, String userAnswer) {
		if (!TextUtils.isEmpty(userAnswer)) {
			// Shows only the last character. For a one-letter answer such as "B", that is the
			// whole answer.
			yourAnswerText.setText("你的答案："
					+ userAnswer.substring(userAnswer.length() - 1,
							userAnswer.length()));
		} else {
			yourAnswerText.setText("你的答案： ");
		}

		// Green only for an exact match. A missing pick is never equal to the answer, so it shows
		// red.
		if (correct.equals(userAnswer)) {
			yourAnswerText.setTextColor(getResources().getColor(
					R.color.dark_green));
		} else {
			yourAnswerText.setTextColor(getResources().getColor(R.color.red));
		}

		correctAnswerText.setText("正确答案："
				+ correct.substring(correct.length() - 1, correct.length()));

		// Both branches mark the correct image. The wrong-answer branch then sets the user's own
		// image, which is always a different image because the letters differ.
		if (correct.equals(userAnswer)) {
			// 正确答案显示为正确样式
			if (correct.equals("A")) {
				flowImages.get(0).setImageResource(
						R.drawable.tpo_read_option_selected_right1);
			} else if (correct.equals("B")) {
				flowImages.get(1).setImageResource(
						R.drawable.tpo_read_option_selected_right2);
			} else if (correct.equals("C")) {
				flowImages.get(2).setImageResource(
						R.drawable.tpo_read_option_selected_right3);
			} else {
				flowImages.get(3).setImageResource(
						R.drawable.tpo_read_option_selected_right4);
			}
		} else {
			// 正确答案显示为正确样式
			if (correct.equals("A")) {
				flowImages.get(0).setImageResource(
						R.drawable.tpo_read_option_selected_right1);
			} else if (correct.equals("B")) {
				flowImages.get(1).setImageResource(
						R.drawable.tpo_read_option_selected_right2);
			} else if (correct.equals("C")) {
				flowImages.get(2).setImageResource(
						R.drawable.tpo_read_option_selected_right3);
			} else {
				flowImages.get(3).setImageResource(
						R.drawable.tpo_read_option_selected_right4);
			}

			// 用户答案显示为错误样式
			if (!TextUtils.isEmpty(userAnswer)) {
				if (userAnswer.equals("A")) {
					flowImages.get(0).setImageResource(
							R.drawable.tpo_read_option_selected_wrong1);
				} else if (userAnswer.equals("B")) {
					flowImages.get(1).setImageResource(
							R.drawable.tpo_read_option_selected_wrong2);
				} else if (userAnswer.equals("C")) {
					flowImages.get(2).setImageResource(
							R.drawable.tpo_read_option_selected_wrong3);
				} else {
					flowImages.get(3).setImageResource(
							R.drawable.tpo_read_option_selected_wrong4);
				}
			}

		}
		// Turning clickability off adds a second block beside the answerShown check inside the
		// listeners.
		for (int i = 0; i < flowImages.size(); i++) {
			flowImages.get(i).setClickable(false);
		}
	}

	// 多项选择，显示用户答案和正确答案
	private void showMultiAnswerResult(List<String> correctList,
			List<String> userAnswerList) {
		// Writes the type-2 result rows, with each letter preceded by a space; for example, [A, C]
		// gives "你的答案： A C". The user's row is green only when both lists exist, have equal size
		// and every correct letter is in the user's list. So [C, A] against [A, C] is green, while
		// [A] or [A, C, E] is red.
		String yourAnswer = "你的答案：";
		String correctAnswer = "正确答案：";
		// Any false entry marks the answer wrong. The list only ever receives false, so its
		// emptiness means correct.
		List<Boolean> errors = new ArrayList<Boolean>();
		if (userAnswerList != null && userAnswerList.size() > 0) {
			for (int i = 0; i < userAnswerList.size(); i++) {
				yourAnswer += (" " + userAnswerList.get(i));
			}
		}
		yourAnswerText.setText(yourAnswer);
		if (correctList != null && correctList.size() > 0) {
			correctAnswer="正确答案：";
			for (int i = 0; i < correctList.size(); i++) {
				correctAnswer += (" " + correctList.get(i));
			}
		}
		correctAnswerText.setText(correctAnswer);
		// 判断对错以确定答案颜色
		if (correctList != null && userAnswerList != null) {
			if (correctList.size() == userAnswerList.size()) {
				for (int i = 0; i < correctList.size(); i++) {
					if (!userAnswerList.contains(correctList.get(i))) {
						errors.add(false);
					}
				}
			} else {
				errors.add(false);// 包含false说明答案错误
			}
		} else {
			errors.add(false);
		}
		if (errors.contains(false)) {
			yourAnswerText.setTextColor(getResources().getColor(R.color.red));
		} else {
			yourAnswerText.setTextColor(getResources().getColor(
					R.color.dark_green));
		}
		// answerShown is already true when this runs, so the redraw switches the option icons to
		// their revealed styles.
		adapter.notifyDataSetChanged();
	}

	// 单选题，显示用户答案和正确答案
	private void showAnswerResult(String correct, String userAnswer) {
		// Type-1 version of showSingleAnswerResult, with the same text and colour rules. The
		// option icons are restyled by the adapter's redraw at the end instead of here.
		if (!TextUtils.isEmpty(userAnswer)) {
			yourAnswerText.setText("你的答案："
					+ userAnswer.substring(userAnswer.length() - 1,
							userAnswer.length()));
		} else {
			yourAnswerText.setText("你的答案： ");
		}

		if (correct.equals(userAnswer)) {
			yourAnswerText.setTextColor(getResources().getColor(
					R.color.dark_green));
		} else {
			yourAnswerText.setTextColor(getResources().getColor(R.color.red));
		}

		correctAnswerText.setText("正确答案："
				+ correct.substring(correct.length() - 1, correct.length()));

		adapter.notifyDataSetChanged();
	}

	// 判断多选的答案正误
	private boolean isAnswerCorrect(List<String> correctList,
			List<String> userAnswerList) {
		// Returns true when both lists are non-null, have the same size and every element of the
		// first is in the second. For lists without repeated letters this is equality regardless
		// of order, so callers may pass the user's and the correct list in either order. Two empty
		// lists count as correct, and a null on either side counts as wrong. Example: [B, D] and
		// [D, B] give true; [B] and [B, D] give false.
		boolean isCorrect = false;
		if (correctList == null || userAnswerList == null) {
			return isCorrect;
		}
		List<Boolean> errors = new ArrayList<Boolean>();
		// 判断对错以确定答案颜色
		if (correctList.size() == userAnswerList.size()) {
			for (int i = 0; i < correctList.size(); i++) {
				if (!userAnswerList.contains(correctList.get(i))) {
					errors.add(false);
				}
			}
		} else {
			errors.add(false);// 包含false说明答案错误
		}
		if (!errors.contains(false)) {
			isCorrect = true;
		}
		return isCorrect;
	}


	/**
	 * Inflates the page for result's question_type and binds that layout's views into fields. Only
	 * the fields the chosen branch sets are valid for that type: flowContainer exists only on the
	 * choice layout, and partSwitcher and the blanks only on the type-3 layout. For type 3,
	 * answer1Count and answer2Count must already be set.
	 */
	private ScrollView createPageView(int givenSectionNumber) {
		// 创建一个view 并 根据type 不同 设置不同的Layout
		ScrollView view;
		// Type 3 gets the two-part layout. The part titles come from G1 and G2, and each blank
		// starts with one underscore per slot.
		if ("3".equals(result.content.question_type)) {
			//题目类型是3-------------->>>>>>>>>>>>>>>>>>>>>
			view = (ScrollView) View.inflate(getActivity(),
					R.layout.tpo_read_source_exercise_item_type_three, null);
			topLayout = (RelativeLayout) view
					.findViewById(R.id.read_mode_top_layout);
			partSwitcher = (LinearLayout) view
					.findViewById(R.id.fill_part_switcher);
			partOneLayout = (LinearLayout) view
					.findViewById(R.id.fill_part_switcher_one_layout);
			partTwoLayout = (LinearLayout) view
					.findViewById(R.id.fill_part_switcher_two_layout);
			resultLayout = (LinearLayout) view
					.findViewById(R.id.choice_result_layout);
			yourAnswerText = (TextView) view
					.findViewById(R.id.choice_your_answer);
			correctAnswerText = (TextView) view
					.findViewById(R.id.choice_correct_answer);
			TextView part1Title = (TextView) view
					.findViewById(R.id.fill_part_switcher_one_title);
			part1Title.setText(result.content.G1);
			TextView part2Title = (TextView) view
					.findViewById(R.id.fill_part_switcher_two_title);
			part2Title.setText(result.content.G2);
			answerBlankOne = (TextView) view
					.findViewById(R.id.fill_part_blank_one);
			String blank1 = "";
			// One "_ " per slot, so three slots give "_ _ _ ". onItemClick later swaps an
			// underscore for a letter.
			for (int i = 0; i < answer1Count; i++) {
				blank1 += "_ ";
			}
			answerBlankOne.setText(blank1);
			answerBlankTwo = (TextView) view
					.findViewById(R.id.fill_part_blank_two);
			String blank2 = "";
			for (int i = 0; i < answer2Count; i++) {
				blank2 += "_ ";
			}
			answerBlankTwo.setText(blank2);
			listView = (NoScrollListView) view
					.findViewById(R.id.fill_part_listview);
			listView.setSelector(R.color.transparent);
			analysisText = (TextView) view.findViewById(R.id.choice_analysis);
			analysisLayout = view.findViewById(R.id.choice_analysis_layout);
			analysisText.setText(result.content.analysis);
			adapter = new MyChoiceListViewAdapter();
			listView.setAdapter(adapter);
			promptText = (TextView) view.findViewById(R.id.choice_prompt);
			promptText.setText(result.content.prompt);
		}
		//<<<<<<<<<<<<<<<<<<<题目类型是3--------------------
		else if("2".equals(result.content.question_type)){
			//题目类型是2-------------->>>>>>>>>>>>>>>>>>>>>
			view = (ScrollView) View.inflate(getActivity(),
					R.layout.tpo_read_source_exercise_item_type_two, null);
			topLayout = (RelativeLayout) view
					.findViewById(R.id.read_mode_top_layout);
			listView = (NoScrollListView) view
					.findViewById(R.id.choice_listview);
			listView.setSelector(R.color.transparent);
			analysisText = (TextView) view.findViewById(R.id.choice_analysis);
			analysisText.setText(result.content.analysis);
			analysisLayout = view.findViewById(R.id.choice_analysis_layout);
			resultLayout = (LinearLayout) view
					.findViewById(R.id.choice_result_layout);
			yourAnswerText = (TextView) view
					.findViewById(R.id.choice_your_answer);
			correctAnswerText = (TextView) view
					.findViewById(R.id.choice_correct_answer);
			adapter = new MyChoiceListViewAdapter();
			listView.setAdapter(adapter);
			promptText = (TextView) view.findViewById(R.id.choice_prompt);
			promptText.setText(result.content.prompt);
		}
		//<<<<<<<<<<<<<<<<<<<题目类型是2--------------------
		else {
			view = (ScrollView) View.inflate(getActivity(),
					R.layout.tpo_read_source_exercise_item_choice, null);
			topLayout = (RelativeLayout) view
					.findViewById(R.id.read_mode_top_layout);
			flowContainer = (RelativeLayout) view
					.findViewById(R.id.choice_flow_container);
			listView = (NoScrollListView) view
					.findViewById(R.id.choice_listview);
			analysisLayout = view.findViewById(R.id.choice_analysis_layout);
			resultLayout = (LinearLayout) view
					.findViewById(R.id.choice_result_layout);
			yourAnswerText = (TextView) view
					.findViewById(R.id.choice_your_answer);
			correctAnswerText = (TextView) view
					.findViewById(R.id.choice_correct_answer);
			listView.setSelector(R.color.transparent);
			analysisText = (TextView) view.findViewById(R.id.choice_analysis);
			analysisText.setText(result.content.analysis);
			adapter = new MyChoiceListViewAdapter();
			listView.setAdapter(adapter);
			promptText = (TextView) view.findViewById(R.id.choice_prompt);
			String prompt;
			// The prompt is used as given when a section number was passed, and trimmed when it
			// was not (-1).
			if (givenSectionNumber != -1) {
				prompt = result.content.prompt;
			} else {
				prompt = result.content.prompt.trim();
			}

			// Type 1 shows the option list. Any other type on this layout apart from 4 keeps only
			// the common setup above.
			if ("1".equals(result.content.question_type)) {
				//题目类型是1-------------->>>>>>>>>>>>>>>>>>>>>
				listView.setVisibility(View.VISIBLE);
				promptText.setVisibility(View.VISIBLE);
				// prompt 中含有【】时需要格式化处理
				if (prompt.contains("【") && prompt.contains("】")) {
					// Only prompts holding both 【 and 】 go through CcUtils.highlightBracketed.
					// Other prompts are shown as plain text.
					promptText.setText(CcUtils.highlightBracketed(getActivity(), prompt));
				} else {
					promptText.setText(prompt);
				}
			} //<<<<<<<<<<<<<<<<<题目类型是1------------------
			else if ("4".equals(result.content.question_type)) {
				//题目类型是4-------------->>>>>>>>>>>>>>>>>>>>>
				listView.setVisibility(View.GONE);
				// Type 4 hides the list and shows the inline option row in flowContainer instead,
				// so its taps go through the image listeners, not onItemClick.
				promptText.setVisibility(View.VISIBLE);
				flowContainer.setVisibility(View.VISIBLE);
				// splitOnDoubleDollar must return at least three parts. The first two form the prompt
				// text, and the third is split into the words of the inline option row.
				String[] parts = CcUtils.splitOnDoubleDollar(prompt);
				String part1 = parts[0];
				String part2 = parts[1];
				String part3 = parts[2];
				promptText.setText(part1 + part2);
				// 特殊化part3
				List<String> words = CcUtils.parseSegments(part3);
				// 创建一个选项FlowLayout 并添加到flowContainer里
				flowContainer.addView(buildFlowOptions(words));
			}//<<<<<<<<<<<<<<<<<<题目类型是4-------------
		}
		// This setup is shared by all layouts, so each layout needs choice_number and choice_type.
		// Example: fmNumber 0 shows "1.".
		numberText = (TextView) view.findViewById(R.id.choice_number);
		numberText.setText((fmNumber + 1) + ".");
		questionTypeText = (TextView) view.findViewById(R.id.choice_type);
		questionTypeText.setText(result.content.question_type_content);
		// Fake bold is applied on the paint, which makes the text bold regardless of the layout's
		// typeface.
		promptText.getPaint().setFakeBoldText(true);
		numberText.getPaint().setFakeBoldText(true);
		return view;
	}

	/**
	 * Must run after createPageView, which sets listView. The part switches exist only on the
	 * type-3 layout, so they are null-checked.
	 */
	private void bindListeners() {
		listView.setOnItemClickListener(this);
		if (partOneLayout != null) {
			partOneLayout.setOnClickListener(this);
		}
		if (partTwoLayout != null) {
			partTwoLayout.setOnClickListener(this);
		}
	}

	/**
	 * Draws one row per entry of result.content.option. getView picks each icon from the question
	 * type, the position, checked and answerShown, and for type 3 also from answerState and
	 * inSecondPart through the helpers.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return result.content.option.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated and tagged with a new holder only when convertView is null.
			// Otherwise the holder is taken from the recycled row's tag.
			if ("3".equals(result.content.question_type)) {// 3（reading，选择 填空题）
				if (convertView == null) {
					holder = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(),
							R.layout.tpo_read_source_tpo_choice_item, null);
					holder.icon = (ImageView) convertView
							.findViewById(R.id.choice_icon);
					holder.label = (TextView) convertView
							.findViewById(R.id.choice_label);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolderForChoice) convertView.getTag();
				}

				// optionImage must point at this row's icon before updateAnsweredIcon or
				// updateOptionIcon runs, because both draw on that field. Before the reveal, icons
				// show selected or unselected from checked. After it, filled options go to
				// updateAnsweredIcon and unfilled ones to updateOptionIcon. Position 0 decides
				// "filled" from answerState and positions 1–6 from checked, which onItemClick
				// keeps in step with answerState.
				optionImage = holder.icon;

				// 未被选中,未显示答案结果
				if (!checked.get(position) && position == 0
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected1);
				} else 
					// 被选中还没有出效果
					if (checked.get(position) && position == 0
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected1);
				} else 
					// 已显示答案，该选项已填入某一部分
					if (position == 0 && answerShown
						&& answerState.get(position) != 0) {
					updateAnsweredIcon(position);
				} else 
					// 已显示答案，该选项未填入
					if (position == 0 && answerShown
						&& answerState.get(position) == 0) {
					updateOptionIcon(position);
				} else if (!checked.get(position)
						&& position == 1 
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected2);
				} else if (checked.get(position)
						&& position == 1 
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected2);
				} else if (checked.get(position)
						&& position == 1 
						&& answerShown) {
					updateAnsweredIcon(position);
				} else if (!checked.get(position)
						&& position == 1 
						&& answerShown) {
					updateOptionIcon(position);
				} else if (!checked.get(position)
						&& position == 2
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected3);
				} else if (checked.get(position)
						&& position == 2
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected3);
				} else if (checked.get(position)
						&& position == 2 
						&& answerShown) {
					updateAnsweredIcon(position);
				} else if (!checked.get(position)
						&& position == 2 
						&& answerShown) {
					updateOptionIcon(position);
				} else if (!checked.get(position)
						&& position == 3
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected4);
				} else if (checked.get(position)
						&& position == 3
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected4);
				} else if (checked.get(position)
						&& position == 3 
						&& answerShown) {
					updateAnsweredIcon(position);
				} else if (!checked.get(position)
						&& position == 3 
						&& answerShown) {
					updateOptionIcon(position);
				} else if (!checked.get(position)
						&& position == 4
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected5);
				} else if (checked.get(position)
						&& position == 4
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected5);
				} else if (checked.get(position)
						&& position == 4 
						&& answerShown) {
					updateAnsweredIcon(position);
				} else if (!checked.get(position)
						&& position == 4 
						&& answerShown) {
					updateOptionIcon(position);
				} else if (!checked.get(position)
						&& position == 5
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected6);
				} else if (checked.get(position)
						&& position == 5
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected6);
				} else if (checked.get(position)
						&& position == 5 
						&& answerShown) {
					updateAnsweredIcon(position);
				} else if (!checked.get(position)
						&& position == 5 
						&& answerShown) {
					updateOptionIcon(position);
				} else if (!checked.get(position)
						&& position == 6
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected7);
				} else if (checked.get(position)
						&& position == 6
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected7);
				} else if (checked.get(position)
						&& position == 6 
						&& answerShown) {
					updateAnsweredIcon(position);
				} else if (!checked.get(position)
						&& position == 6 
						&& answerShown) {
					updateOptionIcon(position);
				}
				// The label is set on every bind, so a recycled row never keeps another option's
				// text.
				holder.label.setText(result.content.option.get(position));
			}//<<<<<<<<<<<<<<<<< 3（reading，选择 填空题）
			else if ("2".equals(result.content.question_type)) {//2（多项选择题）
				if (convertView == null) {
					holder = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(),
							R.layout.tpo_read_source_tpo_choice_item, null);
					holder.icon = (ImageView) convertView
							.findViewById(R.id.choice_icon);
					holder.label = (TextView) convertView
							.findViewById(R.id.choice_label);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolderForChoice) convertView.getTag();
				}

				// After the reveal, each option in answer gets the right style whether it was
				// picked or not. A picked option outside answer gets the wrong style, and an
				// unpicked one stays plain. Example with answer [A, C] and picks A and B: A is
				// right, B is wrong, C is right, and the rest are unselected.
				optionImage = holder.icon;
				//未被选中
				if (!checked.get(position) && position == 0
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected1);
				} else 
				// 被选中但没有点击回答查看结果
				if (checked.get(position) && position == 0
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected1);
				} else
				// 被选中 且 点击回答显示答案结果
				if (checked.get(position) && position == 0
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right1);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_wrong1);
					}
				} else 
				// 未被选中 且 点击回答显示答案结果(A)
				if (!checked.get(position) && position == 0
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right1);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected1);
					}
				} else
				// 未被选中
				if (!checked.get(position)
						&& position == 1 
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected2);
				} else 
				//被选中但没有点击回答查看结果
				if (checked.get(position)
						&& position == 1 
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected2);
				} else 
				// 被选中 且 点击回答显示答案结果
				if (checked.get(position)
						&& position == 1 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right2);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_wrong2);
					}
				} else 
				// 未被选中 且 点击回答显示答案结果
				if (!checked.get(position)
						&& position == 1 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right2);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected2);
					}
				} else
				//未被选中
				if (!checked.get(position)
						&& position == 2
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected3);
				} else 
				// 被选中但没有点击回答查看结果
				if (checked.get(position)
						&& position == 2
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected3);
				} else
					// 被选中 且 点击回答显示答案结果
				if (checked.get(position)
						&& position == 2 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right3);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_wrong3);
					}
				} else 
				// 未被选中 且 点击回答显示答案结果
				if (!checked.get(position)
						&& position == 2 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right3);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected3);
					}
				} else
					// 未被选中
				if (!checked.get(position)
						&& position == 3
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected4);
				} else 
				// 被选中但没有点击回答查看结果
				if (checked.get(position)
						&& position == 3
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected4);
				} else 
				// 被选中 且 点击回答显示答案结果
				if (checked.get(position)
						&& position == 3 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right4);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_wrong4);
					}
				} else
				// 未被选中 且 点击回答显示答案结果
				if (!checked.get(position)
						&& position == 3 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right4);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected4);
					}
				} else
				// 未被选中
				if (!checked.get(position)
						&& position == 4
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected5);
				} else
				// 被选中但没有点击回答查看结果
				if (checked.get(position)
						&& position == 4
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected5);
				} else
				// 被选中 且 点击回答显示答案结果
				if (checked.get(position)
						&& position == 4 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right5);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_wrong5);
					}
				} else
				// 未被选中 且 点击回答显示答案结果
				if (!checked.get(position)
						&& position == 4 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right5);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected5);
					}
				} else
				// 未被选中
				if (!checked.get(position)
						&& position == 5
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected6);
				} else
				// 被选中但没有点击回答查看结果
				if (checked.get(position)
						&& position == 5
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected6);
				} else
				// 被选中 且 点击回答显示答案结果
				if (checked.get(position)
						&& position == 5 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right6);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_wrong6);
					}
				} else
				// 未被选中 且 点击回答显示答案结果
				if (!checked.get(position)
						&& position == 5 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right6);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected6);
					}
				} else
				// 未被选中
				if (!checked.get(position)
						&& position == 6
						&& !answerShown) {
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected7);
				} else
				// 被选中但没有点击回答查看结果
				if (checked.get(position)
						&& position == 6
						&& !answerShown) {
					optionImage.setImageResource(R.drawable.tpo_read_option_selected7);
				} else
				// 被选中 且 点击回答显示答案结果
				if (checked.get(position)
						&& position == 6 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right7);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_wrong7);
					}
				} else if (!checked.get(position)
						&& position == 6 
						&& answerShown) {
					if (isInAnswer(position)) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right7);
					} else {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected7);
					}
				}
				holder.label.setText(result.content.option.get(position));
			} else {//1（reading，单数选择题）
				if (convertView == null) {
					holder = new ViewHolderForChoice();
					convertView = View.inflate(getActivity(),
							R.layout.tpo_read_source_tpo_choice_item, null);
					holder.icon = (ImageView) convertView
							.findViewById(R.id.choice_icon);
					holder.label = (TextView) convertView
							.findViewById(R.id.choice_label);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolderForChoice) convertView.getTag();
				}

				// When a pick is recorded, the reveal turns a correct pick's row right. A wrong
				// pick turns its own row wrong and the answer's row right. Rows not matched fall
				// back to selected or unselected from checked, as they do before the reveal.
				// Example: with pick B and answer D, row 1 is wrong, row 3 is right, and rows 0
				// and 2 are plain.
				optionImage = holder.icon;
				//选中效果
				if (GlobleParameters.resultsMap.get(fmNumber) != null) {
					// Compares the whole stored letter with the whole answer letter, so both must
					// use the same single-letter form.
					if (GlobleParameters.resultsMap.get(fmNumber)
							.get(0).equals(result.content.answer.get(0))) {
						if (GlobleParameters.resultsMap.get(fmNumber)
								.get(0).equals("A")
								&& position == 0 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_right1);
						} else if (GlobleParameters.resultsMap.get(
								fmNumber).get(0).equals("B")
								&& position == 1 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_right2);
						} else if (GlobleParameters.resultsMap.get(
								fmNumber).get(0).equals("C")
								&& position == 2 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_right3);
						} else if (GlobleParameters.resultsMap.get(
								fmNumber).get(0).equals("D")
								&& position == 3 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_right4);
						} else if (checked.get(position)
								&& position == 0) {
							// 被选中
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected1);
						} else
						// 未被选中
						if (!checked.get(position)
								&& position == 0) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_unselected1);
						} else
						// 被选中
						if (checked.get(position)
								&& position == 1) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected2);
						} else
						// 未被选中
						if (!checked.get(position)
								&& position == 1) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_unselected2);
						} else
						// 被选中
						if (checked.get(position)
								&& position == 2) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected3);
						} else
						// 未被选中
						if (!checked.get(position)
								&& position == 2) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_unselected3);
						} else
						// 被选中
						if (checked.get(position)
								&& position == 3) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected4);
						} else
						// 未被选中
						if (!checked.get(position)
								&& position == 3) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_unselected4);
						}
					} else {
						// 被选中(A)
						if (GlobleParameters.resultsMap.get(fmNumber)
								.get(0).equals("A")
								&& position == 0 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_wrong1);
						} else 
						// 被选中(B)
						if (GlobleParameters.resultsMap.get(fmNumber)
								.get(0).equals("B")
								&& position == 1 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_wrong2);
						} else 
						// 被选中(C)
						if (GlobleParameters.resultsMap.get(fmNumber)
								.get(0).equals("C")
								&& position == 2 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_wrong3);
						} else 
						// 被选中(D)
						if (GlobleParameters.resultsMap.get(fmNumber)
								.get(0).equals("D")
								&& position == 3 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_wrong4);
						} else
						// 正确答案所在位置显示正确样式
						if (result.content.answer.get(0)
								.equals("A")
								&& position == 0 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_right1);
						} else if (result.content.answer
								.get(0).equals("B")
								&& position == 1 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_right2);
						} else if (result.content.answer
								.get(0).equals("C")
								&& position == 2 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_right3);
						} else if (result.content.answer
								.get(0).equals("D")
								&& position == 3 && answerShown) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected_right4);
						} else if (checked.get(position)
								&& position == 0) {
							// 被选中(A)
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected1);
						} else
						// 未被选中
						if (!checked.get(position)
								&& position == 0) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_unselected1);
						} else
						// 被选中
						if (checked.get(position)
								&& position == 1) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected2);
						} else
						// 未被选中
						if (!checked.get(position)
								&& position == 1) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_unselected2);
						} else
						// 被选中
						if (checked.get(position)
								&& position == 2) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected3);
						} else
						// 未被选中
						if (!checked.get(position)
								&& position == 2) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_unselected3);
						} else
						// 被选中
						if (checked.get(position)
								&& position == 3) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_selected4);
						} else
						// 未被选中
						if (!checked.get(position)
								&& position == 3) {
							optionImage
									.setImageResource(R.drawable.tpo_read_option_unselected4);
						}
					}
				} else {
					// 用户未作答时，正确答案所在位置显示正确样式
					if (result.content.answer.get(0).equals("A")
							&& position == 0 && answerShown) {
						// With no recorded pick, the reveal marks only the answer's row right. The
						// other rows keep their checked styles.
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right1);
					} else if (result.content.answer.get(0)
							.equals("B")
							&& position == 1 && answerShown) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right2);
					} else if (result.content.answer.get(0)
							.equals("C")
							&& position == 2 && answerShown) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right3);
					} else if (result.content.answer.get(0)
							.equals("D")
							&& position == 3 && answerShown) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected_right4);
					} else if (checked.get(position)
							&& position == 0) {
						// 被选中
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected1);
					} else 
					// 未被选中
					if (!checked.get(position)
							&& position == 0) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected1);
					} else 
					// 被选中
					if (checked.get(position)
							&& position == 1) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected2);
					} else
					// 未被选中
					if (!checked.get(position)
							&& position == 1) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected2);
					} else
					// 被选中
					if (checked.get(position)
							&& position == 2) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected3);
					} else
					// 未被选中
					if (!checked.get(position)
							&& position == 2) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected3);
					} else
					// 被选中
					if (checked.get(position)
							&& position == 3) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_selected4);
					} else
					// 未被选中
					if (!checked.get(position)
							&& position == 3) {
						optionImage
								.setImageResource(R.drawable.tpo_read_option_unselected4);
					}
				}
				holder.label.setText(result.content.option.get(position));
			}
			return convertView;
		}
	}

	/**
	 * Maps positions 0–6 to the letters A–G and checks membership in part one's correct letters.
	 * Example: position 2 with answer1 [B, C] gives "C", which is in the list, so true.
	 */
	private boolean isInAnswer1(int location) {
		List<String> answerList = result.content.answer1;
		String compareStr = "";
		switch (location) {
		case 0:
			compareStr = "A";
			break;
		case 1:
			compareStr = "B";
			break;
		case 2:
			compareStr = "C";
			break;
		case 3:
			compareStr = "D";
			break;
		case 4:
			compareStr = "E";
			break;
		case 5:
			compareStr = "F";
			break;
		case 6:
			compareStr = "G";
			break;
		}
		return answerList.contains(compareStr);
	}

	/**
	 * Same mapping as isInAnswer1, checked against part two's correct letters.
	 */
	private boolean isInAnswer2(int location) {
		List<String> answerList = result.content.answer2;
		String compareStr = "";
		switch (location) {
		case 0:
			compareStr = "A";
			break;
		case 1:
			compareStr = "B";
			break;
		case 2:
			compareStr = "C";
			break;
		case 3:
			compareStr = "D";
			break;
		case 4:
			compareStr = "E";
			break;
		case 5:
			compareStr = "F";
			break;
		case 6:
			compareStr = "G";
			break;
		}
		return answerList.contains(compareStr);
	}

	// 判断该位置的选项是否在正确答案内
	private boolean isInAnswer(int location) {
		// Same mapping, checked against the whole answer. Type 2 uses it to decide which rows get
		// the right style after the reveal.
		List<String> answerList = result.content.answer;
		String compareStr = "";
		switch (location) {
		case 0:
			compareStr = "A";
			break;
		case 1:
			compareStr = "B";
			break;
		case 2:
			compareStr = "C";
			break;
		case 3:
			compareStr = "D";
			break;
		case 4:
			compareStr = "E";
			break;
		case 5:
			compareStr = "F";
			break;
		case 6:
			compareStr = "G";
			break;
		}
		return answerList.contains(compareStr);
	}

	/**
	 * Row views cached in each row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolderForChoice {
		ImageView icon;
		TextView label;
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating.
	 * Example: at density 1.5, 15dp gives 22.5 + 0.5 = 23 pixels; at density 2.0, it gives 30.5,
	 * which truncates to 30.
	 */
	private int dpToPx(int dp) {
		return (int) (getResources().getDisplayMetrics().density * dp + 0.5F);
	}

	/**
	 * Reads the question and indices from the arguments, resets all per-option state for positions
	 * 0–6, builds the page and adds it to rootView. rootView must already be inflated. The order
	 * matters: fmNumber is final before initFillAnswers uses it as a key, the counts are set
	 * before createPageView draws the blanks, and flowImages exists before buildFlowOptions fills
	 * it.
	 */
	private void initFromArguments() {
		Bundle arguments = getArguments();
		result = (TpoReadExerciseTypeWrongResult.TpoResultsEntity) arguments.getSerializable("content");
		int givenSectionNumber = arguments.getInt("section_number", -1);
		// Read here with a default of -1, then replaced below in either branch.
		fmNumber = arguments.getInt("fmNum", -1);
		checked = new ArrayList<Boolean>();
		flowImages = new ArrayList<ImageView>();
		for (int i = 0; i < 7; i++) {
			checked.add(false);
		}
		answerState = new HashMap<Integer, Integer>();
		for (int i = 0; i < 7; i++) {
			answerState.put(i, 0);
		}
		enabled1 = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 7; i++) {
			enabled1.put(i, true);
		}
		enabled2 = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 7; i++) {
			enabled2.put(i, true);
		}
		selected1 = new ArrayList<Integer>();
		selected2 = new ArrayList<Integer>();
		Logger.info("TpoReadExerciseTypeWrongBaseFragment", "basefragment创建了");
		context = getActivity();
		// A section number, when given, replaces fmNum. Without one, fmNum is read again with
		// Bundle's default of 0 when it is absent.
		if (givenSectionNumber != -1) {
			fmNumber = givenSectionNumber;
		} else {
			fmNumber = arguments.getInt("fmNum");
		}

		// Must come before createPageView because the blank strings are sized from the counts that
		// initFillAnswers sets.
		if ("3".equals(result.content.question_type)) {
			initFillAnswers();
		}
		dialogNumber = arguments.getInt("dialogNum");
		wrongNumber = arguments.getInt("FUZAWRONGNUM");
		Logger.info("TpoReadExerciseTypeWrongBaseFragment", "position="
				+ position);

		// 创建一个view 并 根据type 不同 设置不同的Layout,这里的type对应不同的页面样式
		views = new ArrayList<View>();
		final ScrollView view = createPageView(givenSectionNumber);
		// 音频地址存入audioUrls数组
		List<String> audio = result.content.audio;
		// Copies the audio list into an array of the same size; a null list gives an empty array.
		audioUrls = new String[audio == null ? 0 : audio.size()];
		for (int i = 0, size = audioUrls.length; i < size; i++) {
			audioUrls[i] = audio.get(i);
		}

		// Adds the page to the root. scrollRunnable later takes rootView's first child as its
		// ScrollView.
		rootView.addView(view);
	}

	// 填空题：显示答案后未填入的选项图标
	private void updateOptionIcon(int location) {
		// After the reveal, styles an unfilled type-3 option for the part on screen. It shows the
		// right style when the letter belongs to that part's correct answer, and plain unselected
		// otherwise. Switching parts redraws the list, so the same option can change style between
		// parts.
		if (!inSecondPart) {
			if (isInAnswer1(location)) {
				switch (location) {
				case 0:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right1);
					break;
				case 1:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right2);
					break;
				case 2:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right3);
					break;
				case 3:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right4);
					break;
				case 4:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right5);
					break;
				case 5:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right6);
					break;
				case 6:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right7);
					break;
				}
			} else {
				switch (location) {
				case 0:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected1);
					break;
				case 1:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected2);
					break;
				case 2:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected3);
					break;
				case 3:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected4);
					break;
				case 4:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected5);
					break;
				case 5:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected6);
					break;
				case 6:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected7);
					break;
				}
			}
		} else {
			if (isInAnswer2(location)) {
				switch (location) {
				case 0:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right1);
					break;
				case 1:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right2);
					break;
				case 2:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right3);
					break;
				case 3:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right4);
					break;
				case 4:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right5);
					break;
				case 5:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right6);
					break;
				case 6:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right7);
					break;
				}
			} else {
				switch (location) {
				case 0:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected1);
					break;
				case 1:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected2);
					break;
				case 2:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected3);
					break;
				case 3:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected4);
					break;
				case 4:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected5);
					break;
				case 5:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected6);
					break;
				case 6:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_unselected7);
					break;
				}
			}
		}
	}

	// 填空题：显示答案后已填入的选项图标
	private void updateAnsweredIcon(int location) {
		// After the reveal, styles a filled type-3 option. If it was filled into the part on
		// screen, it is right when that part's answer holds it and wrong when not. If it was
		// filled into the other part, it is right when the on-screen part's answer holds it and
		// unselected when not. Example: answer1 [A, C], answer2 [B], with A and B filled into part
		// one. Part one shows A right and B wrong; part two shows A unselected and B right.
		if (!inSecondPart
				&& answerState.get(location) == 1) {
			if (isInAnswer1(location)) {
				switch (location) {
				case 0:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right1);
					break;
				case 1:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right2);
					break;
				case 2:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right3);
					break;
				case 3:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right4);
					break;
				case 4:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right5);
					break;
				case 5:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right6);
					break;
				case 6:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right7);
					break;
				}
			} else {
				switch (location) {
				case 0:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong1);
					break;
				case 1:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong2);
					break;
				case 2:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong3);
					break;
				case 3:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong4);
					break;
				case 4:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong5);
					break;
				case 5:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong6);
					break;
				case 6:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong7);
					break;
				}
			}
		} else 
			if (inSecondPart
				&& answerState.get(location) == 2) {
			if (isInAnswer2(location)) {
				switch (location) {
				case 0:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right1);
					break;
				case 1:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right2);
					break;
				case 2:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right3);
					break;
				case 3:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right4);
					break;
				case 4:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right5);
					break;
				case 5:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right6);
					break;
				case 6:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_right7);
					break;
				}
			} else {
				switch (location) {
				case 0:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong1);
					break;
				case 1:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong2);
					break;
				case 2:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong3);
					break;
				case 3:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong4);
					break;
				case 4:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong5);
					break;
				case 5:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong6);
					break;
				case 6:
					optionImage
							.setImageResource(R.drawable.tpo_read_option_selected_wrong7);
					break;
				}
			}
		} else if ((inSecondPart
				&& answerState.get(location) == 1 && !isInAnswer2(location))
				|| (!inSecondPart
						&& answerState.get(location) == 2 && !isInAnswer1(location))) {
			// Only a letter the user put in the other part reaches here, and it is not among this
			// part's correct letters, so it is shown as plain.
			switch (location) {
			case 0:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_unselected1);
				break;
			case 1:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_unselected2);
				break;
			case 2:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_unselected3);
				break;
			case 3:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_unselected4);
				break;
			case 4:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_unselected5);
				break;
			case 5:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_unselected6);
				break;
			case 6:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_unselected7);
				break;
			}
		} else if ((inSecondPart
				&& answerState.get(location) == 1 && isInAnswer2(location))
				|| (!inSecondPart
						&& answerState.get(location) == 2 && isInAnswer1(location))) {
			switch (location) {
			case 0:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_selected_right1);
				break;
			case 1:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_selected_right2);
				break;
			case 2:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_selected_right3);
				break;
			case 3:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_selected_right4);
				break;
			case 4:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_selected_right5);
				break;
			case 5:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_selected_right6);
				break;
			case 6:
				optionImage
						.setImageResource(R.drawable.tpo_read_option_selected_right7);
				break;
			}
		}
	}

	// 一个空填两个答案，染色
	private void colorizeAnswerLetters() {
		// Runs at the reveal for type 3. It recolors every character of both blanks as HTML, green
		// when the character is in that part's correct list and red otherwise. It then redraws the
		// list and fills the result rows for the part on screen. Example: blank one "A C " with
		// answer1 [A, D] gives a green A and a red C; the spaces are wrapped in red tags too,
		// since they are not answer letters.
		List<String> list1 = result.content.answer1;
		List<String> list2 = result.content.answer2;

		// Works one character at a time, so a letter matches only when each correct answer is a
		// single character, as onItemClick writes them.
		char[] letters = answerBlankOne.getText().toString().toCharArray();
		List<String> letters1 = new ArrayList<>();
		for (int i = 0; i < letters.length; i++) {
			letters1.add(letters[i] + "");
		}
		String colorLetters = "";
		for (int i = 0; i < letters1.size(); i++) {
			// 正确的染绿色， 错误的染成红色
			if (list1.contains(letters1.get(i))) {
				colorLetters += "<font color='green'>" + letters1.get(i)
						+ "</font>";
			} else {
				colorLetters += "<font color='red'>" + letters1.get(i)
						+ "</font>";
			}
		}
		answerBlankOne.setText(Html.fromHtml(colorLetters));

		// 2
		char[] letters2 = answerBlankTwo.getText().toString().toCharArray();
		// Part two is recolored the same way against answer2, whichever part is on screen.
		List<String> letters2List = new ArrayList<>();
		for (int i = 0; i < letters2.length; i++) {
			letters2List.add(letters2[i] + "");
		}
		String colorLetters2 = "";
		for (int i = 0; i < letters2List.size(); i++) {
			// 正确的染绿色， 错误的染成红色
			if (list2.contains(letters2List.get(i))) {
				colorLetters2 += "<font color='green'>" + letters2List.get(i)
						+ "</font>";
			} else {
				colorLetters2 += "<font color='red'>" + letters2List.get(i)
						+ "</font>";
			}
		}
		answerBlankTwo.setText(Html.fromHtml(colorLetters2));
		adapter.notifyDataSetChanged();
		String yourAnswer = "你的答案：";
		String correctAnswer = "正确答案：";
		// firstGroupUserAnswersMap holds the part-one picks (answerList1) and
		// secondGroupUserAnswersMap holds the part-two picks (answerList2). Each result row
		// compares them with answer1 or answer2.
		if (!inSecondPart) {
			// Only the result for the part on screen is written here. onClick rewrites it when the
			// user switches parts.
			resultLayout.setVisibility(View.VISIBLE);
			List<String> list = GlobleParameters.firstGroupUserAnswersMap
					.get(fmNumber);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					yourAnswer += (list.get(i) + " ");
				}
			}
			// 答案含"N"时显示提示文字
			if (!TextUtils.isEmpty(yourAnswer) && yourAnswer.contains("N")) {
				// The prefix holds no N, so whether the fixed string resource replaces the list
				// depends only on the recorded entries.
				yourAnswerText.setText(R.string.answer_less_than_four_letter);
			} else {
				yourAnswerText.setText(yourAnswer);
			}
			for (int i = 0; i < result.content.answer1.size(); i++) {
				correctAnswer += (result.content.answer1.get(i) + " ");
			}
			correctAnswerText.setText(correctAnswer);
			// The colour comes from isAnswerCorrect, so the order in which the user filled the
			// letters does not matter.
			if (isAnswerCorrect(
					GlobleParameters.firstGroupUserAnswersMap
							.get(fmNumber),
					result.content.answer1)) {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.dark_green));
			} else {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.red));
			}
		} else {
			// Mirror of the part-one branch, using secondGroupUserAnswersMap and answer2.
			resultLayout.setVisibility(View.VISIBLE);
			List<String> list = GlobleParameters.secondGroupUserAnswersMap
					.get(fmNumber);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					yourAnswer += (list.get(i) + " ");
				}
			}
			// 答案含"N"时显示提示文字
			if (!TextUtils.isEmpty(yourAnswer) && yourAnswer.contains("N")) {
				yourAnswerText.setText(R.string.answer_less_than_four_letter);
			} else {
				yourAnswerText.setText(yourAnswer);
			}
			for (int i = 0; i < result.content.answer2.size(); i++) {
				correctAnswer += (result.content.answer2.get(i) + " ");
			}
			correctAnswerText.setText(correctAnswer);
			if (isAnswerCorrect(
					GlobleParameters.secondGroupUserAnswersMap
							.get(fmNumber),
					result.content.answer2)) {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.dark_green));
			} else {
				yourAnswerText.setTextColor(getActivity().getResources()
						.getColor(R.color.red));
			}
		}
	}

	/**
	 * Stores the position given by the host. In this class it is read only by the log line in
	 * initFromArguments.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Publishes part one's and part two's correct lists under fmNumber and sets the blank sizes
	 * from them. initFromArguments calls it for type 3 after fmNumber is final and before
	 * createPageView.
	 */
	public void initFillAnswers() {
		// 如果题类型是一个空填两个答案
		GlobleParameters.firstGroupCorrectAnswersMap.put(fmNumber,
				result.content.answer1);
		GlobleParameters.secondGroupCorrectAnswersMap.put(fmNumber,
				result.content.answer2);
		answer1Count = result.content.answer1.size();
		answer2Count = result.content.answer2.size();
	}

	/**
	 * Reveals once: the canSelect && !answerShown guard turns repeat calls into no-ops. It shows
	 * the analysis, type and result views, locks input, writes the result for the question type,
	 * computes the scroll target and posts scrollRunnable.
	 */
	public void showAnswer() {
		// Called before the page has its views (the host reveals every page up front): reveal at
		// the end of onCreateView instead.
		if (rootView == null) {
			revealPending = true;
			return;
		}
		if (canSelect && !answerShown) {
			analysisLayout.setVisibility(View.VISIBLE);
			analysisText.setVisibility(View.VISIBLE);
			questionTypeText.setVisibility(View.VISIBLE);
			// Scrolls the inner list to its last row before the outer page scroll is posted.
			listView.smoothScrollToPosition(adapter.getCount() - 1);
			// Set before the per-type helpers run, because the adapter redraws they trigger read
			// answerShown to choose the revealed icons.
			answerShown = true;
			canSelect = false;
			resultLayout.setVisibility(View.VISIBLE);
			// Type 1 passes a null user answer when nothing is stored for fmNumber, so only the
			// correct answer is shown.
			if ("1".equals(result.content.question_type)) {// 1（reading，单数选择题）
				showAnswerResult(
						result.content.answer.get(0),
						GlobleParameters.resultsMap
								.get(fmNumber) == null ? null
								: GlobleParameters.resultsMap
										.get(fmNumber).get(0));
				// The scroll target is the header plus the option list. Type 3 also adds the part
				// switcher, and type 4 uses the inline row instead of the list.
				contentHeight = topLayout.getMeasuredHeight()
						+ listView.getMeasuredHeight();
			} else if ("2".equals(result.content.question_type)) {// 2（多项选择题）
				showMultiAnswerResult(result.content.answer,
						GlobleParameters.resultsMap.get(fmNumber));
				contentHeight = topLayout.getMeasuredHeight()
						+ listView.getMeasuredHeight();
			} else if ("3".equals(result.content.question_type)) {// 3（reading，选择 填空题）
				// Type 3 results are per part, so colorizeAnswerLetters fills the rows for
				// whichever part is on screen.
				colorizeAnswerLetters();
				contentHeight = topLayout.getMeasuredHeight()
						+ partSwitcher.getMeasuredHeight()
						+ listView.getMeasuredHeight();
			} else if ("4".equals(result.content.question_type)) {
				// Type 4 passes null for a missing or empty pick, so showSingleAnswerResult then
				// styles only the correct image.
				showSingleAnswerResult(
						result.content.answer.get(0),
						GlobleParameters.resultsMap.get(fmNumber) == null
								|| GlobleParameters.resultsMap.get(fmNumber).isEmpty() ? null
								: GlobleParameters.resultsMap
										.get(fmNumber).get(0));
				contentHeight = topLayout.getMeasuredHeight()
						+ flowContainer.getMeasuredHeight();
			}
			handler.post(scrollRunnable);
		}
	}

	/**
	 * Flips the flag for one position. The position must be in the range 0–6 because checked holds
	 * seven entries.
	 */
	public void toggleChecked(int location) {
		if (checked.get(location) == false) {
			checked.set(location, true);
		} else {
			checked.set(location, false);
		}
	}

	/**
	 * Clears all seven flags so that the single-choice handler can then turn exactly one back on.
	 */
	public void clearChecked() {
		// 为了实现单选框单选，设置为都不点击，最后动态判断后再进行设置
		checked.set(0, false);
		checked.set(1, false);
		checked.set(2, false);
		checked.set(3, false);
		checked.set(4, false);
		checked.set(5, false);
		checked.set(6, false);
	}

	/**
	 * Handles the two part switches of type 3. It sets the switcher background and inSecondPart,
	 * redraws the icons for that part, and turns off in this part every option the other part
	 * holds. When the user has letters for this part, it also rewrites the result rows with them
	 * and that part's correct list; this happens whether or not the answer has been shown.
	 */
	@Override
	public void onClick(View v) {
		answerBlankOne.getText().toString();
		answerBlankTwo.getText().toString();
		// 正确答案：
		String correctAnswer = "正确答案：";

		switch (v.getId()) {
		case R.id.fill_part_switcher_one_layout:
			partSwitcher
					.setBackgroundResource(R.drawable.tpo_read_exercise_mode_part_switcher_one_bg);
			inSecondPart = false;
			// The redraw happens before the enabled flags change, which is fine because the icons
			// do not read the enabled flags.
			adapter.notifyDataSetChanged();
			// 另一部分已选的选项在本部分设为不可选
			for (int i = 0; i < selected2.size(); i++) {
				enabled1.put(selected2.get(i), false);
			}
			List<String> list = GlobleParameters.firstGroupUserAnswersMap
					.get(fmNumber);
			if (list != null) {
				String yourAnswer = "你的答案：";
				for (int i = 0; i < list.size(); i++) {
					yourAnswer += (list.get(i) + " ");
				}
				// 答案含"N"时显示提示文字
				if (!TextUtils.isEmpty(yourAnswer)
						&& yourAnswer.contains("N")) {
					yourAnswerText
							.setText(R.string.answer_less_than_four_letter);
				} else {
					yourAnswerText.setText(yourAnswer);
				}
				List<String> correctList = result.content.answer1;
				// correctAnswer starts as the prefix on each click, so appending here never adds
				// to letters from an earlier click.
				for (String s : correctList) {
					correctAnswer += (s + " ");
				}
				correctAnswerText.setText(correctAnswer);
				if (isAnswerCorrect(list, correctList)) {
					yourAnswerText.setTextColor(getActivity().getResources()
							.getColor(R.color.dark_green));
				} else {
					yourAnswerText.setTextColor(getActivity().getResources()
							.getColor(R.color.red));
				}
			}

			break;

		case R.id.fill_part_switcher_two_layout:
			partSwitcher
					.setBackgroundResource(R.drawable.tpo_read_exercise_mode_part_switcher_two_bg);
			inSecondPart = true;
			adapter.notifyDataSetChanged();
			// 另一部分已选的选项在本部分设为不可选
			for (int i = 0; i < selected1.size(); i++) {
				enabled2.put(selected1.get(i), false);
			}
			List<String> listenList = GlobleParameters.secondGroupUserAnswersMap
					.get(fmNumber);
			if (listenList != null) {
				String yourAnswer = "你的答案：";
				for (int i = 0; i < listenList.size(); i++) {
					yourAnswer += (listenList.get(i) + " ");
				}
				// 答案含"N"时显示提示文字
				if (!TextUtils.isEmpty(yourAnswer)
						&& yourAnswer.contains("N")) {
					yourAnswerText
							.setText(R.string.answer_less_than_four_letter);
				} else {
					yourAnswerText.setText(yourAnswer);
				}

				List<String> correctList = result.content.answer2;
				for (String s : correctList) {
					correctAnswer += (s + " ");
				}
				correctAnswerText.setText(correctAnswer);
				if (isAnswerCorrect(listenList, correctList)) {
					yourAnswerText.setTextColor(getActivity().getResources()
							.getColor(R.color.dark_green));
				} else {
					yourAnswerText.setTextColor(getActivity().getResources()
							.getColor(R.color.red));
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("TpoReadExerciseTypeWrongBaseFragment", "basefragment回调onCreate");
	}

	/**
	 * The order matters here. rootView must exist before initFromArguments adds the page, listView
	 * must exist before bindListeners, and the deferred reveal runs last so that every view it
	 * touches is bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.info("TpoReadExerciseTypeWrongBaseFragment", "basefragment回调onCreateView");
		
		Logger.info("TpoReadExerciseTypeWrongBaseFragment", "R.layout.item_reading = "+R.layout.item_reading);
		// Inflated with no parent, so the root's own layout params come from whoever adds the
		// returned view.
		rootView = (ViewGroup) inflater.inflate(R.layout.item_reading,
				null);
		initFromArguments();
		bindListeners();
		if (revealPending) {
			showAnswer();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		Logger.info("TpoReadExerciseTypeWrongBaseFragment", "TpoReadExerciseTypeWrongBaseFragment的View被销毁");
		super.onDestroyView();
	}

	/**
	 * Ignores list taps after the reveal. Types 1 and 4 keep a single pick, type 2 toggles picks,
	 * and type 3 fills or empties the blank of the part on screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (canSelect) {
			// Only a tap on an unchecked row among 0–3 has an effect. It empties selectedAnswers,
			// adds that row's letter, publishes the list and resets checked so that only this row
			// is on. Tapping the row that is already on changes nothing, so a pick can be replaced
			// but not cleared.
			if ("1".equals(result.content.question_type) || "4".equals(result.content.question_type)) {// 1（reading，单数选择题）
				// 单选框的动态判断规则， 直接判断当前其他未被选中，且使当前选中状态的直接点击设置
				if (checked.get(position) == false
						&& position == 0) {
					selectedAnswers.clear();
					selectedAnswers.add("A");
					GlobleParameters.resultsMap
							.put(fmNumber, selectedAnswers);
					clearChecked();
					checked.set(position, true);
					adapter.notifyDataSetChanged();
					Logger.info("TpoReadExerciseTypeWrongBaseFragment", "answersize="
							+ GlobleParameters.resultsMap.size());
				} else if (checked.get(position) == false
						&& position == 1) {

					selectedAnswers.clear();
					selectedAnswers.add("B");
					GlobleParameters.resultsMap
							.put(fmNumber, selectedAnswers);
					clearChecked();
					checked.set(position, true);
					adapter.notifyDataSetChanged();
					Logger.info("TpoReadExerciseTypeWrongBaseFragment", "answersize="
							+ GlobleParameters.resultsMap.size());
				} else if (checked.get(position) == false
						&& position == 2) {

					selectedAnswers.clear();
					selectedAnswers.add("C");
					GlobleParameters.resultsMap
							.put(fmNumber, selectedAnswers);
					clearChecked();
					checked.set(position, true);
					adapter.notifyDataSetChanged();
					Logger.info("TpoReadExerciseTypeWrongBaseFragment", "answersize="
							+ GlobleParameters.resultsMap.size());
				} else if (checked.get(position) == false
						&& position == 3) {

					selectedAnswers.clear();
					selectedAnswers.add("D");
					GlobleParameters.resultsMap
							.put(fmNumber, selectedAnswers);
					clearChecked();
					checked.set(position, true);
					adapter.notifyDataSetChanged();
					Logger.info("TpoReadExerciseTypeWrongBaseFragment", "answersize="
							+ GlobleParameters.resultsMap.size());
				}

			} else if ("2".equals(result.content.question_type)) {
				// 2（多项选择题）
				toggleChecked(position);
				// checked and selectedAnswers flip together on each tap, which keeps the icon
				// state and the stored letters in step. Positions above 6 would fail in
				// toggleChecked before reaching here.
				if (position == 0) {
					toggleSelectedAnswer("A", position);
				} else if (position == 1) {
					toggleSelectedAnswer("B", position);
				} else if (position == 2) {
					toggleSelectedAnswer("C", position);
				} else if (position == 3) {
					toggleSelectedAnswer("D", position);
				} else if (position == 4) {
					toggleSelectedAnswer("E", position);
				} else if (position == 5) {
					toggleSelectedAnswer("F", position);
				} else if (position == 6) {
					toggleSelectedAnswer("G", position);
				}
				// Stores the same list object again under fmNumber, so resultsMap always refers to
				// the live selection.
				GlobleParameters.resultsMap.put(fmNumber, selectedAnswers);
				adapter.notifyDataSetChanged();

			} else {
				/*
				 * 3（reading，选择填空题）
				 */
				int key = 0;
				// key is the character code of the option's letter, so (char) key writes "A" to
				// "G" into the blank text. letter holds the same letter as a String for the answer
				// lists.
				String letter = "";
				switch (position) {
				case 0:
					key = 65; // 手动设置 A 的键值
					letter = "A";
					break;
				case 1:
					key = 66; // 手动设置 B 的键值
					letter = "B";
					break;
				case 2:
					key = 67; // 手动设置 C 的键值
					letter = "C";
					break;
				case 3:
					key = 68; // 手动设置 D 的键值
					letter = "D";
					break;
				case 4:
					key = 69; // 手动设置 E 的键值
					letter = "E";
					break;
				case 5:
					key = 70; // 手动设置 F 的键值
					letter = "F";
					break;
				case 6:
					key = 71; // 手动设置 G 的键值
					letter = "G";
					break;
				default:
					key = 48;
					letter = "";
					break;
				}
				// Part one. A disabled option is one already filled in part two, or one not filled
				// once this blank is full. Tapping it shows a toast and leaves all state
				// unchanged.
				if (!inSecondPart) {
					if (!enabled1.get(position)) {
						ToastUtil.showToast(getActivity(),
								"选择框已满或选项已被选，请先移除再重选");
						return;
					}
					// toggleChecked sets the direction of the tap: turned on means fill, turned
					// off means empty.
					toggleChecked(position);
					// Below capacity, a tap can either fill or empty. At capacity, the lock leaves
					// only filled options enabled, so a tap can only empty.
					if (filled1Count < answer1Count) {
						if (checked.get(position)) {
							filled1Count++;
							// Example with two slots: "_ _ " plus A gives "A _ ", then C gives "A
							// C ", which fills the part and triggers the lock below.
							String blankText = answerBlankOne.getText()
									.toString();
							blankText = CcUtils.replaceFirst(blankText,
									'_', (char) key);
							answerBlankOne.setText(blankText);
							answerList1.add(letter);
							GlobleParameters.firstGroupUserAnswersMap.put(
									fmNumber, answerList1);
							// Marks the position as filled into part one. updateAnsweredIcon reads
							// this mark after the reveal.
							answerState.put(position, 1);
							selected1.add(position);
							if (filled1Count == answer1Count) {
								// 设置所有未选中选项都不可点击
								for (int i = 0; i < selected1.size(); i++) {
									enabled1.put(selected1.get(i),
											false);
								}
								// The loop above has just turned the filled options off, so this
								// inversion leaves only the filled options on and all others off,
								// including those filled into part two. From here a tap can only
								// remove a letter. Example with two slots filled by A and C: before
								// inverting, A and C are false and B and D–G are true; after it, A
								// and C are true and the rest are false.
								for (int i = 0; i < enabled1.size(); i++) {
									if (enabled1.get(i) || selected2.contains(i)) {
										enabled1.put(i, false);
									} else {
										enabled1.put(i, true);
									}
								}
							}
						} else {
							// Emptying: the letter becomes an underscore again and is removed from
							// answerList1, which firstGroupUserAnswersMap still holds. The
							// position is then marked unfilled. Example: "A C " minus C gives "A _
							// ".
							filled1Count--;
							String blankText = answerBlankOne.getText()
									.toString();
							blankText = CcUtils.replaceLast(blankText,
									(char) key, '_');
							answerBlankOne.setText(blankText);
							answerList1.remove(letter);
							answerState.put(position, 0);
							// Integer.valueOf makes this remove(Object), which deletes by value;
							// remove(int) would delete by index instead.
							selected1.remove(Integer.valueOf(position));
							// Any removal turns the options back on in this part, except those
							// the other part has picked.
							for (int i = 0; i < enabled1.size(); i++) {
								enabled1.put(i, !selected2.contains(i));
							}
						}
					} else {
						// Reached only when this part is full. After the lock only filled options
						// are enabled, so this tap empties one of them and reopens the part.
						filled1Count--;
						String blankText = answerBlankOne.getText()
								.toString();
						blankText = CcUtils.replaceLast(blankText, (char) key,
								'_');
						answerBlankOne.setText(blankText);
						answerList1.remove(letter);
						answerState.put(position, 0);
						selected1.remove(Integer.valueOf(position));
						for (int i = 0; i < enabled1.size(); i++) {
							enabled1.put(i, !selected2.contains(i));
						}
					}
				} else {
					// Part two mirrors part one, using answerBlankTwo, answerList2, selected2,
					// enabled2 and answerState 2. Its emptying passes the letter and '_' to
					// CcUtils.replaceFirst instead of replaceLast.
					if (!enabled2.get(position)) {
						ToastUtil.showToast(getActivity(),
								"选择框已满或选项已被选，请先移除再重选");
						return;

					}
					toggleChecked(position);
					// Same capacity rule as part one, using filled2Count and answer2Count.
					if (filled2Count < answer2Count) {
						if (checked.get(position)) {
							filled2Count++;
							String blankText = answerBlankTwo.getText()
									.toString();
							blankText = CcUtils.replaceFirst(blankText,
									'_', (char) key);
							answerBlankTwo.setText(blankText);
							answerList2.add(letter);
							GlobleParameters.secondGroupUserAnswersMap.put(
									fmNumber, answerList2);

							answerState.put(position, 2);
							selected2.add(position);
							// When part two fills up, the same inversion as in part one leaves
							// only part two's filled options enabled.
							if (filled2Count == answer2Count) {
								for (int i = 0; i < selected2.size(); i++) {
									enabled2.put(selected2.get(i),
											false);
								}
								// An option is kept enabled only if the loop above left it false
								// and part one does not hold it, which means it was filled in part
								// two.
								for (int i = 0; i < enabled2.size(); i++) {
									if (enabled2.get(i) || selected1.contains(i)) {
										enabled2.put(i, false);
									} else {
										enabled2.put(i, true);
									}
								}
							}
						} else {
							filled2Count--;
							String blankText = answerBlankTwo.getText()
									.toString();
							blankText = CcUtils.replaceFirst(blankText,
									(char) key, '_');
							answerBlankTwo.setText(blankText);
							answerList2.remove(letter);
							answerState.put(position, 0);
							selected2.remove(Integer.valueOf(position));
							for (int i = 0; i < enabled2.size(); i++) {
								enabled2.put(i, !selected1.contains(i));
							}
						}
					} else {
						filled2Count--;
						String blankText = answerBlankTwo.getText()
								.toString();
						blankText = CcUtils.replaceFirst(blankText, (char) key,
								'_');
						answerBlankTwo.setText(blankText);
						answerList2.remove(letter);
						answerState.put(position, 0);
						selected2.remove(Integer.valueOf(position));
						for (int i = 0; i < enabled2.size(); i++) {
							enabled2.put(i, !selected1.contains(i));
						}
					}
				}
				// Redraws the rows so that the icons follow the new checked state. The blank text
				// has already been updated directly.
				adapter.notifyDataSetChanged();
			}

		}
	}
}
