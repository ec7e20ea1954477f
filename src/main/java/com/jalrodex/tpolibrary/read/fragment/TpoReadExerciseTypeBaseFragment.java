/*
 * Shows one reading exercise question and records the learner's answers in the GlobleParameters
 * maps, keyed by sectionNumber. The question comes from the arguments, and its question_type picks
 * the layout: "1" a single choice list, "2" a multi choice list, "3" two fill-in groups with a tab
 * switch, "4" a single choice whose option images sit inline in the prompt, and any other value
 * the plain choice layout. Taps go through onItemClick, onClick or the inline image listeners,
 * which update selectedAnswers, optionChecked, optionState and the enabled maps, then call
 * notifyDataSetChanged so MyChoiceListViewAdapter redraws every row from that state. showAnswer
 * runs once, turns selection off, renders the result for the type and posts a scroll. onCreateView
 * must inflate rootView before initFromArguments adds the question view to it.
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
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeContent;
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
 * 阅读练习单题页面
 */
public class TpoReadExerciseTypeBaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "TpoReadExerciseTypeBaseFragment";
    /**
     * Set to true by showAnswer and never cleared in this class; getView and the two image helpers
     * draw result marks only once it is true.
     */
    private boolean answerShown;
    /**
     * Image of the row getView is binding right now; setOptionImage and setAnsweredOptionImage
     * write to it, so they only reach the right row when getView calls them after setting this.
     */
    private ImageView currentImage;
    private LinearLayout firstChoiceLayout;
    private LinearLayout secondChoiceLayout;
    private LinearLayout choiceSwitchLayout;
    /**
     * Read from the "content" argument; its question_type string decides the layout, the adapter
     * branch, how taps are handled and how the result is shown.
     */
    private TpoExerciseTypeContent.QuestionsEntity question;
    private RelativeLayout questionLayout;
    private View analysisLayout;
    private LinearLayout resultLayout;
    private RelativeLayout optionContainer;
    /**
     * Found in each of the three layouts; type "4" hides it and shows inline images instead, but
     * showAnswer still asks it to scroll.
     */
    private NoScrollListView optionListView;
    private MyChoiceListViewAdapter choiceAdapter;
    private TextView promptText;
    private TextView analysisText;
    private TextView questionTypeText;
    private TextView firstBlankText;
    private TextView secondBlankText;
    private TextView numberText;
    private TextView yourAnswerText;
    private TextView correctAnswerText;
    // 控制点击事件是否可用
    private boolean canSelect = true;
    // 记录每个选项是否被选中
    private List<Boolean> optionChecked;
    private List<View> pendingViews;
    // 每个选项的状态：0 未填入，1 填入第一空，2 填入第二空
    private Map<Integer, Integer> optionState;
    // 题号（就是用来保存每个页面它当前是哪一个题的）
    int sectionNumber;
    // 对话序号
    private int dialogNumber;
    /**
     * Only written by setPosition and logged; nothing else here reads it.
     */
    private int position;
    /**
     * Which fill-in group is on screen: false for the first, true for the second. onClick switches
     * it, and onItemClick, showFillBlankResult and both image helpers work on or judge against the
     * group it names.
     */
    private boolean isSecondBlank;
    /**
     * Blank counts equal the sizes of answer1 and answer2; they are set only for type "3", in
     * initAnswerLists, and stay 0 otherwise.
     */
    private int firstBlankCount;
    private int secondBlankCount;
    /**
     * Letters currently placed in each group; onItemClick keeps each one between 0 and the
     * matching blank count.
     */
    private int firstFilledCount;
    private int secondFilledCount;
    private int wrongCount;
    /**
     * Letters in each group in tap order. The list object itself is what goes into the user answer
     * maps, so the map entry and this list always hold the same letters.
     */
    private List<String> firstSelected = new ArrayList<>();
    private List<String> secondSelected = new ArrayList<>();
    /**
     * Shared with the inline option listeners. Single choice keeps exactly one letter here, multi
     * choice keeps the toggled set, and this same list object is what goes into resultsMap, so
     * later edits reach the stored entry.
     */
    List<String> selectedAnswers = new ArrayList<>();
    // 用于记录第一空已选中的选项索引（用于启用/禁用项）
    private List<Integer> firstSelectedIndexes;
    // 用于记录第二空已选中的选项索引
    private List<Integer> secondSelectedIndexes;
    /**
     * Keys 0 to 6, one per option letter; an option mapped to false makes onItemClick show a toast
     * and ignore the tap for that group.
     */
    private Map<Integer, Boolean> secondOptionEnabled;
    private Map<Integer, Boolean> firstOptionEnabled;
    //当前上下文
    private Context context;
    /**
     * Holder of the row getView bound last; every getView call overwrites it.
     */
    private ViewHolderForChoice viewHolder;
    /**
     * Inline option images for type "4", in the order their "#" markers appear, so index 0 is A
     * and index 3 is D; the option listeners and showSingleAnswerResult index into it.
     */
    List<ImageView> imageViews;
    /**
     * Built without a Looper argument, so it posts to the thread that constructs the fragment;
     * showAnswer uses it to run the scroll later.
     */
    private Handler handler = new Handler();
    /**
     * Y offset for the answer scroll, summed from measured heights in showAnswer and read by
     * ExerciseTypeScrollToAnswer.
     */
    int contentHeight;
    /**
     * Root inflated from item_reading; initFromArguments adds the question ScrollView as its
     * child, which ExerciseTypeScrollToAnswer reads back at index 0.
     */
    ViewGroup rootView;

    private Runnable scrollRunnable = new ExerciseTypeScrollToAnswer(this);
    /**
     * Array copy of question.audio; empty when that list is null.
     */
    private String[] audioUrls;

    /**
     * Inflates the layout for question_type and fills in its text, caching each view in the fields
     * that the click handlers, the adapter and showAnswer later use. Type "3" gets
     * item_question_fuza with group tabs and blank lines, "2" gets item_question_duoxuan, and
     * every other type gets item_question_choice. givenSectionNumber is -1 when no section_number
     * argument was passed, which here only decides whether the prompt is trimmed.
     */
    private ScrollView createQuestionView(int givenSectionNumber) {
        ScrollView itemView = null;
        //填空式才有两项
        if ("3".equals(question.question_type)) {
            // Fill-in layout; only this branch sets choiceSwitchLayout and the two choice layouts,
            // which is why bindClickListeners checks them for null.
            itemView = (ScrollView) View.inflate(getActivity(), R.layout.item_question_fuza, null);
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            questionLayout = (RelativeLayout) itemView.findViewById(R.id.item_root);
            choiceSwitchLayout = (LinearLayout) itemView.findViewById(R.id.choice_switch_layout);
            firstChoiceLayout = (LinearLayout) itemView.findViewById(R.id.first_choice_layout);
            secondChoiceLayout = (LinearLayout) itemView.findViewById(R.id.second_choice_layout);
            resultLayout = (LinearLayout) itemView.findViewById(R.id.result_layout);
            yourAnswerText = (TextView) itemView.findViewById(R.id.your_answer);
            correctAnswerText = (TextView) itemView.findViewById(R.id.correct_answer);
            TextView firstGroupTextView = (TextView) itemView.findViewById(R.id.first_group_text);
            // G1 and G2 are the captions of the two fill-in groups shown above the tabs.
            firstGroupTextView.setText(question.G1);
            TextView secondGroupTextView = (TextView) itemView.findViewById(R.id.second_group_text);
            secondGroupTextView.setText(question.G2);
            firstBlankText = (TextView) itemView.findViewById(R.id.first_blank_text);
            String firstBlankStr = "";
            // One "_ " per expected letter, so a firstBlankCount of 3 gives "_ _ _ ". onItemClick
            // later swaps underscores for letters, which is why initAnswerLists must have set the
            // counts before this runs.
            for (int i = 0; i < firstBlankCount; i++) {
                firstBlankStr += "_ ";
            }
            firstBlankText.setText(firstBlankStr);
            secondBlankText = (TextView) itemView.findViewById(R.id.second_blank_text);
            String secondBlankStr = "";
            for (int i = 0; i < secondBlankCount; i++) {
                secondBlankStr += "_ ";
            }
            secondBlankText.setText(secondBlankStr);
            optionListView = (NoScrollListView) itemView.findViewById(R.id.blank_option_list_view);
            // The alpha color as selector keeps a tapped row from flashing a highlight; the row
            // image alone shows the pick.
            optionListView.setSelector(R.color.alpha);
            analysisText = (TextView) itemView.findViewById(R.id.analysis);
            analysisLayout = itemView.findViewById(R.id.analysis_layout);
            analysisText.setText(question.analysis);
            // Each branch builds its own adapter; getView picks the row logic from question_type,
            // not from which layout was inflated.
            choiceAdapter = new MyChoiceListViewAdapter();
            optionListView.setAdapter(choiceAdapter);
            promptText = (TextView) itemView.findViewById(R.id.prompt_text);
            promptText.setText(question.prompt);
        } else if ("2".equals(question.question_type)) {
            // Multi choice layout; it has the same views as the plain choice layout except
            // optionContainer, which stays null for this type.
            itemView = (ScrollView) View.inflate(getActivity(), R.layout.item_question_duoxuan, null);
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)); // 设置布局参数
            questionLayout = (RelativeLayout) itemView.findViewById(R.id.item_root);
            optionListView = (NoScrollListView) itemView.findViewById(R.id.option_list_view);
            optionListView.setSelector(R.color.alpha);
            analysisText = (TextView) itemView.findViewById(R.id.analysis);
            analysisText.setText(question.analysis);
            analysisLayout = itemView.findViewById(R.id.analysis_layout);
            resultLayout = (LinearLayout) itemView.findViewById(R.id.result_layout);
            yourAnswerText = (TextView) itemView.findViewById(R.id.your_answer);
            correctAnswerText = (TextView) itemView.findViewById(R.id.correct_answer);
            choiceAdapter = new MyChoiceListViewAdapter();
            optionListView.setAdapter(choiceAdapter);
            promptText = (TextView) itemView.findViewById(R.id.prompt_text);
            promptText.setText(question.prompt);
        } else {
            // Plain choice layout for type "1", type "4" and any unknown type; for an unknown type
            // the prompt text is never set and the option list keeps its layout default
            // visibility.
            itemView = (ScrollView) View.inflate(getActivity(), R.layout.item_question_choice, null);
            // 设置布局参数
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            questionLayout = (RelativeLayout) itemView.findViewById(R.id.item_root);
            optionContainer = (RelativeLayout) itemView.findViewById(R.id.option_container);
            optionListView = (NoScrollListView) itemView.findViewById(R.id.option_list_view);
            analysisLayout = itemView.findViewById(R.id.analysis_layout);
            resultLayout = (LinearLayout) itemView.findViewById(R.id.result_layout);
            yourAnswerText = (TextView) itemView.findViewById(R.id.your_answer);
            correctAnswerText = (TextView) itemView.findViewById(R.id.correct_answer);
            optionListView.setSelector(R.color.alpha);
            analysisText = (TextView) itemView.findViewById(R.id.analysis);
            analysisText.setText(question.analysis);
            choiceAdapter = new MyChoiceListViewAdapter();
            optionListView.setAdapter(choiceAdapter);
            promptText = (TextView) itemView.findViewById(R.id.prompt_text);
            String prompt;
            // With no section_number argument the prompt is trimmed, so leading and trailing
            // whitespace is dropped before it is shown or split.
            if (givenSectionNumber != -1) {
                prompt = question.prompt;
            } else {
                prompt = question.prompt.trim();
            }
            // 如果题目类型为单选题
            if ("1".equals(question.question_type)) {
                optionListView.setVisibility(View.VISIBLE);
                promptText.setVisibility(View.VISIBLE);
                // CcUtils.highlightBracketed is used only when the prompt holds both "【" and "】";
                // a prompt with one bracket or none is shown as plain text.
                if (!prompt.contains("【") || !prompt.contains("】")) {
                    promptText.setText(prompt);

                } else {
                    promptText.setText(CcUtils.highlightBracketed(getActivity(), prompt));
                }
            } else if ("4".equals(question.question_type)) {
                //不再是原本的ListView
                optionListView.setVisibility(View.GONE);
                promptText.setVisibility(View.VISIBLE);
                optionContainer.setVisibility(View.VISIBLE);
                //把题干分成三段
                String[] segments = CcUtils.splitOnDoubleDollar(prompt);
                //先放前两段
                String promptStr = segments[0] + segments[1];
                // The code reads indices 0, 1 and 2, so the split must yield at least three
                // segments; the first two are joined into the visible prompt.
                promptText.setText(promptStr);
                // The third segment becomes the option pieces; buildPromptLayout turns each "#"
                // piece into an image and every other piece into a text view.
                List<String> selections = CcUtils.parseSegments(segments[2]);
                //加载选项到容器中
                optionContainer.addView(buildPromptLayout(selections));
            }
        }
        // Shows sectionNumber plus one, so section 0 reads "1.".
        numberText = (TextView) itemView.findViewById(R.id.number_text);
        numberText.setText((sectionNumber + 1) + ".");
        questionTypeText = (TextView) itemView.findViewById(R.id.question_type_text);
        questionTypeText.setText(question.question_type_content);
        // Done after the branches because every layout provides promptText and numberText.
        promptText.getPaint().setFakeBoldText(true);
        numberText.getPaint().setFakeBoldText(true);
        return itemView;
    }

    /**
     * Must run after createQuestionView, since optionListView and the choice layouts are only set
     * there; the two choice layouts are null unless the question is type "3", so onClick only ever
     * sees fill-in tab taps.
     */
    private void bindClickListeners() {
        optionListView.setOnItemClickListener(this);
        if (firstChoiceLayout != null) {
            firstChoiceLayout.setOnClickListener(this);
        }
        if (secondChoiceLayout != null) {
            secondChoiceLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only logs; all setup waits for onCreateView, where the arguments are read.
        Logger.info(TAG, "basefragment回调onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "basefragment回调onCreateView");
        Logger.info(TAG, "R.layout.item_reading = " + R.layout.item_reading);
        // Inflated with no parent so initFromArguments can add the question view to it; listeners
        // are bound afterwards, once the views they need exist.
        rootView = (ViewGroup) inflater.inflate(R.layout.item_reading, null);
        initFromArguments();
        bindClickListeners();
        return rootView;
    }

    /**
     * Each option list and map gets seven entries, one per letter A to G at positions 0 to 6. An
     * explicit section_number overrides fmNum. A null question.audio gives no audio urls.
     */
    private void initFromArguments() {
        Bundle arguments = getArguments();
        question = (TpoExerciseTypeContent.QuestionsEntity) arguments.getSerializable("content");
        // -1 marks a missing section_number; createQuestionView receives the same marker to decide
        // about trimming.
        int givenSectionNumber = arguments.getInt("section_number", -1);
        sectionNumber = arguments.getInt("fmNum", -1);
        optionChecked = new ArrayList<>();
        imageViews = new ArrayList<>();
        // Seven entries cover letters A to G; getView and onItemClick index these by row position.
        for (int i = 0; i < 7; i++) {
            optionChecked.add(false);
        }
        optionState = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            optionState.put(i, 0);
        }
        firstOptionEnabled = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            firstOptionEnabled.put(i, true); // 初始全部可用
        }
        secondOptionEnabled = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            secondOptionEnabled.put(i, true); // 初始全部可用
        }
        firstSelectedIndexes = new ArrayList<>();
        secondSelectedIndexes = new ArrayList<>();
        Logger.info(TAG, "basefragment创建了");
        // Cached Activity; getActivity is still called directly elsewhere.
        context = getActivity();
        if (givenSectionNumber != -1) {
            sectionNumber = givenSectionNumber;
        } else {
            // getInt without a default returns 0, so when fmNum is missing too the section becomes
            // 0 rather than -1.
            sectionNumber = arguments.getInt("fmNum");
        }
        // Must run before createQuestionView, which reads firstBlankCount and secondBlankCount to
        // draw the blank lines.
        if ("3".equals(question.question_type)) {
            initAnswerLists();
        }
        // Stored from the arguments; this class does not read dialogNumber or wrongCount again.
        dialogNumber = arguments.getInt("dialogNum");
        wrongCount = arguments.getInt("FUZAWRONGNUM");
        Logger.info(TAG, "position=" + position);
        pendingViews = new ArrayList<>();
        // Builds the question view and sets every view field; the audio copy below does not depend
        // on it.
        ScrollView questionView = createQuestionView(givenSectionNumber);

        List<String> urls = question.audio;
        // Example: three audio entries give a three element array filled in the same order; a null
        // list gives length 0 and the loop body never runs.
        audioUrls = new String[urls == null ? 0 : urls.size()];
        for (int i = 0, j = audioUrls.length; i < j; i++) {
            audioUrls[i] = urls.get(i);
        }
        // rootView must already exist here, so this method only works after the inflate in
        // onCreateView.
        rootView.addView(questionView);
    }

    /**
     * Seeds the shared maps for a fill-in question: both user maps start with the same empty list
     * object, which onItemClick replaces with firstSelected or secondSelected on the first tap in
     * each group, and the correct maps get answer1 and answer2. The blank counts come from the
     * sizes of those two lists, so both must be non-null.
     */
    public void initAnswerLists() {
        ArrayList<String> emptyAnswers = new ArrayList<>();
        GlobleParameters.firstGroupUserAnswersMap.put(sectionNumber, emptyAnswers);
        GlobleParameters.secondGroupUserAnswersMap.put(sectionNumber, emptyAnswers);
        GlobleParameters.firstGroupCorrectAnswersMap.put(sectionNumber, question.answer1);
        GlobleParameters.secondGroupCorrectAnswersMap.put(sectionNumber, question.answer2);
        firstBlankCount = question.answer1.size();
        secondBlankCount = question.answer2.size();
    }

    /**
     * Stores the value only; it is read back just for logging.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Builds the inline option area for type "4": a vertical LinearLayout holding one FlowLayout
     * in which each "#" piece becomes an option image and every other piece becomes a black 15sp
     * text view, in the order the pieces arrive. The images are appended to imageViews and wired
     * to the A to D listeners, which store the pick in resultsMap.
     */
    private View buildPromptLayout(List<String> selections) {
        // All sizes go through dpToPx so spacing scales with screen density.
        int dp15 = dpToPx(15);
        //加入一个竖的线性布局
        LinearLayout container = new LinearLayout(getActivity());
        //类别为垂直
        container.setOrientation(LinearLayout.VERTICAL);
        // 直接放在线性布局里
        FlowLayout flow = new FlowLayout(getActivity());
        // Only a 2dp bottom padding; the horizontal spacing is 0 and rows sit 10dp apart.
        flow.setPadding(dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(2));
        flow.setHorizontalSpacing(dpToPx(0));
        flow.setVerticalSpacing(dpToPx(10));
        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 15dp margins on the left, top and right, none at the bottom.
        flowParams.setMargins(dp15, dp15, dp15, 0);
        flow.setLayoutParams(flowParams);
        int dp1 = dpToPx(1);
        int dp2 = dpToPx(2);
        // Reset per call, so the first "#" of this prompt always gets the A image.
        imageIndex = 0;
        for (int i = 0; i < selections.size(); i++) {
            if (selections.get(i).equals("#")) {
                // imageIndex is reset to 0 above, so the first "#" hits case 1. A fifth or later
                // "#" matches no case and gets no image.
                imageIndex++;
                ImageView imageView = new ImageView(getActivity());
                switch (imageIndex) {
                    case 1:
                        imageView.setImageResource(R.mipmap.option_a);
                        break;
                    case 2:
                        imageView.setImageResource(R.mipmap.option_b);
                        break;
                    case 3:
                        imageView.setImageResource(R.mipmap.option_c1);
                        break;
                    case 4:
                        imageView.setImageResource(R.mipmap.option_d1);
                        break;
                }
                // Added even when no case matched, so imageViews holds one entry per "#" marker in
                // order.
                imageViews.add(imageView);
                flow.addView(imageView);
            } else {
                // Text pieces are trimmed and centered with 2dp side padding and 1dp top and
                // bottom padding.
                TextView textView = new TextView(getActivity());
                textView.setText(selections.get(i).trim());
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(dp2, dp1, dp2, dp1);
                flow.addView(textView);
            }
        }
        // get(0) to get(2) are read without a size check, so the segments need at least three "#"
        // markers; the D listener is attached only when a fourth image exists.
        if (imageViews.get(0) != null) {
            imageViews.get(0).setOnClickListener(new ExerciseTypeOptionAClickListener(this));
        }
        if (imageViews.get(1) != null) {
            imageViews.get(1).setOnClickListener(new ExerciseTypeOptionBClickListener(this));
        }
        if (imageViews.get(2) != null) {
            imageViews.get(2).setOnClickListener(new ExerciseTypeOptionCClickListener(this));
        }
        if (imageViews.size() > 3) {
            if (imageViews.get(3) != null) {
                imageViews.get(3).setOnClickListener(new ExerciseTypeOptionDClickListener(this));
            }
        }
        container.addView(flow);
        return container;
    }

    /**
     * Counter of "#" images handled in buildPromptLayout; reset to 0 at the start of each call.
     */
    private int imageIndex = 0;

    /**
     * Adds the letter when absent and removes it when present; for example [A, C] with C gives
     * [A], and C again gives [A, C]. pos is not read.
     */
    private void toggleSelection(String option, int pos) {
        if (selectedAnswers.contains(option)) {
            selectedAnswers.remove(option);
        } else {
            selectedAnswers.add(option);
        }
    }

    /**
     * Writes the result lines for type "1". Only the last character of each answer is shown, so
     * "B" shows as B. A null or empty user answer shows a blank and turns red, since it cannot
     * equal a non-empty correctAnswer. correctAnswer must be non-empty because its last character
     * is taken. The final refresh redraws the option rows now that answerShown is true.
     */
    private void showAnswerText(String correctAnswer, String userAnswer) {
        if (!TextUtils.isEmpty(userAnswer)) {
            String substring = userAnswer.substring(userAnswer.length() - 1, userAnswer.length());
            yourAnswerText.setText("你的答案：" + substring);
        } else {
            yourAnswerText.setText("你的答案： ");
        }
        if (correctAnswer.equals(userAnswer)) {
            yourAnswerText.setTextColor(getResources().getColor(R.color.green2));
        } else {
            yourAnswerText.setTextColor(getResources().getColor(R.color.red));
        }
        correctAnswerText.setText("正确答案：" + correctAnswer.substring(correctAnswer.length() - 1, correctAnswer.length()));
        choiceAdapter.notifyDataSetChanged();
    }


    /**
     * The text follows the same rules as showAnswerText, then the inline option images are marked.
     * The correct image gets _1 first, so a wrong pick then overwrites only its own image with _2.
     * Any letter other than A, B or C maps to the fourth image, so four images must exist in that
     * case. Afterwards every image stops taking clicks, so the ExerciseTypeOptionAClickListener to
     * ExerciseTypeOptionDClickListener listeners no longer fire.
     */
    private void showSingleAnswerResult(String correct, String user) {
        if (!TextUtils.isEmpty(user)) {
            String substring = user.substring(user.length() - 1, user.length());
            yourAnswerText.setText("你的答案：" + substring);
        } else {
            yourAnswerText.setText("你的答案： ");
        }
        // A null user answer never equals correct, so a skipped question shows red.
        if (correct.equals(user)) {
            yourAnswerText.setTextColor(getResources().getColor(R.color.green2));
        } else {
            yourAnswerText.setTextColor(getResources().getColor(R.color.red));
        }
        correctAnswerText.setText("正确答案：" + correct.substring(correct.length() - 1, correct.length()));
        if (correct.equals(user)) {
            if (correct.equals("A")) {
                imageViews.get(0).setImageResource(R.mipmap.option_a_1);
            } else if (correct.equals("B")) {
                imageViews.get(1).setImageResource(R.mipmap.option_b_1);
            } else if (correct.equals("C")) {
                imageViews.get(2).setImageResource(R.mipmap.option_c_1);
            } else {
                imageViews.get(3).setImageResource(R.mipmap.option_d_1);
            }
        } else {
            if (correct.equals("A")) {
                imageViews.get(0).setImageResource(R.mipmap.option_a_1);
            } else if (correct.equals("B")) {
                imageViews.get(1).setImageResource(R.mipmap.option_b_1);
            } else if (correct.equals("C")) {
                imageViews.get(2).setImageResource(R.mipmap.option_c_1);
            } else {
                imageViews.get(3).setImageResource(R.mipmap.option_d_1);
            }
            // With no user answer only the correct image is marked.
            if (!TextUtils.isEmpty(user)) {
                if (user.equals("A")) {
                    imageViews.get(0).setImageResource(R.mipmap.option_a_2);
                } else if (user.equals("B")) {
                    imageViews.get(1).setImageResource(R.mipmap.option_b_2);
                } else if (user.equals("C")) {
                    imageViews.get(2).setImageResource(R.mipmap.option_c_2);
                } else {
                    imageViews.get(3).setImageResource(R.mipmap.option_d_2);
                }
            }
        }
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setClickable(false);
        }
    }

    // 显示多选题结果
    private void showMultiAnswerResult(List<String> correctAnswers, List<String> userAnswers) {
        //你的答案
        String yourAnswerStr = "你的答案：";
        //正确答案
        String correctAnswerStr = "正确答案：";
        // 核查是否正确
        List<Boolean> flags = new ArrayList<>();
        // Letters are joined with a leading space, so [A, C] gives "你的答案： A C".
        if (userAnswers != null && userAnswers.size() > 0) {
            for (int i = 0; i < userAnswers.size(); i++) {
                yourAnswerStr += (" " + userAnswers.get(i));
            }
        }
        yourAnswerText.setText(yourAnswerStr);
        // 拼接正确答案
        if (correctAnswers != null && correctAnswers.size() > 0) {
            correctAnswerStr = "正确答案：";
            for (int i = 0; i < correctAnswers.size(); i++) {
                correctAnswerStr += (" " + correctAnswers.get(i));
            }
        }
        correctAnswerText.setText(correctAnswerStr);
        if ((correctAnswers != null) && (userAnswers != null)) {
            if (correctAnswers.size() == userAnswers.size()) {
                for (int i = 0; i < correctAnswers.size(); i++) {
                    if (!userAnswers.contains(correctAnswers.get(i))) {
                        flags.add(false);
                    }
                }
            } else {
                flags.add(false);
            }
        } else {
            flags.add(false);
        }
        //有不匹配的即判为错误
        if (flags.contains(false)) {
            yourAnswerText.setTextColor(getResources().getColor(R.color.red));
        } else {
            yourAnswerText.setTextColor(getResources().getColor(R.color.green2));
        }
        // Refreshes the rows so getView draws the result images now that answerShown is true.
        choiceAdapter.notifyDataSetChanged();
    }

    /**
     * Renders the fill-in result for type "3". Both blank lines are recolored character by
     * character, then the summary lines show the user letters and correct letters for the group
     * named by isSecondBlank only; onClick rewrites them when the user switches groups afterwards.
     */
    private void showFillBlankResult() {
        //两空的正确答案
        List<String> firstAnswers = question.answer1;
        List<String> secondAnswers = question.answer2;
        // Each character, including underscores and spaces, is wrapped in a font tag: green if it
        // equals a letter in the group's correct list, red otherwise. Example: "B _ " with answer1
        // [B] gives a green B and a red space, underscore and space.
        char[] charFirstBlankText = firstBlankText.getText().toString().toCharArray();
        List<String> firstList = new ArrayList<String>();
        // 将字符插入第一个列表
        for (int i = 0; i < charFirstBlankText.length; i++) {
            firstList.add(charFirstBlankText[i] + "");
        }
        String firstBlankResultText = "";
        for (int i = 0; i < firstList.size(); i++) {
            if (firstAnswers.contains(firstList.get(i))) {
                firstBlankResultText += "<font color='green'>" + firstList.get(i) + "</font>";
            } else {
                firstBlankResultText += "<font color='red'>" + firstList.get(i) + "</font>";
            }
        }
        firstBlankText.setText(Html.fromHtml(firstBlankResultText));
        char[] charSecondBlankText = secondBlankText.getText().toString().toCharArray();
        List<String> secondList = new ArrayList<String>();
        // 将字符插入第二个列表
        for (int i = 0; i < charSecondBlankText.length; i++) {
            secondList.add(charSecondBlankText[i] + "");
        }
        String secondBlankResultText = "";
        for (int i = 0; i < secondList.size(); i++) {
            if (secondAnswers.contains(secondList.get(i))) {
                secondBlankResultText += "<font color='green'>" + secondList.get(i) + "</font>";
            } else {
                secondBlankResultText += "<font color='red'>" + secondList.get(i) + "</font>";
            }
        }
        secondBlankText.setText(Html.fromHtml(secondBlankResultText));
        // Refreshed after answerShown is set, so getView marks the option images through
        // setOptionImage and setAnsweredOptionImage.
        choiceAdapter.notifyDataSetChanged();
        String yourAnswerString = "你的答案：";
        String correctAnswerString = "正确答案：";
        String text;
        if (!isSecondBlank) {
            resultLayout.setVisibility(View.VISIBLE);
            List<String> list = GlobleParameters.firstGroupUserAnswersMap.get(sectionNumber);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    yourAnswerString += (list.get(i) + " ");
                }
            }
            // If any stored entry contains a capital N the answer line becomes a single space; the
            // label itself holds no N.
            if (!TextUtils.isEmpty(yourAnswerString) && yourAnswerString.contains("N")) {
                yourAnswerText.setText(" ");
            } else {
                yourAnswerText.setText(yourAnswerString);
            }
            //取出正确答案
            List<String> answer1 = question.answer1;
            for (int i = 0; i < answer1.size(); i++) {
                text = answer1.get(i) + " ";
                correctAnswerString += text;
            }
            correctAnswerText.setText(correctAnswerString);
            //将作答数据与正确答案作对比
            boolean answerCorrect = isAnswerCorrect(GlobleParameters.firstGroupUserAnswersMap.get(sectionNumber), question.answer1);
            if (answerCorrect) {
                yourAnswerText.setTextColor(getActivity().getResources().getColor(R.color.green2));
            } else {
                yourAnswerText.setTextColor(getActivity().getResources().getColor(R.color.red));
            }
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            // Second group version of the branch above, reading secondGroupUserAnswersMap and
            // answer2.
            List<String> list = GlobleParameters.secondGroupUserAnswersMap.get(sectionNumber);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    yourAnswerString += (list.get(i) + " ");
                }
            }
            if (!TextUtils.isEmpty(yourAnswerString) && yourAnswerString.contains("N")) {
                // Here an entry with N shows the tpo_hint string instead of a blank.
                yourAnswerText.setText(R.string.tpo_hint);
            } else {
                yourAnswerText.setText(yourAnswerString);
            }
            //取出正确答案
            List<String> answer2 = question.answer2;
            for (int i = 0; i < answer2.size(); i++) {
                String text2 = answer2.get(i) + " ";
                correctAnswerString += text2;

            }
            correctAnswerText.setText(correctAnswerString);
            boolean answerCorrect = isAnswerCorrect(GlobleParameters.secondGroupUserAnswersMap.get(sectionNumber), question.answer2);
            if (answerCorrect) {
                yourAnswerText.setTextColor(getActivity().getResources().getColor(R.color.green2));
            } else {
                yourAnswerText.setTextColor(getActivity().getResources().getColor(R.color.red));
            }
        }
    }

    // 判断选项是否为第一空的答案
    private boolean isFirstAnswer(int index) {
        List<String> answers = question.answer1;
        String match = "";
        switch (index) {
            case 0:
                match = "A";
                break;
            case 1:
                match = "B";
                break;
            case 2:
                match = "C";
                break;
            case 3:
                match = "D";
                break;
            case 4:
                match = "E";
                break;
            case 5:
                match = "F";
                break;
            case 6:
                match = "G";
                break;
        }
        return answers.contains(match);
    }

    // 判断选项是否为第二空的答案
    private boolean isSecondAnswer(int index) {
        List<String> answers = question.answer2;
        String match = "";
        switch (index) {
            case 0:
                match = "A";
                break;
            case 1:
                match = "B";
                break;
            case 2:
                match = "C";
                break;
            case 3:
                match = "D";
                break;
            case 4:
                match = "E";
                break;
            case 5:
                match = "F";
                break;
            case 6:
                match = "G";
                break;
        }
        return answers.contains(match);
    }

    // 判断选择项是否为答案
    private boolean isAnswer(int index) {
        List<String> answers = question.answer;
        String match = "";
        switch (index) {
            case 0:
                match = "A";
                break;
            case 1:
                match = "B";
                break;
            case 2:
                match = "C";
                break;
            case 3:
                match = "D";
                break;
            case 4:
                match = "E";
                break;
            case 5:
                match = "F";
                break;
            case 6:
                match = "G";
                break;
        }
        return answers.contains(match);
    }

    // 填空题展示答案后，未填入当前空的选项：是当前空的答案则标为正确，否则恢复原样
    private void setOptionImage(int index) {
        // Only the group on screen is judged, so after showAnswer a tap on the other tab redraws
        // the rows against that group's answers instead.
        if (!isSecondBlank) {
            if (isFirstAnswer(index)) {
                // The _1 images are the ones used elsewhere for a correct option; the plain images
                // below are the unpicked look.
                switch (index) {
                    case 0:
                        currentImage.setImageResource(R.mipmap.option_a_1);
                        break;
                    case 1:
                        currentImage.setImageResource(R.mipmap.option_b_1);
                        break;
                    case 2:
                        currentImage.setImageResource(R.mipmap.option_c_1);
                        break;
                    case 3:
                        currentImage.setImageResource(R.mipmap.option_d_1);
                        break;
                    case 4:
                        currentImage.setImageResource(R.mipmap.option_e_1);
                        break;
                    case 5:
                        currentImage.setImageResource(R.mipmap.option_f_1);
                        break;
                    case 6:
                        currentImage.setImageResource(R.mipmap.option_g_1);
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        currentImage.setImageResource(R.mipmap.option_a);
                        break;
                    case 1:
                        currentImage.setImageResource(R.mipmap.option_b);
                        break;
                    case 2:
                        currentImage.setImageResource(R.mipmap.option_c1);
                        break;
                    case 3:
                        currentImage.setImageResource(R.mipmap.option_d1);
                        break;
                    case 4:
                        currentImage.setImageResource(R.mipmap.option_e1);
                        break;
                    case 5:
                        currentImage.setImageResource(R.mipmap.option_f1);
                        break;
                    case 6:
                        currentImage.setImageResource(R.mipmap.option_g1);
                        break;
                }
            }
        } else if (isSecondAnswer(index)) {
            switch (index) {
                case 0:
                    currentImage.setImageResource(R.mipmap.option_a_1);
                    break;
                case 1:
                    currentImage.setImageResource(R.mipmap.option_b_1);
                    break;
                case 2:
                    currentImage.setImageResource(R.mipmap.option_c_1);
                    break;
                case 3:
                    currentImage.setImageResource(R.mipmap.option_d_1);
                    break;
                case 4:
                    currentImage.setImageResource(R.mipmap.option_e_1);
                    break;
                case 5:
                    currentImage.setImageResource(R.mipmap.option_f_1);
                    break;
                case 6:
                    currentImage.setImageResource(R.mipmap.option_g_1);
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    currentImage.setImageResource(R.mipmap.option_a);
                    break;
                case 1:
                    currentImage.setImageResource(R.mipmap.option_b);
                    break;
                case 2:
                    currentImage.setImageResource(R.mipmap.option_c1);
                    break;
                case 3:
                    currentImage.setImageResource(R.mipmap.option_d1);
                    break;
                case 4:
                    currentImage.setImageResource(R.mipmap.option_e1);
                    break;
                case 5:
                    currentImage.setImageResource(R.mipmap.option_f1);
                    break;
                case 6:
                    currentImage.setImageResource(R.mipmap.option_g1);
                    break;
            }
        }
    }

    // 填空题展示答案后，已填入某一空的选项：按当前显示的空判断对错
    private void setAnsweredOptionImage(int index) {
        // Four cases once the answer is shown. Filled into the visible group: _1 if it is an
        // answer there, _2 if not. Filled into the other group: _1 if it is also an answer for the
        // visible group, plain otherwise. Example: second group on screen, D filled into it,
        // answer2 without D gives option_d_2. An optionState of 0 matches no case and leaves the
        // image as it was.
        if (!isSecondBlank && optionState.get(index) == 1) {
            if (isFirstAnswer(index)) {
                switch (index) {
                    case 0:
                        currentImage.setImageResource(R.mipmap.option_a_1);
                        break;
                    case 1:
                        currentImage.setImageResource(R.mipmap.option_b_1);
                        break;
                    case 2:
                        currentImage.setImageResource(R.mipmap.option_c_1);
                        break;
                    case 3:
                        currentImage.setImageResource(R.mipmap.option_d_1);
                        break;
                    case 4:
                        currentImage.setImageResource(R.mipmap.option_e_1);
                        break;
                    case 5:
                        currentImage.setImageResource(R.mipmap.option_f_1);
                        break;
                    case 6:
                        currentImage.setImageResource(R.mipmap.option_g_1);
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        currentImage.setImageResource(R.mipmap.option_a_2);
                        break;
                    case 1:
                        currentImage.setImageResource(R.mipmap.option_b_2);
                        break;
                    case 2:
                        currentImage.setImageResource(R.mipmap.option_c_2);
                        break;
                    case 3:
                        currentImage.setImageResource(R.mipmap.option_d_2);
                        break;
                    case 4:
                        currentImage.setImageResource(R.mipmap.option_e_2);
                        break;
                    case 5:
                        currentImage.setImageResource(R.mipmap.option_f_2);
                        break;
                    case 6:
                        currentImage.setImageResource(R.mipmap.option_g_2);
                        break;
                }
            }
        } else if (isSecondBlank && optionState.get(index) == 2) {
            if (isSecondAnswer(index)) {
                switch (index) {
                    case 0:
                        currentImage.setImageResource(R.mipmap.option_a_1);
                        break;
                    case 1:
                        currentImage.setImageResource(R.mipmap.option_b_1);
                        break;
                    case 2:
                        currentImage.setImageResource(R.mipmap.option_c_1);
                        break;
                    case 3:
                        currentImage.setImageResource(R.mipmap.option_d_1);
                        break;
                    case 4:
                        currentImage.setImageResource(R.mipmap.option_e_1);
                        break;
                    case 5:
                        currentImage.setImageResource(R.mipmap.option_f_1);
                        break;
                    case 6:
                        currentImage.setImageResource(R.mipmap.option_g_1);
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        currentImage.setImageResource(R.mipmap.option_a_2);
                        break;
                    case 1:
                        currentImage.setImageResource(R.mipmap.option_b_2);
                        break;
                    case 2:
                        currentImage.setImageResource(R.mipmap.option_c_2);
                        break;
                    case 3:
                        currentImage.setImageResource(R.mipmap.option_d_2);
                        break;
                    case 4:
                        currentImage.setImageResource(R.mipmap.option_e_2);
                        break;
                    case 5:
                        currentImage.setImageResource(R.mipmap.option_f_2);
                        break;
                    case 6:
                        currentImage.setImageResource(R.mipmap.option_g_2);
                        break;
                }
            }
        } else if (isSecondBlank && optionState.get(index) == 1 && !isSecondAnswer(index)
                || !isSecondBlank && optionState.get(index) == 2 && !isFirstAnswer(index)) {
            switch (index) {
                case 0:
                    currentImage.setImageResource(R.mipmap.option_a);
                    break;
                case 1:
                    currentImage.setImageResource(R.mipmap.option_b);
                    break;
                case 2:
                    currentImage.setImageResource(R.mipmap.option_c1);
                    break;
                case 3:
                    currentImage.setImageResource(R.mipmap.option_d1);
                    break;
                case 4:
                    currentImage.setImageResource(R.mipmap.option_e1);
                    break;
                case 5:
                    currentImage.setImageResource(R.mipmap.option_f1);
                    break;
                case 6:
                    currentImage.setImageResource(R.mipmap.option_g1);
                    break;
            }
        } else if (isSecondBlank && optionState.get(index) == 1 && isSecondAnswer(index)
                || !isSecondBlank && optionState.get(index) == 2 && isFirstAnswer(index)) {
            switch (index) {
                case 0:
                    currentImage.setImageResource(R.mipmap.option_a_1);
                    break;
                case 1:
                    currentImage.setImageResource(R.mipmap.option_b_1);
                    break;
                case 2:
                    currentImage.setImageResource(R.mipmap.option_c_1);
                    break;
                case 3:
                    currentImage.setImageResource(R.mipmap.option_d_1);
                    break;
                case 4:
                    currentImage.setImageResource(R.mipmap.option_e_1);
                    break;
                case 5:
                    currentImage.setImageResource(R.mipmap.option_f_1);
                    break;
                case 6:
                    currentImage.setImageResource(R.mipmap.option_g_1);
                    break;
            }
        }
    }

    /**
     * Runs at most once, because both flags flip on the first call. It opens the analysis, shows
     * the result for the question type, stores contentHeight from the views' last measured heights
     * and posts scrollRunnable so the page scrolls down to the result.
     */
    public void showAnswer() {
        //如果可以选择且答案还未被展示
        if (canSelect && !answerShown) {
            analysisLayout.setVisibility(View.VISIBLE);
            analysisText.setVisibility(View.VISIBLE); // 显示解析
            questionTypeText.setVisibility(View.VISIBLE); // 显示题型
            // Scrolls the option list to its last row before the result is drawn.
            optionListView.smoothScrollToPosition(choiceAdapter.getCount() - 1); // 获取列表总条目，然后滑动
            answerShown = true;
            // With canSelect false every later list tap falls through all branches of onItemClick.
            canSelect = false;
            //答案已展示，不再允许选择
            resultLayout.setVisibility(View.VISIBLE); // 显示作答结果
            //如果是单选
            if ("1".equals(question.question_type)) {
                // A missing resultsMap entry passes null, which shows as an empty red answer; a
                // single choice tap always stores exactly one letter, which get(0) reads.
                showAnswerText(question.answer.get(0), GlobleParameters.resultsMap.get(sectionNumber) != null ? GlobleParameters.resultsMap.get(sectionNumber).get(0) : null);
                // Example: a 900 px question layout plus a 300 px option list scrolls the page to
                // y 1200.
                contentHeight = questionLayout.getMeasuredHeight() + optionListView.getMeasuredHeight();
            } else if ("2".equals(question.question_type)) {
                showMultiAnswerResult(question.answer, GlobleParameters.resultsMap.get(sectionNumber));
                contentHeight = questionLayout.getMeasuredHeight() + optionListView.getMeasuredHeight();
            } else if ("3".equals(question.question_type)) {
                showFillBlankResult();
                // Fill-in also adds the measured height of the tab strip to the sum.
                contentHeight = questionLayout.getMeasuredHeight() + choiceSwitchLayout.getMeasuredHeight() + optionListView.getMeasuredHeight();
            } else if ("4".equals(question.question_type)) {
                showSingleAnswerResult(question.answer.get(0), GlobleParameters.resultsMap.get(sectionNumber) != null ? GlobleParameters.resultsMap.get(sectionNumber).get(0) : null);
                // Type "4" measures optionContainer, since its option list is hidden.
                contentHeight = questionLayout.getMeasuredHeight() + optionContainer.getMeasuredHeight();
            }
            // Posting defers the scroll until the current call has returned.
            handler.post(scrollRunnable);
        }
    }

    /**
     * True only when both lists have the same size and each user entry appears in the correct
     * list; order does not matter. Example: user [B, A] against [A, B] is true, user [A] against
     * [A, B] is false. Unlike showMultiAnswerResult it checks user entries against the correct
     * list. answer must be non-null.
     */
    private boolean isAnswerCorrect(List<String> answer, List<String> questionAnswer) {
        List<Boolean> flags = new ArrayList<>();
        //数量一样才能做下面的比较
        if (answer.size() == questionAnswer.size()) {
            for (int i = 0; i < answer.size(); i++) {
                //作答的每一项都必须在正确答案中
                if (!questionAnswer.contains(answer.get(i))) {
                    flags.add(false);
                }
            }
        } else {
            flags.add(false);
        }
        if (!flags.contains(false)) {
            return true;
        }
        return false;
    }

    /**
     * Flips one entry; callers read the new value right after to decide between adding and
     * removing.
     */
    public void toggleOptionChecked(int i) {
        if (!optionChecked.get(i)) {
            optionChecked.set(i, true);
        } else {
            optionChecked.set(i, false);
        }
    }

    /**
     * Clears all seven flags so single choice ends with exactly one checked row once the caller
     * sets the tapped one.
     */
    public void resetOptionChecked() {
        optionChecked.set(0, false);
        optionChecked.set(1, false);
        optionChecked.set(2, false);
        optionChecked.set(3, false);
        optionChecked.set(4, false);
        optionChecked.set(5, false);
        optionChecked.set(6, false);
    }

    /**
     * Tab switch for fill-in questions; only the type "3" layout gives these views a listener. It
     * records which group is shown, redraws the rows, blocks options already placed in the other
     * group and, when a user list exists, rewrites the result lines for that group.
     */
    @Override
    public void onClick(View v) {
        //第一空填入内容
        String first = firstBlankText.getText().toString();
        //第二空填入内容
        String second = secondBlankText.getText().toString();
        String correctAnswerStr = "正确答案：";
        int viewId = v.getId();
        if (viewId == R.id.first_choice_layout) {
            // The tab background image marks which group is active.
            choiceSwitchLayout.setBackgroundResource(R.mipmap.left);
            isSecondBlank = false;
            choiceAdapter.notifyDataSetChanged();
            // 第二空已选的选项在第一空中不可用
            for (int i = 0; i < secondSelectedIndexes.size(); i++) {
                // Letters placed in the second group become unusable for the first, so one option
                // never sits in both groups.
                firstOptionEnabled.put(secondSelectedIndexes.get(i), false);
            }
            List<String> list = GlobleParameters.firstGroupUserAnswersMap.get(sectionNumber);
            if (list != null) {
                String yourAnswerString = "你的答案：";
                for (int i = 0; i < list.size(); i++) {
                    yourAnswerString += (list.get(i) + " ");
                }
                // Set here, then set again below after the N check decides between the letters and
                // the hint.
                yourAnswerText.setText(yourAnswerString);
                //判断正确与否
                List<String> answer1 = question.answer1;
                for (int i = 0; i < answer1.size(); i++) {
                    String text2 = answer1.get(i) + " ";
                    correctAnswerStr += text2;
                }
                correctAnswerText.setText(correctAnswerStr);
                if (!TextUtils.isEmpty(yourAnswerString) && yourAnswerString.contains("N")) {
                    yourAnswerText.setText(R.string.tpo_hint);
                } else {
                    yourAnswerText.setText(yourAnswerString);
                }
                // Colors follow isAnswerCorrect, so [A, C] against answer1 [C, A] is green.
                if (isAnswerCorrect(list, answer1)) {
                    yourAnswerText.setTextColor(getActivity().getResources().getColor(R.color.green2));
                } else {
                    yourAnswerText.setTextColor(getActivity().getResources().getColor(R.color.red));
                }
            }
        } else if (viewId == R.id.second_choice_layout) {
            // Mirror of the first tab: the right background, then the second group as the active
            // one.
            choiceSwitchLayout.setBackgroundResource(R.mipmap.right);
            isSecondBlank = true;
            choiceAdapter.notifyDataSetChanged();
            // 第一空已选的选项在第二空中不可用
            for (int i = 0; i < firstSelectedIndexes.size(); i++) {
                // First group letters are blocked for the second group, the reverse of the first
                // tab.
                secondOptionEnabled.put(firstSelectedIndexes.get(i), false);
            }
            List<String> list = GlobleParameters.secondGroupUserAnswersMap.get(sectionNumber);
            if (list != null) {
                String yourAnswerString = "你的答案：";
                for (int i = 0; i < list.size(); i++) {
                    yourAnswerString += (list.get(i) + " ");
                }
                // An entry containing N shows tpo_hint instead of the letters.
                if (!TextUtils.isEmpty(yourAnswerString) && yourAnswerString.contains("N")) {
                    yourAnswerText.setText(R.string.tpo_hint);
                } else {
                    yourAnswerText.setText(yourAnswerString);
                }
                List<String> answer2 = question.answer2;
                for (int i = 0; i < answer2.size(); i++) {
                    String text2 = answer2.get(i) + " ";
                    correctAnswerStr += text2;
                }
                correctAnswerText.setText(correctAnswerStr);
                if (isAnswerCorrect(list, answer2)) {
                    yourAnswerText.setTextColor(getActivity().getResources().getColor(R.color.green2));
                } else {
                    yourAnswerText.setTextColor(getActivity().getResources().getColor(R.color.red));
                }
            }

        }
    }


    /**
     * Rounds to the nearest pixel: density 2.0 turns 15 into 30.5 and then 30, density 1.5 turns
     * 15 into 23.
     */
    private int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Draws the option rows for the three list based types from question.option and the fragment's
     * state. Rows are indexed into optionChecked and optionState, which have seven entries, so
     * question.option must not hold more than seven options.
     */
    class MyChoiceListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return question.option.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through ViewHolderForChoice, points currentImage at the row image,
         * then picks the image from question_type, the row position, its checked flag and
         * answerShown. Before the answer rows show a plain or "2" suffixed image; after it correct
         * rows get _1 and wrong picks _2.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 填空题
            if ("3".equals(question.question_type)) {
                if (convertView == null) {
                    viewHolder = new ViewHolderForChoice();
                    convertView = View.inflate(getActivity(), R.layout.item_exercise_type_choice, null);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.option_image_view);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.option_text_view);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolderForChoice) convertView.getTag();
                }
                currentImage = viewHolder.imageView;
                // 正常情况下的A1
                if (!optionChecked.get(position) && position == 0 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_a);
                } else if (optionChecked.get(position) && position == 0 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_a2);
                } else if (position == 0 && answerShown && optionState.get(position) != 0) {
                    setAnsweredOptionImage(position);
                } else if (position == 0 && answerShown && optionState.get(position) == 0) {
                    setOptionImage(position);
                } else if (!optionChecked.get(position) && position == 1 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_b);
                } else if (optionChecked.get(position) && position == 1 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_b2);
                } else if (optionChecked.get(position) && position == 1 && answerShown) {
                    setAnsweredOptionImage(position);
                } else if (!optionChecked.get(position) && position == 1 && answerShown) {
                    setOptionImage(position);
                } else if (!optionChecked.get(position) && position == 2 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_c1);
                } else if (optionChecked.get(position) && position == 2 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_c2);
                } else if (optionChecked.get(position) && position == 2 && answerShown) {
                    setAnsweredOptionImage(position);
                } else if (!optionChecked.get(position) && position == 2 && answerShown) {
                    setOptionImage(position);
                } else if (!optionChecked.get(position) && position == 3 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_d1);
                } else if (optionChecked.get(position) && position == 3 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_d2);
                } else if (optionChecked.get(position) && position == 3 && answerShown) {
                    setAnsweredOptionImage(position);
                } else if (!optionChecked.get(position) && position == 3 && answerShown) {
                    setOptionImage(position);
                } else if (!optionChecked.get(position) && position == 4 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_e1);
                } else if (optionChecked.get(position) && position == 4 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_e2);
                } else if (optionChecked.get(position) && position == 4 && answerShown) {
                    setAnsweredOptionImage(position);
                } else if (!optionChecked.get(position) && position == 4 && answerShown) {
                    setOptionImage(position);
                } else if (!optionChecked.get(position) && position == 5 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_f1);
                } else if (optionChecked.get(position) && position == 5 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_f2);
                } else if (optionChecked.get(position) && position == 5 && answerShown) {
                    setAnsweredOptionImage(position);
                } else if (!optionChecked.get(position) && position == 5 && answerShown) {
                    setOptionImage(position);
                } else if (!optionChecked.get(position) && position == 6 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_g1);
                } else if (optionChecked.get(position) && position == 6 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_g2);
                } else if (optionChecked.get(position) && position == 6 && answerShown) {
                    setAnsweredOptionImage(position);
                } else if (!optionChecked.get(position) && position == 6 && answerShown) {
                    setOptionImage(position);
                }
                viewHolder.textView.setText(question.option.get(position));
            } else if ("2".equals(question.question_type)) {
                if (convertView == null) {
                    viewHolder = new ViewHolderForChoice();
                    convertView = View.inflate(getActivity(), R.layout.item_exercise_type_choice, null);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.option_image_view);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.option_text_view);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolderForChoice) convertView.getTag();
                }
                currentImage = viewHolder.imageView;
                // 正常情况下的A1
                if (!optionChecked.get(position) && position == 0 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_a);
                } else if (optionChecked.get(position) && position == 0 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_a2);
                } else if (optionChecked.get(position) && position == 0 && answerShown) {//点中了，已展示答案
                    if (isAnswer(position)) {
                        //正确的a加底
                        currentImage.setImageResource(R.mipmap.option_a_1);
                    } else {
                        //错误的a加底
                        currentImage.setImageResource(R.mipmap.option_a_2);
                    }

                } else if (!optionChecked.get(position) && position == 0 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_a_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_a);
                    }
                } else if (!optionChecked.get(position) && position == 1 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_b);
                } else if (optionChecked.get(position) && position == 1 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_b2);
                } else if (optionChecked.get(position) && position == 1 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_b_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_b_2);
                    }
                } else if (!optionChecked.get(position) && position == 1 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_b_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_b);
                    }
                } else if (!optionChecked.get(position) && position == 2 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_c1);
                } else if (optionChecked.get(position) && position == 2 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_c2);
                } else if (optionChecked.get(position) && position == 2 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_c_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_c_2);
                    }
                } else if (!optionChecked.get(position) && position == 2 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_c_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_c1);
                    }
                } else if (!optionChecked.get(position) && position == 3 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_d1);
                } else if (optionChecked.get(position) && position == 3 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_d2);
                } else if (optionChecked.get(position) && position == 3 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_d_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_d_2);
                    }
                } else if (!optionChecked.get(position) && position == 3 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_d_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_d1);
                    }
                } else if (!optionChecked.get(position) && position == 4 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_e1);
                } else if (optionChecked.get(position) && position == 4 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_e2);
                } else if (optionChecked.get(position) && position == 4 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_e_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_e_2);
                    }
                } else if (!optionChecked.get(position) && position == 4 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_e_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_e1);
                    }
                } else if (!optionChecked.get(position) && position == 5 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_f1);
                } else if (optionChecked.get(position) && position == 5 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_f2);
                } else if (optionChecked.get(position) && position == 5 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_f_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_f_2);
                    }
                } else if (!optionChecked.get(position) && position == 5 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_f_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_f1);
                    }
                } else if (!optionChecked.get(position) && position == 6 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_g1);
                } else if (optionChecked.get(position) && position == 6 && !answerShown) {
                    currentImage.setImageResource(R.mipmap.option_g2);
                } else if (optionChecked.get(position) && position == 6 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_g_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_g_2);
                    }
                } else if (!optionChecked.get(position) && position == 6 && answerShown) {
                    if (isAnswer(position)) {
                        currentImage.setImageResource(R.mipmap.option_g_1);
                    } else {
                        currentImage.setImageResource(R.mipmap.option_g1);
                    }
                }
                viewHolder.textView.setText(question.option.get(position));
            } else {
                if (convertView == null) {
                    viewHolder = new ViewHolderForChoice();
                    convertView = View.inflate(getActivity(), R.layout.item_exercise_type_choice, null);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.option_image_view);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.option_text_view);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolderForChoice) convertView.getTag();
                }
                currentImage = viewHolder.imageView;
                // Single choice and any other type: the stored pick decides the marks, and only
                // positions 0 to 3 get an image set here.
                if (GlobleParameters.resultsMap.get(sectionNumber) != null) {
                    //如果你选的是正确答案
                    if (GlobleParameters.resultsMap.get(sectionNumber).get(0).equals(question.answer.get(0))) {
                        if (GlobleParameters.resultsMap.get(sectionNumber).get(0).equals("A") && position == 0 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_a_1);
                        } else if (GlobleParameters.resultsMap.get(sectionNumber).get(0).equals("B") && position == 1 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_b_1);
                        } else if (GlobleParameters.resultsMap.get(sectionNumber).get(0).equals("C") && position == 2 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_c_1);
                        } else if (GlobleParameters.resultsMap.get(sectionNumber).get(0).equals("D") && position == 3 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_d_1);
                        } else if (optionChecked.get(position) && position == 0) {
                            //点中了
                            currentImage.setImageResource(R.mipmap.option_a2);
                        } else if (!optionChecked.get(position) && position == 0) {
                            //都没就是原先的
                            currentImage.setImageResource(R.mipmap.option_a);
                        } else if (optionChecked.get(position) && position == 1) {
                            currentImage.setImageResource(R.mipmap.option_b2);
                        } else if (!optionChecked.get(position) && position == 1) {
                            currentImage.setImageResource(R.mipmap.option_b);
                        } else if (optionChecked.get(position) && position == 2) {
                            currentImage.setImageResource(R.mipmap.option_c2);
                        } else if (!optionChecked.get(position) && position == 2) {
                            currentImage.setImageResource(R.mipmap.option_c1);
                        } else if (optionChecked.get(position) && position == 3) {
                            currentImage.setImageResource(R.mipmap.option_d2);
                        } else if (!optionChecked.get(position) && position == 3) {
                            currentImage.setImageResource(R.mipmap.option_d1);
                        }
                    } else {//选择了错误答案
                        // Wrong pick: after the answer the picked row gets _2 and the correct row
                        // _1.
                        if (GlobleParameters.resultsMap.get(sectionNumber).get(0).equals("A") && position == 0 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_a_2);
                        } else if (GlobleParameters.resultsMap.get(sectionNumber).get(0).equals("B") && position == 1 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_b_2);
                        } else if (GlobleParameters.resultsMap.get(sectionNumber).get(0).equals("C") && position == 2 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_c_2);
                        } else if (GlobleParameters.resultsMap.get(sectionNumber).get(0).equals("D") && position == 3 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_d_2);
                        } else if (question.answer.get(0).equals("A") && position == 0 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_a_1);
                        } else if (question.answer.get(0).equals("B") && position == 1 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_b_1);
                        } else if (question.answer.get(0).equals("C") && position == 2 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_c_1);
                        } else if (question.answer.get(0).equals("D") && position == 3 && answerShown) {
                            currentImage.setImageResource(R.mipmap.option_d_1);
                        } else if (optionChecked.get(position) && position == 0) {
                            currentImage.setImageResource(R.mipmap.option_a2);
                        } else if (!optionChecked.get(position) && position == 0) {
                            currentImage.setImageResource(R.mipmap.option_a);
                        } else if (optionChecked.get(position) && position == 1) {
                            currentImage.setImageResource(R.mipmap.option_b2);
                        } else if (!optionChecked.get(position) && position == 1) {
                            currentImage.setImageResource(R.mipmap.option_b);
                        } else if (optionChecked.get(position) && position == 2) {
                            currentImage.setImageResource(R.mipmap.option_c2);
                        } else if (!optionChecked.get(position) && position == 2) {
                            currentImage.setImageResource(R.mipmap.option_c1);
                        } else if (optionChecked.get(position) && position == 3) {
                            currentImage.setImageResource(R.mipmap.option_d2);
                        } else if (!optionChecked.get(position) && position == 3) {
                            currentImage.setImageResource(R.mipmap.option_d1);
                        }
                    }
                } else {//未作答
                    // No pick stored: after the answer only the correct row is marked _1.
                    if (question.answer.get(0).equals("A") && position == 0 && answerShown) {
                        currentImage.setImageResource(R.mipmap.option_a_1);
                    } else if (question.answer.get(0).equals("B") && position == 1 && answerShown) {
                        currentImage.setImageResource(R.mipmap.option_b_1);
                    } else if (question.answer.get(0).equals("C") && position == 2 && answerShown) {
                        currentImage.setImageResource(R.mipmap.option_c_1);
                    } else if (question.answer.get(0).equals("D") && position == 3 && answerShown) {
                        currentImage.setImageResource(R.mipmap.option_d_1);
                    } else if (optionChecked.get(position) && position == 0) {
                        //点中了
                        currentImage.setImageResource(R.mipmap.option_a2);
                    } else if (!optionChecked.get(position) && position == 0) {
                        //都没点中原先的
                        currentImage.setImageResource(R.mipmap.option_a);
                    } else if (optionChecked.get(position) && position == 1) {
                        currentImage.setImageResource(R.mipmap.option_b2);
                    } else if (!optionChecked.get(position) && position == 1) {
                        currentImage.setImageResource(R.mipmap.option_b);
                    } else if (optionChecked.get(position) && position == 2) {
                        currentImage.setImageResource(R.mipmap.option_c2);
                    } else if (!optionChecked.get(position) && position == 2) {
                        currentImage.setImageResource(R.mipmap.option_c1);
                    } else if (optionChecked.get(position) && position == 3) {
                        currentImage.setImageResource(R.mipmap.option_d2);
                    } else if (!optionChecked.get(position) && position == 3) {
                        currentImage.setImageResource(R.mipmap.option_d1);
                    }
                }
                viewHolder.textView.setText(question.option.get(position));
            }
            return convertView;
        }
    }

    /**
     * Row views cached on convertView through setTag so getView need not look them up again.
     */
    class ViewHolderForChoice {
        ImageView imageView;
        TextView textView;
    }

    /**
     * Routes list taps by question_type while canSelect is true. Single choice replaces the
     * answer, multi choice toggles a letter, and fill-in places or removes a letter in the group
     * on screen, keeping the blank text, the counts, the user answer maps, optionState and the
     * enabled maps in step. Every handled path ends with notifyDataSetChanged so the rows redraw.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //题型 1 和 4：单选
        if (canSelect && ("1".equals(question.question_type) || "4".equals(question.question_type))) {
            // 如果当前选项未被选中且点击的是A选项，则更新选项状态
            if (!optionChecked.get(position) && position == 0) {
                // Tapping an already checked row, or a row past D, matches no branch and changes
                // nothing.
                selectedAnswers.clear();
                selectedAnswers.add("A");
                GlobleParameters.resultsMap.put(sectionNumber, selectedAnswers);
                // Resetting before setting leaves exactly one checked row.
                resetOptionChecked();
                optionChecked.set(position, true);
                //刷新展示
                choiceAdapter.notifyDataSetChanged();
                Logger.info(TAG, "answersize=" + GlobleParameters.resultsMap.size());
                // 如果当前选项未被选中且点击的是B选项，则更新选项状态
            } else if (!optionChecked.get(position) && position == 1) {
                selectedAnswers.clear();
                selectedAnswers.add("B");
                GlobleParameters.resultsMap.put(sectionNumber, selectedAnswers);
                resetOptionChecked();
                optionChecked.set(position, true);
                choiceAdapter.notifyDataSetChanged();
                Logger.info(TAG, "answersize=" + GlobleParameters.resultsMap.size());
                // 如果当前选项未被选中，则更新选项状态
            } else if (!optionChecked.get(position) && position == 2) {
                selectedAnswers.clear();
                selectedAnswers.add("C");
                GlobleParameters.resultsMap.put(sectionNumber, selectedAnswers);
                resetOptionChecked();
                optionChecked.set(position, true);
                choiceAdapter.notifyDataSetChanged();
                Logger.info(TAG, "answersize=" + GlobleParameters.resultsMap.size());
            } else if (!optionChecked.get(position) && position == 3) {
                selectedAnswers.clear();
                selectedAnswers.add("D");
                GlobleParameters.resultsMap.put(sectionNumber, selectedAnswers);
                resetOptionChecked();
                optionChecked.set(position, true);
                choiceAdapter.notifyDataSetChanged();
                Logger.info(TAG, "answersize=" + GlobleParameters.resultsMap.size());
            }
        } else if (canSelect && "2".equals(question.question_type)) {
            // optionChecked and selectedAnswers flip together, so a second tap on the same row
            // undoes the first.
            toggleOptionChecked(position);
            if (position == 0) {
                toggleSelection("A", position);
            } else if (position == 1) {
                toggleSelection("B", position);
            } else if (position == 2) {
                toggleSelection("C", position);
            } else if (position == 3) {
                toggleSelection("D", position);
            } else if (position == 4) {
                toggleSelection("E", position);
            } else if (position == 5) {
                toggleSelection("F", position);
            } else if (position == 6) {
                toggleSelection("G", position);
            }
            // Stored on every tap, so a multi choice question has an entry as soon as any row is
            // tapped, even if later taps empty it.
            GlobleParameters.resultsMap.put(sectionNumber, selectedAnswers);
            choiceAdapter.notifyDataSetChanged();
        } else if (canSelect) {
            String optionText = "";
            // Holds the letter's char code; it is cast back to char for the blank text.
            int optionChar = '0';
            switch (position) {
                case 0:
                    optionChar = 'A';
                    optionText = "A";
                    break;
                case 1:
                    optionChar = 'B';
                    optionText = "B";
                    break;
                case 2:
                    optionChar = 'C';
                    optionText = "C";
                    break;
                case 3:
                    optionChar = 'D';
                    optionText = "D";
                    break;
                case 4:
                    optionChar = 'E';
                    optionText = "E";
                    break;
                case 5:
                    optionChar = 'F';
                    optionText = "F";
                    break;
                case 6:
                    optionChar = 'G';
                    optionText = "G";
                    break;
            }
            if (!isSecondBlank) {
                // Disabled options are rejected before any state changes, so a rejected tap leaves
                // optionChecked untouched.
                if (firstOptionEnabled.get(position) == false) {
                    ToastUtil.showToastIfNotEmpty(getActivity(), "选择框已满或选项已被选，请先移除再重选");
                    return;
                }
                // Toggled first, so optionChecked now says whether this tap adds or removes the
                // letter.
                toggleOptionChecked(position);
                if (firstFilledCount < firstBlankCount) {
                    if (optionChecked.get(position)) {
                        firstFilledCount++;
                        // The blank line, both user lists, optionState and the index list all take
                        // the letter together; the option is marked as state 1.
                        String blankText = CcUtils.replaceFirst(firstBlankText.getText().toString(), '_', (char) optionChar);
                        firstBlankText.setText(blankText);
                        GlobleParameters.firstGroupUserAnswers.add(optionText);
                        firstSelected.add(optionText);
                        GlobleParameters.firstGroupUserAnswersMap.put(sectionNumber, firstSelected);
                        optionState.put(position, 1);
                        firstSelectedIndexes.add(position);
                        // 第一空已填满
                        if (firstFilledCount == firstBlankCount) {
                            // 先禁用已被选中的选项
                            for (int i = 0; i < firstSelectedIndexes.size(); i++) {
                                // Once the group is full the enabled map is inverted: only options
                                // filled into this group stay tappable, for removal, and second
                                // group options stay blocked. Example: two blanks with A and C
                                // filled and E in the second group leaves only A and C enabled.
                                firstOptionEnabled.put(firstSelectedIndexes.get(i), false);
                            }
                            // 再全部取反：只有已选中的选项可点（用于移除）；第二空的选项仍不可用
                            for (int i = 0; i < firstOptionEnabled.size(); i++) {
                                if (firstOptionEnabled.get(i) || secondSelectedIndexes.contains(i)) {
                                    firstOptionEnabled.put(i, false);
                                } else {
                                    firstOptionEnabled.put(i, true);
                                }
                            }
                        }
                    } else {
                        firstFilledCount--;
                        char placeholder = '_'; // 空位占位符
                        // An underscore goes back where this letter was, so "B C " becomes "B _ "
                        // when C is removed. Every option not in the second blank is then enabled.
                        String blankText = CcUtils.replaceLast(firstBlankText.getText().toString(), (char) optionChar, placeholder);
                        firstBlankText.setText(blankText);
                        // Removal undoes each step of the add path: the letter leaves both user
                        // lists and the option returns to state 0.
                        GlobleParameters.firstGroupUserAnswers.remove(optionText);
                        firstSelected.remove(optionText);
                        GlobleParameters.firstGroupUserAnswersMap.put(sectionNumber, firstSelected);
                        optionState.put(position, 0);
                        // 移除第一空已选中的索引
                        firstSelectedIndexes.remove((Integer) position);
                        // 启用除第二空已选之外的所有选项
                        for (int i = 0; i < firstOptionEnabled.size(); i++) {
                            firstOptionEnabled.put(i, !secondSelectedIndexes.contains(i));
                        }
                    }
                } else {
                    // Reached when the group is full. Only filled options of this group are
                    // enabled then, and toggleOptionChecked has just cleared the tapped one, so
                    // the accepted tap removes its letter.
                    firstFilledCount--;
                    String blankText = CcUtils.replaceLast(firstBlankText.getText().toString(), (char) optionChar, '_');
                    firstBlankText.setText(blankText);
                    GlobleParameters.firstGroupUserAnswers.remove(optionText);
                    firstSelected.remove(optionText); // 从选中的选项列表中移除取消选择的选项
                    GlobleParameters.firstGroupUserAnswersMap.put(sectionNumber, firstSelected); // 更新存储
                    optionState.put(position, 0);
                    // 移除第一空已选中的索引
                    firstSelectedIndexes.remove((Integer) position);
                    // 启用除第二空已选之外的所有选项
                    for (int i = 0; i < firstOptionEnabled.size(); i++) {
                        firstOptionEnabled.put(i, !secondSelectedIndexes.contains(i));
                    }
                }
            } else {
                // Second group version of the first group path, using secondOptionEnabled,
                // secondFilledCount and state 2.
                if (secondOptionEnabled.get(position) == false) {
                    ToastUtil.showToastIfNotEmpty(getActivity(), "选择框已满或选项已被选，请先移除再重选");
                    return;
                }
                toggleOptionChecked(position);
                if (secondFilledCount < secondBlankCount) {
                    if (optionChecked.get(position)) {
                        secondFilledCount++;
                        String blankText = CcUtils.replaceFirst(secondBlankText.getText().toString(), '_', (char) optionChar);
                        secondBlankText.setText(blankText);
                        GlobleParameters.secondGroupUserAnswers.add(optionText);
                        secondSelected.add(optionText);
                        GlobleParameters.secondGroupUserAnswersMap.put(sectionNumber, secondSelected);
                        optionState.put(position, 2);
                        secondSelectedIndexes.add(position);
                        // 第二空已填满
                        if (secondFilledCount == secondBlankCount) {
                            // 先禁用已被选中的选项
                            for (int i = 0; i < secondSelectedIndexes.size(); i++) {
                                // Same inversion as the first group once the second is full: only
                                // its own filled options stay tappable and first group options
                                // stay blocked.
                                secondOptionEnabled.put(secondSelectedIndexes.get(i), false);
                            }
                            // 再全部取反：只有已选中的选项可点（用于移除）；第一空的选项仍不可用
                            for (int i = 0; i < secondOptionEnabled.size(); i++) {
                                if (secondOptionEnabled.get(i) || firstSelectedIndexes.contains(i)) {
                                    secondOptionEnabled.put(i, false);
                                } else {
                                    secondOptionEnabled.put(i, true);
                                }
                            }
                        }
                    } else {
                        secondFilledCount--;
                        char placeholder = '_'; // 空位占位符
                        // Second group removal passes the letter and '_' to CcUtils.replaceFirst,
                        // where the first group uses replaceLast.
                        String blankText = CcUtils.replaceFirst(secondBlankText.getText().toString(), (char) optionChar, placeholder);
                        secondBlankText.setText(blankText);
                        GlobleParameters.secondGroupUserAnswers.remove(optionText);
                        secondSelected.remove(optionText);
                        GlobleParameters.secondGroupUserAnswersMap.put(sectionNumber, secondSelected);
                        optionState.put(position, 0);
                        // 移除第二空已选中的索引
                        secondSelectedIndexes.remove((Integer) position);
                        // 启用除第一空已选之外的所有选项
                        for (int i = 0; i < secondOptionEnabled.size(); i++) {
                            secondOptionEnabled.put(i, !firstSelectedIndexes.contains(i));
                        }
                    }
                } else {
                    // Full second group: as in the first group, an accepted tap lands on a filled
                    // option and removes its letter.
                    secondFilledCount--;
                    String blankText = CcUtils.replaceFirst(secondBlankText.getText().toString(), (char) optionChar, '_');
                    secondBlankText.setText(blankText);
                    GlobleParameters.secondGroupUserAnswers.remove(optionText);
                    secondSelected.remove(optionText); // 从选中的选项列表中移除取消选择的选项
                    GlobleParameters.secondGroupUserAnswersMap.put(sectionNumber, secondSelected); // 更新存储
                    optionState.put(position, 0);
                    // 移除第二空已选中的索引
                    secondSelectedIndexes.remove((Integer) position);
                    // 启用除第一空已选之外的所有选项
                    for (int i = 0; i < secondOptionEnabled.size(); i++) {
                        secondOptionEnabled.put(i, !firstSelectedIndexes.contains(i));
                    }
                }
            }
            // One refresh after either group's update redraws every option image.
            choiceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Only logs before the normal teardown.
        Logger.info(TAG, "TpoReadExerciseTypeBaseFragment的View被销毁");
        super.onDestroyView();
    }

}
