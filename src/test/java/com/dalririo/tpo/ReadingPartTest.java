/*
 * Drives the reading-by-question-type screens end to end under Robolectric, from the practice
 * library's type row through a part's exercise, its report and the wrong-answer review, checking
 * the server's stored results over HTTP as well. The helpers chain in order: partsIntent taps a
 * type row, openParts and click open the list and a part, startExercise waits until the last pager
 * page has a view, submit picks and opens the report, and review opens the wrong-answer screen.
 * Every test shares the Backend started once per class and the static GlobleParameters fields,
 * which logIn resets before each test along with logging in a newly registered user.
 */
package com.dalririo.tpo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalririo.tpo.application.TPOAppclication;
import com.jalrodex.tpolibrary.CCPlayerActivity;
import com.jalrodex.tpolibrary.MyTPOActivity;
import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.TPOExerciseTypeReportActivity;
import com.jalrodex.tpolibrary.TPOFragmentExerciseTypes;
import com.jalrodex.tpolibrary.bean.TPOExerciseInfo;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeContent;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.read.ReadMainExerciseTypes;
import com.jalrodex.tpolibrary.read.TpoExerciseTypeWrongActivity;
import com.jalrodex.tpolibrary.read.TpoExersiceTypeActivity;
import com.jalrodex.tpolibrary.read.TpoReadAllExerciseTypeActivity;
import com.jalrodex.tpolibrary.read.TpoReadAllExerciseTypeWrongActivity;
import com.jalrodex.tpolibrary.widget.TouchLayout;

import org.json.JSONArray;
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

import java.util.List;
import java.util.Locale;

