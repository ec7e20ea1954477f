/*
 * Runs the registration form: it hides the host activity's title tabs, sends a verification code
 * to a typed phone number, checks the form and posts it. The resend view starts a 60-second
 * countdown that CountdownRunnable runs on handler. The runnable re-posts itself each second and
 * re-enables the view at zero, and onDestroy removes it. The register button checks phone,
 * nickname, password and code locally before register posts them. A SUCCESS reply replaces
 * TPOAppclication.currentUser, saves it through ToolLogin and finishes the activity.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.framework.net.AsyncHttpClient;
import com.minovex.framework.net.JsonHttpResponseHandler;
import com.dalririo.tpo.R;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.model.User;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.utils.LoadDataUtils;
import com.dalririo.tpo.utils.MD5Utils;
import com.dalririo.tpo.utils.ToolLogin;
import com.dalririo.tpo.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseTPOFragment implements View.OnClickListener {

    /**
     * 页面标题
     */
    private String pageTitle = "注册页面";

    /**
     * Set in onAttach; the network calls and most toasts use it as their Context.
     */
    public Activity activity;

    private TextView registerTab;

    /**
     * 页面标签-登录按钮
     */
    private TextView loginTab;

    private EditText phoneInput;

    private EditText nicknameInput;

    private EditText passwordInput;

    private EditText codeInput;

    private Button registerButton;

    private View rootView;

    /**
     * 重新发送验证码
     */
    TextView resendView;

    /**
     * Seconds still to show; it counts 60 down to 1 and is reset to 60 at the end, so every
     * countdown starts fresh.
     */
    private int countdownSeconds = 60;

    CountdownRunnable countdownTask;

    /**
     * Created with countdownTask in onCreateView before initViews attaches listeners, so both
     * exist before any resend tap can start the countdown.
     */
    Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register, null);
        }
        countdownTask = new CountdownRunnable();
        handler = new Handler();
        initViews(rootView);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {// 复用的 rootView 若已有 parent，需先移除
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View registerFragmentView) {
        phoneInput = (EditText) registerFragmentView.findViewById(R.id.et_register_phone);
        resendView = (TextView) registerFragmentView.findViewById(R.id.tv_register_resend);
        codeInput = (EditText) registerFragmentView.findViewById(R.id.et_register_code);
        // The tabs and icon belong to the activity layout and are looked up through getActivity();
        // registration hides both tabs and shows the icon.
        registerTab = (TextView) getActivity().findViewById(R.id.title_signin);
        loginTab = (TextView) getActivity().findViewById(R.id.title_login);
        ImageView topIconView = (ImageView) getActivity().findViewById(R.id.top_icon);
        nicknameInput = (EditText) registerFragmentView.findViewById(R.id.et_register_user_nicknmae);
        passwordInput = (EditText) registerFragmentView.findViewById(R.id.et_register_password);
        registerButton = (Button) registerFragmentView.findViewById(R.id.btn_register_signin);
        registerTab.setVisibility(View.GONE);
        loginTab.setVisibility(View.GONE);
        topIconView.setVisibility(View.VISIBLE);
        resendView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        registerTab.setOnClickListener(this);
    }

    private void sendValidateCode(final String phone) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = API.getValidateCodeUrl(phone, "reg");
        // Only onStart is handled: the countdown starts and the resend view is disabled as soon as
        // the request begins, whatever the server later answers.
        client.get(activity, url, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                handler.post(countdownTask);
                resendView.setEnabled(false);
            }

        });
    }

    private void register(final String phone, final String pwd, String nickName, String validateCode, String checkCode) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The password goes out as its MD5 from MD5Utils, not as typed; validateCode and checkCode
        // are passed through as given.
        client.post(activity, API.regUrl, API.buildRegisterParams(phone, MD5Utils.encryptMd5(pwd), nickName, validateCode, checkCode), new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                LoadDataUtils.showLoading(getActivity(), "正在注册...", 2);
            }

            @Override
            public void onNetworkUnavailable(Context context) {
                super.onNetworkUnavailable(context);
                Tools.showToast(getActivity(), "网络未连接");
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LoadDataUtils.dismissLoading();
                try {
                    JSONObject json = new JSONObject(content);
                    String state = json.getString("state");
                    // On SUCCESS, currentUser is replaced and filled from userInfo. The id
                    // defaults to -1 and token and headPortrait to empty strings when missing. A
                    // missing password, mobile or nickName throws JSONException, which is only
                    // printed, so no toast appears and the activity stays open. Md5Base64Sha1 gets
                    // the local MD5 of the typed password.
                    if (state.equals("SUCCESS")) {
                        JSONObject userInfo = json.getJSONObject("userInfo");
                        /**     * 注册并确认后，会得到用户信息     */
                        TPOAppclication.currentUser = new User();
                        TPOAppclication.currentUser.setId(userInfo.optInt("id", -1));
                        TPOAppclication.currentUser.setToken(userInfo.optString("token"));
                        TPOAppclication.currentUser.setPwd(userInfo.getString("password"));
                        TPOAppclication.currentUser.setMobile(userInfo.getString("mobile"));
                        TPOAppclication.currentUser.setName(userInfo.getString("nickName"));
                        TPOAppclication.currentUser.setPhoto(userInfo.optString("headPortrait", ""));
                        TPOAppclication.currentUser.setMd5Base64Sha1(MD5Utils.encryptMd5(pwd));
                        ToolLogin.getInstance().saveUser(activity, TPOAppclication.currentUser);
                        Tools.showToast(activity, "注册成功");
                        activity.finish();
                    } else if (state.equals("FAIL")) {
                        Tools.showToast(getActivity(), "" + json.getString("description"));
                    } else {
                        Tools.showToast(activity, "注册失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureMessage(Throwable error, String content) {
                super.onFailureMessage(error, content);
                LoadDataUtils.dismissLoading();
                Tools.showToast(getActivity(), "连接失败，请稍后重试！");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadDataUtils.dismissLoading();
            }
        });
    }

    @Override
    public String getPageName() {
        return pageTitle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // After super.onAttach, getActivity() returns the activity being attached.
        this.activity = getActivity();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.title_signin:
                registerTab.setText("注册");
                MineContentActivity mineActivity = MineContentActivity.getInstance();
                if (mineActivity != null) {
                    mineActivity.showRegister();
                } else {
                    Tools.showToast(activity, "请稍候再试！");
                }
                break;
            case R.id.tv_register_resend:
                String phoneNumber = phoneInput.getText().toString();
                // Resend needs a non-empty phone that Tools accepts; only then is a code
                // requested, and the countdown disables the view so further taps are ignored until
                // it ends.
                if (!TextUtils.isEmpty(phoneNumber) && Tools.getInstance().isValidPhone(phoneNumber)) {
                    sendValidateCode(phoneNumber);
                } else {
                    Tools.showToast(activity, "请输入正确的手机号");
                }
                break;
            case R.id.btn_register_signin:
                String phone = phoneInput.getText().toString();
                // Checks run in form order and stop at the first failure with a single toast:
                // phone, nickname, password, then code.
                if (TextUtils.isEmpty(phone) || !Tools.getInstance().isValidPhone(phone)) {
                    Tools.showToast(activity, "请输入正确的手机号");
                    return;
                }
                String nickName = nicknameInput.getText().toString();
                // Lengths come from Tools.getByteLength rather than the character count; the
                // nickname must measure 6 to 16 and pass isValidNickname, the password 6 to 20 and
                // pass isValidPassword.
                int nickNameLength = Tools.getInstance().getByteLength(nickName);
                if (TextUtils.isEmpty(nickName) || nickNameLength < 6 || nickNameLength > 16 || !Tools.getInstance().isValidNickname(nickName)) {
                    Tools.showToast(activity, "昵称长度6-16字符");
                    return;
                }
                String pwd = passwordInput.getText().toString();
                int pwdLength = Tools.getInstance().getByteLength(pwd);
                if (TextUtils.isEmpty(pwd) || pwdLength < 6 || pwdLength > 20 || !Tools.getInstance().isValidPassword(pwd)) {
                    Tools.showToast(activity, "密码长度6-20字符");
                    return;
                }
                // The code is only checked for being non-empty; it is then sent as its MD5 in the
                // checkCode slot with validateCode null.
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Tools.showToast(activity, "验证码不能为空");
                    return;
                }

                // the server checks the code against the one it texted to the phone
                register(phone, pwd, nickName, null, MD5Utils.encryptMd5(code));
                break;
        }

    }

    class CountdownRunnable implements Runnable {
        private CountdownRunnable() {
        }

        @Override
        public void run() {
            // The text shows the value before the decrement, so from 60 the view reads 60 down to
            // 1 over about a minute. On the tick that reads 1 the count drops to 0: the text
            // resets, the count returns to 60, pending posts are removed and the view is enabled
            // again.
            resendView.setText(countdownSeconds + "秒后重新发送");
            countdownSeconds--;
            if (countdownSeconds > 0) {
                handler.postDelayed(countdownTask, 1000);
            } else {
                resendView.setText("重新发送");
                countdownSeconds = 60;
                handler.removeCallbacks(countdownTask);
                resendView.setEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so the runnable never touches the views after the fragment is
        // destroyed.
        handler.removeCallbacks(countdownTask);
    }
}
