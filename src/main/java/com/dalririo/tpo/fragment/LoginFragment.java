/*
 * Shows a phone-and-password login form and reuses the host activity's title-bar views (label,
 * cancel, register, logo), which it relabels. The login button checks the inputs and then calls
 * doLogin. doLogin posts the phone and an MD5 digest of the password. A SUCCESS reply fills the
 * global current user, saves it, sets MainActivity's logged-in flag and finishes the host
 * activity. Cancel pops the fragment back stack, help and register hand off to the
 * MineContentActivity singleton, and onResume rewrites the title texts into the views that
 * initViews looked up.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minovex.framework.net.AsyncHttpClient;
import com.minovex.framework.net.JsonHttpResponseHandler;
import com.minovex.framework.net.RequestParams;
import com.dalririo.tpo.R;
import com.dalririo.tpo.activity.MainActivity;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.model.User;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.utils.L;
import com.dalririo.tpo.utils.LoadDataUtils;
import com.dalririo.tpo.utils.MD5Utils;
import com.dalririo.tpo.utils.ToolLogin;
import com.dalririo.tpo.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseTPOFragment implements View.OnClickListener {

	private EditText phoneInput, passwordInput;
	private TextView helpText;
    private TextView cancelText;
	private Button loginButton;
	private View rootView;
	/**
	 * Set in onAttach from getActivity(). The request callbacks use it for toasts and to finish
	 * the activity on success, so it is null until the fragment is attached.
	 */
	public Activity activity;
	private TextView registerText;
	public TextView loginLabel;
	public ImageView logoImage;
	private String pageTitle = "登录页面";

	@Override
	public String getPageName() {
		return pageTitle;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
	}

	/**
	 * 登陆
	 *
	 * @param phone
	 * @param password
	 */
	private void doLogin(final String phone, final String password) {
		// A new client is made on every call. onPrepare shows the loading dialog, and the success,
		// failure and finish callbacks each dismiss it, so every outcome closes it.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = API.loginUrl;
		L.logError(API.loginUrl);

		// The 1 is passed through unchanged. Only the MD5 digest of the password goes into the
		// request parameters, not the typed text.
		RequestParams params = API.buildLoginTypeParams(1, phone,
				MD5Utils.encryptMd5(password));
		httpClient.post(activity, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onPrepare() {
                super.onPrepare();
                LoadDataUtils.showLoading(getActivity(), "正在登录...", 2);
            }

            @Override
            public void onNetworkUnavailable(Context context) {
                super.onNetworkUnavailable(context);
                Tools.showToast(activity, "网络未连接");
            }


			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
                LoadDataUtils.dismissLoading();
				try {
					JSONObject objectRoot = new JSONObject(content);
					// getString throws JSONException when "state" is missing. The catch below only
					// prints the stack trace, so no toast appears; the dialog was already
					// dismissed above.
					String state = objectRoot.getString("state");

                    // optString is used here, so a reply without a token can still reach the
                    // SUCCESS branch.
                    String token = objectRoot.optString("token");

					if (state.equals("SUCCESS")) {
						JSONObject userInfo = objectRoot
								.getJSONObject("userInfo");
						// A fresh User replaces any earlier global one. The id falls back to -1
						// when absent, and -1 is the value MaryFragment.isGuest treats as not
						// logged in.
						TPOAppclication.currentUser = new User();
						TPOAppclication.currentUser.setId(userInfo.optInt("id", -1));
						TPOAppclication.currentUser.setStatusOfStudy(0);
                        TPOAppclication.currentUser.setToken(token);
						// mobile, password and nickName use getString. If any of them is missing,
						// a JSONException ends this branch after currentUser has been replaced but
						// before saveUser, the toast and finish.
						TPOAppclication.currentUser.setMobile(userInfo
								.getString("mobile"));// 手机号

						TPOAppclication.currentUser.setPwd(userInfo
								.getString("password"));
						TPOAppclication.currentUser.setName(userInfo
								.getString("nickName"));

						TPOAppclication.currentUser.setPhoto(userInfo
								.optString("headPortrait",""));
						TPOAppclication.currentUser.setMd5Base64Sha1(MD5Utils.encryptMd5(password));
						// 保存用户信息
						ToolLogin.getInstance().saveUser(activity, TPOAppclication.currentUser);

						Tools.showToast(activity, "登录成功");

						// This static flag is set before finish(), so it is already true when the
						// host activity closes.
						MainActivity.userLoggedIn = true;

						activity.finish();
						L.logError(TPOAppclication.currentUser.toString());

					} else if (state.equals("FAIL")) {
						Tools.showToast(activity, ""
								+ objectRoot.getString("description"));
					} else {
						Tools.showToast(activity, "登录失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailureMessage(Throwable arg0, String arg1) {
				super.onFailureMessage(arg0, arg1);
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




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreation. It may still sit in a previous parent, so it is
		// detached below before returning; adding a view that already has a parent throws
		// IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_login, null);
		}
		initViews(rootView);
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initViews(View v) {

        // These title-bar views come from the host activity, not from v. MaryFragment changes the
        // same ids, so this fragment resets their visibility here and their text in onResume.
        loginLabel  = (TextView)getActivity().findViewById(R.id.tv_login_label);
        cancelText  = (TextView) getActivity().findViewById(R.id.cancel);
        registerText = (TextView) getActivity().findViewById(R.id.register);
        logoImage = (ImageView)getActivity().findViewById(R.id.iv_logo);

        phoneInput = (EditText) v.findViewById(R.id.et_login_phone);
        helpText = (TextView) v.findViewById(R.id.tv_help);
        cancelText  = (TextView) getActivity().findViewById(R.id.cancel);
        passwordInput = (EditText) v.findViewById(R.id.et_password);
        loginButton = (Button) v.findViewById(R.id.btn_login);

        cancelText.setVisibility(View.VISIBLE);
        registerText.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.GONE);

		loginButton.setOnClickListener(this);
		helpText.setOnClickListener(this);

        cancelText.setOnClickListener(this);
        registerText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// This may be null. The help and register branches then show a try-again toast instead of
		// navigating.
		MineContentActivity mineActivity = MineContentActivity.getInstance();
		switch (v.getId()) {
		case R.id.cancel:
			// When this fragment is the only back-stack entry, the whole activity is closed.
			// Otherwise only the top entry is popped.
			if(getFragmentManager().getBackStackEntryCount() == 1){
				activity.finish();
			}else {
				getFragmentManager().popBackStack();
			}
			break;
		case R.id.tv_help:

			// Cancel is hidden before the forgot-password screen is requested.
			cancelText.setVisibility(View.GONE);
			if (mineActivity != null) {
				mineActivity.showForgetPassword();
			} else {
				Tools.showToast(activity, "请稍候再试！");
			}
			break;
		case R.id.btn_login://登录
				String phone = phoneInput.getText().toString();
				if(TextUtils.isEmpty(phone)){
					Tools.showToast(getActivity(),"手机号不能为空");
					return;
				}
				String password = passwordInput.getText().toString();
				if(TextUtils.isEmpty(password)){
					Tools.showToast(getActivity(),"请输入密码");
					return;
				}

				// The password's byte length must be between 6 and 20, and the Tools validity
				// check must pass. For example, a byte length of 5 fails pLength < 6, so a format
				// toast is shown and no request is sent.
				int pLength = Tools.getInstance().getByteLength(password);
				if (TextUtils.isEmpty(password)||pLength < 6 || pLength > 20 || !Tools.getInstance().isValidPassword(password)) {
					Tools.showToast(getActivity(), "密码格式有误");
				}else {
					doLogin(phone,password);
				}

			break;
		case R.id.register://注册
			// The analytics event is recorded before handing off to the register screen.
			MobclickAgent.onEvent(activity, "tpo_register");
			if (mineActivity != null) {
				mineActivity.showRegister();
			} else {
				Tools.showToast(activity, "请稍候再试！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        // The texts are rewritten on every resume because other fragments change these shared
        // title views while they are shown.
        loginLabel.setText("登录");
        cancelText.setText("取消");
        registerText.setText("注册");
	}
}