import static com.dalririo.tpo.Screens.background;
import static com.dalririo.tpo.Screens.drag;
import static com.dalririo.tpo.Screens.icon;
import static com.dalririo.tpo.Screens.images;
import static com.dalririo.tpo.Screens.library;
import static com.dalririo.tpo.Screens.next;
import static com.dalririo.tpo.Screens.open;
import static com.dalririo.tpo.Screens.started;
import static com.dalririo.tpo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading by question type (issue 8): the parts of a reading question type, answering a part, the part report with its
 * next-part branches, and the wrong-answer review, against the stand-in backend with a freshly registered user.
 * Parts (stubs/data/read_types.json, read_parts.json): type 1 词汇题 = 5101 (two single questions, keys A, C) and
 * 5102 (one single, key B); type 2 事实信息题 = 5201 (singles, keys D, B); type 3 插入句子题 = 5301 (two insert
 * questions, keys B, A) and 5302 (one insert, key D, no explanation audio); type 4 文章小结题 = 5401 (two multiple, keys AC, BD) and 5402 (two category tables,
 * keys ACE-BD and AC-BD).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingPartTest {

    /**
     * The logged-in user's name, passed to every direct Backend.http call so the server answers
     * with this test's results and not another user's.
     */
    private String userName;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** Registers a new user on the stand-in and logs them in as LoginFragment does; resets the flow's statics. */
    @Before
    public void logIn() throws Exception {
        TPOAppclication.currentUser = Backend.user("part");
        userName = TPOAppclication.currentUser.getName();
        // These fields are static and outlive the activities of earlier tests in the same JVM;
        // without the reset a report from a previous test would leave readTypeResult, nextGroupId
        // and partCount set when the next test starts.
        GlobleParameters.readTypeResult = null;
        GlobleParameters.readMode = 2;
        GlobleParameters.nextGroupId = 0;
        GlobleParameters.partCount = 0;
    }

    // ---- jobs ----

    @Test
    public void partsListShowsEachPartsAccuracyAndStateAndOpensTheExerciseOrTheReport() throws Exception {
        // Part 1 (5101) has keys A and C, so A then B is one right of two: the list shows 50% and
        // the server rate becomes 1/2.
        finishPart(1, 0, "A", "B");  // Part 1: one right of two
        ReadMainExerciseTypes parts = openParts(1);
        assertEquals("词汇题", text(parts, R.id.top_title));
        View row0 = row(parts, 0), row1 = row(parts, 1);
        assertEquals("Part1", text(row0, R.id.item_title));
        assertEquals("正确率:50%", text(row0, R.id.item_accuracy));
        // Each row's icon encodes its state: read_informative for partly right, read_compound for
        // not yet answered (the next row), read_argument once all right.
        assertEquals(R.drawable.read_informative, icon(row0, R.id.item_icon));
        // A part never answered hides its accuracy instead of showing 0%.
        assertEquals(View.GONE, row1.findViewById(R.id.item_accuracy).getVisibility());
        assertEquals(R.drawable.read_compound, icon(row1, R.id.item_icon));

        // An unfinished part opens its exercise directly; note the title extra has a space ("Part
        // 2") while the list row reads "Part1".
        Intent exercise = click(parts, 1);
        assertEquals(TpoExersiceTypeActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals("5102", exercise.getStringExtra("group_id"));
        assertEquals("Part 2", exercise.getStringExtra("top_title"));

        // 5102 has one question with key B, so this makes Part 2 fully right.
        finishPart(1, 1, "B");       // Part 2 all right: the third state icon
        parts = openParts(1);
        View full = row(parts, 1);
        assertEquals(R.drawable.read_argument, icon(full, R.id.item_icon));
        // The view drawn for the all-right row is passed back in as convertView for row 0, so this
        // checks the adapter sets the half-right colour text_blue on a recycled view instead of
        // keeping whatever the previous row left there.
        ListView rows = (ListView) parts.findViewById(R.id.gv_main);  // the full row drawn again as the half-right one
        TextView half = (TextView) rows.getAdapter().getView(0, full, rows).findViewById(R.id.item_accuracy);
        assertEquals(parts.getResources().getColor(R.color.text_blue), half.getCurrentTextColor());
        // A finished part first loads its result from the server, then starts the report with
        // NetOrLocal "net"; the loaded result sits in GlobleParameters.readTypeResult, where rate
        // 1/2 matches the first finishPart.
        Intent report = click(parts, 0);
        assertEquals(TPOExerciseTypeReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("net", report.getStringExtra("NetOrLocal"));
        assertEquals("Part1", report.getStringExtra("passage"));
        assertEquals("1/2", GlobleParameters.readTypeResult.rate);
    }

    @Test
    public void answeringAPartHighlightsMarksJumpsShowsTheFullTextPlaysAudioAndSubmits() throws Exception {
        // Type 2's first part is 5201, with keys D and B.
        ReadMainExerciseTypes parts = openParts(2);
        TpoExersiceTypeActivity exercise = startExercise(click(parts, 0)).get();
        assertEquals("Part 1", text(exercise, R.id.title));
        assertEquals("1/2", text(exercise, R.id.tv_tpo_read_tab_all_page));
        ListView passage = (ListView) exercise.findViewById(R.id.listView_tpo_read_tab);
        // The passage's row 1 holds the paragraph the first question points to; its text being
        // Spanned shows the key sentence is highlighted there.
        View keyRow = Screens.row(passage, 1);  // paragraph_index 2 of the first question
        assertTrue(((TextView) keyRow.findViewById(R.id.tv_myreading_en)).getText() instanceof Spanned);

        // A is wrong for key D, so marking shows the result layout with A as the user's answer and
        // D as the correct one.
        pick(exercise, 0, "A");
        exercise.findViewById(R.id.tpo_reading_tab_mark).performClick();
        View page0 = page(exercise, 0).getView();
        assertEquals(View.VISIBLE, page0.findViewById(R.id.result_layout).getVisibility());
        assertTrue(text(page0, R.id.your_answer).contains("A"));
        assertTrue(text(page0, R.id.correct_answer).contains("D"));

        // The answer box opens a dialog whose grid lists the questions; clicking position 1 jumps
        // the pager to the second page and updates the counter to 2/2.
        exercise.findViewById(R.id.tpo_reading_tab_answer_box).performClick();
        GridView card = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_choosesubject);
        card.performItemClick(null, 1, 1);
        assertEquals(1, ((ViewPager) exercise.findViewById(R.id.pager_tpo_read_tab)).getCurrentItem());
        assertEquals("2/2", text(exercise, R.id.tv_tpo_read_tab_all_page));
        pick(exercise, 1, "B");

        // A downward drag from (10, 5) to (10, 400), lifted after 60 ms, is the gesture that opens
        // the full text; next reads the activity it starts.
        drag((TouchLayout) exercise.findViewById(R.id.tpo_touchview_read_tab), 10, 400, 60);
        Activity all = open(TpoReadAllExerciseTypeActivity.class, next(TpoReadAllExerciseTypeActivity.class));
        ListView allList = (ListView) all.findViewById(R.id.readingList_readAllP);
        assertEquals(3 + 1, allList.getAdapter().getCount());
        assertTrue(text(Screens.row(allList, 0), R.id.tv_myreading_en).startsWith("Around ten thousand"));

        // The audio button passes the current question's explanation audio to the player in the
        // mId1 extra.
        exercise.findViewById(R.id.tpo_reading_tab_audio).performClick();
        assertEquals("fact02", next(CCPlayerActivity.class).getStringExtra("mId1"));

        // After submitting, a toast is shown, the local report is started and the exercise
        // finishes; the server then holds rate 1/2 since A was wrong and B right.
        exercise.findViewById(R.id.tv_tpo_read_tab_submit).performClick();
        Intent report = started(null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TPOExerciseTypeReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("local", report.getStringExtra("NetOrLocal"));
        assertTrue(exercise.isFinishing());
        assertEquals("1/2", serverPart(2, 0).getString("rate"));
    }

    @Test
    public void partReportShowsCountsIconAndGridLocallyAndFromTheServerRedoesAndGoesBackToTheList() throws Exception {
        // Built through a controller rather than open so the same list instance can later be
        // stopped and restarted as if the report returned to it.
        ActivityController<ReadMainExerciseTypes> list = Robolectric.buildActivity(ReadMainExerciseTypes.class, partsIntent(1)).setup();
        awaitRows(list.get(), null);
        TPOExerciseTypeReportActivity local = answer(list.get(), 0, "A", "B");
        assertReport(local, "词汇题 Part 1", 1, 1, R.drawable.result_icon_nice);

        // Redo restarts the same group and clears resultsMap, so the previous picks are not
        // preselected in the new attempt.
        local.findViewById(R.id.reading_result_redo).performClick();
        assertEquals("5101", next(TpoExersiceTypeActivity.class).getStringExtra("group_id"));
        assertTrue(GlobleParameters.resultsMap.isEmpty());

        // Back starts the list again; the manifest declares it singleTask, so the already open
        // list comes forward, which the stop/restart below reproduces.
        local.findViewById(R.id.fl_back).performClick();
        Intent back = next(ReadMainExerciseTypes.class);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(back.getComponent(), PackageManager.GET_META_DATA);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);  // the open list comes back, not a new one
        // The adapter shown now is kept so awaitRows waits for the new one that onStart builds,
        // rather than passing on the stale rows.
        Object shown = ((ListView) list.get().findViewById(R.id.gv_main)).getAdapter();
        list.stop().restart().start();
        awaitRows(list.get(), shown);
        assertEquals("词汇题", text(list.get(), R.id.top_title));
        assertEquals("正确率:50%", text(row(list.get(), 0), R.id.item_accuracy));

        // From the list the same part opens a net report, whose title carries the list's "Part1"
        // without a space.
        TPOExerciseTypeReportActivity net = open(TPOExerciseTypeReportActivity.class, click(list.get(), 0));
        assertReport(net, "词汇题 Part1", 1, 1, R.drawable.result_icon_nice);
        // Clears the started-activity queue so the next() below reads only the intent sent by
        // onBackPressed.
        shadowOf(net).clearNextStartedActivities();
        net.onBackPressed();
        next(ReadMainExerciseTypes.class);
    }

    @Test
    public void wrongAnswerReviewShowsTheUsersAndTheRightAnswerOnEveryPageAndTheFullText() throws Exception {
        // 5402's keys are ACE-BD and AC-BD; A|BD and A|B leave each table's first blank short, so
        // both pages are wrong and both appear in the review.
        TpoExerciseTypeWrongActivity review = review(finishPart(4, 1, "A|BD", "A|B"));  // both tables wrong
        assertEquals("1/2", text(review, R.id.pageIndicator));
        // Table answers are shown letter by letter with a trailing space; the first blank is shown
        // until the switcher picks the second.
        assertAnswers(review, 0, "你的答案：A ", "正确答案：A C E ");
        assertAnswers(review, 1, "你的答案：A ", "正确答案：A C ");
        pageView(review, 0).findViewById(R.id.fill_part_switcher_two_layout).performClick();
        assertAnswers(review, 0, "你的答案：B D ", "正确答案：B D ");

        // The same downward drag opens the full text from the review screen.
        drag((TouchLayout) review.findViewById(R.id.touchLayout), 10, 400, 60);
        Activity all = open(TpoReadAllExerciseTypeWrongActivity.class, next(TpoReadAllExerciseTypeWrongActivity.class));
        ListView allList = (ListView) all.findViewById(R.id.readingList_readAllP);
        assertTrue(text(Screens.row(allList, 0), R.id.tv_myreading_en).startsWith("Coral reefs"));

        // 5301's keys are B and A, so only the first (C) is wrong and the review has a single
        // page.
        review = review(finishPart(3, 0, "C", "A"));  // insert: the first wrong
        assertEquals("1/1", text(review, R.id.pageIndicator));
        assertAnswers(review, 0, "你的答案：C", "正确答案：B");
        // For a multiple-choice page the texts start with a space before the letters.
        review = review(finishPart(4, 0, "AC", "B"));  // multiple: the second wrong
        assertAnswers(review, 0, "你的答案： B", "正确答案： B D");
        // A single-choice part with both answers wrong gives two review pages in question order.
        review = review(finishPart(1, 0, "D", "B"));   // single: both wrong
        assertEquals("1/2", text(review, R.id.pageIndicator));
        assertAnswers(review, 0, "你的答案：D", "正确答案：A");
        assertAnswers(review, 1, "你的答案：B", "正确答案：C");
    }

    // ---- rules and branches ----

    /** Per question type, a right and a wrong answer: the local report, the server's rate and the stored answer codes agree. */
    @Test
    public void eachQuestionTypeIsGradedTheSameByTheReportAndTheServer() throws Exception {
        // In every case the first question is answered right and the second wrong, so each report
        // must read one right, one wrong; the last column is how the server stores the wrong
        // answer, with a table's two blanks joined by a dash.
        String[][] cases = {   // question type, part row, answers (Q1 right, Q2 wrong), the stored code of Q2
                {"1", "0", "A", "B", "B"},            // single
                {"4", "0", "AC", "B", "B"},           // multiple: one of two keys is wrong
                {"4", "1", "ACE|BD", "A|BD", "A-BD"}, // categories: blank 1 short
                {"3", "0", "B", "C", "C"}};           // insert
        for (String[] c : cases) {
            TPOExerciseTypeReportActivity report = finishPart(Integer.parseInt(c[0]), Integer.parseInt(c[1]), c[2], c[3]);
            assertReport(report, null, 1, 1, R.drawable.result_icon_nice);
            JSONObject part = serverPart(Integer.parseInt(c[0]), Integer.parseInt(c[1]));
            assertEquals(c[0] + c[2], "1/2", part.getString("rate"));
            JSONArray wrong = new JSONObject(Backend.http("/api/v4/tpo_read_exercise_answers/wrong_results?group_id="
                    + part.getString("group_id"), userName, null)).getJSONArray("tpo_results");
            assertEquals(1, wrong.length());
            // The wrong question is the second one, stored as question_number 1, so the numbers
            // count from 0.
            assertEquals(1, wrong.getJSONObject(0).getInt("question_number"));
            assertEquals(c[4], wrong.getJSONObject(0).getString("answer"));
        }
        // No answers at all: the single question of 5102 counts as wrong and the rate is 0/1.
        finishPart(1, 1);  // nothing picked
        assertEquals("0/1", serverPart(1, 1).getString("rate"));
    }

    /** Letters tapped in another order than the key's are the same answer, for multiple choice and for tables. */
    @Test
    public void aPartAnsweredRightInAnotherTapOrderCountsRight() throws Exception {
        // CA against key AC, and CEA|DB against ACE|BD, each graded right; the second answers are
        // still wrong, keeping one right and one wrong.
        assertReport(finishPart(4, 0, "CA", "B"), null, 1, 1, R.drawable.result_icon_nice);
        assertReport(finishPart(4, 1, "CEA|DB", "A|BD"), null, 1, 1, R.drawable.result_icon_nice);
    }

    /** The report's next part: not done (opens it), done (opens its report, from a local or a net report), and the type's last part (confirm, close the list). */
    @Test
    public void nextPartOpensItOrItsReportOrConfirmsTheTypeIsFinished() throws Exception {
        // 5401 answered, 5402 not yet, so the next-part button opens 5402's exercise.
        TPOExerciseTypeReportActivity first = finishPart(4, 0, "AC", "B");  // 文章小结题 Part 1; Part 2 not done
        first.findViewById(R.id.reading_result_redo_new).performClick();
        Intent next = next(TpoExersiceTypeActivity.class);
        assertEquals("5402", next.getStringExtra("group_id"));
        assertEquals("Part2", next.getStringExtra("top_title"));
        assertTrue(GlobleParameters.resultsMap.isEmpty());  // Part 1's picks do not carry over

        // 5102 is the last part of its type, so its report shows the done bar instead of a
        // next-part button.
        ActivityController<ReadMainExerciseTypes> list = Robolectric.buildActivity(ReadMainExerciseTypes.class, partsIntent(1)).setup();
        awaitRows(list.get(), null);
        TPOExerciseTypeReportActivity last = answer(list.get(), 1, "B");  // 词汇题's last part, all right
        assertEquals(View.VISIBLE, last.findViewById(R.id.result_bottom_button_bar_done).getVisibility());
        last.findViewById(R.id.reading_result_redo_done).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming closes both the report and the parts list beneath it.
        confirm.findViewById(R.id.yes).performClick();
        assertTrue(last.isFinishing());
        assertTrue(list.get().isFinishing());

        // 5102 was finished just above, so the next-part button on 5101's report loads 5102's
        // result and opens its report instead of the exercise, finishing the current report.
        TPOExerciseTypeReportActivity local = finishPart(1, 0, "A", "B");  // Part 1, whose next part is done
        local.findViewById(R.id.reading_result_redo_new).performClick();
        Intent nextReport = started(null);
        assertEquals(TPOExerciseTypeReportActivity.class.getName(), nextReport.getComponent().getClassName());
        assertEquals("Part2", nextReport.getStringExtra("passage"));
        assertEquals(5102, GlobleParameters.readTypeResult.group_id);
        assertEquals("1/1", GlobleParameters.readTypeResult.rate);
        assertTrue(local.isFinishing());

        // The same branch from a net report keeps NetOrLocal "net" for the next part's report.
        TPOExerciseTypeReportActivity net = open(TPOExerciseTypeReportActivity.class, click(openParts(1), 0));
        net.findViewById(R.id.reading_result_redo_new).performClick();
        nextReport = started(null);
        assertEquals("net", nextReport.getStringExtra("NetOrLocal"));
        assertEquals("Part2", nextReport.getStringExtra("passage"));
        assertEquals(5102, GlobleParameters.readTypeResult.group_id);
    }

    /** A device whose locale puts a space before the percent sign still lists a finished part's accuracy. */
    @Test
    public void partsListShowsTheAccuracyUnderALocaleWithASpaceBeforeThePercentSign() throws Exception {
        finishPart(1, 0, "A", "B");
        Locale locale = Locale.getDefault();
        // The French locale formats a percentage with a space before the sign; the row must still
        // read exactly 正确率:50%.
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals("正确率:50%", text(row(openParts(1), 0), R.id.item_accuracy));
        } finally {
            // Restored in finally so a failed assertion does not leave later tests under the
            // French locale.
            Locale.setDefault(locale);
        }
    }

    /** A part the server does not give: the answer card, mark, audio and submit buttons do nothing. */
    @Test
    public void aPartThatDoesNotLoadLeavesItsButtonsIdle() throws Exception {
        // Group 5999 is not served, so loading ends without any questions.
        TpoExersiceTypeActivity exercise = open(TpoExersiceTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TpoExersiceTypeActivity.class).putExtra("group_id", "5999"));
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.await(() -> !loading.isShowing());
        for (int id : new int[]{R.id.tpo_reading_tab_answer_box, R.id.tpo_reading_tab_mark, R.id.tpo_reading_tab_audio, R.id.tv_tpo_read_tab_submit}) {
            exercise.findViewById(id).performClick();
        }
        // The answer box would show a new dialog and audio or submit would start an activity; the
        // same loading dialog and an empty start queue show that none of the buttons reacted.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A table's option placed in one blank is refused in the other, after a removal there and once that blank is full;
     *  an insert page whose view is made again shows its option squares, and with three squares takes a tap; next
     *  turns the page. */
    @Test
    public void exercisePagesKeepTheirOptions() throws Exception {
        // Part row 1 of type 4 is 5402, whose first page is a table with keys ACE and BD.
        TpoExersiceTypeActivity exercise = startExercise(click(openParts(4), 1)).get();  // 5402: ACE|BD
        View view = page(exercise, 0).getView();
        ListView options = (ListView) view.findViewById(R.id.blank_option_list_view);
        // B goes into the second blank first, so every tap of B while the first blank is selected
        // must be refused with a toast.
        view.findViewById(R.id.second_choice_layout).performClick();
        tap(options, "B");
        view.findViewById(R.id.first_choice_layout).performClick();
        // AA adds and removes A, ACE fills the blank, E removes one from the full blank, and E
        // again fills it; B is refused after each step.
        for (String step : new String[]{"AA", "ACE", "E", "E"}) {  // after a removal, once full, after a removal from full
            tap(options, step);
            refused(options, "B");
        }
        view.findViewById(R.id.second_choice_layout).performClick();
        // The same steps on the second blank: B removes the earlier B, then BD, D off, D on; A is
        // refused each time since the first blank holds it.
        for (String step : new String[]{"B", "BD", "D", "D"}) {
            tap(options, step);
            refused(options, "A");
        }
        // Marking shows the answer of the blank that is currently selected (the second), and
        // selecting the first blank switches the text to it.
        exercise.findViewById(R.id.tpo_reading_tab_mark).performClick();
        assertEquals("你的答案：B D ", text(view, R.id.your_answer));
        view.findViewById(R.id.first_choice_layout).performClick();
        assertEquals("你的答案：A C E ", text(view, R.id.your_answer));

        // Type 3's first part is 5301; detaching and attaching its page destroys and recreates the
        // fragment's view, which must draw its option squares again.
        exercise = startExercise(click(openParts(3), 0)).get();
        Fragment insert = page(exercise, 0);
        exercise.getSupportFragmentManager().beginTransaction().detach(insert).commit();
        exercise.getSupportFragmentManager().executePendingTransactions();
        exercise.getSupportFragmentManager().beginTransaction().attach(insert).commit();
        exercise.getSupportFragmentManager().executePendingTransactions();
        assertEquals(R.mipmap.option_a, icon(images(insert.getView().findViewById(R.id.option_container)).get(0)));

        // The argument object is changed in place, so removing the fourth marked sentence from the
        // prompt makes the recreated view draw three squares.
        TpoExerciseTypeContent.QuestionsEntity question = (TpoExerciseTypeContent.QuestionsEntity) insert.getArguments().getSerializable("content");
        question.prompt = question.prompt.replace(" The algae need sunlight. (D)", "");  // three squares
        exercise.getSupportFragmentManager().beginTransaction().detach(insert).commit();
        exercise.getSupportFragmentManager().executePendingTransactions();
        exercise.getSupportFragmentManager().beginTransaction().attach(insert).commit();
        exercise.getSupportFragmentManager().executePendingTransactions();
        List<ImageView> squares = images(insert.getView().findViewById(R.id.option_container));
        assertEquals(3, squares.size());
        // The third square stands for C: resultsMap holds it for question 0 and the square's image
        // switches to option_c2.
        squares.get(2).performClick();
        assertEquals("[C]", GlobleParameters.resultsMap.get(0).toString());
        assertEquals(R.mipmap.option_c2, icon(squares.get(2)));
        exercise.findViewById(R.id.tpo_reading_tab_next).performClick();
        assertEquals("2/2", text(exercise, R.id.tv_tpo_read_tab_all_page));
    }

    /** The review opens for a question without explanation audio (5302), whose audio button then opens the player with
     *  no video, and for a table answer the server holds without its second blank; for a part all right it closes. */
    @Test
    public void reviewOfServerResultsWithoutAudioWithoutASecondBlankOrWithoutWrongAnswers() throws Exception {
        // 5302's one question has key D and no explanation audio; the player is then started
        // without an mId1 extra.
        TpoExerciseTypeWrongActivity review = review(finishPart(3, 1, "A"));
        assertAnswers(review, 0, "你的答案：A", "正确答案：D");
        review.findViewById(R.id.audioButton).performClick();
        assertFalse(next(CCPlayerActivity.class).hasExtra("mId1"));

        // Saves a table answer for 5402 that has only its first blank, then opens the review
        // directly by group id; the page still shows blank 1 as given.
        Backend.http("/api/v4/tpo_read_exercise_answers/save_results", userName,
                "{\"groupId\":\"5402\",\"questionResults\":[{\"questionId\":540201,\"answer\":\"ACE\"}]}");
        review = review(new Intent(RuntimeEnvironment.getApplication(), TpoExerciseTypeWrongActivity.class).putExtra("group_id", "5402"));
        assertAnswers(review, 0, "你的答案：A C E ", "正确答案：A C E ");

        // 5102 answered right has no wrong answers, so the review screen closes itself once it has
        // loaded.
        finishPart(1, 1, "B").findViewById(R.id.reading_result_error_list).performClick();
        TpoExerciseTypeWrongActivity none = open(TpoExerciseTypeWrongActivity.class, next(TpoExerciseTypeWrongActivity.class));
        Backend.await(none::isFinishing);
    }

    // ---- helpers ----

    /** The question-type practice screen (MyTPOActivity type 2): taps the reading type row, returns the Intent it sends. */
    private static Intent partsIntent(int questionType) throws Exception {
        // Library type 2 lists the question types; more than one row is awaited because row 0 is
        // the list's pull header.
        MyTPOActivity practice = library(2);
        Backend.await(() -> readingTypes(practice) != null && readingTypes(practice).getAdapter() != null
                && readingTypes(practice).getAdapter().getCount() > 1);
        ListView types = readingTypes(practice);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            Object row = types.getItemAtPosition(i);  // row 0 is the list's pull header
            // Rows are matched by the item's question_type, not by position, so the order of types
            // in the list does not matter.
            if (row instanceof TPOExerciseInfo && ((TPOExerciseInfo) row).question_type == questionType) {
                types.performItemClick(null, i, i);
                return next(ReadMainExerciseTypes.class);
            }
        }
        // Reached only when no loaded row has the requested type.
        throw new AssertionError("no reading question type " + questionType);
    }

    private static ListView readingTypes(MyTPOActivity practice) {
        ViewPager pages = (ViewPager) practice.findViewById(R.id.viewpager);
        // The reading types fragment is pager page 0; its view is null until created, and
        // returning null then lets the caller's await keep polling.
        Fragment reading = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0);
        assertTrue(reading instanceof TPOFragmentExerciseTypes);
        return reading.getView() == null ? null : (ListView) reading.getView().findViewById(R.id.listview);
    }

    private static ReadMainExerciseTypes openParts(int questionType) throws Exception {
        // open only sets up the activity; the rows arrive from the backend later, hence the wait.
        ReadMainExerciseTypes parts = open(ReadMainExerciseTypes.class, partsIntent(questionType));
        awaitRows(parts, null);
        return parts;
    }

    /** Waits for the list the screen loads in onStart (a new adapter each time). */
    private static void awaitRows(ReadMainExerciseTypes parts, Object previous) throws Exception {
        ListView list = (ListView) parts.findViewById(R.id.gv_main);
        // previous is null on a first open; after a restart it is the old adapter, which is
        // excluded so only the one built by the new onStart counts.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter() != previous && list.getAdapter().getCount() > 0);
    }

    private static View row(ReadMainExerciseTypes parts, int position) {
        return Screens.row((ListView) parts.findViewById(R.id.gv_main), position);
    }

    /** Taps a part row and returns the Intent the list sends (a finished part first loads its result). */
    private static Intent click(ReadMainExerciseTypes parts, int position) throws Exception {
        ListView list = (ListView) parts.findViewById(R.id.gv_main);
        // The click is made with a null view; started waits because a finished part sends its
        // intent only after its result has loaded.
        list.performItemClick(null, position, position);
        return started(null);
    }

    private static ActivityController<TpoExersiceTypeActivity> startExercise(Intent intent) throws Exception {
        ActivityController<TpoExersiceTypeActivity> controller = Robolectric.buildActivity(TpoExersiceTypeActivity.class, intent).setup();
        TpoExersiceTypeActivity exercise = controller.get();
        ViewPager pager = (ViewPager) exercise.findViewById(R.id.pager_tpo_read_tab);
        // The wait ends only once the last page's fragment has a view, so pick can reach every
        // page by its tag.
        Backend.await(() -> pager.getAdapter() != null && page(exercise, pager.getAdapter().getCount() - 1) != null
                && page(exercise, pager.getAdapter().getCount() - 1).getView() != null);
        return controller;
    }

    /** Opens a part from its type's list, picks the answers per page and submits: the local report. */
    private TPOExerciseTypeReportActivity finishPart(int questionType, int row, String... answers) throws Exception {
        // Row is the part's position in its type's list; answers are given in page order.
        return answer(openParts(questionType), row, answers);
    }

    private static TPOExerciseTypeReportActivity answer(ReadMainExerciseTypes parts, int row, String... answers) throws Exception {
        return submit(startExercise(click(parts, row)), answers);
    }

    /** Picks, submits, opens the report and then lets the finished exercise be destroyed, as the system does. */
    private static TPOExerciseTypeReportActivity submit(ActivityController<TpoExersiceTypeActivity> controller, String... answers) throws Exception {
        TpoExersiceTypeActivity exercise = controller.get();
        // answers[i] goes to page i; fewer answers than pages leave the later pages unanswered.
        for (int i = 0; i < answers.length; i++) {
            pick(exercise, i, answers[i]);
        }
        exercise.findViewById(R.id.tv_tpo_read_tab_submit).performClick();
        // started(null) waits for the report intent, which open then builds as a new activity.
        TPOExerciseTypeReportActivity report = open(TPOExerciseTypeReportActivity.class, started(null));
        // The exercise is already finishing after submit; taking it to destroyed, as the system
        // would, stops it from lingering behind the report.
        controller.pause().stop().destroy();
        return report;
    }

    private static Fragment page(TpoExersiceTypeActivity exercise, int index) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the page the pager holds at that index.
        return exercise.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_tpo_read_tab + ":" + index);
    }

    /** Picks letters on a page as a user taps them: option rows, the insert squares, or "blank1|blank2" for a table. */
    private static void pick(TpoExersiceTypeActivity exercise, int index, String letters) {
        View view = page(exercise, index).getView();
        View blanks = view.findViewById(R.id.blank_option_list_view);
        // Only table pages have the blank list; letters must then contain a '|', whose halves are
        // tapped into the first blank, which is selected at the start, and then into the second.
        if (blanks != null) {
            String[] parts = letters.split("\\|");
            tap((ListView) blanks, parts[0]);
            view.findViewById(R.id.second_choice_layout).performClick();
            tap((ListView) blanks, parts[1]);
            return;
        }
        ListView options = (ListView) view.findViewById(R.id.option_list_view);
        // Single and multiple choice show the option list; when it is hidden the page is an insert
        // page, and only the first letter is used.
        if (options.getVisibility() == View.VISIBLE) {
            tap(options, letters);
            return;
        }
        // The letter picks the square by position, for example C minus A gives index 2, the third
        // square.
        images(view.findViewById(R.id.option_container)).get(letters.charAt(0) - 'A').performClick();
    }

    private static void tap(ListView list, String letters) {
        for (char c : letters.toCharArray()) {
            // Each letter maps to its row, for example 'C' - 'A' = 2; tapping a letter twice taps
            // its row twice.
            list.performItemClick(null, c - 'A', c - 'A');
        }
    }

    /** Taps the letter, which the page must refuse with a toast. */
    private static void refused(ListView options, String letter) {
        // Counting toasts instead of reading the latest text catches a refusal even when its
        // message is the same as the previous toast.
        int shown = ShadowToast.shownToastCount();
        tap(options, letter);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    /** Opens the review from the report's error-list button and waits for its pages. */
    private static TpoExerciseTypeWrongActivity review(TPOExerciseTypeReportActivity report) throws Exception {
        report.findViewById(R.id.reading_result_error_list).performClick();
        return review(next(TpoExerciseTypeWrongActivity.class));
    }

    private static TpoExerciseTypeWrongActivity review(Intent intent) throws Exception {
        TpoExerciseTypeWrongActivity review = open(TpoExerciseTypeWrongActivity.class, intent);
        // The review is ready once its content panel is visible and the first page fragment has a
        // view.
        Backend.await(() -> review.findViewById(R.id.contentPanel).getVisibility() == View.VISIBLE && pageView(review, 0) != null);
        return review;
    }

    private static void assertAnswers(TpoExerciseTypeWrongActivity review, int page, String yours, String right) {
        View view = pageView(review, page);
        // The choice result layout must be shown, not only filled in.
        assertEquals(View.VISIBLE, view.findViewById(R.id.choice_result_layout).getVisibility());
        assertEquals(yours, text(view, R.id.choice_your_answer));
        assertEquals(right, text(view, R.id.choice_correct_answer));
    }

    private static View pageView(TpoExerciseTypeWrongActivity review, int index) {
        // Null until the pager has created that page, so callers can poll on it.
        Fragment f = review.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.questionPager + ":" + index);
        return f == null ? null : f.getView();
    }

    private static void assertReport(TPOExerciseTypeReportActivity report, String title, int right, int wrong, int icon) {
        // A null title skips the title check for callers that only grade.
        if (title != null) {
            assertEquals(title, text(report, R.id.reading_result_top_title));
        }
        assertEquals("正确：" + right, text(report, R.id.number_of_correct_questions));
        assertEquals("错误：" + wrong, text(report, R.id.number_of_wrong_questions));
        assertEquals(icon, icon(report.findViewById(R.id.result_icon)));
        GridView grid = (GridView) report.findViewById(R.id.question_number_grid);
        // One grid cell per question in the part.
        assertEquals(right + wrong, grid.getAdapter().getCount());
        // Cell 0 must be green and cell 1 gray, so every caller answers the first question right
        // and the second wrong.
        assertEquals(R.drawable.circular_green_button, background(Screens.row(grid, 0).findViewById(R.id.reading_question_item)));
        assertEquals(R.drawable.circular_gray_right_mine, background(Screens.row(grid, 1).findViewById(R.id.reading_question_item)));
    }

    /** The part row the server lists for this user. */
    private JSONObject serverPart(int questionType, int row) throws Exception {
        // The server lists a type's parts in the same order as the parts list, so row matches the
        // list's position.
        return new JSONObject(Backend.http("/api/v4/tpo_read_exercise_questions?question_type=" + questionType, userName, null))
                .getJSONArray("read_groups").getJSONObject(row);
    }
}
