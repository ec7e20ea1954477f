package com.jalrodex.tpolibrary.global;

import com.jalrodex.tpolibrary.adapter.TPOListenListAdapter;
import com.jalrodex.tpolibrary.bean.RetellEntity;
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeInfoResult;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.bean.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.HttpHandler;

/**
 * Process-wide mutable state shared across screens. The plain HashMap and ArrayList fields are not
 * synchronized, so access them from one thread. NetworPostRequest treats an empty wrongSectionList
 * (reading) or an empty wrongAnswersMap (listening) as a first attempt. It reads the keys of
 * wrongAnswersMap as section indexes.
 */
public class GlobleParameters {

    // 用户对象，记录基本的信息
    public static UserInfo userInfo = new UserInfo();
    //待复听题组id
    public static String currentGroupId;
    //正在复听的题组名称
    public static String currentGroupName;

    public static String currentTitle;

    /**
     * The user's picks for each question of the open paper, by question index
     */
    public static Map<Integer, List<String>> userAnswersMap = new HashMap<Integer, List<String>>();
    /**
     * 用来缓存当前训练类型，大标题的所有错题的的信息 key 代表大标题， value 代表大标题内错误题目的信息
     */
    public static Map<Integer, List<String>> wrongAnswersMap = new HashMap<Integer, List<String>>();
    /**
     * The user's picks for each correctly answered question, by question index
     */
    public static Map<Integer, List<String>> rightAnswersMap = new HashMap<Integer, List<String>>();
    public static Map<Integer, List<String>> resultsMap = new HashMap<Integer, List<String>>();
    /**
     * Reading: each wrongly answered question's position mapped to the user's answer
     */
    public static Map<Integer, List<String>> readWrongAnswersMap = new HashMap<Integer, List<String>>();
    /**
     * Reading by type, two-group questions: the user's first-group picks by section number
     */
    public static Map<Integer, List<String>> firstGroupUserAnswersMap = new HashMap<Integer, List<String>>();
    /**
     * Reading by type, two-group questions: the first group's key (answer1) by section number
     */
    public static Map<Integer, List<String>> firstGroupCorrectAnswersMap = new HashMap<Integer, List<String>>();
    /**
     * Reading by type, two-group questions: the second group's key (answer2) by section number
     */
    public static Map<Integer, List<String>> secondGroupCorrectAnswersMap = new HashMap<Integer, List<String>>();
    /**
     * Reading by type, two-group questions: the user's second-group picks by section number
     */
    public static Map<Integer, List<String>> secondGroupUserAnswersMap = new HashMap<Integer, List<String>>();

    // TPO reading, two-group (complex) question: the choice ids ("choiceA") of each group's key and
    // of the user's picks for each group
    public static List<String> firstGroupCorrectAnswers = new ArrayList<String>();
    public static List<String> secondGroupCorrectAnswers = new ArrayList<String>();
    public static List<String> firstGroupUserAnswers = new ArrayList<String>();
    public static List<String> secondGroupUserAnswers = new ArrayList<String>();

    public static boolean isListenPlaying;
    public static int partCount;
    /**
     * 当前听力音频url
     */
    public static String currentAudioUrl;
    /**
     * 听力单元练习adapter
     */
    public static TPOListenListAdapter listenAdapter;
    public static TpoReadExerciseTypeInfoResult readTypeResult;
    /**
     * 待复习错误题目实体
     */
    public static TpoWrong currentWrong;
    /**
     * 1 when the opened listening set is a lecture, 0 when it is a conversation
     */
    public static int lectureFlag = -1;

    public static int nextGroupId;
    //复听模式
    public static  int readMode = 2;//默认复听模式;
    //当前听力题的音频地址
    public static String currentMediaPath = "";
    //复听答案错误段落list
    public static List<Integer> wrongSectionList = new ArrayList<>();
    //当前听力题的题目ID
    public static String currentListenQuestionId;
    /**
     * Downloads running in this process: key (file key + group id) mapped to the download type.
     * get returns null for a missing key, so unboxing the result directly would throw.
     */
    public static HashMap<String, Integer> runningDownloads = new HashMap<>();
    /**
     * Groups waiting to download (type 5); retellDownloadQueue below is a separate queue.
     */
    public static List<RetellEntity> downloadQueue = new ArrayList<>();//排队下载的list
    //排队下载的 "type_groupId" 键
    public static List<String> queuedDownloadKeys = new ArrayList<>();
    //排队下载的list (type 0)
    public static List<RetellEntity> retellDownloadQueue = new ArrayList<>();
    //Download Handlers
    public static  List<HttpHandler<File>> downloadHandlers = new ArrayList<>();
    //阅读单元练习 未答对的题目序号
    public static List<Integer> wrongQuestionIndices = new ArrayList<>();
    //阅读单元练习 各题型的作答状态
    public static Map<Integer, List<String>> chosenAnswerStates = new HashMap<Integer, List<String>>();
    public static Map<Integer, List<String>> dragAnswers = new HashMap<Integer, List<String>>();
    public static Map<Integer, List<String>> dropAnswers = new HashMap<Integer, List<String>>();
    public static Map<Integer, List<String>> dragAnswerStates = new HashMap<Integer, List<String>>();
    public static Map<Integer, List<String>> dropAnswerStates = new HashMap<Integer, List<String>>();
    public static Map<Integer, List<String>> categoryOneStates = new HashMap<Integer, List<String>>();
    public static Map<Integer, List<String>> categoryTwoStates = new HashMap<Integer, List<String>>();
    //听力单元练习 提交结果
    public static String reportCountString;
}
