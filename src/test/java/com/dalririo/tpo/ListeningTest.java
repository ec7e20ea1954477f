/*
 * Robolectric tests that drive the app's TPO listening screens end to end against the HTTP server
 * that Backend.start() brings up once per class. Helpers chain in a fixed order: login sets the
 * nickname that saved, get and typeSaved send as Authorization; tpo1 walks the practice library
 * into ListenMain; download, set and answering then open a set ready for answering; and page, pick
 * and categories act on its question pages. The screens share static state (GlobleParameters maps
 * and queues, Constant.listenCounter, the SingleInstance media player, MyDialog.popupWindow) and a
 * per-set download state in ToolsPreferences. reset clears all of it before each test, so no test
 * depends on another's leftovers. Waits go through Backend.await wherever the app works on
 * background threads.
 */
package com.dalririo.tpo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.jalrodex.tpolibrary.CCPlayerActivity;
import com.jalrodex.tpolibrary.MyTPOActivity;
import com.jalrodex.tpolibrary.adapter.LinstenDetailAdapter;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.listen.ListenDetailActivity;
import com.jalrodex.tpolibrary.listen.ListenMain;
import com.jalrodex.tpolibrary.listen.ListenTpoLectureReport;
import com.jalrodex.tpolibrary.utils.FileDownloadTask;
import com.jalrodex.tpolibrary.utils.FileOperate;
import com.jalrodex.tpolibrary.utils.JsonParse;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.utils.SingleInstance;
import com.jalrodex.tpolibrary.utils.ToolsPreferences;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dalririo.tpo.Screens.background;
import static com.dalririo.tpo.Screens.icon;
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
 * Issue 9: the TPO listening list and its downloads, a listening set (audio, original text, rehear clips, answering,
 * answer sheet, submit), its report (redo, next set, wrong answers) and listening by question type, against the
 * stand-in server (TPO1 listening = sets 1101..1106: Conversation1, Lecture1, Lecture2, Conversation2, Lecture3,
 * Lecture4; conversations ask single B, directMultiple AC, complex ABA; lectures single A, sort CAB, multiple BD).
 */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {

    /**
     * Length in milliseconds that every media source reports to the shadow player (see reset), so
     * a set's audio lasts 4 s and its end label reads 00:04.
     */
    private static final int DURATION = 4000;
    /**
     * Set by login and read by saved and get; a test that calls either without logging in first
     * sends a null name.
     */
    private String nick;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void reset() throws Exception {
        // Logs out any user from an earlier test, so tests that never call login run as a guest.
        TPOAppclication.currentUser = null;
        // Reports external storage as mounted and registers plenty of free blocks on it, so
        // downloads pass the app's space check unless a test registers smaller numbers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Every data source, whatever its path, gets the same duration and no preparation delay,
        // so players prepare and report DURATION.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Clears the private static player held by SingleInstance through reflection, so each test
        // starts with a new player rather than one left playing or seeked by an earlier test.
        Field player = SingleInstance.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        player.set(null, null);
        // The adapter, the download queue with its key set and running map, the three answer maps
        // and the running-download counter are all static and are emptied here. Left as they were,
        // an earlier test's downloads or answers would count against the limit of three and the
        // grading.
        GlobleParameters.listenAdapter = null;
        GlobleParameters.downloadQueue.clear();
        GlobleParameters.queuedDownloadKeys.clear();
        GlobleParameters.runningDownloads.clear();
        GlobleParameters.userAnswersMap.clear();
        GlobleParameters.rightAnswersMap.clear();
        GlobleParameters.wrongAnswersMap.clear();
        Constant.listenCounter = 0;
        // The filter popup is kept in a static field and read by the question-type test, so it is
        // cleared to avoid finding an old popup.
        MyDialog.popupWindow = null;
    }

    // ---- shared steps ----

    /** Registers a user with its own nickname (the name the app sends as Authorization) and logs in through the app. */
    private void login() throws Exception {
        // Backend.newPhone gives a fresh number per call, so the nickname built from it after its
        // first four characters is unique per test and the server keeps separate results for each
        // user.
        String phone = Backend.newPhone();
        nick = "ls" + phone.substring(4);
        // The password goes to the server as an MD5 digest, while the app login below receives the
        // plain text.
        Backend.register(phone, nick, Backend.md5("secret12"));
        Screens.login(phone, "secret12");
    }

    /** Saves answers for a TPO set as this user's other phone would (v2 save_results). */
    private void saved(int set, String... answers) throws Exception {
        // The answers are letters per question in set order, such as "CA" for a two-choice
        // question; they are stored for the nickname so the app sees the set as done.
        Backend.saveResults(nick, set, answers);
    }

    private String get(String path) throws Exception {
        // Sends a request with no body under this user's nickname and returns the reply body as
        // text, as the tests parse it with JSONObject or Gson.
        return Backend.http(path, nick, null);
    }

    /** Waits for the screen the app opens next, which must be of this class. */
    private static <T extends Activity> T opened(Class<T> type) throws Exception {
        // started gives the intent the current screen asked for, asserting its target class, and
        // open builds and shows that screen from the intent.
        return open(type, started(type));
    }

    /** The practice library's TPO listening tab (MyTPOActivity type 1, page 1): taps TPO1 and opens its ListenMain. */
    private ListenMain tpo1() throws Exception {
        MyTPOActivity library = library(1);
        // The listening tab's pager fills its pages asynchronously; the second page holds the TPO
        // list. Each wait has to succeed before the next lookup, or the lookups return null views.
        library.findViewById(R.id.layout_listen).performClick();
        ViewPager pager = library.findViewById(R.id.viewpager);
        Backend.await(() -> pager.getChildCount() == 2);
        ListView tpos = pager.getChildAt(1).findViewById(R.id.listView);
        // A count above 1 ensures position 1 exists before it is tapped.
        Backend.await(() -> tpos.getAdapter() != null && tpos.getAdapter().getCount() > 1);
        tpos.performItemClick(null, 1, 1);
        ListenMain main = opened(ListenMain.class);
        ListView rows = main.findViewById(R.id.lv);
        // Six rows drawn and the list visible means the set list has loaded; row(i) relies on all
        // six being laid out as children.
        Backend.await(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 6);
        return main;
    }

    private static View row(ListenMain main, int i) {
        // Returns the child view at index i, which equals adapter position i only while the list
        // is not scrolled, as holds for these short lists.
        return ((ListView) main.findViewById(R.id.lv)).getChildAt(i);
    }

    /** Lays the list out again now, as the next frame would, without running the download callbacks queued meanwhile. */
    private static void relayout(ListenMain main) {
        // Measuring at the list's current size and laying it out at its current bounds makes it
        // rebind its visible rows through the adapter at once. Idling the looper instead would
        // also run the queued download callbacks and could finish the download before the progress
        // ring is seen.
        ListView list = main.findViewById(R.id.lv);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static int state(int set) {
        // Reads the per-set download state the app stores under the key TPO<set>state, 0 when
        // absent. In these tests 0 is not downloaded, 1 is downloading right after the tap, 4 is
        // waiting in the queue, and 3 is downloaded.
        return ToolsPreferences.getInt(5, "TPO" + set + "state", 0);
    }

    /** Taps a row's download icon and waits until the row shows it downloaded. */
    private static void download(ListenMain main, int i, int set) throws Exception {
        row(main, i).findViewById(R.id.imageview_listenlist_not_download).performClick();
        // Both conditions are needed: the stored state can reach 3 before the row is redrawn
        // without its download icon, and the following item tap only opens the set once the row
        // shows as downloaded.
        Backend.await(() -> state(set) == 3
                && row(main, i).findViewById(R.id.imageview_listenlist_not_download).getVisibility() == View.GONE);
    }

    /** Downloads row i of the TPO1 list and taps it; returns the set screen it opens. */
    private ListenDetailActivity set(int i, int set) throws Exception {
        ListenMain main = tpo1();
        // The row must be downloaded first; tapping a row that is not downloaded starts nothing,
        // as the first list test shows.
        download(main, i, set);
        ((ListView) main.findViewById(R.id.lv)).performItemClick(row(main, i), i, i);
        // A set with no saved answers opens ListenDetailActivity; a done set would open its report
        // instead, so callers use this only for undone sets.
        return opened(ListenDetailActivity.class);
    }

    /** Taps "开始答题": the answer bar with the question pages shows. */
    private static <T extends Activity> T answering(T set) {
        set.findViewById(R.id.listen_detail_right_read_check_report_bt).performClick();
        // The bottom bar's visibility is what shows the screen switched from listening to
        // answering; the assertion stops a test early if the tap did nothing.
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_bottom).getVisibility());
        return set;
    }

    /** The page of question q (0-based) in the set's pager. */
    private static View page(Activity set, int q) {
        // Runs pending main-thread work first, so pages the pager has just been told to create
        // exist before the search.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pager = set.findViewById(R.id.layout_content_viewPager);
        // The pager's children are only the pages it currently holds, in no guaranteed order, so
        // the page is found by its number label: question q carries q+1 followed by a dot, e.g.
        // "3." for q = 2.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView part = pager.getChildAt(i).findViewById(R.id.tv_part);
            if (part != null && part.getText().toString().equals((q + 1) + ".")) {
                return pager.getChildAt(i);
            }
        }
        // When no page matches, the error lists every child with its label (null when it has
        // none), so a failure shows which pages the pager held.
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView part = pager.getChildAt(i).findViewById(R.id.tv_part);
            seen.append(pager.getChildAt(i)).append('=').append(part == null ? null : part.getText()).append(';');
        }
        throw new AssertionError("no page for question " + (q + 1) + " in " + seen);
    }

    /** Picks the options (A = 0) of question q in the order given. */
    private static void pick(Activity set, int q, int... options) {
        ListView list = page(set, q).findViewById(R.id.lv_groups);
        // Each option is tapped with position and id equal to its index and no view. The taps run
        // in the order given, which is the answer order for sort questions; a repeated letter taps
        // that option twice.
        for (int option : options) {
            list.performItemClick(null, option, option);
        }
    }

    /** Picks a category (A = 0) for each row of complex question q. */
    private static void categories(Activity set, int q, int... categories) {
        ListView list = page(set, q).findViewById(R.id.lv_groups2);
        // Only three radio columns exist, so a category above 2 throws
        // ArrayIndexOutOfBoundsException.
        int[] radios = {R.id.radio_0, R.id.radio_1, R.id.radio_2};
        for (int row = 0; row < categories.length; row++) {
            // Each row view comes fresh from the adapter rather than from the list's children, so
            // rows that are not laid out can still be answered. The click handler bound in getView
            // records the pick for that row.
            View view = list.getAdapter().getView(row, null, list);
            view.findViewById(radios[categories[row]]).performClick();
        }
    }

    /** Opens a report as the app does for a set, with the server's report of it (TpoWrong) and where it came from. */
    private static ListenTpoLectureReport report(TpoWrong wrong, int from) {
        // Skips the list and the server's next-set logic by building the intent the app would
        // send. The XML content is taken from the TpoWrong itself, and from is passed through as
        // given (4 and 1 appear in the calls).
        return open(ListenTpoLectureReport.class, new Intent(RuntimeEnvironment.getApplication(), ListenTpoLectureReport.class)
                .putExtra("micro_resource", 1).putExtra("WrongData", wrong).putExtra("from", from)
                .putExtra(Constant.xmlContentKey, wrong.getContent()).putExtra("square_type", 1));
    }

    /** Saves answers for a set of listening by question type as the app's v4 submit does. */
    private void typeSaved(int set, String... answers) throws Exception {
        StringBuilder results = new StringBuilder();
        // questionNum counts from 0 and answers go in unescaped. For example typeSaved(6401, "A",
        // "CAB") sends
        // {"questionResults":[{"questionNum":0,"answer":"A"},{"questionNum":1,"answer":"CAB"}]} to
        // the v4 save endpoint with question_id=6401.
        for (int i = 0; i < answers.length; i++) {
            results.append(i == 0 ? "" : ",").append("{\"questionNum\":").append(i).append(",\"answer\":\"").append(answers[i]).append("\"}");
        }
        Backend.http("/api/v4/tpo_listen_exercise_answers/save_results?question_id=" + set, nick, "{\"questionResults\":[" + results + "]}");
    }

    /** Moves the list's selection from row 0 to row 1; row 0, drawn again on the same view, must look plain. */
    private static void plainAfterTheSelectionMoves(Activity set, int q) {
        ListView options = page(set, q).findViewById(R.id.lv_groups);
        LinstenDetailAdapter adapter = (LinstenDetailAdapter) options.getAdapter();
        // Row 0 is first drawn selected, then bound again into the same view after the selection
        // moves to row 1. A row view that kept its selected background or colour when reused would
        // fail the two checks below.
        adapter.setSelectedPosition(0);
        View row = adapter.getView(0, null, options);
        adapter.setSelectedPosition(1);
        TextView label = adapter.getView(0, row, options).findViewById(R.id.label);
        assertEquals(R.drawable.sound, background(label));
        assertEquals(set.getResources().getColor(R.color.label_text_color), label.getCurrentTextColor());
    }

    /** An ordinary archive: a nested file and no folder entries. */
    private static byte[] archive() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Random bytes from a fixed seed give the same content every run and do not compress,
            // so the stored entry stays about 4000 bytes. Cutting the archive to 200 bytes
            // therefore ends inside the entry's data.
            byte[] audio = new byte[4000];
            new Random(7).nextBytes(audio);
            // The entry name has a directory part but no separate folder entry is written, so
            // unpacking has to create the folder from the file's path.
            zip.putNextEntry(new ZipEntry("audio/1.mp3"));
            zip.write(audio);
        }
        return bytes.toByteArray();
    }

    /** Puts the bytes on the stand-in's upload host, which serves them back at /picture/name. */
    private static String hosted(String name, byte[] bytes) throws Exception {
        // The upload host reads the target path from a Base64 JSON policy field: "save-key" set to
        // /picture/<name>. The signature field is sent as a single dash.
        String policy = Base64.getEncoder().encodeToString(("{\"save-key\":\"/picture/" + name + "\"}").getBytes("UTF-8"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Hand-built multipart body with the boundary part-7f3: a policy part, a signature part,
        // then the file part whose raw bytes follow. The closing boundary carries the trailing
        // "--" the format requires.
        body.write(("--part-7f3\r\nContent-Disposition: form-data; name=\"policy\"\r\n\r\n" + policy
                + "\r\n--part-7f3\r\nContent-Disposition: form-data; name=\"signature\"\r\n\r\n-\r\n--part-7f3\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
        body.write(bytes);
        body.write("\r\n--part-7f3--\r\n".getBytes("UTF-8"));
        // The return value of Backend.start() serves as the server's base address for the upload
        // and for the URL returned below.
        HttpURLConnection post = (HttpURLConnection) new URL(Backend.start() + "/tpo").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=part-7f3");
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // Anything but 200 means the file was not stored, and the download test would fail later
        // with a less clear cause.
        assertEquals(200, post.getResponseCode());
        return Backend.start() + "/picture/" + name;
    }

    // ---- 1. the TPO listening list ----

    @Test
    public void tpoListShowsSixSetsWithAccuracyDownloadsWithProgressAndOpensUndoneAndDoneSets() throws Exception {
        login();
        // Saved answers B, CA, ABB against B, AC, ABA make this set done with two right: CA is
        // accepted for AC and ABB is wrong. That gives 2/3, shown below as 66.67%.
        saved(1104, "B", "CA", "ABB");
        ListenMain main = tpo1();
        String[] names = {"Conversation1", "Lecture1", "Lecture2", "Conversation2", "Lecture3", "Lecture4"};
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], text(row(main, i), R.id.textview_listenlist_number));
            assertEquals(View.VISIBLE, row(main, i).findViewById(R.id.imageview_listenlist_not_download).getVisibility());
        }
        // a row that is not downloaded does not open
        ((ListView) main.findViewById(R.id.lv)).performItemClick(row(main, 0), 0, 0);
        // The tap on a row that is not downloaded must start no screen at all.
        assertNull(shadowOf(main).getNextStartedActivity());

        row(main, 0).findViewById(R.id.imageview_listenlist_not_download).performClick();
        // The state changes to downloading synchronously within the click, before any background
        // work is waited for.
        assertEquals(1, state(1101));
        relayout(main);
        // The progress ring is checked after a forced relayout, while the download is still
        // running; once it completes the ring hides again.
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.round_bar).getVisibility());
        Backend.await(() -> state(1101) == 3 && row(main, 0).findViewById(R.id.round_bar).getVisibility() == View.GONE
                && row(main, 0).findViewById(R.id.imageview_listenlist_not_download).getVisibility() == View.GONE);
        ((ListView) main.findViewById(R.id.lv)).performItemClick(row(main, 0), 0, 0);
        Intent undone = started(ListenDetailActivity.class);
        // A set not yet done opens for answering with its question XML, the audio path it was
        // downloaded to and square_type 1, which marks the TPO list; the question-type list sends
        // 2.
        assertTrue(undone.getStringExtra(Constant.xmlContentKey).contains("<assessmentItem title=\"Conversation\">"));
        assertTrue(undone.getStringExtra(Constant.mediaPathKey).endsWith("/files/listen-1101.wav"));
        assertEquals(1, undone.getIntExtra("square_type", 0));

        // the done set shows its accuracy and opens its report
        download(main, 3, 1104);
        // Row 3 is Conversation2 (set 1104), saved above; its accuracy only shows after its
        // download completes.
        assertEquals("正确率66.67%", text(row(main, 3), R.id.textview_listenlist_processing_title));
        ((ListView) main.findViewById(R.id.lv)).performItemClick(row(main, 3), 3, 3);
        ListenTpoLectureReport report = opened(ListenTpoLectureReport.class);
        // The report opened from the list shows the same two right and one wrong as the accuracy
        // line.
        assertEquals("正确:2", text(report.getWindow().getDecorView(), R.id.text_correct));
        assertEquals("错误:1", text(report.getWindow().getDecorView(), R.id.text_wrong));
    }

    @Test
    public void downloadsRunThreeAtATimeAndTheRestWaitInTheQueue() throws Exception {
        ListenMain main = tpo1();
        for (int i = 0; i < 4; i++) {
            // Four taps in one go, with no waiting between them, so nothing has finished when the
            // fourth one arrives.
            row(main, i).findViewById(R.id.imageview_listenlist_not_download).performClick();
        }
        // The counter of running downloads stops at three; the fourth set goes into the queue with
        // state 4 instead of starting.
        assertEquals(3, Constant.listenCounter);
        assertEquals(1, GlobleParameters.downloadQueue.size());
        assertEquals(4, state(1104));
        relayout(main);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, row(main, i).findViewById(R.id.round_bar).getVisibility());
        }
        // A queued row shows the waiting icon in place of the download icon, so it cannot be
        // tapped into the queue again.
        assertEquals(View.VISIBLE, row(main, 3).findViewById(R.id.imageview_listenlist_waiting).getVisibility());
        assertEquals(View.GONE, row(main, 3).findViewById(R.id.imageview_listenlist_not_download).getVisibility());
        // each finished download lets a queued one start, until all are downloaded
        Backend.await(() -> state(1101) == 3 && state(1102) == 3 && state(1103) == 3 && state(1104) == 3
                && row(main, 3).findViewById(R.id.imageview_listenlist_waiting).getVisibility() == View.GONE);
        // When every download is done the counter returns to 0 and the queue is empty. Row 4 was
        // never tapped and still offers its download.
        assertEquals(0, Constant.listenCounter);
        assertTrue(GlobleParameters.downloadQueue.isEmpty());
        assertEquals(View.VISIBLE, row(main, 4).findViewById(R.id.imageview_listenlist_not_download).getVisibility());
    }

    @Test
    public void aQueuedDownloadThatFindsNoFreeSpaceIsDroppedWithAMessage() throws Exception {
        ListenMain main = tpo1();
        for (int i = 0; i < 4; i++) {
            row(main, i).findViewById(R.id.imageview_listenlist_not_download).performClick();
        }
        // Free space drops to 10 blocks after the first three started, so only the queued fourth,
        // checked when its turn comes, sees a full device.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10, 10);
        Backend.await(() -> state(1101) == 3 && state(1102) == 3 && state(1103) == 3);
        // The dropped set goes back to state 0, not waiting, and the queue is emptied rather than
        // left holding it.
        assertEquals(0, state(1104));
        assertTrue(GlobleParameters.downloadQueue.isEmpty());
        assertTrue(ShadowToast.showedToast("设备没有剩余空间，请先清理一部分"));
    }

    @Test
    public void aListOpenedAgainDrawsItsRowsForItsOwnScreen() throws Exception {
        tpo1();
        ListenMain again = tpo1();
        // The adapter is reachable through static state; rows inflated with the first, closed list
        // as context would fail this identity check.
        assertSame(again, row(again, 0).getContext());
    }

    @Test
    public void aDownloadedArchiveUnpacksIntoItsFoldersAndOneThatCannotBeUnpackedIsNotMarkedDone() throws Exception {
        // A bare activity is enough as the context for FileDownloadTask; no list screen is
        // involved.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String audio = FileOperate.getAudioDir("TPO");
        // Both downloads are started directly, one with the whole archive and one cut to its first
        // 200 bytes, under ids 9901 and 9902. Their states live under the same TPO<id>state keys
        // as the list rows.
        new FileDownloadTask(screen, true).startDownload(hosted("set.zip", archive()), audio + "/set.zip", 9901, "TPO", 5);
        new FileDownloadTask(screen, true).startDownload(hosted("cut.zip", Arrays.copyOf(archive(), 200)), audio + "/cut.zip", 9902, "TPO", 5);
        // A counter back at 0 means both tasks have finished, successfully or not, before the
        // states are read.
        Backend.await(() -> Constant.listenCounter == 0);
        assertEquals(3, state(9901));
        // The archive set.zip is unpacked into an audio folder named after it, keeping the entry's
        // nested path.
        assertTrue(new File(FileOperate.getAudioDir("TPO/set"), "audio/1.mp3").isFile());
        // The cut archive's failed unpacking leaves its state at 0, so the set is not shown as
        // downloaded.
        assertEquals(0, state(9902));
    }

    // ---- 2. a listening set ----

    @Test
    public void setPlaysPausesAndSeeksItsAudioShowsTheOriginalTextAndOpensTheVideo() throws Exception {
        login();
        ListenDetailActivity set = set(1, 1102);
        View screen = set.getWindow().getDecorView();
        // The end time comes from the duration every source reports in reset: 4000 ms formats as
        // 00:04.
        assertEquals("00:04", text(screen, R.id.tv_endPerson));
        set.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.green_btn_play_default, icon(screen, R.id.iv_play));
        // One second of simulated time passes while playing before the second tap pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        set.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.green_btn_play_night, icon(screen, R.id.iv_play));
        assertFalse(SingleInstance.getMediaPlayer().isPlaying());
        SeekBar seek = set.findViewById(R.id.seekbar);
        // The drag is replayed through the listener the screen registered, in the order a real
        // touch gives: start, progress from the user, stop. Setting progress alone would not reach
        // the player.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(3000);
        drag.onProgressChanged(seek, 3000, true);
        drag.onStopTrackingTouch(seek);
        assertEquals("00:03", text(screen, R.id.tv_currentPerson));
        // The seek on the player happens in posted work, so the looper is idled before the
        // position is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, SingleInstance.getMediaPlayer().getCurrentPosition());
        // playing on from there ends after the last second
        set.findViewById(R.id.iv_play).performClick();
        assertTrue(SingleInstance.getMediaPlayer().isPlaying());
        // Playing on from 3000 ms for 1500 ms passes the 4000 ms end, so completion resets the
        // icon and the current time to 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(R.drawable.green_btn_play_night, icon(screen, R.id.iv_play));
        assertEquals("00:00", text(screen, R.id.tv_currentPerson));

        // the original text (the lecture's first paragraph, line by line) shows and hides
        set.findViewById(R.id.tv_listen_content).performClick();
        ListView original = set.findViewById(R.id.optionListView_content);
        assertEquals(View.VISIBLE, original.getVisibility());
        // Four entries in the text list, one per line of the shown paragraph.
        assertEquals(4, original.getAdapter().getCount());
        assertEquals(" 收起", text(screen, R.id.tv_listen_content));
        set.findViewById(R.id.tv_listen_content).performClick();
        assertEquals(View.GONE, original.getVisibility());

        // the video button opens the explanation video of the current question
        ((ViewPager) set.findViewById(R.id.layout_content_viewPager)).setCurrentItem(1);
        set.findViewById(R.id.tv_Listening_text).performClick();
        Intent video = next(CCPlayerActivity.class);
        assertEquals("1102b", video.getStringExtra("mId1"));
        assertEquals("1102d", video.getStringExtra("mId3"));
    }

    @Test
    public void rehearClipPlaysAndItsIconReturnsWhenTheClipEndsOrIsStopped() throws Exception {
        login();
        ListenDetailActivity set = answering(set(0, 1101));
        View first = page(set, 0);
        // Only the first question of this set has a rehear clip; the second's rehear bar is gone.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_rehear_layout).getVisibility());
        assertEquals(View.GONE, page(set, 1).findViewById(R.id.ll_rehear_layout).getVisibility());
        first.findViewById(R.id.ll_rehear_layout).performClick();
        // The first tap downloads the clip into the set's audio folder before playing, so the test
        // waits for the file and for the stop icon together.
        Backend.await(() -> new java.io.File(GlobleParameters.currentAudioUrl, "listen-rehear.wav").isFile()
                && icon(first, R.id.iv_rehear) == R.mipmap.green_btn_stop_night);
        // the clip plays to its end (state 5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertEquals(R.drawable.green_btn_play_night, icon(first, R.id.iv_rehear));
        // played again and stopped by turning the page (state 4)
        first.findViewById(R.id.ll_rehear_layout).performClick();
        assertEquals(R.mipmap.green_btn_stop_night, icon(first, R.id.iv_rehear));
        ((ViewPager) set.findViewById(R.id.layout_content_viewPager)).setCurrentItem(1);
        assertEquals(R.drawable.green_btn_play_night, icon(first, R.id.iv_rehear));
    }

    @Test
    public void eachQuestionKindIsGradedAndSubmittingOpensTheReportWithTheCounts() throws Exception {
        login();
        ListenDetailActivity conversation = answering(set(0, 1101));
        pick(conversation, 0, 1);              // single B: right
        // A D against the right A C is wrong; B and A B A are right, making the 2 right and 1
        // wrong shown on the report.
        pick(conversation, 1, 0, 3);           // directMultiple A D: wrong (A C)
        categories(conversation, 2, 0, 1, 0);  // complex A B A: right
        conversation.findViewById(R.id.tv_check_answers).performClick();
        assertEquals("你的答案：B", text(page(conversation, 0), R.id.tv_your_answer));
        assertEquals("正确答案：B", text(page(conversation, 0), R.id.tv_answer));
        // Checking answers shows both answers on each page and disables the button, so answers can
        // only be checked once.
        assertFalse(conversation.findViewById(R.id.tv_check_answers).isEnabled());
        // submitted from the answer sheet
        conversation.findViewById(R.id.tv_tag).performClick();
        // The answer sheet dialog's tv_cancle button submits the set here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        ListenTpoLectureReport report = opened(ListenTpoLectureReport.class);
        View screen = report.getWindow().getDecorView();
        assertEquals("正确:2", text(screen, R.id.text_correct));
        assertEquals("错误:1", text(screen, R.id.text_wrong));
        // Two right of three shows the level-two icon; one right of three, in the redo test, shows
        // level one.
        assertEquals(R.drawable.ic_level_two_small1, icon(screen, R.id.level_image));
        // The grid holds a cell for every question, right or wrong: 3 for this set.
        assertEquals(3, ((AdapterView<?>) report.findViewById(R.id.wrong_gridview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, report.findViewById(R.id.wrong_list_button).getVisibility());
        // The server stores the submission: the rate comes back as 2/3, so the results were sent,
        // not only shown.
        JSONObject stored = new JSONObject(get("/api/v2/tpo_results/results?question_id=1101&from=4"));
        assertEquals("2/3", stored.getString("rate"));
        assertEquals(2, stored.getJSONArray("tpo_results").getJSONObject(1).getInt("is_correct"));

        ListenDetailActivity lecture = answering(set(1, 1102));
        pick(lecture, 0, 2);                   // single C: wrong (A)
        // Sort answers count only in the exact order C A B. The multiple D B matches B D in any
        // order, so with C wrong for A this set scores 2/3 too.
        pick(lecture, 1, 2, 0, 1);             // sort C A B: right
        pick(lecture, 2, 3, 1);                // multiple D B: right in any order
        ((ViewPager) lecture.findViewById(R.id.layout_content_viewPager)).setCurrentItem(2);
        // The last question's page shows the submit layout, whose bt_comment submits without the
        // answer sheet.
        assertEquals(View.VISIBLE, lecture.findViewById(R.id.activity_listen_detail_tpo_content_last_page_layout).getVisibility());
        lecture.findViewById(R.id.bt_comment).performClick();
        report = opened(ListenTpoLectureReport.class);
        assertEquals("正确:2", text(report.getWindow().getDecorView(), R.id.text_correct));
        assertEquals("2/3", new JSONObject(get("/api/v2/tpo_results/results?question_id=1102&from=4")).getString("rate"));
    }

    @Test
    public void aPartAnsweredSortQuestionIsGradedWrongAndSubmitted() throws Exception {
        login();
        ListenDetailActivity lecture = answering(set(1, 1102));
        pick(lecture, 0, 0);                   // single A: right
        // Picking only the first of the three sort items is graded as a wrong answer, not skipped.
        // A right and B D right make 2/3, and submitting still goes through.
        pick(lecture, 1, 2);                   // sort C only: wrong (C A B)
        pick(lecture, 2, 1, 3);                // multiple B D: right
        lecture.findViewById(R.id.bt_comment).performClick();
        ListenTpoLectureReport report = opened(ListenTpoLectureReport.class);
        assertEquals("正确:2", text(report.getWindow().getDecorView(), R.id.text_correct));
        assertEquals("2/3", new JSONObject(get("/api/v2/tpo_results/results?question_id=1102&from=4")).getString("rate"));
    }

    @Test
    public void answerSheetJumpsToAQuestionAndAGuestSubmittingIsSentToLogin() throws Exception {
        // No login here, so the set is answered as a guest.
        ListenDetailActivity set = answering(set(1, 1102));
        set.findViewById(R.id.tv_tag).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> numbers = sheet.findViewById(R.id.grid_choosesubject);
        assertEquals(3, numbers.getAdapter().getCount());
        // Item index 2 is the third question: the sheet closes and the pager and counter move to 3
        // of 3.
        numbers.performItemClick(null, 2, 2);
        assertFalse(sheet.isShowing());
        assertEquals(2, ((ViewPager) set.findViewById(R.id.layout_content_viewPager)).getCurrentItem());
        assertEquals(" 3/3", text(set.getWindow().getDecorView(), R.id.tv_tag));
        // A guest's submit opens the login screen instead of sending results.
        set.findViewById(R.id.bt_comment).performClick();
        Intent login = next(MineContentActivity.class);
        assertEquals(MineContentActivity.TYPE_LOGIN, login.getIntExtra(MineContentActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void reboundRowsShowOnlyTheirOwnStateAndARecycledRadioRowTakesATap() throws Exception {
        login();
        ListenDetailActivity conversation = answering(set(0, 1101));
        plainAfterTheSelectionMoves(conversation, 1);  // directMultiple
        // complex: row 0's view drawn again for row 1 shows row 1's pick (none), and a tap on it is row 1's answer
        ListView complex = page(conversation, 2).findViewById(R.id.lv_groups2);
        // One view is bound first to row 0 and then to row 1 of the complex question; the radio
        // set for row 0 must not stay checked for row 1.
        View view = complex.getAdapter().getView(0, null, complex);
        view.findViewById(R.id.radio_0).performClick();
        complex.getAdapter().getView(1, view, complex);
        assertFalse(((RadioButton) view.findViewById(R.id.radio_0)).isChecked());
        // The second tap on the reused view records A for row 1, not row 0. Question index 2 then
        // holds A, A and an empty string for the untouched third row.
        view.findViewById(R.id.radio_0).performClick();
        assertEquals(Arrays.asList("A", "A", ""), GlobleParameters.userAnswersMap.get(2));

        ListenDetailActivity lecture = answering(set(1, 1102));
        plainAfterTheSelectionMoves(lecture, 1);       // sort
        plainAfterTheSelectionMoves(lecture, 2);       // multiple
    }

    @Test
    public void aSetWhoseQuestionsCameBackEmptyClosesWithAMessage() throws Exception {
        // An empty question XML with a valid audio path: the screen must finish with a toast
        // rather than show an empty set.
        ListenDetailActivity set = open(ListenDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ListenDetailActivity.class)
                .putExtra(Constant.xmlContentKey, "").putExtra(Constant.mediaPathKey, Backend.start() + "/files/listen-1101.wav"));
        assertTrue(set.isFinishing());
        assertEquals("题目加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    // ---- 3. the report ----

    @Test
    public void reportReviewsTheWrongAnswersWithTheRightOnesAndRedoesTheSet() throws Exception {
        login();
        // C against B and ABB against ABA are wrong, AC is right: 1 right and 2 wrong.
        saved(1104, "C", "AC", "ABB");         // single wrong, directMultiple right, complex wrong
        ListenMain main = tpo1();
        download(main, 3, 1104);
        ((ListView) main.findViewById(R.id.lv)).performItemClick(row(main, 3), 3, 3);
        ListenTpoLectureReport report = opened(ListenTpoLectureReport.class);
        View screen = report.getWindow().getDecorView();
        assertEquals("正确:1", text(screen, R.id.text_correct));
        assertEquals("错误:2", text(screen, R.id.text_wrong));
        assertEquals(R.drawable.ic_level_one_small1, icon(screen, R.id.level_image));

        report.findViewById(R.id.wrong_list_button).performClick();
        ListenDetailActivity review = opened(ListenDetailActivity.class);
        // The wrong-list review opens with the wrong_right flag and only the two wrong questions:
        // 1/2.
        assertTrue(review.getIntent().getBooleanExtra("wrong_right", false));
        assertEquals("1/2", text(review.getWindow().getDecorView(), R.id.tv_tag));
        assertEquals("你的答案：C", text(page(review, 0), R.id.tv_your_answer));
        assertEquals("正确答案：B", text(page(review, 0), R.id.tv_answer));
        ((ViewPager) review.findViewById(R.id.layout_content_viewPager)).setCurrentItem(1);
        // Pages keep their original numbers in the review. The second wrong question is page label
        // 3, found after the pager moves to its second item.
        assertEquals("你的答案：ABB", text(page(review, 2), R.id.tv_your_answer));
        assertEquals("正确答案：ABA", text(page(review, 2), R.id.tv_answer));

        // Redo opens the full set for answering without the review flag, starting at 1 of 3, and
        // closes the report.
        report.findViewById(R.id.do_again_button).performClick();
        ListenDetailActivity again = opened(ListenDetailActivity.class);
        assertFalse(again.getIntent().getBooleanExtra("wrong_right", false));
        assertEquals(" 1/3", text(again.getWindow().getDecorView(), R.id.tv_tag));
        assertTrue(report.isFinishing());
    }

    @Test
    public void wrongListOpensTheReviewOnEveryTap() throws Exception {
        login();
        saved(1104, "C", "AC", "ABB");
        ListenMain main = tpo1();
        download(main, 3, 1104);
        ((ListView) main.findViewById(R.id.lv)).performItemClick(row(main, 3), 3, 3);
        ListenTpoLectureReport report = opened(ListenTpoLectureReport.class);
        // Two taps in a row; the second must open the review again just like the first.
        for (int tap = 0; tap < 2; tap++) {
            report.findViewById(R.id.wrong_list_button).performClick();
            assertEquals("1/2", text(opened(ListenDetailActivity.class).getWindow().getDecorView(), R.id.tv_tag));
        }
    }

    @Test
    public void reportNextDownloadsTheNextSetOpensItOrItsReportAndStopsAtTheLastSet() throws Exception {
        login();
        // 1102 is all right (perfect layout). 1103 has BC for BD, so its report shows 2 right.
        // 1106 is done so that the last row opens a report.
        saved(1102, "A", "CAB", "BD");
        saved(1103, "A", "CAB", "BC");
        saved(1106, "A", "CAB", "BD");
        ListenMain main = tpo1();
        download(main, 1, 1102);
        ((ListView) main.findViewById(R.id.lv)).performItemClick(row(main, 1), 1, 1);
        ListenTpoLectureReport lecture1 = opened(ListenTpoLectureReport.class);
        assertEquals(View.VISIBLE, lecture1.findViewById(R.id.perfect_layout).getVisibility());
        // the next set (Lecture2) is done but not downloaded: its audio comes first, then its report
        assertEquals(0, state(1103));
        lecture1.findViewById(R.id.next_button).performClick();
        ListenTpoLectureReport lecture2 = opened(ListenTpoLectureReport.class);
        assertEquals(3, state(1103));
        assertEquals("正确:2", text(lecture2.getWindow().getDecorView(), R.id.text_correct));
        // its next set (Conversation2) is not done: it opens for answering after its download
        lecture2.findViewById(R.id.next_button_bottom).performClick();
        ListenDetailActivity conversation2 = opened(ListenDetailActivity.class);
        assertEquals(3, state(1104));
        assertEquals(1, conversation2.getIntent().getIntExtra("square_type", 0));
        assertEquals("Conversation2", conversation2.getIntent().getStringExtra("title"));
        assertTrue(conversation2.getIntent().getStringExtra(Constant.mediaPathKey).endsWith("listen-1104.wav"));
        // the last set has no next
        download(main, 5, 1106);
        ((ListView) main.findViewById(R.id.lv)).performItemClick(row(main, 5), 5, 5);
        ListenTpoLectureReport last = opened(ListenTpoLectureReport.class);
        // Lecture4 is the last set; both next buttons are disabled.
        assertFalse(last.findViewById(R.id.next_button).isEnabled());
        assertFalse(last.findViewById(R.id.next_button_bottom).isEnabled());
    }

    @Test
    public void reportGridCellsDrawnAgainForAnotherQuestionShowOnlyTheirOwnMark() throws Exception {
        login();
        ListenDetailActivity conversation = answering(set(0, 1101));
        // Only question 1 is answered, and right; questions 2 and 3 are submitted unanswered.
        pick(conversation, 0, 1);              // single B: right; the rest unanswered
        conversation.findViewById(R.id.bt_comment).performClick();
        GridView grid = opened(ListenTpoLectureReport.class).findViewById(R.id.wrong_gridview);
        // One cell is bound for question 0, then for question 1, then back to 0. Each pass must
        // clear what the previous question set: the background after 1, the image after the return
        // to 0.
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, cell, grid);
        assertNull(cell.findViewById(R.id.grid_text_view).getBackground());
        grid.getAdapter().getView(0, cell, grid);
        assertNull(((ImageView) cell.findViewById(R.id.grid_image_view)).getDrawable());
    }

    @Test
    public void reviewOfAComplexAnswerWithFewerLettersThanRowsShowsItWrong() throws Exception {
        login();
        // AB has fewer letters than the three rows; the review shows the two letters as given
        // against ABA, and the question counts as wrong.
        saved(1104, "B", "AC", "AB");
        ListenMain main = tpo1();
        download(main, 3, 1104);
        ((ListView) main.findViewById(R.id.lv)).performItemClick(row(main, 3), 3, 3);
        opened(ListenTpoLectureReport.class).findViewById(R.id.wrong_list_button).performClick();
        ListenDetailActivity review = opened(ListenDetailActivity.class);
        assertEquals("你的答案：AB", text(page(review, 2), R.id.tv_your_answer));
        assertEquals("正确答案：ABA", text(page(review, 2), R.id.tv_answer));
    }

    @Test
    public void whenTheNextSetCannotBeFetchedTheWrongListIsStillThisSets() throws Exception {
        login();
        saved(1104, "C", "AC", "ABB");
        TpoWrong wrong = JsonParse.parseWrongQuestion(get("/api/v2/tpo_results/results?question_id=1104&from=4"));
        // The server has no questions for set 1199, so fetching the next set fails.
        wrong.setNext_question_id(1199);       // a set the server has no questions for
        // Marking 1199 as downloaded makes next skip the download and go straight to fetching the
        // set from the server.
        ToolsPreferences.putInt(5, "TPO1199state", 3);
        // The report reads the current set id from this static field, so it is set the way the
        // list would have set it.
        GlobleParameters.currentListenQuestionId = "1104";
        ListenTpoLectureReport report = report(wrong, 0);
        report.findViewById(R.id.next_button).performClick();
        // The loading dialog closes when the fetch fails, and no screen is started after it.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The wrong list still shows set 1104's two wrong questions, not data from the failed next
        // set.
        report.findViewById(R.id.wrong_list_button).performClick();
        assertEquals("1/2", text(opened(ListenDetailActivity.class).getWindow().getDecorView(), R.id.tv_tag));
    }

    @Test
    public void aTypeReportsNextSetAlreadyDoneOpensItsReportWithTheTypeAsAudioFolder() throws Exception {
        login();
        // Both type sets are saved as done through v4; 6402 is also marked downloaded, so next
        // opens its report without a download.
        typeSaved(6401, "A", "CAB", "BD");
        typeSaved(6402, "A", "CAB", "BD");
        ToolsPreferences.putInt(5, "TPO6402state", 3);
        // The report is built from the v4 results reply parsed with Gson and opened with from = 1.
        report(new Gson().fromJson(get("/api/v4/tpo_listen_exercise_answers/results?question_id=6401"), TpoWrong.class), 1)
                .findViewById(R.id.next_button).performClick();
        Intent next = started(ListenTpoLectureReport.class);
        // For a type's set the audio folder is the type name, and the title is the type name
        // followed by the set name.
        assertEquals("组织结构题", next.getStringExtra("audioFolder"));
        assertEquals("组织结构题 Lecture2", next.getStringExtra("title"));
    }

    @Test
    public void aReportReplyMissingAFieldIsNoReport() throws Exception {
        login();
        saved(1104, "C", "AC", "ABB");
        JSONObject reply = new JSONObject(get("/api/v2/tpo_results/results?question_id=1104&from=4"));
        reply.remove("next_audio_url");
        // parseWrongQuestion returns null when next_audio_url is missing, instead of a TpoWrong
        // with that field empty.
        assertNull(JsonParse.parseWrongQuestion(reply.toString()));
    }

    // ---- 4. listening by question type ----

    @Test
    public void questionTypeListFiltersSavesThroughV4AndItsReportMovesOnOrCloses() throws Exception {
        login();
        // The library's question-type tab (MyTPOActivity type 2) lists two groups of types in an
        // expandable list.
        MyTPOActivity library = library(2);
        library.findViewById(R.id.layout_listen).performClick();
        ViewPager pager = library.findViewById(R.id.viewpager);
        Backend.await(() -> pager.getChildCount() == 2);
        ExpandableListView types = pager.getChildAt(1).findViewById(R.id.list_question_type);
        Backend.await(() -> types.getExpandableListAdapter() != null && types.getExpandableListAdapter().getGroupCount() == 2);
        types.expandGroup(0);
        // The child's flat position is computed after its group is expanded; before that the child
        // has no flat position.
        types.performItemClick(null, types.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        ListenMain main = opened(ListenMain.class);
        ListView rows = main.findViewById(R.id.lv);
        // The first type's list has three sets, Conversation1 first.
        Backend.await(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 3);
        assertEquals("Conversation1", text(row(main, 0), R.id.textview_listenlist_number));

        // the filter switches to another type
        main.findViewById(R.id.iv_filter).performClick();
        // The filter is a popup window, not an activity, and is reached through the static
        // MyDialog.popupWindow.
        ExpandableListView filter = MyDialog.popupWindow.getContentView().findViewById(R.id.elv_listen);
        filter.expandGroup(1);
        // Group 1, child 1 is the type whose name the header then shows. The list reloads for it,
        // and its first row becomes Lecture1.
        filter.performItemClick(null, filter.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        assertEquals("组织结构题", text(main.getWindow().getDecorView(), R.id.tv));
        Backend.await(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 3
                && text(row(main, 0), R.id.textview_listenlist_number).equals("Lecture1"));

        // a set opens from get_one, is saved through v4 and its report comes from v4 results
        download(main, 0, 6401);
        rows.performItemClick(row(main, 0), 0, 0);
        ListenDetailActivity set = answering(opened(ListenDetailActivity.class));
        // Sets from the question-type list open with square_type 2.
        assertEquals(2, set.getIntent().getIntExtra("square_type", 0));
        // All three right (A, C A B, B D), so the report shows the perfect layout and the v4
        // results read 3/3.
        pick(set, 0, 0);
        pick(set, 1, 2, 0, 1);
        pick(set, 2, 1, 3);
        set.findViewById(R.id.bt_comment).performClick();
        ListenTpoLectureReport report = opened(ListenTpoLectureReport.class);
        assertEquals(View.VISIBLE, report.findViewById(R.id.perfect_layout).getVisibility());
        assertEquals("3/3", new JSONObject(get("/api/v4/tpo_listen_exercise_answers/results?question_id=6401")).getString("rate"));
        // next_status 0: the next set of the type opens for answering after its download
        report.findViewById(R.id.next_button).performClick();
        ListenDetailActivity second = opened(ListenDetailActivity.class);
        assertEquals(3, state(6402));
        assertEquals("组织结构题 Lecture2", second.getIntent().getStringExtra("title"));

        // the type's last set: next asks to finish the type and closes the list
        download(main, 2, 6403);
        rows.performItemClick(row(main, 2), 2, 2);
        ListenDetailActivity lastSet = answering(opened(ListenDetailActivity.class));
        // Submitted with nothing answered: 0 right, so the review lists all three questions.
        lastSet.findViewById(R.id.bt_comment).performClick();
        ListenTpoLectureReport lastReport = opened(ListenTpoLectureReport.class);
        assertEquals("正确:0", text(lastReport.getWindow().getDecorView(), R.id.text_correct));
        lastReport.findViewById(R.id.wrong_list_button).performClick();
        ListenDetailActivity review = opened(ListenDetailActivity.class);
        assertEquals("1/3", text(review.getWindow().getDecorView(), R.id.tv_tag));
        assertEquals("正确答案：A", text(page(review, 0), R.id.tv_answer));
        lastReport.findViewById(R.id.next_button).performClick();
        // On the type's last set, next shows a confirm dialog. Its yes button closes both the
        // report and the set list.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(lastReport.isFinishing());
        assertTrue(main.isFinishing());
    }
}
