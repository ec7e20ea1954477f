/*
 * Drives a password-reset screen: the user enters a phone number, requests a verification code,
 * then submits the code with a new password. onCreateView inflates and wires the views, and
 * onClick validates the input before calling sendVerifyCode or resetPassword, each of which sends
 * an asynchronous request through AsyncHttpClient. Requesting a code starts CountdownRunnable on
 * the shared Handler, which keeps the send button disabled and rewrites its label every second
 * until the countdown runs out. A successful reset updates the stored password of
 * TPOAppclication.currentUser, if there is one, and finishes the host activity.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.framework.net.AsyncHttpClient;
import com.minovex.framework.net.JsonHttpResponseHandler;
import com.dalririo.tpo.R;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.utils.L;
import com.dalririo.tpo.utils.LoadDataUtils;
import com.dalririo.tpo.utils.MD5Utils;
import com.dalririo.tpo.utils.ToolLogin;
import com.dalririo.tpo.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetFragment extends BaseTPOFragment implements View.OnClickListener{
	
	private View rootView;
	private TextView phoneEdit;
	private TextView passwordEdit;
	private String pageTitle = "忘记密码页面";
	private Button submitButton;
	private TextView titleView;
	TextView sendCodeButton;
	private TextView codeEdit;

	Activity activity ;
	/**
	 * Seconds left on the resend countdown. CountdownRunnable decrements it and puts it back to 60
	 * once it drops below zero.
	 */
	private int countdownSeconds =60;
	/**
	 * Created together with countdownRunnable in onCreateView, and used by sendVerifyCode, the
	 * runnable itself and onDestroy.
	 */
	Handler handler ;
	CountdownRunnable countdownRunnable ;
	
	private void initViews(View rootView){
		// The title and back button are looked up in the host activity's layout, not in rootView,
		// so they must already exist when the view is created.
		titleView = (TextView) this.getActivity().findViewById(R.id.title_tv);
		ImageView backBtn=(ImageView) this.getActivity().findViewById(R.id.ib_back);
		phoneEdit = (TextView) rootView.findViewById(R.id.zhuce_phone);
		codeEdit=(TextView) rootView.findViewById(R.id.zhuce_code);
		sendCodeButton=(TextView) rootView.findViewById(R.id.btn_getcode);
		passwordEdit = (TextView) rootView.findViewById(R.id.zhuce_password);
		submitButton=(Button) rootView.findViewById(R.id.btn_zhuce);
		
		titleView.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	// 发送验证码
	private void sendVerifyCode(String phone) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = API.getValidateCodeUrl(phone, "reset");
		L.logTaggedInfo("url", "url"+url);
		client.get(activity, url,
				new JsonHttpResponseHandler() {
					
					@Override
					public void onPrepare() {
						super.onPrepare();
						// The countdown starts and the button is disabled before any response
						// arrives, so the wait applies even if the request fails. Only a SUCCESS
						// state shows the server's description.
						handler.post(countdownRunnable);
						sendCodeButton.setEnabled(false);
					}
					
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						
						try {
							JSONObject jb = new JSONObject(response);
							String state = jb.getString("state");
							if (state.equals("SUCCESS")) {
								String description=jb.getString("description");
								Tools.showToast(activity, description);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	// 重置密码
	private void resetPassword(final String phone, final String password, String code) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The password and the code both pass through MD5Utils.encryptMd5 before they are posted.
		// The phone number is sent unchanged.
		client.post(activity, API.resetPwdUrl, API
				.buildPasswordLoginParams(phone, MD5Utils.encryptMd5(password), MD5Utils.encryptMd5(code)),
				new JsonHttpResponseHandler() {

					@Override
					public void onPrepare() {
						super.onPrepare();
						LoadDataUtils.showLoading(getActivity(), "正在提交...", 2);
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						
						L.logTaggedInfo("forget", response);
						LoadDataUtils.dismissLoading();

						JSONObject jb;
						try {
							jb = new JSONObject(response);
							String state = jb.getString("state");
							if (state.equals("SUCCESS")) {
								// A logged-in user gets the same hashed password and is saved
								// again through ToolLogin, so the locally stored credentials match
								// the reset.
								if (TPOAppclication.currentUser != null) {
									TPOAppclication.currentUser.setPassword(MD5Utils.encryptMd5(password));
									ToolLogin.getInstance()
											.saveUser(activity,
													TPOAppclication.currentUser);
								}
								Tools.showToast(activity,"重置密码成功");
								activity.finish();
							} else if (state.equals("FAIL")) {
								String description=jb.getString("description");
								Tools.showToast(activity, description);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureMessage(Throwable error, String msg) {
						super.onFailureMessage(error, msg);
						LoadDataUtils.dismissLoading();
						Tools.showToast(activity, "连接失败，请稍后重试");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismissing here as well covers responses that end without reaching
						// onSuccess or onFailureMessage.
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
		this.activity=getActivity();
	}
	
	@Override
	public void onClick(View v) {
		String phone;
		switch (v.getId()) {
		case R.id.btn_getcode:
			phone=phoneEdit.getText().toString();
			// A code is requested only for a non-empty phone number that passes isValidPhone.
			if (!TextUtils.isEmpty(phone) && Tools.getInstance().isValidPhone(phone)) {
				sendVerifyCode(phone);
			}else {
				Tools.showToast(getActivity(), "您输入正确的手机号");
			}
			
			break;
		case R.id.btn_zhuce:
			String code=codeEdit.getText().toString();
			if (!TextUtils.isEmpty(code)) {
				phone = phoneEdit.getText().toString();
				if (!TextUtils.isEmpty(phone)
						&& Tools.getInstance().isValidPhone(phone)) {
					String password = passwordEdit.getText().toString();
					// Length is measured with getByteLength and must be between 6 and 16
					// inclusive. For example, a byte length of 5 or 17 is rejected with a toast
					// before any request is sent.
					int byteLength = Tools.getInstance().getByteLength(password);
					if (!TextUtils.isEmpty(password) && byteLength >= 6 && byteLength <= 16
							&& Tools.getInstance().isValidPassword(password)) {
						resetPassword(phone,password,code);
					} else {
						Tools.showToast(getActivity(), "您输入的密码不正确");
					}
				}else {
					Tools.showToast(getActivity(), "您输入正确的手机号");
				}
			}else {
				Tools.showToast(getActivity(), "您输入正确的手机号");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is created again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_password_login, null);
		}
		
		// The handler and runnable are replaced on every view creation, so onDestroy only cancels
		// callbacks posted on the latest pair.
		countdownRunnable= new CountdownRunnable();
		handler = new Handler();
		
		initViews(rootView);
		
		// A View can have only one parent, so the cached rootView is detached from its previous
		// container before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling pending posts stops the countdown from touching the button after the fragment
		// is destroyed.
		handler.removeCallbacks(countdownRunnable);
	}
	class CountdownRunnable implements Runnable{

		private CountdownRunnable() {
		}

		@Override
		public void run() {
			// Trace: the first run shows 60 and decrements to 59, then reposts after 1000 ms. The
			// run that shows 0 decrements to -1 and takes the else branch. That makes 61 runs
			// about 60 seconds apart before the button is enabled again.
			sendCodeButton.setText(countdownSeconds+"秒后重新发送");
			countdownSeconds--;
			if (countdownSeconds>=0) {
				handler.postDelayed(countdownRunnable, 1000);
			}else {
				countdownSeconds=60;
				sendCodeButton.setText("重新发送");
				countdownSeconds=60;
				handler.removeCallbacks(countdownRunnable);
				sendCodeButton.setEnabled(true);
			}
		}
		
	}

}
