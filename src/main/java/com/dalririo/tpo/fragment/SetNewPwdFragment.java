/*
 * Lets a logged-in user change their password. onClick checks the three inputs locally and
 * compares the MD5 of the old password with the hash held on TPOAppclication.currentUser; only
 * then does changePassword post both hashes to the modify-password endpoint. A SUCCESS reply
 * replaces the hash on the current user and saves it through ToolLogin, so the next change is
 * checked against the new password. The view is inflated once and kept in rootView when the
 * fragment's view is created again.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

public class SetNewPwdFragment extends BaseTPOFragment implements View.OnClickListener {
    /**
     * Inflated once and reused; onCreateView detaches it from any earlier parent before returning
     * it.
     */
    private View rootView;
    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private String title = "修改密码页面";
    Activity activity;

    private void initViews(View view) {
        oldPwdInput = (EditText) view.findViewById(R.id.old_pwd);
        newPwdInput = (EditText) view.findViewById(R.id.new_pwd);
        confirmPwdInput = (EditText) view.findViewById(R.id.confirm_pwd);
        ((Button)view.findViewById(R.id.btn_submit_pwd)).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that the network callbacks, which run after the click, can show toasts and the
        // loading dialog.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_set_new_pwd, null);
        }
        // Runs on every onCreateView, including when rootView is reused, so the input fields and
        // the click listener always refer to the kept view.
        initViews(rootView);
        // A reused rootView may still be attached to the container of an earlier view, and Android
        // refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_pwd:
                String oldPwd = oldPwdInput.getText().toString();
                // Length is measured with Tools.getByteLength, not String.length, and must be from
                // 6 to 20 inclusive; the new password gets the same check and must also pass
                // isValidPassword.
                int oldPwdLen = Tools.getInstance().getByteLength(oldPwd);
                if (!TextUtils.isEmpty(oldPwd) && oldPwdLen >= 6 && oldPwdLen <= 20 &&
                        Tools.getInstance().isValidPassword(oldPwd)) {
                    String newPwd = newPwdInput.getText().toString();
                    String confirmPwd = confirmPwdInput.getText().toString();
                    int newPwdLen = Tools.getInstance().getByteLength(newPwd);
                    if (!TextUtils.isEmpty(newPwd) && newPwdLen >= 6 && newPwdLen <= 20 &&
                            Tools.getInstance().isValidPassword(newPwd)) {
                        // Reached only after both format checks pass: the MD5 of the typed old
                        // password must equal the hash stored on the current user, so a wrong old
                        // password is caught without a request.
                        if (MD5Utils.encryptMd5(oldPwd).equals(TPOAppclication.currentUser.getPassword())) {
                            if (newPwd.equals(confirmPwd)) {
                                changePassword(oldPwd, newPwd);
                            } else {
                                Tools.showToast(getActivity(), "两次输入的新密码不一致");
                            }
                        } else {
                            Tools.showToast(getActivity(), "旧密码错误");
                        }
                    } else {
                        Tools.showToast(getActivity(), "密码长度6-20字符");
                    }
                } else {
                    // A bad old password gets the same length message as a bad new one.
                    Tools.showToast(getActivity(), "密码长度6-20字符");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user id, the token and MD5 hashes of both passwords; newPwd is final so the
     * success callback can hash it again for local storage.
     */
    private void changePassword(String oldPwd, final String newPwd) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = API.modifyPwdUrl;
        client.post(activity, url, API.buildChangePwdParams(
                TPOAppclication.currentUser.getUserId(), TPOAppclication.currentUser.getToken(), MD5Utils.encryptMd5(oldPwd), MD5Utils.encryptMd5(newPwd)),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        LoadDataUtils.dismissLoading();
                        try {
                            L.logError(s);
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("state").equals("SUCCESS")) {
                                // Only a state of SUCCESS replaces and saves the local hash, which
                                // keeps the local old-password check in step with the server.
                                TPOAppclication.currentUser.setPassword(MD5Utils.encryptMd5(newPwd));
                                ToolLogin.getInstance().saveUser(getActivity(), TPOAppclication.currentUser);
                                Tools.showToast(activity, "修改成功");
                            } else {
                                Tools.showToast(activity, "修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureMessage(Throwable throwable, String s) {
                        super.onFailureMessage(throwable, s);
                        LoadDataUtils.dismissLoading();
                        Tools.showToast(activity, "连接失败，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadDataUtils.dismissLoading();
                        // Pops this fragment off the back stack after every request, so the screen
                        // closes whether the change succeeded, was refused or could not connect.
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        // Shows the loading dialog before the request; every later callback
                        // dismisses it.
                        LoadDataUtils.showLoading(activity, "正在提交...", 2);
                    }
                }
        );
    }

    @Override
    public String getPageName() {
        return title;
    }
}
