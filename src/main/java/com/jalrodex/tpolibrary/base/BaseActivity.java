/*
 * Abstract FragmentActivity base that sets a shared base layout and the status bar, runs the
 * subclass hooks initView, initData, initListener and initExtra in that order, and keeps the
 * screen on. It wraps the decor view's first child in a SlideLayout, so a rightward swipe can drag
 * the content and, past half the decor width, finish the activity. MoveDetector decides when a
 * gesture is horizontal enough to intercept. Both inner classes share the outer fields for touch
 * positions and screen size. onResume and onPause pair MobclickAgent page start and end calls
 * around getPageName, and onStop cancels any toast.
 */
package com.jalrodex.tpolibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.utils.CcUtils;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.dalririo.tpo.utils.ToolSetStatus;

/**
 * activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set from getPageName on each onResume; onPause reports a page end only when this is
     * non-empty.
     */
    public  String    currentPageName   = "";


    private Window window;
    private ViewGroup decorView;
    private ViewGroup contentView;

    /**
     * Raw screen X of the last ACTION_DOWN in SlideLayout; ACTION_UP measures the whole swipe from
     * it.
     */
    private float downX;
    private float upX;

    private float moveX;
    /**
     * Raw X of the last move that shifted the content, so each ACTION_MOVE adds only the distance
     * since then.
     */
    private float lastX;
    private float deltaX;
    private MoveDetector  moveDetector;
    private int           left;
    private int           right;
    /**
     * Gate for the swipe-back gesture; while false, SlideLayout intercepts nothing and its
     * onTouchEvent consumes events without moving anything.
     */
    private boolean       slidable;
    private int           bottomBound;
    private int           rightBound;


    /*页面名称*/
    public abstract String getPageName();

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    private String pageTitle;


    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化data
     */
    protected abstract void initData();

    /**
     * 初始化listener
     */
    protected abstract void initListener();

    /**
     * 初始化额外东东
     */
    protected abstract void initExtra();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        //基础布局
        setContentView(R.layout.activity_base);
        // Runs after setContentView; the steps below then take the decor view's first child, which
        // already holds the base layout, and move it into a new SlideLayout.
        ToolSetStatus.getInstance().setStatusBar(this);
        //获取window
        window = getWindow();
        //获取整个的DecorView
        decorView = (ViewGroup) window.getDecorView();
        //获取自定义的根布局
        contentView = (ViewGroup) decorView.getRootView();
        //新建slideLayout
        new SlideLayout(this);
        //手势方向检测
        moveDetector = new MoveDetector(this);
        //获取根布局的边界
        rightBound = contentView.getRight();
        bottomBound = contentView.getBottom();

        // Screen size is read before the init hooks run, so subclasses can use screenWidth inside
        // them; SlideLayout also uses both values to snap the content back.
        screenWidth = CcUtils.getScreenSize(this, "w");
        screenHeight = CcUtils.getScreenSize(this, "h");
        // Hook order is fixed: views first, then data, listeners and extra setup, so later hooks
        // can rely on views found in initView.
        initView();
        initData();
        initListener();
        initExtra();
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page only when onResume recorded a non-empty name, matching the onPageStart
        // there.
        if (!TextUtils.isEmpty(currentPageName)) {
            MobclickAgent.onPageEnd(getPageName());
        }
        // Session-level pause for the whole activity, reported whether or not a page name exists.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a subclass can change its page name between visits.
        currentPageName = getPageName();
        if (!TextUtils.isEmpty(currentPageName)) {
            MobclickAgent.onPageStart(getPageName());
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks ToastUtil to cancel its toast once the activity is no longer visible.
        ToastUtil.cancelToast();
    }


    /**
     * Public so subclasses can read it; with screenHeight it sets the size the content is laid
     * back to after a short swipe.
     */
    public int screenWidth;
    private int screenHeight;
