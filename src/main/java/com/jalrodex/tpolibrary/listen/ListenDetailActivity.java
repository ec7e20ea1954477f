/*
 * Runs one listening set as a pager of question pages, with a main audio player, a transcript
 * list, per-question answer checks and a grading step that posts the results. onCreate binds the
 * views, wires the clicks and registers for EventBus events. initData then reads the intent,
 * parses the question XML into listening and builds one fragment per question, or one per wrong
 * question in review mode. Answers live in the shared maps of GlobleParameters: submitAnswers
 * grades userAnswersMap into rightAnswersMap and wrongAnswersMap, posts the result, then opens the
 * report. Two players coexist: audioEngine for the main audio, and correctEngine with playState
 * and currentPlayIcon for downloaded snippets; starting either one stops or pauses the other
 * first.
 */
package com.jalrodex.tpolibrary.listen;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpolibrary.CCPlayerActivity;
import com.jalrodex.tpolibrary.base.BeanFactory;
import com.jalrodex.tpolibrary.bean.ListenEntity;
import com.jalrodex.tpolibrary.bean.ListenTypePostEntity;
import com.jalrodex.tpolibrary.bean.Listening;
import com.jalrodex.tpolibrary.bean.PostReadResult;
import com.jalrodex.tpolibrary.bean.ResponseDeclaration;
import com.jalrodex.tpolibrary.bean.ResponseModel;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.global.ReturnValues;
import com.jalrodex.tpolibrary.http.NetworPostRequest;
import com.jalrodex.tpolibrary.http.ServiceApi;
import com.jalrodex.tpolibrary.http.ServiceApiErrorHandler;
import com.jalrodex.tpolibrary.http.TPOListenServiceContract;
import com.jalrodex.tpolibrary.listen.listenUtils.EssayAdapter;
import com.jalrodex.tpolibrary.read.MyAnswerCardAdapter;
import com.jalrodex.tpolibrary.utils.DownLoadUtils;
import com.jalrodex.tpolibrary.utils.ImageLoaderUtil;
import com.jalrodex.tpolibrary.utils.MyDialog;
import com.jalrodex.tpolibrary.utils.MyProgressDialog;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ParseXmlUtilss;
import com.jalrodex.tpolibrary.utils.SmartScale;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.ToolsFile;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.R;
import com.dalririo.tpo.activity.BaseTPOActivity;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.ToolSetStatus;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 听力详情页面
 */

