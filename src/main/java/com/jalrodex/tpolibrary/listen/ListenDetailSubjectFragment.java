/*
 * Shows one TPO listening question as a page and, when asked, marks the user's answer against the
 * correct one. readArguments runs from getLayoutId, so index, size and the Listening entity are
 * set before the layout is chosen. bindContent then picks a LinstenDetailAdapter mode and a list
 * view from the question's cardinality, and onItemClick sends each tap to the matching selection
 * method. Those methods record the chosen letters in GlobleParameters.userAnswersMap under the
 * question index, and showAnswers later reads that map back to colour the user's answer green or
 * red and show the correct letters.
 */
package com.jalrodex.tpolibrary.listen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.adapter.LinstenDetailAdapter;
import com.jalrodex.tpolibrary.base.BaseFragement;
import com.jalrodex.tpolibrary.bean.Answer;
import com.jalrodex.tpolibrary.bean.ListenEntity;
import com.jalrodex.tpolibrary.bean.Listening;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.SmartScale;
import com.jalrodex.tpolibrary.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields it uses are set by findViewById in initView, so bindContent and showAnswers
 * depend on initView having run on the inflated layout.
 */
public class ListenDetailSubjectFragment extends BaseFragement implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Returns the fixed pageTitle string, not the question title read from the arguments.
     */
    @Override
    public String getPageName() {
        return pageTitle;
    }

    private String pageTitle = "TPO听力做题页";

    private Bundle arguments;

    private int index;// 主要是本题的索引
    private int size;//本套题总共的大小
    private Listening listening;

    private String audioPath;
    private String xmlContent;

    private String title;
    private TextView tvPrompt;
    private LinearLayout llRehearLayout;
    private ImageView ivRehear;
    private int type;

    private NoScrollListView lvGroups;
    private NoScrollListView lvGroups2;
    private TextView tvClick;

    private TextView tvYourAnswer;
    private TextView tvAnswer;


    private TextView tvPart;
    private LinearLayout llChooseParent;
    /**
     * 解析view
     */
    private TextView originalText;
    private LinearLayout contentLayout;

    private LinearLayout gapLayout;

    private LinearLayout gapLayout2;
    private LinearLayout gapLayout3;

    private TextView gapText1;
    private TextView gapText2;
    private TextView gapText3;
    private TextView tvHint;

    private View answerLayout;

    private View lineView;

    /**
     * Page position from the arguments; showAnswers runs on start only when this is 0 and
     * wrongRight is set.
     */
    private int position;
    private boolean wrongRight;


    private View overlayView;

    /**
     * Created only inside bindContent, and only when the question has a response declaration with
     * a cardinality; the click and answer methods all go through it.
     */
    LinstenDetailAdapter adapter;


    /**
     * 根据字母返回下标
     */
    private int indexOfLetter(String letter) {
        int index = 0;
        // Maps a choice letter to its row position, A to 0 up to G to 6; any other string, such as
        // "N" or "", gives -1.
        switch (letter) {
            case "A":
                index = 0;
                break;
            case "B":
                index = 1;
                break;
            case "C":
                index = 2;
                break;
            case "D":
                index = 3;
                break;
            case "E":
                index = 4;
                break;
            case "F":
                index = 5;
                break;
            case "G":
                index = 6;
                break;
            default:
                index = -1;
        }
        return index;
    }


    /**
     * Letters picked on this page, in click order; the same list is put into userAnswersMap under
     * index after each recorded pick.
     */
    List<String> selectedValues = new ArrayList<>();
    /**
     * One Answer instance for the page; each recorded pick passes it to setValuse and appends it
     * to listening.getAnswers() again.
     */
    private Answer answer = new Answer();
    /**
     * Row position to letter, the inverse of indexOfLetter; a list with more than seven rows would
     * go past this array.
     */
    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G"};

    /**
     * 处理单选逻辑
     *
     * @param position
     * @param checked
     */
    private void selectSingle(int position, boolean checked) {
        // A tap on the row that is already checked does nothing; otherwise the list is cut down to
        // the one new letter and every other row is cleared before this one is toggled on.
        if (!adapter.getChecked().get(position)) {
            selectedValues.clear();
            selectedValues.add(letters[position]);
            adapter.clearChecked();
            adapter.toggleItem(position);
            answer.setValuse(selectedValues);
            listening.getAnswers().add(answer);
            GlobleParameters.userAnswersMap.put(index, selectedValues);
        }
    }

    /**
     * 处理排序逻辑
     *
     * @param position
     * @param checked
     */
    private void toggleSortChoice(int position, boolean checked) {
        // checked is the item's state before the click. A checked item is removed, and an unchecked
        // one is appended, so list order follows click order. That order is the sequence that sort
        // questions are graded on.
        if (checked) {
            selectedValues.remove(letters[position]);
        } else {
            selectedValues.add(letters[position]);
            answer.setValuse(selectedValues);
            listening.getAnswers().add(answer);
            GlobleParameters.userAnswersMap.put(index, selectedValues);
        }
        // Toggles the row in both branches, so the row's mark follows the add or remove above it.
        adapter.toggleItem(position);
    }

    /**
     * 处理直接多选逻辑
     *
     * @param position
     * @param checked
     */
    private void toggleDirectMultiple(int position, boolean checked) {
        int countOfNeedToSelect = listening.getResponseDeclarations().get(index).getValues().size();//获取到需要点击的个数
        // checked is the row's state before the tap; count is the number of correct values, so the
        // user can never hold more letters than the answer has.
        if (checked) {
            selectedValues.remove(letters[position]);
            adapter.setItemChecked(position, true);
        } else {
            //不能够超过定量
            if (selectedValues.size() != countOfNeedToSelect) {
                // A pick is added only while the list is below the count; once it is full, taps on
                // unchecked rows are ignored until a letter is removed.
                selectedValues.add(letters[position]);
                answer.setValuse(selectedValues);
                listening.getAnswers().add(answer);
                GlobleParameters.userAnswersMap.put(index, selectedValues);
                //如果还小于选择数量，则是选中显示
                if (selectedValues.size() < countOfNeedToSelect) {
                    // With a count of 2, tapping A gives size 1, below 2, so A shows checked;
                    // tapping B gives size 2, so B is recorded but set unchecked; tapping C is
                    // then ignored.
                    adapter.setItemChecked(position, true);
                } else {
                    adapter.setItemChecked(position, false);
                }
            }
        }
    }

    /**
     * 读取参数
     */
    private void readArguments() {
        // Without a bundle every field keeps its default: index, size, type and position stay 0,
        // wrongRight stays false, and listening stays null.
        arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("index");
            size = arguments.getInt("size");
            listening = (Listening) arguments.getSerializable("entity");
            audioPath = arguments.getString(Constant.mediaPathKey);
            xmlContent = arguments.getString(Constant.xmlContentKey);
            title = arguments.getString("title");
            type = arguments.getInt("type");
            // position and wrongRight together decide in initListener whether answers are shown at
            // once.
            position = arguments.getInt("position");
            wrongRight = arguments.getBoolean("wrong_right");
        }
    }

    /**
     * 绑定数据内容
     */
    private void bindContent() {
        //设置单选多选都不可以被焦点
        lvGroups2.setFocusable(false);
        lvGroups.setFocusable(false);

        // The number shown is one-based, so index 0 shows "1.".
        tvPart.setText((index + 1) + ".");
        // The prompt is set only when the list is long enough and the entry is not null; otherwise
        // the layout's text stays.
        if (listening.getPrompt() != null && listening.getPrompt().size() > index) {
            if (listening.getPrompt().get(index) != null) {
                tvPrompt.setText(listening.getPrompt().get(index));
            }
        }
        //如果重听有则显示
        if (listening.getReHear() != null && listening.getReHear().size() > 0 && listening.getReHear().get(index) != null
                && listening.getReHear().get(index).trim().length() > 0 && !"null".equals(listening.getReHear().get(index))) {
            // The re-hear row shows only for an entry that is non-null, not blank and not the
            // literal string "null"; onClick posts that same entry as the audio url.
            llRehearLayout.setVisibility(View.VISIBLE);
        } else {
            llRehearLayout.setVisibility(View.GONE);
        }
        //根据不同套题获取对应原文
        if (type == 1) {
            // For type 1 the paragraph list lines up with the question index; for any other type
            // it is read one place later, so question 0 shows getP().get(1).
            originalText.setText("对应原文\n\n" + listening.getP().get(index));
        } else {
            originalText.setText("对应原文\n\n" + listening.getP().get(index + 1));
        }
        // If there are too few declarations or the cardinality is null, no adapter is made and
        // both lists stay as the layout left them.
        if (listening.getResponseDeclarations() != null && listening.getResponseDeclarations().size() > index) {
            if (listening.getResponseDeclarations().get(index).getCardinality() != null) {
                // Cardinality is trimmed here before matching; onItemClick and showAnswers compare
                // the raw value.
                String cardinality = listening.getResponseDeclarations().get(index).getCardinality().trim();
                //如果是单选
                if ("single".equals(cardinality)) {
                    // Adapter modes by cardinality: single 0, other types 1, complex 2, sort 3,
                    // directMultiple 4; complex is the only one shown in lvGroups2.
                    adapter = new LinstenDetailAdapter(getActivity(), listening, index, 0);
                    lvGroups.setAdapter(adapter);
                    lvGroups2.setVisibility(View.GONE);
                    //如果是多选
                } else if ("complex".equals(cardinality)) {
                    // Complex questions also show the gap rows, one for each gap text, so the
                    // picks can be placed against them.
                    adapter = new LinstenDetailAdapter(getActivity(), listening, index, 2);
                    lvGroups2.setAdapter(adapter);
                    lvGroups2.setVisibility(View.VISIBLE);
                    lvGroups.setVisibility(View.GONE);
                    llChooseParent.setVisibility(View.VISIBLE);
                    //设置空框数量
                    if (listening.getChoiceInteractions().get(index).getGapTexts().size() == 1) {
                        // One gap text shows only the first gap row.
                        gapLayout.setVisibility(View.VISIBLE);
                        gapLayout2.setVisibility(View.GONE);
                        gapLayout3.setVisibility(View.GONE);
                        gapText1.setText(listening.getChoiceInteractions().get(index).getGapTexts().get(0).trim());
                    } else if (listening.getChoiceInteractions().get(index).getGapTexts().size() == 2) {
                        gapLayout.setVisibility(View.VISIBLE);
                        gapLayout2.setVisibility(View.VISIBLE);
                        gapLayout3.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                        gapText1.setText(listening.getChoiceInteractions().get(index).getGapTexts().get(0).trim());
                        gapText2.setText(listening.getChoiceInteractions().get(index).getGapTexts().get(1).trim());
                    } else {
                        // Any count other than one or two shows all three rows and reads gap texts
                        // 0 to 2, so a list shorter than three would throw here.
                        gapLayout.setVisibility(View.VISIBLE);
                        gapLayout2.setVisibility(View.VISIBLE);
                        gapLayout3.setVisibility(View.VISIBLE);
                        gapText1.setText(listening.getChoiceInteractions().get(index).getGapTexts().get(0).trim());
                        gapText2.setText(listening.getChoiceInteractions().get(index).getGapTexts().get(1).trim());
                        gapText3.setText(listening.getChoiceInteractions().get(index).getGapTexts().get(2).trim());
                    }
                    //如果是排序
                } else if ("sort".equals(cardinality)) {
                    // Sort questions show tvHint with one blank per correct value; onItemClick
                    // refills those blanks as letters are picked.
                    lvGroups2.setVisibility(View.GONE);
                    lvGroups.setVisibility(View.VISIBLE);
                    adapter = new LinstenDetailAdapter(getActivity(), listening, index, 3);
                    lvGroups.setAdapter(adapter);
                    tvHint.setVisibility(View.VISIBLE);
                    updateSortHint();
                    //如果是直接多选
                } else if ("directMultiple".equals(cardinality)) {
                    // The number of answers to click is the size of the correct value list, the
                    // same count toggleDirectMultiple enforces.
                    tvClick.setVisibility(View.VISIBLE);
                    int count = listening.getResponseDeclarations().get(index).getValues().size();
                    tvClick.setText("  Click on " + count + " answers");
                    lvGroups2.setVisibility(View.GONE);
                    adapter = new LinstenDetailAdapter(getActivity(), listening, index, 4);
                    lvGroups.setAdapter(adapter);
                    //其他题型
                } else {
                    // Any other cardinality uses mode 1 in lvGroups, and its taps go through
                    // toggleSortChoice, so picks are kept in click order.
                    lvGroups2.setVisibility(View.GONE);
                    adapter = new LinstenDetailAdapter(getActivity(), listening, index, 1);
                    lvGroups.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Writes one "_ " per correct value after the prompt, so three values give "请按顺序选择：_ _ _ ".
     */
    private void updateSortHint() {
        StringBuilder sb = new StringBuilder();
        sb.append("请按顺序选择：");
        // The blanks are counted from the correct values, not from the number of rows in the list.
        for (int i = 0; i < listening.getResponseDeclarations().get(index).getValues().size(); i++) {
            sb.append("_ ");
        }
        tvHint.setText(sb.toString());
    }

    /**
     * Some of these views may be absent from the chosen layout; the code relies on both layout
     * files having every id used here.
     */
    @Override
    protected void initView(View view) {
        tvPart = (TextView) view.findViewById(R.id.tv_part);
        tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
        tvClick = (TextView) view.findViewById(R.id.tv_click);
        llRehearLayout = (LinearLayout) view.findViewById(R.id.ll_rehear_layout);
        llChooseParent = (LinearLayout) view.findViewById(R.id.ll_choose_parent);
        gapLayout = (LinearLayout) view.findViewById(R.id.gap_layout);
        gapLayout2 = (LinearLayout) view.findViewById(R.id.gap_layout2);
        gapLayout3 = (LinearLayout) view.findViewById(R.id.gap_layout3);
        ivRehear = (ImageView) view.findViewById(R.id.iv_rehear);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        lvGroups2 = (NoScrollListView) view.findViewById(R.id.lv_groups2);
        lvGroups = (NoScrollListView) view.findViewById(R.id.lv_groups);
        answerLayout = view.findViewById(R.id.answer_layout);
        lineView = view.findViewById(R.id.line_view);
        tvYourAnswer = (TextView) view.findViewById(R.id.tv_your_answer);
        tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
        originalText = (TextView) view.findViewById(R.id.original_text);
        gapText1 = (TextView) view.findViewById(R.id.gap_text1);
        gapText2 = (TextView) view.findViewById(R.id.gap_text2);
        gapText3 = (TextView) view.findViewById(R.id.gap_text3);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        overlayView = view.findViewById(R.id.view_overlay);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
    }

    @Override
    protected int getLayoutId() {
        //读取参数
        readArguments();
        // The last question of a set, where index equals size minus one, gets its own layout; with
        // no arguments index 0 and size 0 do not match, so the normal layout is used.
        if (index == size - 1) {
            return R.layout.fragment_listen_detail_subject_last;
        } else {
            return R.layout.fragment_listen_detail_subject;
        }

    }

    @Override
    protected void initData() {
        // Registers this fragment as the listener for the re-hear row and for both choice lists.
        llRehearLayout.setOnClickListener(this);
        lvGroups2.setOnItemClickListener(this);
        lvGroups.setOnItemClickListener(this);
    }

    @Override
    protected void initListener() {
        // Binds the question first, since showAnswers needs the adapter that bindContent creates.
        bindContent();

        // Answers are revealed on entry only for the page at position 0 with wrong_right set.
        if (wrongRight && position == 0) {
            showAnswers();
        }

        // The overlay is hidden after content is bound, whichever path was taken above.
        overlayView.setVisibility(View.GONE);
    }

    /**
     * Locks the lists against further taps and fills tvYourAnswer and tvAnswer from userAnswersMap
     * and the correct values. It uses adapter, so bindContent must have created it.
     */
    void showAnswers() {
        answerLayout.setVisibility(View.VISIBLE);
        tvYourAnswer.setVisibility(View.VISIBLE);
        tvAnswer.setVisibility(View.VISIBLE);
        originalText.setVisibility(View.VISIBLE);

        // Disabling both lists stops onItemClick from changing the stored answer while results are
        // shown.
        lvGroups.setEnabled(false);
        lvGroups2.setEnabled(false);

        // For single questions, correctAnswer holds the first correct value, trimmed, not the user's
        // choice. The user's letter comes from userAnswersMap and is marked separately through
        // setMarkedPosition.
        if ("single".equals(listening.getResponseDeclarations().get(index).getCardinality())) {//单选
            String correctAnswer = listening.getResponseDeclarations().get(index).getValues().get(0).trim();
            adapter.setSelectedPosition(indexOfLetter(correctAnswer));
            // With no entry, or a first entry of "N", the user is treated as having chosen
            // nothing, and the label shows in red with no letter.
            if (!GlobleParameters.userAnswersMap.containsKey(index)
                    || "N".equals(GlobleParameters.userAnswersMap.get(index).get(0))) {
                //没选择答案就显示红色
                tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：</font>"));
            } else {
                if (GlobleParameters.userAnswersMap.get(index).get(0).equals(correctAnswer)) {
                    //如果是对的就显示绿色
                    tvYourAnswer.setText(Html.fromHtml("<font color='#00b551'>你的答案："
                            + GlobleParameters.userAnswersMap.get(index).get(0) + "</font>"));
                } else {
                    tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案："
                            + GlobleParameters.userAnswersMap.get(index).get(0) + "</font>"));
                }
                // Marks the user's row apart from the correct row; a letter outside A to G gives
                // -1.
                adapter.setMarkedPosition(indexOfLetter(GlobleParameters.userAnswersMap.get(index).get(0)));
            }

            tvAnswer.setText("正确答案：" + correctAnswer);
            // The correct row is set again after the user's row is marked, so both markings are in
            // place.
            adapter.setSelectedPosition(indexOfLetter(correctAnswer));
        } else if ("complex".equals(listening.getResponseDeclarations().get(index).getCardinality())) {//多选
            // Complex answers are locked in the adapter, and the user's letters are then checked
            // in order against the correct values.
            adapter.lockAnswers();
            if (!GlobleParameters.userAnswersMap.containsKey(index)) {
                //没选择答案就显示红色
                tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：</font>"));
            } else {
                StringBuilder sb = new StringBuilder();
                // A list holding only "N" counts as no answer and is shown red with the N.
                if (GlobleParameters.userAnswersMap.get(index).size() == 1
                        && ("N".equals(GlobleParameters.userAnswersMap.get(index).get(0)))) {
                    //如果选择的答案为空，则答案为红色
                    tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：" + GlobleParameters.userAnswersMap.get(index).get(0) + "</font>"));
                } else {
                    // Blank and "N" entries show as "_ " so the spacing of the user's picks stays
                    // visible; other letters are joined with no separator.
                    for (int i = 0; i < GlobleParameters.userAnswersMap.get(index).size(); i++) {
                        if ("".equals(GlobleParameters.userAnswersMap.get(index).get(i)) || "N".equals(GlobleParameters.userAnswersMap.get(index).get(i))) {
                            sb.append("_ ");
                        } else {
                            sb.append(GlobleParameters.userAnswersMap.get(index).get(i));
                        }
                    }
                    int countRight = 0;
                    //按顺序比较，遇到不匹配时继续与同一位置比较
                    for (String value : listening.getResponseDeclarations().get(index).getValues()) {
                        // Walks the correct values in order and compares the first letter of each
                        // with the chosen entry at position countRight. countRight only moves on a
                        // match, so a correct value that does not match is skipped and the next
                        // one is compared with the same entry. For example, correct values
                        // starting A, C, D and a choice of [A, D] give countRight 2, which is less
                        // than 3, so the answer shows red. Fewer letters than values show red too.
                        if (countRight < GlobleParameters.userAnswersMap.get(index).size()
                                && value.substring(0, 1).equals(GlobleParameters.userAnswersMap.get(index).get(countRight))) {
                            countRight++;
                        }
                    }
                    // Green only when every correct value was matched in order; the number of
                    // extra picks after the last match does not change this.
                    if (countRight == listening.getResponseDeclarations().get(index).getValues().size()) {
                        //全部选对则显示绿色
                        tvYourAnswer.setText(Html.fromHtml("<font color='#00b551'>你的答案：" + sb.toString() + "</font>"));
                    } else {
                        tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：" + sb.toString() + "</font>"));
                    }
                }
            }

            // The correct answer is shown as the first letter of each value, in the stored order.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listening.getResponseDeclarations().get(index).getValues().size(); i++) {
                sb.append(listening.getResponseDeclarations().get(index).getValues().get(i).substring(0, 1));
            }
            tvAnswer.setText("正确答案：" + sb.toString());
        } else if ("sort".equals(listening.getResponseDeclarations().get(index).getCardinality())) {//排序
            //如果已经选择了，而且正确答案是才显示绿色，其余显示红色
            adapter.lockAnswers();
            // Sort answers are locked in the adapter, then compared slot by slot with the correct
            // order.
            if (!GlobleParameters.userAnswersMap.containsKey(index)) {
                //没选择答案就显示红色
                tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：</font>"));
            } else {
                StringBuilder sb = new StringBuilder();
                int countRight = 0;
                // Slot i of the user's list is compared with the first letter of correct value i,
                // so a letter in the wrong place does not count.
                for (int i = 0; i < GlobleParameters.userAnswersMap.get(index).size(); i++) {
                    //如果选项为空，则不被添加进来
                    if (!"N".equals(GlobleParameters.userAnswersMap.get(index).get(i))) {
                        sb.append(GlobleParameters.userAnswersMap.get(index).get(i));
                        // Correct values B, A, C and picks [B, C] give countRight 1, below 3, so
                        // the answer shows red; "N" slots are skipped and never count.
                        if (GlobleParameters.userAnswersMap.get(index).get(i).equals(listening.getResponseDeclarations().get(index).getValues().get(i).substring(0, 1))) {
                            countRight++;
                        }
                    }
                }
                // Green only when the count of matching slots equals the number of correct values.
                if (countRight == listening.getResponseDeclarations().get(index).getValues().size()) {
                    tvYourAnswer.setText(Html.fromHtml("<font color='#00b551'>你的答案：" + sb.toString() + "</font>"));
                } else {
                    tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：" + sb.toString() + "</font>"));
                }
            }
            StringBuilder sb = new StringBuilder();
            StringBuilder hintHtml = new StringBuilder();
            // Builds a coloured HTML hint that replaces the sort blanks: a green letter for a
            // right slot, the user's letter in red for a wrong slot, and a red blank for a slot
            // not reached.
            hintHtml.append("<font color='#232323'>你的答案：</font> ");
            // With correct B, A, C and picks [B, C], the hint reads B in green, C in red, then a
            // red blank.
            for (int i = 0; i < listening.getResponseDeclarations().get(index).getValues().size(); i++) {
                String value = listening.getResponseDeclarations().get(index).getValues().get(i).substring(0, 1);
                //未选到的位置显示为空
                if (GlobleParameters.userAnswersMap.containsKey(index) && GlobleParameters.userAnswersMap.get(index).size() > i
                        && value.equals(GlobleParameters.userAnswersMap.get(index).get(i))) {
                    hintHtml.append("<font color='#00b551'>" + value + " </font> ");
                } else if (GlobleParameters.userAnswersMap.containsKey(index) && GlobleParameters.userAnswersMap.get(index).size() > i) {
                    hintHtml.append("<font color='#ff3c1f'>" + GlobleParameters.userAnswersMap.get(index).get(i) + " </font>");
                } else {
                    hintHtml.append("<font color='#ff3c1f'>_ </font>");
                }
                sb.append(value);
            }
            tvHint.setText(Html.fromHtml(hintHtml.toString()));
            tvAnswer.setText("正确答案：" + sb.toString());
        } else {//其他题型
            lvGroups.setEnabled(false);
            // Here values are compared whole, not by their first letter as in the complex and sort
            // branches.
            List<String> values = listening.getResponseDeclarations().get(index).getValues();
            if (GlobleParameters.userAnswersMap.containsKey(index)) {
                StringBuilder sb = new StringBuilder();
                List<String> list = GlobleParameters.userAnswersMap.get(index);
                // The user's list goes to setRightAnswers, and the correct values go to
                // setWrongAnswers below.
                adapter.setRightAnswers(list);
                //忽略空选择
                for (String value : list) {
                    if (!"N".equals(value)) {
                        sb.append(value);
                    }
                }
                int correctCount = 0;
                // Order is ignored: correct [A, C] with picks [C, A] gives equal sizes and both
                // letters found, so green; picks [A] alone differ in size and show red.
                if (list.size() == values.size()) {
                    for (String letter : values) {
                        // Each correct value is counted once if it appears anywhere in the user's
                        // list, so a duplicate pick can fill a slot.
                        if (list.contains(letter)) {
                            correctCount++;
                        }
                    }
                    if (correctCount == values.size()) {
                        tvYourAnswer.setText(Html.fromHtml("<font color='#00b551'>你的答案：" + sb.toString() + "</font>"));
                    } else {
                        tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：" + sb.toString() + "</font>"));
                    }
                } else {
                    tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：" + sb.toString() + "</font>"));
                }
            } else {
                tvYourAnswer.setText(Html.fromHtml("<font color='#ff3c1f'>你的答案：</font>"));
            }
            StringBuilder sb = new StringBuilder();
            for (String letter : values) {
                sb.append(letter);
            }
            tvAnswer.setText("正确答案：" + sb.toString());
            // The correct values are passed to the adapter once the labels are set, whether or not
            // the user answered.
            adapter.setWrongAnswers(values);
        }
    }

    /**
     * Y offset for the next scroll, measured when scheduleScroll is called.
     */
    int scrollTarget;

    public void scheduleScroll() {
        // Adds the measured heights of the hint, the gap area, both lists and the content block,
        // plus 40dp; views that are not laid out measure 0.
        scrollTarget = tvHint.getMeasuredHeight() + llChooseParent.getMeasuredHeight() + lvGroups2.getMeasuredHeight() +
                lvGroups.getMeasuredHeight() + contentLayout.getMeasuredHeight() + SmartScale.dpToPx(getActivity(), 40);
        // Waits 200 ms and then sends message 0, so the scroll runs on the handler's thread
        // against the offset taken above.
        scrollHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollHandler.sendEmptyMessage(0);
            }

        }, 200);

    }

    ScrollView scrollView;

    /**
     * Handler built with no looper argument, so it uses the looper of the thread that creates the
     * fragment; any message it gets scrolls to scrollTarget.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Scrolls only vertically; the x offset is always 0.
            scrollView.scrollTo(0, scrollTarget);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the re-hear row is handled; any other clicked view is ignored.
        if (v.getId() == R.id.ll_rehear_layout) {
            ListenEntity event = new ListenEntity();
            event.setUrl(listening.getReHear().get(index));
            event.setImageView(ivRehear);
            // The event carries this question's re-hear url and the icon view, and goes to
            // whatever subscribes to ListenEntity on the default bus.
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {

        // The cardinality is compared untrimmed here, unlike in bindContent.
        String cardinality = listening.getResponseDeclarations().get(index).getCardinality();
        if ("single".equals(cardinality)) {
            // Each handler gets the row's checked state from before the tap, which decides whether
            // the tap adds or removes a letter.
            selectSingle(itemPosition, adapter.getChecked().get(itemPosition));
        } else if ("sort".equals(cardinality)) {
            toggleSortChoice(itemPosition, adapter.getChecked().get(itemPosition));
            // Rebuilds the sort hint after each tap, one slot per correct value: a filled slot
            // shows its letter and a space, an empty slot shows "_ ".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listening.getResponseDeclarations().get(index).getValues().size(); i++) {
                // Reads the list just stored for this index, so it expects toggleSortChoice to
                // have put an entry; a first tap that only removes would find none.
                if (GlobleParameters.userAnswersMap.get(index).size() > i) {
                    sb.append(GlobleParameters.userAnswersMap.get(index).get(i) + " ");
                } else {
                    sb.append("_ ");
                }
            }
            tvHint.setText("请按顺序选择：" + sb.toString());
        } else if ("directMultiple".equals(cardinality)) {
            toggleDirectMultiple(itemPosition, adapter.getChecked().get(itemPosition));
        } else {
            // Complex and any other cardinality share the ordered toggle used for sort questions.
            toggleSortChoice(itemPosition, adapter.getChecked().get(itemPosition));
        }
    }

}