/**
 * 侧滑返回布局
 *
 */
    class SlideLayout extends FrameLayout {
        public SlideLayout(Context context) {
            super(context);
            // Re-parenting happens in the constructor, so creating the layout is enough to install
            // it, and no reference needs to be kept.
            attachToDecor();
        }
        /**
         * 从decorView中orphan出contentView
         */
        private void attachToDecor() {
            // Removal must come before addView, because Android refuses to add a view that still
            // has a parent.
            View childAt = decorView.getChildAt(0);
            decorView.removeView(childAt);
            addView(childAt);
            decorView.addView(this);
        }
        //事件拦截器
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!slidable) return super.onInterceptTouchEvent(ev);
            // Every intercepted event still feeds MoveDetector, so it sees the ACTION_DOWN that
            // starts each gesture.
            int direction = moveDetector.detectDirection(ev);
            //水平滑动时拦截
            if (direction == MoveDetector.HORIZONTAL) {
                // Returning true takes the rest of the gesture from the children, so later moves
                // arrive at onTouchEvent below.
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }
        /**
         * 事件处理
         * @param event
         * @return
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!slidable) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // downX anchors the whole swipe for ACTION_UP; lastX anchors the next per-move
                    // step.
                    downX = event.getRawX();
                    lastX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:

                    moveX = event.getRawX();
                    // Measured from the last applied position, so leftward or zero steps are
                    // ignored and leave lastX unchanged. Example: with lastX 100, a move to 80 is
                    // ignored, and a later move to 110 shifts the content by 10.
                    deltaX = moveX - lastX;
                    if(deltaX<=0){
                    }else{
                        //位置随着手指移动而移动
                        left = (int) (contentView.getLeft() + deltaX);
                        // Left and right shift by the same amount, keeping the content's width;
                        // top and bottom stay as they are.
                        right = (int) (contentView.getRight() + deltaX);
                        //重新设置布局
                        contentView.layout(left, contentView.getTop(), right, contentView.getBottom());
                        lastX = event.getRawX();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getRawX();
                    // Example: with a 1080-wide decor view, releasing 600 px right of the down
                    // point finishes the activity, while 400 px snaps the content back to 0,0.
                    int dx = (int) (upX-downX);
                    // A net leftward swipe always snaps back.
                    if (dx>=0){
                        if (dx>(decorView.getWidth()/2)){
                            //移动超过一半的时候finish当前页面
                            finish();
                        }else{
                            //否则规回原位
                            contentView.layout(0,0,screenWidth,screenHeight);
                        }

                    }else{
                        //规为原位
                        contentView.layout(0,0,screenWidth,screenHeight);

                    }

                    break;
            }

            // Always consumes the event, so the rest of the gesture keeps reaching this layout.
            return true;
        }
    }

    /**
     * Classifies a gesture from its ACTION_DOWN point as horizontal or vertical once it has moved
     * past the system touch slop, using the angle from the horizontal.
     */
    class MoveDetector {
        static final int HORIZONTAL = 1;
        static final int VERTICAL = 2;

        private int touchSlop;
        private int angleThreshold;

        /**
         * 0 means undecided; it is reset on every ACTION_DOWN and kept between events, so later
         * calls in the same gesture return the last decision.
         */
        private int direction;

        private float downX;
        private float downY;
        private float dx;
        private float dy;

        public MoveDetector(Context context) {
            // Default threshold of 30 degrees: moves flatter than that count as horizontal.
            this(context, 30);
        }

        public MoveDetector(Context context, int angleThreshold) {
            this.angleThreshold = angleThreshold;
            ViewConfiguration vc = ViewConfiguration.get(context);
            // Scaled touch slop from ViewConfiguration, in pixels for this display's density.
            touchSlop = vc.getScaledTouchSlop();
        }

        public int detectDirection(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    direction = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dx = ev.getRawX() - downX;
                    dy = ev.getRawY() - downY;
                    // Compares squared lengths to avoid a square root; a move still inside the
                    // slop keeps the previous answer, which is 0 right after a down.
                    if (dx * dx + dy * dy < touchSlop * touchSlop) return direction;
                    //与水平方向的夹角（度）
                    double dAngle = Math.atan2(Math.abs(dy), Math.abs(dx)) * 180 / Math.PI;
                    if (dAngle < angleThreshold) direction = HORIZONTAL;
                    else direction = VERTICAL;
                    break;
            }
            // Other actions, including ACTION_UP, return the stored direction unchanged.
            return direction;
        }
    }

}