public class ListenDetailActivity extends BaseTPOActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Shown only on the last question page in normal mode; onPageSelected hides it on every page
     * in review mode.
     */
    private LinearLayout lastPageLayout;
    /**
     * Bottom answer area; it is hidden while the transcript list is open and shown again when the
     * list closes or the report button is pressed.
     */
    private LinearLayout answerLayout;
    /**
     * Stops both players before calling submitAnswers.
     */
    private TextView submitButton;
    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 播放/暂停按钮
     */
    private ImageView playButton;

    /**
     * 音频封面
     */
    private ImageView pictureView;

    /**
     * 标题内容
     */
    private TextView titleView;

    /**
     * 原文/收起
     */
    private TextView toggleText;

    /**
     * 当前播放时间
     */
    private TextView currentTimeView;

    /**
     * 总时长
     */
    private TextView totalTimeView;

    /**
     * 页码
     */
    private TextView pageIndicator;

    /**
     * 听力原文对应源
     */
    private TextView sourceButton;

    /**
     * 检查答案
     */
    private TextView checkButton;
    /**
     * 左右滑动
     */
    private TextView tipView;
    /**
     * 听力原文
     */
    private ListView optionList;

    /**
     * Transcript lines: the left list of the set when squareType is 1, otherwise the non-blank
     * lines of the first paragraph.
     */
    private EssayAdapter essayAdapter;

    /**
     * 听力内容
     */
    ViewPager pager;

    /**
     * 进度条
     */
    private SeekBar seekBar;
    /**
     * 查看报告按钮
     */
    TextView reviewButton;

    /**
     * Button area that shrinks away when the transcript opens and grows back when it closes, while
     * showOriginal is true; review mode hides it from the start.
     */
    RelativeLayout scaleLayout;

    /**
     * Slides up together with bottomLinearLayout, using the same translate animation, and is
     * hidden or shown when that slide ends.
     */
    RelativeLayout bottomLayout;

    private LinearLayout bottomLinearLayout;

    /**
     * Shown, not cancelable, while a snippet for startPlayback(url, imageView) downloads; both
     * download outcomes dismiss it.
     */
    ProgressDialog loadingDialog;

    /**
     * Plays downloaded snippets; playState and currentPlayIcon track what it is doing.
     */
    private CorrectEngine correctEngine;

    /**
     * Main audio for audioUrl, bound to the seek bar, both time views and playButton; it stays
     * null if initData finishes early, hence the null checks before pause.
     */
    AudioProgressEngine audioEngine;

    /**
     * Set by startPlayback(url, imageView) before any download, so it is never null once playState
     * becomes 1, and the snippet callbacks can change its icon.
     */
    ImageView currentPlayIcon;

    /**
     * Returned by getPageName.
     */
    private String pageTitle = "TPO听力详情页";

    /**
     * From the "square_type" extra, default 1; it chooses the XML parser and the transcript
     * source, and each fragment receives it as "type".
     */
    int squareType;

    /**
     * From the "from" extra, default 0; the value 1 drops the group name from the title and routes
     * grading through submitTypeReport.
     */
    private int fromType;

    /**
     * Position last selected in the pager; in review mode it indexes wrongNumbers, not the
     * question list.
     */
    private int currentIndex = 0;

    /**
     * False only on the last page in normal mode; the transcript toggle uses it to decide whether
     * the swipe tip may be shown.
     */
    private boolean hasNextPage;
    /**
     * 是否是从错题来的
     */
    private boolean wrongRight;
    /**
     * Question number to answer string, one character per pick; review mode replaces it with the
     * "wrongList" extra.
     */
    public HashMap<Integer, String> wrongAnswers = new HashMap<>();
    /**
     * Review page position to question number; QuestionPagerAdapter and onPageSelected both map
     * positions through it.
     */
    public List<Integer> wrongNumbers = new ArrayList<>();
    /**
     * One entry per question in order, filled by submitAnswers; submitTypeReport reads it by
     * question index.
     */
    public List<String> answers = new ArrayList<>();
    /**
     * Count of right questions from the last grading, passed to the report as "rightCountAll".
     */
    int correctCount;
    /**
     * 动画时长
     */
    private int animDuration = 500;
    /**
     * 听力原文默认是否显示
     */
    private boolean defaultShowOriginal = true;
    /**
     * 原文显示开关默认值
     */
    private boolean originalDefault = false;
    /**
     * 显示/隐藏原文
     */
    private boolean showOriginal = defaultShowOriginal;
    /**
     * 记录每道题是否查过答案状态
     */
    private Map<Integer, Boolean> checkedQuestions = new HashMap<>();

    /**
     * 听力对应源显示
     */
    private String currentSource;

    /**
     * One fragment per pager page, created in setupViewPager; the adapter returns these same
     * instances, so fragments.get(position) reaches the live page.
     */
    private List<ListenDetailSubjectFragment> fragments = new ArrayList<>();
    /**
     * 当前听力题目数据
     */
    Listening listening;

    /**
     * Main audio path from the intent; it is also passed to every fragment and to the report.
     */
    String audioUrl;

    /**
     * 音频文件夹
     */
    String audioFolder;
    /**
     * 题目XML内容
     */
    String xmlContent;
    /**
     * 播放状态：0 停止，1 播放中
     */
    int playState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_detail);
        ToolSetStatus.getInstance().setStatusBar(this);
        // Paired with the unregister in onDestroy; posted ListenEntity events arrive in onEvent.
        EventBus.getDefault().register(this);
        // initViews must run first, because readIntentExtras writes titleView and the rest of
        // initData sets up the bound views.
        initViews();
        initListeners();
        initData();
    }

    /**
     * 设置点击监听
     */
    protected void initListeners() {
        // Every listener here goes to onClick, which switches on the view id; page changes go to
        // onPageSelected.
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pageIndicator.setOnClickListener(this);
        toggleText.setOnClickListener(this);
        sourceButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        pager.setOnPageChangeListener(this);
    }

    protected void initData() {
        // Must run before parseListenXml, which reads xmlContent and squareType from these extras.
        readIntentExtras();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在下载音频...");
        loadingDialog.setCancelable(false);
        // Created here, before any snippet can be requested through onEvent.
        correctEngine = BeanFactory.createBean(CorrectEngine.class);
        // setupViewPager and the code below read listening, so parsing must come before them. A set
        // without questions (empty or unreadable content) closes with a message instead.
        parseListenXml();
        if (listening == null || listening.getChoiceInteractions() == null) {
            ToastUtil.showToast(this, "题目加载失败，请稍后再试");
            finish();
            return;
        }
        setupViewPager();

        audioEngine = BeanFactory.createBean(AudioProgressEngine.class);
        // The engine takes the main audio and the views it drives; the later togglePlayback and
        // pause calls rely on this setup.
        audioEngine.setupPlayer(audioUrl, currentTimeView, totalTimeView, "TPO", seekBar, playButton,
                R.drawable.green_btn_play_night, R.drawable.green_btn_play_default, null);

        // Source entries are read at question number plus one; for the first page currentIndex is
        // 0, so the entry at 1 is read. An empty or null entry hides the source button.
        currentSource = listening.getSourceSrc().get(currentIndex + 1);
        if (currentSource != null && currentSource.length() > 0) {
            sourceButton.setVisibility(View.VISIBLE);
        } else {
            sourceButton.setVisibility(View.GONE);
        }
        // Type 1 shows the prepared left list. Other types split the first paragraph on newlines
        // and drop blank lines, so "A\n \nB" gives the two lines "A" and "B".
        if (squareType == 1) {
            essayAdapter = new EssayAdapter(this, listening.getLeftList());
            optionList.setAdapter(essayAdapter);
            optionList.setDividerHeight(0);
        } else {
            // With no paragraphs no adapter is set, so the transcript list stays empty.
            if (listening.getP() != null) {
                String[] essay = listening.getP().get(0).split("\n");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < essay.length; i++) {
                    if (essay[i] != null && essay[i].trim().length() > 0) {
                        list.add(essay[i]);
                    }
                }
                essayAdapter = new EssayAdapter(this, list);
                optionList.setAdapter(essayAdapter);
            }

        }
        // Only the first picture is shown; listen_bg is passed as the loader option while it
        // loads.
        if (listening.getPicture() != null && listening.getPicture().size() > 0) {
            ImageLoader.getInstance().displayImage(listening.getPicture().get(0), pictureView,
                    ImageLoaderUtil.getOptions(R.mipmap.listen_bg));
        }
        // Starts true; onPageSelected recomputes it as pages change.
        hasNextPage = true;
        // Review mode disables checking, hides the report controls, shows the answer area and sets
        // showOriginal to false so the transcript toggle never animates. It then rebuilds the
        // shared user answers from the wrong answers.
        if (wrongRight) {
            checkButton.setEnabled(false);
            checkButton.setTextColor(getResources().getColor(R.color.color_silver));
            tipView.setVisibility(View.VISIBLE);
            GlobleParameters.userAnswersMap.clear();
            scaleLayout.setVisibility(View.GONE);
            reviewButton.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            showOriginal = false;
            // Each answer string splits into one pick per character: question 3 with "AC" becomes
            // 3 -> ["A", "C"]. Numbers missing from wrongAnswers are skipped.
            for (int number : wrongNumbers) {
                if (wrongAnswers.containsKey(number)) { //错题答案集合若包含该题的错题
                    List<String> answers = new ArrayList<>();
                    for (int j = 0; j < this.wrongAnswers.get(number).length(); j++) {
                        answers.add(wrongAnswers.get(number).substring(j, j + 1)); //把每道题的答案转为集合
                    }
                    // An empty answer string yields no picks, so that question gets no entry in
                    // userAnswersMap.
                    if (answers.size() > 0) {
                        GlobleParameters.userAnswersMap.put(number, answers);
                    }

                }
            }
        }
    }

    /**
     * Binds every field used by onClick and initData; the ids here are the same ones onClick
     * switches on.
     */
    protected void initViews() {
        lastPageLayout = (LinearLayout) findViewById(R.id.activity_listen_detail_tpo_content_last_page_layout);
        answerLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        submitButton = (TextView) findViewById(R.id.bt_comment);
        backButton = (ImageView) findViewById(R.id.back);
        optionList = (ListView) findViewById(R.id.optionListView_content);
        playButton = (ImageView) findViewById(R.id.iv_play);
        pictureView = (ImageView) findViewById(R.id.iv_tpo_content_icon);
        titleView = (TextView) findViewById(R.id.text_tpo_content_title);
        toggleText = (TextView) findViewById(R.id.tv_listen_content);
        currentTimeView = (TextView) findViewById(R.id.tv_currentPerson);
        totalTimeView = (TextView) findViewById(R.id.tv_endPerson);
        pageIndicator = (TextView) findViewById(R.id.tv_tag);
        sourceButton = (TextView) findViewById(R.id.tv_Listening_text);
        checkButton = (TextView) findViewById(R.id.tv_check_answers);
        tipView = (TextView) findViewById(R.id.listen_detail_operate_indicate_tv);
        pager = (ViewPager) findViewById(R.id.layout_content_viewPager);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        reviewButton = (TextView) findViewById(R.id.listen_detail_right_read_check_report_bt);
        scaleLayout = (RelativeLayout) findViewById(R.id.listen_detail_btn_ll);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        bottomLinearLayout = (LinearLayout) findViewById(R.id.ll_play);
    }

    /**
     * Returns the prebuilt fragments instead of creating new ones, with a page count fixed when it
     * is constructed.
     */
    class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        private int count;

        public QuestionPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            // "index" is the question number (taken from wrongNumbers in review mode) and
            // "position" is the pager page. With wrongNumbers [2, 5], page 1 gets index 5 and
            // position 1.
            Bundle bundle = new Bundle();
            if (wrongRight) {
                bundle.putInt("index", wrongNumbers.get(position));
            } else {
                bundle.putInt("index", position);
            }
            bundle.putInt("size", listening.getChoiceInteractions().size());
            bundle.putInt("type", squareType);
            bundle.putInt("position", position);
            bundle.putString(Constant.mediaPathKey, audioUrl);
            bundle.putBoolean("wrong_right", wrongRight);
            bundle.putString(Constant.xmlContentKey, xmlContent);
            bundle.putString("audioFolder", audioFolder);
            bundle.putSerializable("entity", listening);
            bundle.putSerializable("title", getIntent().getStringExtra("title"));
            // Arguments are attached to the stored instance, and that same instance is returned,
            // so the activity and the pager share the same fragment objects.
            fragments.get(position).setArguments(bundle);
            return fragments.get(position);
        }
    }

    /**
     * 设置页码左侧的图标
     */
    private void setIconDrawable(int displayResource) {
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set to
        // its minimum size first or the icon would have no size.
        Drawable drawable = getResources().getDrawable(displayResource);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        pageIndicator.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 开始播放音频，正在播放时则停止
     */
    private void startPlayback(String url) {
        // Starts when idle and stops when playing. The stop icon is set before playback begins. A
        // callback whose first value equals 1 keeps the playing state; any other value returns to
        // idle and restores the play icon.
        if (playState == 0) {
            playState = 1;
            //更新当前视图,图标
            currentPlayIcon.setImageResource(R.mipmap.green_btn_stop_night);
            correctEngine.startPlayback(url, new CallBackInterfaceZdy() {
                @Override
                public Object onResult(Object... state) {
                    if (state[0].equals(1)) return null;
                    playState = 0;
                    //更新当前视图,图标
                    currentPlayIcon.setImageResource(R.drawable.green_btn_play_night);
                    currentPlayIcon.setEnabled(true);
                    return null;
                }
            });
        } else {
            stopAudio();
        }
    }

    /**
     * Shrinks scaleLayout to nothing around its top-left corner and slides both bottom layouts
     * upward; each view is set to GONE when its animation ends.
     */
    private void hideWithAnimation(int duration) {
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scale.setDuration(duration);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 执行动画一部结束后 把此控件隐藏
                scaleLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleLayout.setAnimation(scale);

        // The slide distance is SmartScale.dipToPx applied to 190; the same translate object is
        // shared by both bottom layouts.
        TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, -SmartScale.dipToPx(this, 190f));
        translate.setDuration(duration);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 执行动画一部结束后 把此控件隐藏
                bottomLinearLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomLinearLayout.setAnimation(translate);
        bottomLayout.setAnimation(translate);

    }

    /**
     * Reverses hideWithAnimation. scaleLayout becomes visible before it grows, while the bottom
     * layouts are made visible only when the slide ends.
     */
    private void showWithAnimation(int duration) {
        scaleLayout.setVisibility(View.VISIBLE);
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scale.setDuration(duration);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleLayout.setAnimation(scale);

        TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, -SmartScale.dipToPx(this, 190f), 0.0f);
        translate.setDuration(duration);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后 把此控件显示
                bottomLinearLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomLinearLayout.setAnimation(translate);
        bottomLayout.setAnimation(translate);
    }

    /**
     * 读取Intent传递的参数
     */
    private void readIntentExtras() {
        // Missing extras fall back to square_type 1, from 0 and wrong_right false; only review
        // mode reads the two wrong-answer extras.
        Intent intent = getIntent();
        if (intent != null) {
            squareType = intent.getIntExtra("square_type", 1);
            fromType = intent.getIntExtra("from", 0);
            audioUrl = intent.getStringExtra(Constant.mediaPathKey);
            // The path is stored in shared global state as well as in this activity.
            GlobleParameters.currentMediaPath = audioUrl;
            audioFolder = intent.getStringExtra("audioFolder");
            xmlContent = intent.getStringExtra(Constant.xmlContentKey);
            // Title is the extra alone for from 1; otherwise the current group name and a space
            // come before it.
            if (fromType == 1) {
                titleView.setText(intent.getStringExtra("title"));
            } else {
                titleView.setText(GlobleParameters.currentGroupName + " " + intent.getStringExtra("title"));
            }
            wrongRight = intent.getBooleanExtra("wrong_right", false);
            if (wrongRight) {
                wrongAnswers = (HashMap<Integer, String>) intent.getSerializableExtra("wrongList");
                wrongNumbers = intent.getIntegerArrayListExtra("wrongListNumber");
            }
        }
    }

    private void parseListenXml() {
        try {
            // Blank content, or the literal text "null", is skipped. Parse errors are printed and
            // swallowed, so listening keeps its previous value, and initData closes the screen
            // when that leaves no questions.
            if (xmlContent != null && xmlContent.trim().length() > 0 && !"null".equals(xmlContent)) {
                InputStream inputStream = ToolsFile.toInputStream(xmlContent);
                // Type 1 uses parseListeningWithLog; every other type uses parseListening.
                switch (squareType) {
                    case 1:
                        listening = ParseXmlUtilss.parseListeningWithLog(inputStream);
                        break;
                    default:
                        listening = ParseXmlUtilss.parseListening(inputStream);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page count is the number of wrong answers in review mode, else the number of questions;
     * wrongNumbers must then hold at least that many entries for getItem. The offscreen limit
     * equals the page count, so the pager keeps every page it has created.
     */
    private void setupViewPager() {
        if (listening.getChoiceInteractions() != null && listening.getChoiceInteractions().size() != 0) {
            if (wrongRight) {
                for (int i = 0; i < wrongAnswers.size(); i++) {
                    fragments.add(new ListenDetailSubjectFragment());
                }
                QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), wrongAnswers.size());
                pager.setAdapter(adapter);
                // The indicator starts at page 1 of the total; onPageSelected rewrites it on later
                // pages.
                pageIndicator.setText("1/" + wrongAnswers.size());
                pager.setOffscreenPageLimit(wrongAnswers.size());
            } else {
                for (int i = 0; i < listening.getChoiceInteractions().size(); i++) {
                    fragments.add(new ListenDetailSubjectFragment());
                }
                QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), listening.getChoiceInteractions().size());
                pager.setAdapter(adapter);
                pageIndicator.setText(" 1/" + listening.getChoiceInteractions().size());
                pager.setOffscreenPageLimit(listening.getChoiceInteractions().size());
            }
            setIconDrawable(R.drawable.green_btn_sheet_default);
        }
    }

    /**
     * 显示答题卡
     */
    private void showAnswerCard() {
        // Review mode builds the card from wrongNumbers with the value 2, and a tap jumps without
        // dismissing. Normal mode uses the question count with the value 1: a tap dismisses the
        // card and jumps, and the second listener dismisses it and submits.
        if (wrongRight) {
            MyDialog.showAnswerSheet(this, new MyAnswerCardAdapter(this, wrongNumbers.size(), 2, wrongNumbers), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    pager.setCurrentItem(i, false);
                }
            }, null);
        } else {
            MyDialog.showAnswerSheet(this, new MyAnswerCardAdapter(this, listening.getChoiceInteractions().size(), 1, null), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    pager.setCurrentItem(which, false);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    submitAnswers();
                }
            });
        }
    }

    @Override
    public String getPageName() {
        // Page name for this screen, taken from pageTitle.
        return pageTitle;
    }

    /**
     * 停止音频
     */
    final void stopAudio() {
        // Acts only while a snippet plays. playState is reset before the engine's callback, so a
        // second call before that callback does nothing; the callback restores the play icon.
        if (1 == playState) {
            playState = 0;
            correctEngine.stopPlayback(new CallBackInterfaceZdy() {
                @Override
                public Object onResult(Object... state) {
                    //更新当前视图,图标
                    currentPlayIcon.setImageResource(R.drawable.green_btn_play_night);
                    currentPlayIcon.setEnabled(true);
                    return null;
                }
            });
        }
    }

    /**
     * Empties the three shared answer maps so the next set starts clean; both the back button and
     * the back key call it.
     */
    private void clearGlobalAnswers() {
        GlobleParameters.userAnswersMap.clear();
        GlobleParameters.rightAnswersMap.clear();
        GlobleParameters.wrongAnswersMap.clear();
    }

    /**
     * Opens MineContentActivity with the login type; submitAnswers uses this when no user is
     * signed in.
     */
    private void openMineContent() {
        Intent loginIntent = new Intent(this, MineContentActivity.class);
        loginIntent.putExtra(MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_LOGIN);
        startActivity(loginIntent);
    }

    /**
     * 提交答案
     */
    final void submitAnswers() {
        // Grading needs a current user whose id is not -1 and a network connection. For each
        // question index i, the user's picks are compared with the response declaration at the
        // same index, chosen by its cardinality.
        if (TPOAppclication.currentUser != null
                && TPOAppclication.getInstance().getUserId() != -1) {
            // 判断当前是否有网
            if (!NetWork.isConnected(this)) {
                ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                return;
            }
            // Reset first, so submitting again does not add to the previous counts.
            correctCount = 0;
            answers.clear();
            List<ResponseDeclaration> list = listening.getResponseDeclarations();
            // 获取正确答案和用户提交的答案
            for (int i = 0; i < listening.getChoiceInteractions().size(); i++) {
                if (GlobleParameters.userAnswersMap.containsKey(i)) {
                    // Single choice compares the first pick with the first correct value: values
                    // ["B"] with picks ["B"] count as right and add "B" to answers.
                    if ("single".equals(list.get(i).getCardinality())) {
                        String answer = GlobleParameters.userAnswersMap.get(i).get(0);
                        if (list.get(i).getValues().get(0).equals(answer)) {
                            GlobleParameters.rightAnswersMap.put(i, GlobleParameters.userAnswersMap.get(i));
                            correctCount++;
                        } else {
                            GlobleParameters.wrongAnswersMap.put(i, GlobleParameters.userAnswersMap.get(i));
                        }
                        answers.add(answer);
                    } else if ("complex".equals(list.get(i).getCardinality()) || "sort".equals(list.get(i).getCardinality())) {
                        //每个正确答案
                        //用户回答的答案
                        int num = 0;
                        for (String val : list.get(i).getValues()) {
                            // Complex and sort answers are order-sensitive. Each correct value's
                            // first character is compared with the user's pick at the index equal
                            // to the matches so far, so the question counts as right only when
                            // pick k equals value k for every k. For example, values ["A","C"]
                            // with picks ["A","C"] give num 2 and are right, while ["C","A"] give
                            // num 0. Fewer picks than values leave the question wrong.
                            if (num < GlobleParameters.userAnswersMap.get(i).size()
                                    && val.substring(0, 1).equals(GlobleParameters.userAnswersMap.get(i).get(num))) {
                                num += 1;
                            }
                        }
                        if (num == list.get(i).getValues().size()) {
                            correctCount += 1;
                            GlobleParameters.rightAnswersMap.put(i, GlobleParameters.userAnswersMap.get(i));
                        } else {
                            GlobleParameters.wrongAnswersMap.put(i, GlobleParameters.userAnswersMap.get(i));
                        }
                        // The answer string joins the picks, with an empty pick written as "N":
                        // picks ["A", "", "C"] give "ANC".
                        StringBuilder builder = new StringBuilder();
                        for (String s : GlobleParameters.userAnswersMap.get(i)) {
                            if ("".equals(s)) {
                                builder.append("N");
                            } else {
                                builder.append(s);
                            }
                        }
                        answers.add(builder.toString());
                    } else {
                        List<String> picks = GlobleParameters.userAnswersMap.get(i); //每道题用户的做题结果(集合)
                        List<String> keys = list.get(i).getValues(); //每道题的正确答案
                        // Other cardinalities compare as unordered sets of equal size. Keys ["A",
                        // "D"] with picks ["D", "A"] are right; picks ["A", "D", "B"] fail on
                        // size; picks ["A", "A"] match only one key and are wrong.
                        if (picks.size() == keys.size()) {
                            int num = 0;
                            for (String key : keys) {
                                if (picks.contains(key)) {
                                    num += 1;
                                }
                            }
                            if (num == keys.size()) {
                                GlobleParameters.rightAnswersMap.put(i, GlobleParameters.userAnswersMap.get(i));
                                correctCount += 1;
                            } else {
                                GlobleParameters.wrongAnswersMap.put(i, GlobleParameters.userAnswersMap.get(i));
                            }
                        } else {
                            GlobleParameters.wrongAnswersMap.put(i, GlobleParameters.userAnswersMap.get(i));
                        }
                        StringBuilder builder = new StringBuilder();
                        for (String s : GlobleParameters.userAnswersMap.get(i)) {
                            builder.append(s);
                        }
                        answers.add(builder.toString());
                    }
                    //单选：单独一个答案，多选：多字符串，多选  终极题：有序排列。
                } else {
                    // An unanswered question is recorded as wrong with the pick "Z" and adds "N"
                    // to answers, so answers always holds one entry per question in order.
                    List<String> unanswered = new ArrayList<>();
                    unanswered.add("Z");
                    GlobleParameters.wrongAnswersMap.put(i, unanswered);
                    answers.add("N");
                }
            }
            // from 1 posts through submitTypeReport; every other value posts through
            // submitNetworkReport.
            if (fromType == 1) {
                submitTypeReport();
            } else {
                submitNetworkReport();
            }
        } else {
            openMineContent();
        }
    }

    /**
     * Right count is the question count minus the wrong entries: 5 questions with 2 wrong give
     * "3/5". A callback whose first value equals 2 is ignored and the progress dialog stays open.
     * A value of 1 stores the string and opens the report with the second value; any other value
     * shows a failure toast.
     */
    private void submitNetworkReport() {
        MyProgressDialog.showProgress("提交成绩，请稍候！", this);
        int correctNum = listening.getChoiceInteractions().size() - GlobleParameters.wrongAnswersMap.size();
        int total = listening.getChoiceInteractions().size();
        String result = correctNum + "/" + total;
        NetworPostRequest.postQuestionResults(this, result, GlobleParameters.currentListenQuestionId,
                listening.getChoiceInteractions().size(), 2, answers, new CallBackInterfaceZdy() {
                    @Override
                    public Object onResult(Object... state) {
                        if (state[0].equals(2)) return null;
                        MyProgressDialog.dismissProgress();
                        if (state[0].equals(1)) {
                            GlobleParameters.reportCountString = result;
                            ToastUtil.showToast(ListenDetailActivity.this, "提交成功，请查看成绩报告！");
                            openReport((TpoWrong) state[1]);
                        } else {
                            ToastUtil.showToast(ListenDetailActivity.this, "提交失败，请稍后再试！");
                        }
                        return null;
                    }
                });
    }

    /**
     * Builds one result per question with a zero-based number, its answer string and score 1, or
     * score 2 when the question is in wrongAnswersMap. The type field carries the same
     * "right/total" string as the network report.
     */
    private void submitTypeReport() {
        MyProgressDialog.showProgress("提交成绩，请稍候！", this);
        ListenTypePostEntity listenTypePostEntity = new ListenTypePostEntity();
        listenTypePostEntity.setId(GlobleParameters.currentListenQuestionId);
        listenTypePostEntity.setType(listening.getChoiceInteractions().size() - GlobleParameters.wrongAnswersMap.size() + "/" + listening.getChoiceInteractions().size());
        List<ListenTypePostEntity.QuestionResults> results = new ArrayList<>();
        if (GlobleParameters.wrongAnswersMap.size() == 0) {
            for (int i = 0; i < listening.getChoiceInteractions().size(); i++) {
                ListenTypePostEntity.QuestionResults questionResults = new ListenTypePostEntity.QuestionResults();
                questionResults.setAnswer(answers.get(i));
                questionResults.setScore(1);
                questionResults.setQuestionNum(i);
                results.add(questionResults);
            }
        } else {
            for (int i = 0; i < listening.getChoiceInteractions().size(); i++) {
                ListenTypePostEntity.QuestionResults questionResults = new ListenTypePostEntity.QuestionResults();
                questionResults.setAnswer(answers.get(i));
                questionResults.setQuestionNum(i);
                if (GlobleParameters.wrongAnswersMap.containsKey(i)) {
                    questionResults.setScore(2);
                } else {
                    questionResults.setScore(1);
                }
                results.add(questionResults);
            }

        }
        listenTypePostEntity.setQuestionResults(results);
        // Posted with the question id, "android" and the user name; a failure only closes the
        // progress dialog. On SUCCESS the returned id becomes the report count string. The
        // follow-up request parses the question id as an integer, which throws for non-numeric
        // ids.
        ServiceApi.getInstance().getService(TPOListenServiceContract.class).postListenTypeReport(GlobleParameters.currentListenQuestionId, "android", GlobleParameters.userInfo.getUserName(), listenTypePostEntity, new Callback<ResponseModel<PostReadResult>>() {
            @Override
            public void failure(RetrofitError e) {
                MyProgressDialog.dismissProgress();
            }

            @Override
            public void success(ResponseModel<PostReadResult> resultResponseModel, Response response) {
                MyProgressDialog.dismissProgress();
                if (resultResponseModel.getStatus() == ReturnValues.SUCCESS) {
                    GlobleParameters.reportCountString = resultResponseModel.getResult().getCorrectID();
                    ToastUtil.showToast(ListenDetailActivity.this, "提交成功，请查看成绩单！");
                    // The report needs the next-unit data, which the v4 results request gives.
                    ServiceApi.getInstance().getService(TPOListenServiceContract.class).getListenReport(Integer.parseInt(GlobleParameters.currentListenQuestionId), "android", GlobleParameters.userInfo.getUserName(), new Callback<TpoWrong>() {
                        @Override
                        public void failure(RetrofitError e) {
                            ToastUtil.showToast(ListenDetailActivity.this, ServiceApiErrorHandler.getErrorMessage(e));
                        }

                        @Override
                        public void success(TpoWrong wrongData, Response response) {
                            openReport(wrongData);
                        }
                    });
                } else if (resultResponseModel.getStatus() == ReturnValues.ANSWER_EXIST) {
                    ToastUtil.showToast(ListenDetailActivity.this, "请勿重复提交答案！");
                } else if (resultResponseModel.getStatus() == ReturnValues.FAIL) {
                    ToastUtil.showToast(ListenDetailActivity.this, "提交失败，请稍后再试！");
                } else if (resultResponseModel.getStatus() == ReturnValues.DATA_ERROR) {
                    ToastUtil.showToast(ListenDetailActivity.this, "当前统计异常，请稍后提交！");
                }
            }
        });

    }

    /**
     * Opens the report of this submit with the right count, the question count and the next-unit
     * data, in place of this screen.
     */
    private void openReport(TpoWrong wrongData) {
        Intent intent = new Intent(this, ListenTpoLectureReport.class);
        intent.putExtra("micro_resource", 0);
        intent.putExtra("rightCountAll", correctCount);
        intent.putExtra("size", listening.getChoiceInteractions().size());
        intent.putExtra("WrongData", wrongData);
        // The same audio, XML, type, title, from and folder extras this screen received are passed
        // on to the report.
        intent.putExtra(Constant.mediaPathKey, audioUrl);
        intent.putExtra(Constant.xmlContentKey, xmlContent);
        intent.putExtra("square_type", squareType);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("from", fromType);
        intent.putExtra("audioFolder", audioFolder);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the report does not return
        // to the submitted answers.
        finish();
    }

    /**
     * Pauses the main audio, remembers the tapped icon and downloads the snippet into
     * "TPO/reHear", then plays the local path. While a snippet is already playing, the download
     * still runs, but its completion stops playback instead of starting the new file.
     */
    void startPlayback(String url, ImageView imageView) {
        if (audioEngine != null) {
            audioEngine.pause(R.drawable.green_btn_play_night);
        }
        currentPlayIcon = imageView;
        loadingDialog.show();
        DownLoadUtils.downloadFile(url, "TPO/reHear", new DownLoadUtils.onDownloadListener() {
            @Override
            public void onProgress(int length, long currentSize) {

            }

            @Override
            public void onComplete(String path) {
                loadingDialog.dismiss();
                startPlayback(path);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtil.showToast(ListenDetailActivity.this, "资源下载失败，请稍后再试");
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any playing snippet stops on every page change.
        currentIndex = position;
        stopAudio();
        if (wrongRight) {
            lastPageLayout.setVisibility(View.GONE);
            pageIndicator.setText(" " + (position + 1) + "/" + wrongAnswers.size());
            // In review mode the source entry comes from the question number plus one, not the
            // page position: wrongNumbers [2, 5] on page 1 reads the entry at 6.
            currentSource = listening.getSourceSrc().get(wrongNumbers.get(position) + 1);
            if (currentSource != null && currentSource.length() > 0) {
                sourceButton.setVisibility(View.VISIBLE);
            } else {
                sourceButton.setVisibility(View.GONE);
            }
            // wrongAnswers is keyed by question number, as in initData.
            fragments.get(position).adapter.setAnswers(wrongAnswers.get(wrongNumbers.get(position)));
            fragments.get(position).showAnswers();
        } else {
            // containsKey comes before get because a missing key would return null and unboxing it
            // would throw.
            if (checkedQuestions.containsKey(position) && checkedQuestions.get(position)) {
                checkButton.setTextColor(getResources().getColor(R.color.color_silver));
                checkButton.setEnabled(false);
            } else {
                checkButton.setTextColor(getResources().getColor(R.color.tab_text_color_normal));
                checkButton.setEnabled(true);
            }

            // The last page shows the submit area and hides the swipe tip: with 5 questions,
            // position 4 is the last.
            if (position == listening.getChoiceInteractions().size() - 1) {
                lastPageLayout.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                hasNextPage = false;
            } else {
                lastPageLayout.setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
                hasNextPage = true;
            }
            pageIndicator.setText(" " + (position + 1) + "/" + listening.getChoiceInteractions().size());
            currentSource = listening.getSourceSrc().get(position + 1);
            if (currentSource != null && currentSource.length() > 0) {
                sourceButton.setVisibility(View.VISIBLE);
            } else {
                sourceButton.setVisibility(View.GONE);
            }
        }
        // Both modes end by restoring the page indicator's look and showing the check button.
        pageIndicator.setTextColor(getResources().getColor(R.color.tab_text_color_normal));
        pageIndicator.setEnabled(true);
        pageIndicator.setVisibility(View.VISIBLE);
        setIconDrawable(R.drawable.green_btn_sheet_default);
        checkButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreate registered, so this screen no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this method for each posted ListenEntity. Position -1 plays a snippet, -2
     * closes the screen, -4 stops and pauses both players, -5 is ignored, and any other value is
     * used as a page position.
     */
    public void onEvent(ListenEntity event) {
        if (event != null) {
            if (event.getPosition() == -1) {
                startPlayback(event.getUrl(), event.getImageView());
            } else if (event.getPosition() == -2) {
                finish();
            } else if (event.getPosition() == -4) {
                stopAudio();
                if (audioEngine != null) {
                    audioEngine.pause(R.drawable.green_btn_play_night);
                }
            } else if (event.getPosition() != -5) {
                pager.setCurrentItem(event.getPosition());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back stops the snippet, pauses the main audio and clears the shared answers
                // before closing.
                stopAudio();
                if (audioEngine != null) {
                    audioEngine.pause(R.drawable.green_btn_play_night);
                }
                clearGlobalAnswers();
                finish();
                break;
            case R.id.iv_play:
                // The snippet stops first, so only the main audio plays after the toggle.
                stopAudio();
                audioEngine.togglePlayback(audioUrl, "TPO", playButton, R.drawable.green_btn_play_night, R.drawable.green_btn_play_default);
                break;
            case R.id.tv_listen_content:
                // Closing the transcript shows the answer area. While showOriginal is true it also
                // grows the button area back and shows the report button; otherwise it shows the
                // tip on pages with a next page. Opening the transcript always hides the answer
                // area, and it either shrinks the layouts and hides the report button, or hides
                // the tip.
                if (optionList.getVisibility() == View.VISIBLE) {
                    optionList.setVisibility(View.GONE);
                    toggleText.setText(" 原文");
                    if (showOriginal) {
                        //点击隐藏原文
                        answerLayout.setVisibility(View.GONE);
                        showWithAnimation(animDuration);
                        reviewButton.setVisibility(View.VISIBLE);
                    } else {
                        if (hasNextPage) {
                            tipView.setVisibility(View.VISIBLE);
                        }
                        answerLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    toggleText.setText(" 收起");
                    optionList.setVisibility(View.VISIBLE);
                    if (showOriginal) {
                        reviewButton.setVisibility(View.GONE);
                        hideWithAnimation(animDuration);
                    } else {
                        if (hasNextPage) {
                            tipView.setVisibility(View.GONE);
                        }
                    }
                    answerLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_Listening_text:
                stopAudio();
                if (audioEngine != null) {
                    audioEngine.pause(R.drawable.green_btn_play_night);
                }
                Intent intent = new Intent(ListenDetailActivity.this, CCPlayerActivity.class);
                if (wrongRight) {
                    // Recomputed here because review pages map to question numbers through
                    // wrongNumbers.
                    currentSource = listening.getSourceSrc().get(wrongNumbers.get(currentIndex) + 1);
                } else {
                    currentSource = listening.getSourceSrc().get(currentIndex + 1);
                }

                if (currentSource != null) {
                    // Up to three comma-separated ids go out as mId1 to mId3, and empty parts are
                    // skipped: "a,,c" sends mId1 "a" and mId3 "c". A null source starts the player
                    // with no ids.
                    String[] strings = currentSource.split(",");
                    if (!TextUtils.isEmpty(strings[0])) {
                        intent.putExtra("mId1", strings[0]);
                    }
                    if (strings.length >= 2 && !TextUtils.isEmpty(strings[1])) {
                        intent.putExtra("mId2", strings[1]);
                    }
                    if (strings.length >= 3 && !TextUtils.isEmpty(strings[2])) {
                        intent.putExtra("mId3", strings[2]);
                    }
                }
                startActivity(intent);
                break;

            case R.id.tv_check_answers:
                // 显示批改
                fragments.get(currentIndex).showAnswers();
                fragments.get(currentIndex).scheduleScroll();
                // Recording the page keeps the check button disabled when onPageSelected returns
                // to it.
                checkedQuestions.put(currentIndex, true);
                checkButton.setEnabled(false);
                checkButton.setTextColor(getResources().getColor(R.color.color_silver));
                break;

            case R.id.tv_tag:
                // Opens the answer card, which can jump to a page or submit.
                showAnswerCard();
                break;

            case R.id.bt_comment:
                // Both players stop before grading, as with the other actions that leave this
                // screen.
                stopAudio();
                if (audioEngine != null) {
                    audioEngine.pause(R.drawable.green_btn_play_night);
                }
                submitAnswers();
                break;

            case R.id.listen_detail_right_read_check_report_bt:
                reviewButton.setVisibility(View.GONE);
                answerLayout.setVisibility(View.VISIBLE);
                scaleLayout.setVisibility(View.GONE);
                // originalDefault is false, so later transcript toggles take the branch without
                // animation.
                showOriginal = originalDefault;
                tipView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                stopAudio();
                clearGlobalAnswers();
                if (audioEngine != null) {
                    audioEngine.pause(R.drawable.green_btn_play_night);
                }
                break;

            default:
                break;
        }
        // The key still goes to the default handling, so back closes the screen after the cleanup
        // above.
        return super.onKeyDown(keyCode, event);
    }
}
