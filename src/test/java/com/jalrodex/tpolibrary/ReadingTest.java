/*
 * Robolectric tests for reading practice, following TPO1's passages through the list, the reading
 * page, the question pager, submission, the report and the review of wrong answers. Results are
 * seeded and read back over HTTP on a backend started once per class. Answers live in
 * GlobleParameters' static collections, which the screens share, so every test clears them first.
 * The helpers walk the real path from the TPO list to the passage list to the reading page to the
 * exercise, and pick() and squares() answer questions by tapping option rows or insert squares.
 * The report is checked against both the on-screen grid and what the server holds.
 */
package com.jalrodex.tpolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalririo.tpo.Backend;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.model.User;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.read.ReadMain;
import com.jalrodex.tpolibrary.read.TpoExersiceActivity;
import com.jalrodex.tpolibrary.read.TpoReadAllActivity;
import com.jalrodex.tpolibrary.read.TpoReadingNewActivity;
import com.jalrodex.tpolibrary.read.TpoWrongActivity;
import com.jalrodex.tpolibrary.read.fragment.TpoReadBaseFragment;
import com.upyun.xxapi.CallBackInterfaceZdy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static com.dalririo.tpo.Screens.awaitRows;
import static com.dalririo.tpo.Screens.background;
import static com.dalririo.tpo.Screens.drag;
import static com.dalririo.tpo.Screens.icon;
import static com.dalririo.tpo.Screens.idle;
import static com.dalririo.tpo.Screens.images;
import static com.dalririo.tpo.Screens.library;
import static com.dalririo.tpo.Screens.network;
import static com.dalririo.tpo.Screens.open;
import static com.dalririo.tpo.Screens.row;
import static com.dalririo.tpo.Screens.started;
import static com.dalririo.tpo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 7: reading passages from the TPO reading list (MyTPOActivity type 1, TPO1) against the stand-in backend.
 * TPO1's passages: 101 Desert Plants (single, insert-sentence, multiple ACE, complex AC-BD), 102 Coral Reefs
 * (six singles B A D C B A), 103 Early Writing (single C, multiple AC, multiple BD).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    private Context context;
    /**
     * The backend account for this test; save() and result() use its name, even when currentUser
     * is swapped.
     */
    private User user;

    @BeforeClass
    public static void backend() throws Exception {
        // Started once; each test signs in a fresh user "r" in setUp.
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
        user = Backend.user("r");
        TPOAppclication.currentUser = user;
        // The screens keep answers, correct answers and wrong-answer state in these shared
        // collections, so each test clears them to start with no answers.
        GlobleParameters.resultsMap.clear();
        GlobleParameters.firstGroupUserAnswers.clear();
        GlobleParameters.secondGroupUserAnswers.clear();
        GlobleParameters.firstGroupCorrectAnswers.clear();
        GlobleParameters.secondGroupCorrectAnswers.clear();
        GlobleParameters.readWrongAnswersMap.clear();
        GlobleParameters.wrongSectionList.clear();
        GlobleParameters.currentWrong = null;
    }

    // ---- job 1: the passage list ----

    @Test
    public void passageListShowsPassagesWithTheirAccuracyAndRetriesOffline() throws Exception {
        // The correct answers are B, B, ACE and AC-BD (see answerDesert), so this save with the
        // insert answered C scores 3 of 4, shown as 75.00%.
        save(101, "B", "C", "ACE", "AC-BD");
        // The network goes off after the TPO row is tapped, so the passage list's own load fails
        // and shows the retry row.
        ReadMain list = tpo1(false);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_reading_retry).getVisibility());
        assertEquals("当前无网络或者网络不给力，请检查网络或稍候再试", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_WIFI);
        list.findViewById(R.id.ll_reading_retry).performClick();
        ListView rows = awaitPassages(list);
        assertEquals(View.GONE, list.findViewById(R.id.ll_reading_retry).getVisibility());
        assertEquals("TPO1", text(list, R.id.title_textView));
        assertEquals("Passage1", text(row(rows, 0), R.id.item_title));
        assertEquals("正确率:75.00%", text(row(rows, 0), R.id.item_accuracy));
        assertEquals("Passage3", text(row(rows, 2), R.id.item_title));
        // Passage3 has no saved result, so its accuracy view is hidden rather than shown as 0%.
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.item_accuracy).getVisibility());

        // A null view is enough because the list reacts to the position: position 1 is Passage2,
        // question 102.
        rows.performItemClick(null, 1, 1);
        Intent reading = started(TpoReadingNewActivity.class);
        assertEquals("Passage2", reading.getStringExtra("Passage"));
        assertEquals("TPO1", reading.getStringExtra("TPONAME"));
        assertEquals(102, reading.getIntExtra("QUESTION_ID", 0));
        assertTrue(reading.getStringExtra("XMLCONTENT").contains("Coral Reefs"));
    }

    @Test
    public void aRecycledPassageRowShowsItsOwnAccuracyAndAnEmptyTypeListShowsNoRows() throws Exception {
        // 101 is all correct, which shows as 100%. For 103 the answers C, AC, AB against C, AC, BD
        // give 2 of 3, which shows as 66.67%.
        save(101, "B", "B", "ACE", "AC-BD");
        save(103, "C", "AC", "AB");
        ReadMain list = tpo1();
        ListView rows = awaitPassages(list);
        // Row 1's view is passed back as the convertView, so the recycled row must set its own
        // accuracy. The check covers both a 100% row and a partial row on the same view.
        View done = rows.getAdapter().getView(0, row(rows, 1), rows);
        assertEquals(View.VISIBLE, done.findViewById(R.id.item_accuracy).getVisibility());
        assertEquals("正确率:100%", text(done, R.id.item_accuracy));
        TextView partly = (TextView) rows.getAdapter().getView(2, done, rows).findViewById(R.id.item_accuracy);
        assertEquals("正确率:66.67%", partly.getText().toString());
        assertEquals(context.getResources().getColor(R.color.text_blue), partly.getCurrentTextColor());

        // The list's private callback is built reflectively with the activity as its outer
        // instance. An empty result must then leave the adapter with no rows rather than the old
        // ones.
        Constructor<?> loaded = Class.forName(ReadMain.class.getName() + "$GroupMessagesCallback").getDeclaredConstructor(ReadMain.class);
        loaded.setAccessible(true);
        ((CallBackInterfaceZdy) loaded.newInstance(list)).onResult(1, new ArrayList<Object>());
        assertEquals(0, rows.getAdapter().getCount());
    }

    // ---- job 2: reading a passage ----

    @Test
    public void readingPageShowsTitleAndParagraphsTogglesTranslationsAndOpensTheQuestions() throws Exception {
        TpoReadingNewActivity reading = build(TpoReadingNewActivity.class, passage(0));
        assertEquals("TPO1 Passage1", text(reading, R.id.headerLabel));
        assertEquals("Desert Plants", text(reading, R.id.readingTitle));
        ListView paragraphs = (ListView) reading.findViewById(R.id.readingList_readAllP);
        assertEquals(3, paragraphs.getAdapter().getCount());
        assertTrue(text(row(paragraphs, 1), R.id.text_title).startsWith("Cacti are the best-known"));
        // Translations start hidden; the button toggles all paragraphs at once.
        assertEquals(View.GONE, row(paragraphs, 1).findViewById(R.id.text_detail).getVisibility());

        reading.findViewById(R.id.readingTranslateButton).performClick();
        assertEquals("隐藏翻译", text(reading, R.id.readingTranslateButton));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, row(paragraphs, i).findViewById(R.id.text_detail).getVisibility());
        }
        assertTrue(text(row(paragraphs, 1), R.id.text_detail).startsWith("仙人掌"));
        reading.findViewById(R.id.readingTranslateButton).performClick();
        assertEquals("查看翻译", text(reading, R.id.readingTranslateButton));
        assertEquals(View.GONE, row(paragraphs, 0).findViewById(R.id.text_detail).getVisibility());

        reading.findViewById(R.id.tpo_read_exercise_btn).performClick();
        Intent exercise = started(TpoExersiceActivity.class);
        assertEquals("Passage1", exercise.getStringExtra("Passage"));
        assertEquals("TPO1", exercise.getStringExtra("TPONAME"));
        assertEquals(101, exercise.getIntExtra("QUESTION_ID", 0));
        assertTrue(exercise.getStringExtra("XMLCONTENT").contains("Desert Plants"));
    }

    // ---- job 3: answering ----

    @Test
    public void questionsShowEachKindAsDeclaredHighlightTheirParagraphAndMarkShowsTheAnswer() throws Exception {
        TpoExersiceActivity ex = exercise(passage(0));
        assertEquals("TPO1 Passage1", text(ex, R.id.title_view));
        // Passage1 has four questions. Question 1 highlights paragraph 0 of the passage, and
        // question 2 highlights paragraph 1 alone.
        assertEquals("1/4", text(ex, R.id.page_counter));
        ListView passage = (ListView) ex.findViewById(R.id.reading_list);
        assertTrue(highlighted(passage, 0));
        View single = page(ex, 0);
        assertEquals(4, ((ListView) single.findViewById(R.id.tpo_reading_question_list)).getAdapter().getCount());
        assertEquals("According to paragraph 1, how do some desert plants save moisture?",
                text(single, R.id.text_choiceinteraction_prompt));

        // setCurrentItem moves to question 2, which is the insert-sentence page.
        pager(ex).setCurrentItem(1);
        assertEquals("2/4", text(ex, R.id.page_counter));
        assertTrue(highlighted(passage, 1));
        assertTrue(!highlighted(passage, 0));
        View insert = page(ex, 1);
        assertEquals(View.GONE, insert.findViewById(R.id.tpo_reading_question_list).getVisibility());
        assertEquals(4, squares(insert).size());
        assertTrue(text(insert, R.id.text_choiceinteraction_prompt).endsWith("Where would the sentence best fit?"));
        // The third square is choice C. The answer is stored under question index 1.
        squares(insert).get(2).performClick();
        assertEquals("[choiceC]", GlobleParameters.resultsMap.get(1).toString());

        // Marking reveals the explanation and repaints the squares: the correct B as right and the
        // chosen C as wrong.
        ex.findViewById(R.id.mark_button).performClick();
        assertEquals(View.VISIBLE, insert.findViewById(R.id.answer_explanation_layout).getVisibility());
        assertTrue(text(insert, R.id.answer_explanation_text).startsWith("句子插入题"));
        assertEquals("你的答案：C", text(insert, R.id.text_your_answer));
        assertEquals("正确答案：B", text(insert, R.id.text_correct_answer));
        assertEquals(R.drawable.option_b_selected_true, icon(squares(insert).get(1)));
        assertEquals(R.drawable.option_c_selected_false, icon(squares(insert).get(2)));

        View multiple = page(ex, 2);
        assertEquals(6, ((ListView) multiple.findViewById(R.id.tpo_reading_question_list)).getAdapter().getCount());
        View complex = page(ex, 3);
        assertEquals("Water storers", text(complex, R.id.tpo_reading_question_group_name_01));
        assertEquals("Drought avoiders", text(complex, R.id.tpo_reading_question_group_name_02));
        // Each group of the complex question has two slots, and each empty slot shows "_ ".
        assertEquals("_ _ ", text(complex, R.id.tpo_reading_question_answer_01));
        assertEquals(6, ((ListView) complex.findViewById(R.id.tpo_reading_question_list_complex)).getAdapter().getCount());
        // Rows 0 and 2 fill group 1 with A and C; after switching to group 2, row 1 fills its
        // first slot with B.
        pick(ex, 3, 0, 2);
        assertEquals("A C ", text(complex, R.id.tpo_reading_question_answer_01));
        complex.findViewById(R.id.tpo_reading_question_button_02).performClick();
        pick(ex, 3, 1);
        assertEquals("B _ ", text(complex, R.id.tpo_reading_question_answer_02));

        // From question 2, the next button goes to question 3.
        ex.findViewById(R.id.next_button).performClick();
        assertEquals("3/4", text(ex, R.id.page_counter));
    }

    @Test
    public void insertSquaresWorkWithThreeSquaresAndOnARebuiltPage() throws Exception {
        TpoExersiceActivity ex = exercise(passage(0));
        FragmentManager fragments = ex.getSupportFragmentManager();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // tag finds the insert page. Detaching and attaching that page rebuilds its view.
        Fragment insert = fragments.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        fragments.beginTransaction().detach(insert).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(insert).commit();
        fragments.executePendingTransactions();
        List<ImageView> squares = squares(page(ex, 1));
        assertEquals(R.drawable.option_a_normal, icon(squares.get(0)));
        assertEquals(R.drawable.option_d_normal, icon(squares.get(3)));

        Intent reading = passage(0);
        // Removing one square marker from the passage text leaves three squares. Tapping the first
        // must still record choiceA and show it selected.
        reading.putExtra("XMLCONTENT", reading.getStringExtra("XMLCONTENT").replace(" So they lose little water. (■)", ""));
        TpoExersiceActivity three = exercise(reading);
        squares = squares(page(three, 1));
        assertEquals(3, squares.size());
        squares.get(0).performClick();
        assertEquals("[choiceA]", GlobleParameters.resultsMap.get(1).toString());
        assertEquals(R.drawable.option_a_selected, icon(squares.get(0)));
    }

    @Test
    public void aComplexOptionPickedForGroupTwoNeitherFillsNorEmptiesGroupOne() throws Exception {
        TpoExersiceActivity ex = exercise(passage(0));
        View complex = page(ex, 3);
        // Group 2 takes B first. Then, in group 1, the rows 0, 0, 1, 2 turn A on and off again,
        // skip B because group 2 holds it, and add C, leaving [C].
        complex.findViewById(R.id.tpo_reading_question_button_02).performClick();
        pick(ex, 3, 1);
        complex.findViewById(R.id.tpo_reading_question_button_01).performClick();
        pick(ex, 3, 0, 0, 1, 2);
        assertEquals("[choiceC]", GlobleParameters.firstGroupUserAnswers.toString());
        // Rows 0, 1, 3 add A, skip B again, and ignore D because both slots are full, giving [C,
        // A]. Group 2 keeps its B.
        pick(ex, 3, 0, 1, 3);
        assertEquals("[choiceC, choiceA]", GlobleParameters.firstGroupUserAnswers.toString());
        assertEquals("C A ", text(complex, R.id.tpo_reading_question_answer_01));
        assertEquals("[choiceB]", GlobleParameters.secondGroupUserAnswers.toString());
        assertEquals("B _ ", text(complex, R.id.tpo_reading_question_answer_02));
    }

    @Test
    public void answerCardJumpsAndSubmitsDragOpensTheWholeTextAndAudioOpensTheVideo() throws Exception {
        TpoExersiceActivity ex = exercise(passage(0));
        // Passage1's video button passes two lecture ids and no third.
        ex.findViewById(R.id.audio_button).performClick();
        Intent video = started(CCPlayerActivity.class);
        assertEquals("rd101a", video.getStringExtra("mId1"));
        assertEquals("rd101b", video.getStringExtra("mId2"));
        assertNull(video.getStringExtra("mId3"));

        // Only question 1 is answered, so its answer-card cell is green and question 2's cell is
        // white.
        pick(ex, 0, 1);
        ex.findViewById(R.id.answer_card).performClick();
        GridView cells = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_choosesubject);
        assertEquals(4, cells.getAdapter().getCount());
        assertEquals(R.drawable.btn_round_green, background(row(cells, 0).findViewById(R.id.number_text)));
        assertEquals(R.drawable.btn_round_white, background(row(cells, 1).findViewById(R.id.number_text)));
        cells.performItemClick(null, 3, 3);
        assertEquals(3, pager(ex).getCurrentItem());
        assertEquals("4/4", text(ex, R.id.page_counter));

        View strip = ex.findViewById(R.id.touch_layout);
        // The drag strip is 32 dp tall, converted to pixels with the screen density.
        assertEquals(Math.round(32 * context.getResources().getDisplayMetrics().density), strip.getHeight());
        // On question 4, dragging the strip opens the whole text at passage number 3.
        drag(strip, 12, 205, 100);
        Intent whole = started(TpoReadAllActivity.class);
        assertEquals(3, whole.getIntExtra("PASSAGENUM", 0));
        TpoReadAllActivity all = build(TpoReadAllActivity.class, whole);
        assertEquals("Desert Plants", text(all, R.id.titleView));
        ListView paragraphs = (ListView) all.findViewById(R.id.readingList_readAllP);
        assertEquals(4, paragraphs.getAdapter().getCount());
        assertTrue(highlighted(paragraphs, 2));
        all.findViewById(R.id.translateButton).performClick();
        assertEquals("原文", text(all, R.id.translateButton));
        assertEquals(View.VISIBLE, row(paragraphs, 2).findViewById(R.id.text_detail).getVisibility());
        assertEquals("Paragraph3", text(all, R.id.locateText));
        all.findViewById(R.id.locateLayout).performClick();
        // Tapping the locate layout and dragging the strip back must finish the whole-text screen.
        drag(all.findViewById(R.id.touchLayout), 12, 205, 100);
        assertTrue(all.isFinishing());

        ex.findViewById(R.id.answer_card).performClick();
        // This answer-card button submits. With only question 1 answered correctly, the report
        // counts 1 correct.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        ReportActivity report = build(ReportActivity.class, started(ReportActivity.class));
        assertEquals("正确：1", text(report, R.id.text_correct));
    }

    @Test
    public void submittingAsAGuestOpensLogin() throws Exception {
        // Without a signed-in user, submitting must open the login screen instead of posting.
        TPOAppclication.currentUser = null;
        TpoExersiceActivity ex = exercise(passage(0));
        pick(ex, 0, 1);
        ex.findViewById(R.id.submit_button).performClick();
        Intent login = started(MineContentActivity.class);
        assertEquals(MineContentActivity.TYPE_LOGIN, login.getIntExtra(MineContentActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void aSecondSubmitSendsTheNewAnswersNotTheFirstAttempt() throws Exception {
        TpoExersiceActivity ex = exercise(passage(0));
        answerDesert(ex, false, true, true);
        // This user has no account on the backend, so the first submit fails and shows the
        // no-network toast. The test polls until that toast appears.
        User stranger = new User();
        stranger.setId(9999);
        stranger.setName("nobody-" + user.getName());
        TPOAppclication.currentUser = stranger;
        ex.findViewById(R.id.submit_button).performClick();
        Backend.await(() -> "当前无网络或者网络不给力，请检查网络或稍候再试".equals(ShadowToast.getTextOfLatestToast()));

        TPOAppclication.currentUser = user;
        // After the failure the single question is changed from A to B. The server must then hold
        // 4/4, which proves the second post used the new answers.
        pick(ex, 0, 1);
        ex.findViewById(R.id.submit_button).performClick();
        started(ReportActivity.class);
        assertEquals("4/4", result(101).getString("rate"));
    }

    // ---- job 4: submit and the local report ----

    @Test
    public void submitGradesAndPostsThenTheReportOffersRetryNextAndBack() throws Exception {
        TpoExersiceActivity ex = exercise(passage(0));
        answerDesert(ex, true, true, true);
        // Submitting is tested from the last page, where the submit button is used at the end.
        pager(ex).setCurrentItem(3);
        ex.findViewById(R.id.submit_button).performClick();
        Intent local = started(ReportActivity.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ex.isFinishing());
        assertEquals("local", local.getStringExtra("NetOrLocal"));
        assertEquals("4/4", result(101).getString("rate"));

        ReportActivity report = build(ReportActivity.class, local);
        assertEquals("TPO1 Passage1", text(report, R.id.text_title));
        assertEquals("正确：4", text(report, R.id.text_correct));
        assertEquals("错误：0", text(report, R.id.text_wrong));
        // A full score shows root_report_fail and hides root_report_pass, the same layout choice
        // reportIconFollowsTheScoreBands checks at 6 of 6.
        assertEquals(View.VISIBLE, report.findViewById(R.id.root_report_fail).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.root_report_pass).getVisibility());
        assertGrid(report, true, true, true, true);

        // The secondary next button leads to Passage2's reading page, since Passage2 has no result
        // yet.
        report.findViewById(R.id.button_next_secondary).performClick();
        Intent next = started(TpoReadingNewActivity.class);
        assertEquals("Passage2", next.getStringExtra("Passage"));
        assertEquals(102, next.getIntExtra("QUESTION_ID", 0));
        assertTrue(next.getStringExtra("XMLCONTENT").contains("Coral Reefs"));

        // Back from the report reopens TPO1's passage list, which now shows Passage1 at 100%.
        report.onBackPressed();
        ReadMain back = build(ReadMain.class, started(ReadMain.class));
        ListView rows = awaitPassages(back);
        assertEquals("TPO1", text(back, R.id.title_textView));
        assertEquals("正确率:100%", text(row(rows, 0), R.id.item_accuracy));

        // Retry reopens Passage1 and must clear the stored answers.
        report.findViewById(R.id.button_retry).performClick();
        Intent retry = started(TpoReadingNewActivity.class);
        assertEquals("Passage1", retry.getStringExtra("Passage"));
        assertEquals(101, retry.getIntExtra("QUESTION_ID", 0));
        assertTrue(GlobleParameters.resultsMap.isEmpty());
    }

    // ---- job 5: a done passage's report from the server ----

    @Test
    public void aDonePassageOpensItsReportFromTheServerAndNextFollowsTheList() throws Exception {
        save(101, "B", "C", "ACE", "AC-BD");
        // Coral Reefs' answers are B A D C B A. This save gets questions 5 and 6 wrong, so the
        // report shows 4 correct and the grid true, true, true, false, false, true.
        save(102, "B", "A", "D", "A", "A", "A");
        ReadMain list = tpo1();
        // A passage with a saved result opens its report from the server, not the reading page.
        awaitPassages(list).performItemClick(null, 0, 0);
        Intent net = started(ReportActivity.class);
        assertEquals("net", net.getStringExtra("NetOrLocal"));
        assertEquals(101, net.getIntExtra("QUESTION_ID", 0));
        ReportActivity report = build(ReportActivity.class, net);
        assertEquals("TPO1 Passage1", text(report, R.id.text_title));
        assertEquals("正确：3", text(report, R.id.text_correct));
        assertEquals("错误：1", text(report, R.id.text_wrong));
        assertEquals(R.mipmap.report_pass, icon(report.findViewById(R.id.image_report_icon)));
        assertGrid(report, true, false, true, true);

        // Next from a done passage opens that passage's server report too. From Passage2, the next
        // passage, Passage3, has no result, so next opens its reading page.
        report.findViewById(R.id.button_next).performClick();
        ReportActivity second = build(ReportActivity.class, started(ReportActivity.class));
        assertEquals("TPO1 Passage2", text(second, R.id.text_title));
        assertEquals("正确：4", text(second, R.id.text_correct));
        assertGrid(second, true, true, true, false, false, true);

        second.findViewById(R.id.button_next).performClick();
        Intent third = started(TpoReadingNewActivity.class);
        assertEquals("Passage3", third.getStringExtra("Passage"));
        assertEquals(103, third.getIntExtra("QUESTION_ID", 0));
    }

    // ---- job 6: the wrong answers ----

    @Test
    public void reviewFromTheReportShowsEveryWrongQuestionWithItsAnswer() throws Exception {
        TpoExersiceActivity ex = exercise(passage(0));
        // Single and multiple are right; the insert (C) and the complex question (AD-BC) are
        // wrong, which leaves 2 correct.
        answerDesert(ex, true, false, false);
        ReportActivity report = submit(ex);
        assertEquals("正确：2", text(report, R.id.text_correct));

        report.findViewById(R.id.button_review).performClick();
        Intent review = started(TpoWrongActivity.class);
        assertEquals("Passage1", review.getStringExtra("Passage"));
        assertEquals("TPO1", review.getStringExtra("TPONAME"));
        assertEquals(101, review.getIntExtra("QUESTION_ID", 0));
        TpoWrongActivity wrong = review(review);
        assertEquals("TPO1 Passage1", text(wrong, R.id.tpo_activity_test_tpo_topic));
        // The review pages through only the two wrong questions. Page 1 of 2 is question 2, so
        // paragraph 1 is highlighted and the drag opens passage number 2.
        assertEquals("1/2", text(wrong, R.id.tpo_activity_exercise_page_counter));
        assertTrue(highlighted((ListView) wrong.findViewById(R.id.tpo_activity_test_reading_list), 1));
        drag(wrong.findViewById(R.id.tpo_activity_test_touchlayout), 12, 205, 100);
        assertEquals(2, started(TpoReadAllActivity.class).getIntExtra("PASSAGENUM", 0));
        View insert = wrongPage(wrong, 0);
        assertEquals(View.VISIBLE, insert.findViewById(R.id.answer_explanation_layout).getVisibility());
        assertEquals("你的答案：C", text(insert, R.id.text_your_answer));
        assertEquals("正确答案：B", text(insert, R.id.text_correct_answer));
        View complex = wrongPage(wrong, 1);
        assertEquals(View.VISIBLE, complex.findViewById(R.id.answer_explanation_layout).getVisibility());
        // The complex question keeps its number in the passage, 4, not its position among the
        // wrong pages.
        assertEquals("4.", text(complex, R.id.text_choiceinteraction_number));
        assertEquals("你的答案：A D ", text(complex, R.id.text_your_answer));
        assertEquals("正确答案：A C ", text(complex, R.id.text_correct_answer));
        assertEquals(2, GlobleParameters.firstGroupCorrectAnswers.size());
        // Two slots of "X " make four characters, so group 1's answer line is filled in the
        // review.
        assertEquals(4, text(complex, R.id.tpo_reading_question_answer_01).length());
    }

    @Test
    public void reviewVideoButtonPlaysThePagesOwnQuestion() throws Exception {
        TpoExersiceActivity ex = exercise(passage(0));
        answerDesert(ex, true, false, false);  // questions 2 and 4 wrong
        submit(ex).findViewById(R.id.button_review).performClick();
        TpoWrongActivity wrong = review(started(TpoWrongActivity.class));
        wrong.findViewById(R.id.tpo_activity_exercise_video).performClick();
        // Each wrong page plays the video of its own question: question 2 on page 0, question 4 on
        // page 1.
        assertEquals("rd102a", started(CCPlayerActivity.class).getStringExtra("mId1"));
        ((ViewPager) wrong.findViewById(R.id.tpo_activity_test_viewpager)).setCurrentItem(1);
        wrong.findViewById(R.id.tpo_activity_exercise_video).performClick();
        assertEquals("rd104a", started(CCPlayerActivity.class).getStringExtra("mId1"));
    }

    // ---- rules: grading, the report's per-question reset and its score bands ----

    @Test
    public void gradingChecksEachKindAndOneWrongAnswerDoesNotSpoilTheOthers() throws Exception {
        TpoExersiceActivity ex = exercise(passage(0));
        // The picks give single B (right), insert C (wrong), multiple E, A, C (right in any order)
        // and complex C A - D B (right in any order), so 3 of 4 are correct.
        pick(ex, 0, 1);
        squares(page(ex, 1)).get(2).performClick();
        pick(ex, 2, 4, 0, 2);
        pick(ex, 3, 2, 0);
        page(ex, 3).findViewById(R.id.tpo_reading_question_button_02).performClick();
        pick(ex, 3, 3, 1);
        ReportActivity report = submit(ex);
        assertEquals("正确：3", text(report, R.id.text_correct));
        assertGrid(report, true, false, true, true);
        JSONObject desert = result(101);
        assertEquals("3/4", desert.getString("rate"));
        assertEquals(2, desert.getJSONArray("tpo_results").getJSONObject(1).getInt("is_correct"));

        TpoExersiceActivity writing = exercise(passage(2));
        // Passage3 is answered C, then A B, then D B. Only the middle question (correct AC) is
        // wrong, so the result is 2 of 3.
        pick(writing, 0, 2);
        pick(writing, 1, 0, 1);
        pick(writing, 2, 3, 1);
        ReportActivity second = submit(writing);
        assertEquals("正确：2", text(second, R.id.text_correct));
        assertEquals("错误：1", text(second, R.id.text_wrong));
        assertGrid(second, true, false, true);
        assertEquals("2/3", result(103).getString("rate"));
    }

    @Test
    public void reportIconFollowsTheScoreBands() throws Exception {
        // These are Coral Reefs' correct rows for B A D C B A. A wrong pick shifts a row by one
        // modulo 4, so for 3 correct the last three picks are D, C and B.
        int[] right = {1, 0, 3, 2, 1, 0};
        ReportActivity report = null;
        Intent reading = passage(1);
        // Scores of 1, 3 and 5 show the unpass, pass and perfect icons. A score of 6 switches to
        // the other report layout, which the checks after the loop cover.
        for (int correct : new int[] {1, 3, 5, 6}) {
            TpoExersiceActivity ex = exercise(reading);
            for (int i = 0; i < 6; i++) {
                pick(ex, i, i < correct ? right[i] : (right[i] + 1) % 4);
            }
            report = submit(ex);
            assertEquals("正确：" + correct, text(report, R.id.text_correct));
            if (correct < 6) {
                assertEquals(View.VISIBLE, report.findViewById(R.id.root_report_pass).getVisibility());
                assertEquals(correct == 1 ? R.mipmap.report_unpass : correct == 3 ? R.mipmap.report_pass : R.mipmap.report_perfect,
                        icon(report.findViewById(R.id.image_report_icon)));
            }
            report.findViewById(R.id.button_retry).performClick();
            // Retry's reading intent starts the next round, so every round goes through the
            // report's retry path.
            reading = started(TpoReadingNewActivity.class);
        }
        assertEquals(View.VISIBLE, report.findViewById(R.id.root_report_fail).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.root_report_pass).getVisibility());
    }

    // ---- helpers ----

    /** The TPO reading list's first row (TPO1) opened from MyTPOActivity type 1. */
    private ReadMain tpo1() throws Exception {
        return tpo1(true);
    }

    /** As tpo1(), with the network off (online false) once the passage list opens. */
    private ReadMain tpo1(boolean online) throws Exception {
        // Type 1 opens the TPO reading lists. Position 1 is TPO1, as PracticeLibraryTest's asserts
        // show.
        MyTPOActivity tpo = library(1);
        ListView tpos = (ListView) tpo.readFragment.getView().findViewById(R.id.listView);
        awaitRows(tpos, 3);
        tpos.performItemClick(row(tpos, 1), 1, 1);
        // The network is set after the tap but before the passage list is built, so it is the
        // list's own load that sees it.
        network(online ? ConnectivityManager.TYPE_WIFI : -1);
        return build(ReadMain.class, started(ReadMain.class));
    }

    /** The reading page's intent for TPO1's passage n (0-based), as the list sends it. */
    private Intent passage(int n) throws Exception {
        // A fresh passage list is opened for every call; it waits for its three rows before
        // tapping position n.
        awaitPassages(tpo1()).performItemClick(null, n, n);
        return started(TpoReadingNewActivity.class);
    }

    private static ListView awaitPassages(ReadMain list) throws InterruptedException {
        ListView rows = (ListView) list.findViewById(R.id.lv_reading);
        // TPO1 always has three passages, so a full adapter means the load has finished.
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        return rows;
    }

    private static TpoExersiceActivity exercise(Intent reading) throws Exception {
        TpoReadingNewActivity page = build(TpoReadingNewActivity.class, reading);
        page.findViewById(R.id.tpo_read_exercise_btn).performClick();
        TpoExersiceActivity ex = build(TpoExersiceActivity.class, started(TpoExersiceActivity.class));
        // The idle lets the pager build its first pages before any question is touched.
        idle(200);
        return ex;
    }

    /** Desert Plants: single B (else A), insert B (else C), multiple ACE, complex AC-BD (else AD-BC). */
    private static void answerDesert(TpoExersiceActivity ex, boolean single, boolean insert, boolean complex) throws Exception {
        // Row 1 is B and row 0 is A. Insert square 1 is B and square 2 is C. Complex rows 0 and 2
        // give A C against 0 and 3 giving A D; group 2's 1 and 3 give B D against 1 and 2 giving B
        // C.
        pick(ex, 0, single ? 1 : 0);
        squares(page(ex, 1)).get(insert ? 1 : 2).performClick();
        pick(ex, 2, 0, 2, 4);
        pick(ex, 3, 0, complex ? 2 : 3);
        page(ex, 3).findViewById(R.id.tpo_reading_question_button_02).performClick();
        pick(ex, 3, 1, complex ? 3 : 2);
    }

    /** The review screen; the answers may arrive before it has its window (and the pager its pages). */
    private static TpoWrongActivity review(Intent review) throws Exception {
        // Only create runs at first. The test waits for the content to become visible, then runs
        // start, postCreate, resume and visible, so the content can show before the activity has
        // its window.
        ActivityController<TpoWrongActivity> controller = Robolectric.buildActivity(TpoWrongActivity.class, review).create();
        TpoWrongActivity wrong = controller.get();
        Backend.await(() -> wrong.findViewById(R.id.tpo_activity_test_content).getVisibility() == View.VISIBLE);
        // The idle after visible lets the pager attach its pages.
        controller.start().postCreate(null).resume().visible();
        idle(200);
        return wrong;
    }

    private static ReportActivity submit(TpoExersiceActivity ex) throws Exception {
        ex.findViewById(R.id.submit_button).performClick();
        // Submitting opens the local report; build brings it through its lifecycle and lets its
        // posted work run.
        return build(ReportActivity.class, started(ReportActivity.class));
    }

    private static ViewPager pager(TpoExersiceActivity ex) {
        return (ViewPager) ex.findViewById(R.id.viewpager);
    }

    private static View page(Activity activity, int pagerId, int i) throws InterruptedException {
        // The one-element array holds the result, because the lambda cannot assign a local. The
        // wait ends only when the pager has created the fragment and given it a view.
        TpoReadBaseFragment[] page = new TpoReadBaseFragment[1];
        Backend.await(() -> (page[0] = (TpoReadBaseFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i)) != null
                && page[0].getView() != null);
        return page[0].getView();
    }

    private static View page(TpoExersiceActivity ex, int i) throws InterruptedException {
        return page(ex, R.id.viewpager, i);
    }

    private static View wrongPage(TpoWrongActivity wrong, int i) throws InterruptedException {
        return page(wrong, R.id.tpo_activity_test_viewpager, i);
    }

    /** Taps the option rows of question i, in order. */
    private static void pick(TpoExersiceActivity ex, int i, int... rows) throws Exception {
        View page = page(ex, i);
        ListView list = (ListView) page.findViewById(R.id.tpo_reading_question_list);
        // Complex questions use a different list id, so pick() falls back to it.
        if (list == null) {
            list = (ListView) page.findViewById(R.id.tpo_reading_question_list_complex);
        }
        for (int row : rows) {
            // The list reacts to the position alone, so no row view is needed.
            list.performItemClick(null, row, row);
        }
    }

    /** The A-D squares of an insert-sentence question. */
    private static List<ImageView> squares(View page) {
        return images(page.findViewById(R.id.tpo_reading_question_bottom));
    }

    private void assertGrid(ReportActivity report, boolean... correct) {
        GridView grid = (GridView) report.findViewById(R.id.grid_report);
        // The grid must have exactly one cell per expected answer. Cells are numbered from 1, and
        // a failure names the cell.
        assertEquals(correct.length, grid.getAdapter().getCount());
        for (int i = 0; i < correct.length; i++) {
            View cell = row(grid, i);
            assertEquals(String.valueOf(i + 1), text(cell, R.id.text_number));
            assertEquals("cell " + (i + 1), correct[i] ? R.mipmap.number_correct : R.mipmap.number_wrong,
                    background(cell.findViewById(R.id.text_number)));
        }
    }

    private boolean highlighted(ListView list, int row) {
        // Checks the row's background color against the reading highlight color, so the row's
        // background must be a ColorDrawable.
        return ((ColorDrawable) row(list, row).getBackground()).getColor()
                == context.getResources().getColor(R.color.reading_row_highlight);
    }

    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        T activity = open(cls, intent);
        // The short idle lets the opened screen run its posted work before the test reads it.
        idle(100);
        return activity;
    }

    /** Posts this user's answer codes for a passage, as the app's submit does. */
    private void save(int questionId, String... answers) throws Exception {
        // The answer strings follow the same form as answerDesert's comment, for example "AC-BD"
        // for a complex question's two groups.
        Backend.saveResults(user.getName(), questionId, answers);
    }

    /** What the server holds for this user's passage (the report's /results). */
    private JSONObject result(int questionId) throws Exception {
        // The result is read back as this user, so it reflects what the last submit or save stored
        // for the passage.
        return new JSONObject(Backend.http("/api/v2/tpo_results/results?from=4&question_id=" + questionId, user.getName(), null));
    }
}
