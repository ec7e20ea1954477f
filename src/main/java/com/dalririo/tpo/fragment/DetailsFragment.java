/*
 * Shows one item's title and text from the fragment arguments and lets the user save it as a
 * favorite. Most header views are looked up in the host activity's layout rather than the
 * fragment's own, so the fragment only works inside an activity that holds those ids; initViews
 * stores them for onClick and onResume. A click on the favorite bar does one of three things: it
 * reports that the item is already saved, opens the login screen for a user without an id, or
 * posts the save request and marks the item saved at once. favoriteFlag is 1 for saved and 0 for
 * not saved.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovex.framework.net.AsyncHttpClient;
import com.minovex.framework.net.JsonHttpResponseHandler;
import com.minovex.framework.net.RequestParams;
import com.dalririo.tpo.R;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.utils.L;
import com.dalririo.tpo.utils.LoadDataUtils;
import com.dalririo.tpo.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsFragment extends BaseTPOFragment implements View.OnClickListener{


    private View rootView;
    private String content; // 内容
    private String title; // 标题
    private int favoriteFlag; // 收藏
    private int type;
    private int itemId;
    private int userId;
    Activity activity;

    private ImageView favoriteIcon; // 收藏图标
    private TextView actionText; // 取消
    private TextView headerText;
    private ImageView backButton;

    private String pageTitle = "详情页面";

    /**
     * 打开我的
     */
    private void openLogin() {
        // A null instance gets only a retry toast instead of the login screen.
        MineContentActivity mineContentActivity = MineContentActivity.getInstance();
        if (mineContentActivity != null) {
            mineContentActivity.showLogin();
        } else {
            Tools.showToast(activity, "请稍候再试！");
        }
    }

    /**
     * 收藏请求
     */
    private void enshrine(int userId) {

        // Set before the request is sent, so the flag is raised whether or not the save succeeds.
        TestExperienceFragment.needReload = true;

        AsyncHttpClient client = new AsyncHttpClient();
        String enshrineUrl = API.getEnshrineUpdateUrl();
        L.logTaggedInfo("Enshrine","url" + enshrineUrl);

        RequestParams params = API.buildEnshrineParams(userId,itemId,type);
        // Reads currentUser directly; the only caller runs after checking it is non-null.
        L.logTaggedInfo("params", "params::"+ TPOAppclication.currentUser.getUserId());
        L.logTaggedInfo("params", "params" + params);
        // The handler callbacks use the fragment's activity field, which onAttach set.
        client.post(activity, enshrineUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onPrepare() {
                super.onPrepare();
                // What showLoading starts here is cleared by dismissLoading in onFinish and also
                // in onFailureMessage.
                LoadDataUtils.showLoading(activity, "", 2);
            }
            @Override
            public void onNetworkUnavailable(Context context) {
                super.onNetworkUnavailable(context);
                Tools.showToast(activity, "网络未连接");
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                L.logTaggedInfo("getEnshrine:", content);

                try{
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException when "state" is absent. The catch then skips
                    // the toast.
                    String state = jsonObject.getString("state");

                    // Any other state value, including a different case such as "SUCCESS", counts
                    // as failure.
                    if(state.equals("success")){
                        Tools.showToast(activity,"收藏成功");
                    } else {
                        Tools.showToast(activity,"收藏失败");
                    }
                }catch (JSONException e){
                    e.printStackTrace();


                }
            }

            @Override
            public void onFailureMessage(Throwable e, String errorMsg) {
                super.onFailureMessage(e, errorMsg);
                LoadDataUtils.dismissLoading();
                Tools.showToast(activity, "数据获取失败！");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadDataUtils.dismissLoading();
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initViews(View view) {

        // Every lookup except the content text goes through getActivity(), so these views belong
        // to the host layout and are shared with whatever else uses it.
        headerText = (TextView) getActivity().findViewById(R.id.tv_page_title);
        backButton = (ImageView)getActivity().findViewById(R.id.iv_back);
        favoriteIcon = (ImageView) getActivity().findViewById(R.id.iv_favorite_icon); // 收藏图标
        TextView titleText = (TextView) getActivity().findViewById(R.id.tv_hot_title);
        TextView headText = (TextView) getActivity().findViewById(R.id.tv_content_title);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content); // 内容
        actionText = (TextView) getActivity().findViewById(R.id.tv_action);
        LinearLayout favoriteButton = (LinearLayout) getActivity().findViewById(R.id.rl_actionbar_favorite);
        RelativeLayout loginLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_actionbar_login);

        loginLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        actionText.setVisibility(View.GONE);
        favoriteIcon.setVisibility(View.VISIBLE);

        headText.setTextColor(activity.getResources().getColor(R.color.main_bg_color));
        headText.setText(title);
        // A flag other than 0 or 1 leaves the icon as it was.
        if (favoriteFlag == 1) { // 已收藏

            favoriteIcon.setImageResource(R.drawable.shouchangxin);

        } else if (favoriteFlag == 0) { // 未收藏
            favoriteIcon.setImageResource(R.drawable.shoucang_0);

        }

        favoriteButton.setOnClickListener(this);
        contentText.setText(content);
    }

    @Override
    public String getPageName() {
        return pageTitle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() already returns the attaching activity here, because super.onAttach has
        // run.
        this.activity = getActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_actionbar_favorite:
                if (favoriteFlag == 1) { // 已收藏
                    Tools.showToast(activity, "已收藏");
                } else if (favoriteFlag == 0) { // 未收藏
                    // A missing user, or a user id of -1, counts as logged out.
                    if (TPOAppclication.currentUser == null || TPOAppclication.currentUser.getUserId() == -1) {
                        // 未登录
                        actionText.setText("取消");
                        actionText.setTextColor(activity.getResources().getColor(R.color.main_bg_color));
                        favoriteIcon.setVisibility(View.GONE);
                        openLogin();
                    }else{
                        // 已登录
                        userId = TPOAppclication.currentUser.getUserId();
                        // The flag and icon switch to saved right away, before the reply arrives;
                        // a failed request leaves them saved and only shows a toast.
                        enshrine(userId);
                        favoriteIcon.setImageResource(R.drawable.shouchangxin);
                        favoriteFlag = 1;

                    }

                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_details, null);
        }
        Bundle args = getArguments();
        // Bundle.getString gives null when "content" is absent, and replace then throws, so
        // callers must pass it. A missing "flag", "type" or "id" reads as 0, so a missing flag
        // means not saved.
        content = args.getString("content");
        // Strips "&nbsp;" entities; "a&nbsp;b" becomes "ab".
        content = content.replace("&nbsp;", "");
        title = args.getString("name");
        favoriteFlag = args.getInt("flag");
        type = args.getInt("type");
        itemId = args.getInt("id");

        L.logTaggedInfo("id", "id---------" +itemId);
        L.logTaggedInfo("type", "type---" +type);


        // Runs on every view creation, even with a kept root view, so the header is reset for the
        // current arguments.
        initViews(rootView);

        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These fields are set in initViews, which onCreateView runs before any resume.
        headerText.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }
}
