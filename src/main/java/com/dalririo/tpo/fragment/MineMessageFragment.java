/*
 * Shows the user's avatar and nickname on a settings screen and lets them change the avatar, open
 * the password screens or log out. Tapping the avatar row opens a bottom dialog whose camera and
 * gallery buttons start system intents. onActivityResult chains the results by request code: 202
 * (gallery) and 303 (camera) both start a crop activity with 102, and the 102 result uploads a
 * file through UploadTask. The upload callback passes the returned URL to uploadHeader, which
 * posts it to the server. On a SUCCESS reply the shared TPOAppclication.currentUser gets the new
 * photo, is saved through ToolLogin and redrawn.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.upyun.xxapi.UploadTask;
import com.minovex.framework.net.AsyncHttpClient;
import com.minovex.framework.net.JsonHttpResponseHandler;
import com.jalrodex.tpolibrary.utils.ImageLoaderUtil;
import com.dalririo.tpo.R;
import com.dalririo.tpo.activity.MainActivity;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.utils.L;
import com.dalririo.tpo.utils.LoadDataUtils;
import com.dalririo.tpo.utils.ToolLogin;
import com.dalririo.tpo.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class MineMessageFragment extends BaseTPOFragment implements View.OnClickListener {

    /**
     * 标题名称
     */
    private String pageTitle = "设置中心页面";

    /**
     * Set in onAttach; onActivityResult reads RESULT_OK through it.
     */
    private Activity activity;

    /**
     * 标题
     */
    private TextView titleView;

    private RelativeLayout changePasswordLayout;

    private RelativeLayout forgetPasswordLayout;

    private RelativeLayout avatarLayout;

    private TextView nicknameView;
    ImageView avatarView;

    private View rootView;

    /**
     * 1024 bytes; megabyte is 1024 × 1024 = 1,048,576 and twoMegabytes is 2,097,152, both well
     * inside int range.
     */
    private final int kilobyte = 1024;
    private final int megabyte = kilobyte * kilobyte;
    private final int twoMegabytes = megabyte * 2;

    /**
     * Built lazily on the first avatar-row tap and then reused; its three buttons route clicks
     * back to this fragment's onClick, so those cases only run once it exists.
     */
    private AvatarDialog avatarDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // After super.onAttach the fragment is attached, so getActivity() returns the same
        // activity that was passed in.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls so it is built once per fragment
        // instance; initViews still runs every time to rebind fields and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_mine, null);
        }
        initViews(rootView);
        // A reused rootView may still sit in the container from an earlier view creation, and
        // adding a view that already has a parent throws IllegalStateException, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {// 复用的 rootView 若已有 parent，需先移除
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Filled from the crop result's crop_image_uri extra in uploadCroppedImage.
     */
    Uri cropUri;
    /**
     * Target file of the last camera capture; the 303 branch crops this field, so takePhoto must
     * have set it before that result arrives.
     */
    private Uri cameraUri;

    private Uri createImageUri() {
        // Names are stamped to the second, so two captures in the same second map to the same
        // file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sdf.format(new Date()) + ".jpg";
        String fileDir = getImageDir("pic");
        String p = fileDir + "/" + fileName;
        cameraUri = Uri.fromFile(new File(p));
        return cameraUri;
    }

    private void takePhoto(int request) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
        // With EXTRA_OUTPUT the camera app writes the photo to cameraUri instead of returning it
        // in the result Intent, which is why the 303 branch ignores data.
        startActivityForResult(intent, request);
    }

    private void cropPickedImage(Intent data) {
        // The gallery result carries the chosen picture's Uri in getData(); a null Intent or Uri
        // ends the chain without cropping.
        if (data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                startCrop(imageUri, null, 102);
            }
        }
    }

    /**
     * 启动裁剪
     */
    private void startCrop(Uri imageUri, String fileName, int requestCode) {
        // A custom action, so only an activity declaring this filter receives it; the source
        // travels in the iamge_uri extra, aspect 1:1 asks for a square, outputX/outputY ask for 24
        // by 24, and the result returns under requestCode, which both callers pass as 102.
        Intent intent = new Intent("android.intent.action.DALRIRIO_TPO_CROP");
        intent.putExtra("iamge_uri", imageUri);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 24);
        intent.putExtra("outputY", 24);
        startActivityForResult(intent, requestCode);
    }

    private void initViews(View settingFragmentView) {
        // The title lives in the activity's layout, not this fragment's, so it is looked up
        // through getActivity().
        titleView = (TextView) getActivity().findViewById(R.id.center_title);
        avatarLayout = (RelativeLayout) settingFragmentView.findViewById(R.id.rl_mine_msa);
        changePasswordLayout = (RelativeLayout) settingFragmentView.findViewById(R.id.rl_mine_msc_one);
        forgetPasswordLayout = (RelativeLayout) settingFragmentView.findViewById(R.id.rl_mine_msc_two);
        avatarView = (ImageView) settingFragmentView.findViewById(R.id.iv_mine_msa_avatar);
        nicknameView = (TextView) settingFragmentView.findViewById(R.id.tv_mine_msa_nickname);
        // Fields are filled only when the user's string form is non-empty; the photo loads
        // asynchronously through ImageLoader with options built from default_top, and a null name
        // leaves the layout's text.
        if (!TextUtils.isEmpty(TPOAppclication.currentUser.toString())) {
            if (!TextUtils.isEmpty(TPOAppclication.currentUser.getPhoto())) {
                ImageLoader.getInstance().displayImage(TPOAppclication.currentUser.getPhoto(), avatarView, ImageLoaderUtil.getDisplayOptions(R.drawable.default_top));
            }
            if (TPOAppclication.currentUser.getName() != null) {
                nicknameView.setText(TPOAppclication.currentUser.getName());
            }
        }
        Button logoutButton = (Button) settingFragmentView.findViewById(R.id.btn_mine_logout);
        avatarLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    /**
     * 调出系统图库以选择照片
     */
    private void pickImage(int request) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, request);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 24);
                intent.putExtra("outputY", 24);
                startActivityForResult(intent, request);
            } catch (Exception e1) {
                // 没有可用的图片选择程序时忽略
            }
        }
    }

    private void uploadCroppedImage(Intent data) {
        if (data != null) {
            cropUri = data.getParcelableExtra("crop_image_uri");
            // The loading dialog opened here is closed on a failed upload in the callback, or
            // later by uploadHeader's handlers.
            LoadDataUtils.showLoading(getActivity(), "正在提交...", 2);

            // UploadTask gets the fixed path crop_image.jpg in the pic directory, a random UUID
            // string and the result callback.
            UploadTask uploadTask = new UploadTask(getImageDir("pic") + "/" + "crop_image.jpg", "picture",
                    UUID.randomUUID() + "", new CallBackInterfaceZdy() {

                @Override
                public Object onResult(Object... obj) {
                    //判断上传是否完成
                    switch ((Integer) obj[1]) {
                        // The second callback argument is the status: 1 means the upload finished
                        // and the third argument is the stored image URL, which goes to
                        // uploadHeader; any other status shows a no-network toast and closes the
                        // loading dialog.
                        case 1:
                            //上传成功,做相应的处理
                            String headerPath = (String) obj[2];
                            L.logInfo("headerPath==" + headerPath);
                            uploadHeader(headerPath);
                            break;
                        default:
                            //对没成功的图片做相应的处理
                            Tools.showToast(getActivity(), "网络未连接");
                            LoadDataUtils.dismissLoading();
                            break;
                    }
                    return null;
                }
            }, 0);
            uploadTask.execute();
        }
    }

    /**
     * 上传头像
     */
    final void uploadHeader(final String headerUrl) {
        // Posts the user id, the new URL and the session token; dismissLoading runs in onSuccess
        // or onFailureMessage and again in onFinish.
        AsyncHttpClient client = new AsyncHttpClient();
        L.logInfo(API.modifyPhotoUrl);
        client.post(getActivity(), API.modifyPhotoUrl, API.buildPhotoParams(TPOAppclication.currentUser.getId(), headerUrl, TPOAppclication.currentUser.getToken()), new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LoadDataUtils.dismissLoading();
                try {
                    L.logInfo(content);
                    JSONObject json = new JSONObject(content);
                    String state = json.getString("state");
                    // Only SUCCESS changes state: the in-memory user gets the URL, is saved
                    // through ToolLogin and the avatar is reloaded from the URL. FAIL shows the
                    // server's description, and any other state shows nothing. Malformed JSON or a
                    // missing key is only printed.
                    if ("SUCCESS".equals(state)) {
                        TPOAppclication.currentUser.setPhoto(headerUrl);
                        ToolLogin.getInstance().saveUser(getActivity(), TPOAppclication.currentUser);
                        ImageLoader.getInstance().displayImage(headerUrl, avatarView);
                        Tools.showToast(getActivity(), "修改头像成功");
                    } else if ("FAIL".equals(state)) {
                        Tools.showToast(getActivity(), "" + json.getString("description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureMessage(Throwable error, String content) {
                super.onFailureMessage(error, content);
                LoadDataUtils.dismissLoading();
                Tools.showToast(getActivity(), "数据获取失败！");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadDataUtils.dismissLoading();
            }
        });
    }

    public String getImageDir(String item) {
        String directoryName = "";
        // Picks external storage when it is mounted and the app's data path otherwise; for item
        // pic that gives <external>/hgw/pic or /data/data/<package>/hgw/pic. The result of
        // ensureDir is not checked, so the path is returned even if mkdirs fails.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directoryName = Environment.getExternalStorageDirectory().getPath() + "/hgw/" + item;
            ensureDir(directoryName);
        } else {
            directoryName = Environment.getDataDirectory() + "/data/" + getActivity().getPackageName() + "/hgw/" + item;
            ensureDir(directoryName);
        }
        return directoryName;
    }

    /**
     * Returns true if the new directory was created, false otherwise
     *
     * @param dirPath directory path
     */
    public boolean ensureDir(String dirPath) {
        File f = new File(dirPath);
        // mkdirs also creates missing parents; it returns false both when the directory already
        // exists and when creation fails, so false alone does not signal an error.
        if (!f.exists()) {
            return f.mkdirs();
        }
        return false;
    }

    @Override
    public String getPageName() {
        return pageTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, ends the avatar chain with nothing
        // uploaded.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 202) {
                cropPickedImage(data);
            } else if (requestCode == 102) {
                uploadCroppedImage(data);
            } else if (requestCode == 303) {
                startCrop(cameraUri, null, 102);
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        // May be null; only the password rows use it, and they check it first.
        MineContentActivity mineActivity = MineContentActivity.getInstance();
        switch (arg0.getId()) {
            case R.id.rl_mine_msa:
                // The first tap builds the dialog, whose constructor already shows it; later taps
                // only re-show the same instance.
                if (avatarDialog == null)
                    avatarDialog = new AvatarDialog();
                else
                    avatarDialog.show();
                break;
            // These three ids belong to the dialog's view and reach here through the listeners set
            // in AvatarDialog.
            case R.id.btn_mine_avatar_gallery:
                avatarDialog.dismiss();
                pickImage(202);
                break;
            case R.id.tv_mine_avatar_camera:
                avatarDialog.dismiss();
                takePhoto(303);
                break;
            case R.id.pop_cancel_btn:
                avatarDialog.dismiss();
                break;
            case R.id.rl_mine_msc_one:
                if (mineActivity != null) {
                    mineActivity.showChangePassword();
                }
                break;
            case R.id.rl_mine_msc_two:
                if (mineActivity != null) {
                    mineActivity.showForgetPassword();
                }
                break;
            case R.id.btn_mine_logout:
                // The MainActivity flag is set before the stored login is cleared and the activity
                // is finished.
                MainActivity.userLoggedOut = true;

                ToolLogin.getInstance().logout(getActivity());
                getActivity().finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume because the title view belongs to the activity rather than this
        // fragment.
        titleView.setText("设置");
    }

    private class AvatarDialog {

        private AlertDialog dialog;

        public AvatarDialog() {
            View popup_window_view = getActivity().getLayoutInflater().inflate(R.layout.popupview_avatar, null);
            TextView camera_tv = (TextView) popup_window_view
                    .findViewById(R.id.tv_mine_avatar_camera);
            TextView gallery_tv = (TextView) popup_window_view
                    .findViewById(R.id.btn_mine_avatar_gallery);
            TextView cancel_tv = (TextView) popup_window_view
                    .findViewById(R.id.pop_cancel_btn);
            camera_tv.setOnClickListener(MineMessageFragment.this);
            gallery_tv.setOnClickListener(MineMessageFragment.this);
            cancel_tv.setOnClickListener(MineMessageFragment.this);

            dialog = new AlertDialog.Builder(getActivity()).create();
            // The dialog is shown before its window is configured; bottom gravity, full width,
            // wrapped height and the slide animation are then applied to the showing window, and
            // the popup view is added as extra content with the same params.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.BOTTOM); // 显示在底部
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置窗体高度
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.bottom_in_out_animation);
            window.addContentView(popup_window_view, layoutParams);
        }

        private void show() {
            // The guards make show and dismiss no-ops when the dialog is already in the requested
            // state.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        private void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the nickname from the shared user each time the fragment starts; a null name
        // clears the text.
        nicknameView.setText(TPOAppclication.currentUser.getName());
    }
}
