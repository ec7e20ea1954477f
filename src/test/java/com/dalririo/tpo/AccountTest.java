/*
 * Robolectric tests that drive the account screens from the home screen's head icon, against the
 * local test server. The server is started once per class. Each test starts as a guest, because
 * TPOAppclication.currentUser is static and would otherwise carry one test's login into the next.
 * headOpens reads which screen type the head icon would start for the current user. sendCode taps
 * a send-code button and polls the server's SMS inbox for the texted code, which the test then
 * types like a user. Users are made either through the app's own screens or straight at the server
 * with Backend.newUser.
 */
package com.dalririo.tpo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalririo.tpo.activity.CropImageActivity;
import com.dalririo.tpo.activity.MainActivity;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.fragment.ForgetFragment;
import com.dalririo.tpo.fragment.LoginFragment;
import com.dalririo.tpo.fragment.MineMessageFragment;
import com.dalririo.tpo.fragment.RegisterFragment;
import com.dalririo.tpo.fragment.SetNewPwdFragment;
import com.dalririo.tpo.utils.ToolLogin;
import com.upyun.xxapi.UploadTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.dalririo.tpo.Backend.http;
import static com.dalririo.tpo.Backend.md5;
import static com.dalririo.tpo.Backend.newPhone;
import static com.dalririo.tpo.Backend.newUser;
import static com.dalririo.tpo.Backend.read;
import static com.dalririo.tpo.Screens.idle;
import static com.dalririo.tpo.Screens.login;
import static com.dalririo.tpo.Screens.open;
import static com.dalririo.tpo.Screens.openFromHome;
import static com.dalririo.tpo.Screens.tapAndAwaitToast;
import static com.dalririo.tpo.Screens.text;
import static com.dalririo.tpo.Screens.top;
import static com.dalririo.tpo.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: register, log in, forgotten password, change password, profile and avatar, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Backend.start returns the already-set base URL when another class in the same JVM has
     * started the server, so only one server process runs.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void guest() {
        TPOAppclication.currentUser = null;
        // The avatar test writes the crop under the external storage directory, which needs the
        // state to be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The type the home head icon opens now: TYPE_LOGIN for a guest, TYPE_MINE for a user. */
    private static int headOpens() {
        // A fresh home screen is opened on each call, so the result reflects currentUser at that
        // moment. A value of 0 means the started intent had no type extra.
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.iv_student_head).performClick();
        idle(100);
        return shadowOf(home).getNextStartedActivity().getIntExtra(MineContentActivity.EXTRA_TYPE, 0);
    }

    /** Taps "send code" and waits for the code the server texts to the phone (the one the user reads in the SMS). */
    private static String sendCode(MineContentActivity screen, int button, String phone) throws Exception {
        screen.findViewById(button).performClick();
        // This is a one-element array so that the lambda can store the polled code for the return
        // below.
        String[] code = {""};
        Backend.await(() -> {
            try {
                // Backend.sms answers "" until a code has arrived. The loop ends on the first
                // non-empty code.
                return !(code[0] = Backend.sms(phone)).isEmpty();
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed request is rethrown
                // as a test failure.
                throw new AssertionError(e);
            }
        });
        ShadowLooper.idleMainLooper(); // the countdown's start message was queued before the request went out
        return code[0];
    }

    // ---- jobs ----

    @Test
    public void registerSendsACodeCountsDownAndLogsTheNewUserIn() throws Exception {
        // As a guest, the head icon opens the login fragment first.
        MineContentActivity screen = openFromHome(R.id.iv_student_head);
        assertTrue(top(screen) instanceof LoginFragment);
        screen.findViewById(R.id.register).performClick();
        assertTrue(top(screen) instanceof RegisterFragment);
        String phone = newPhone();
        type(screen, R.id.et_register_phone, phone);
        String code = sendCode(screen, R.id.tv_register_resend, phone);
        TextView resend = screen.findViewById(R.id.tv_register_resend);
        // After sendCode has run the queued message, the countdown shows its first value of 60
        // seconds, and the resend button stays disabled while it runs.
        assertEquals("60秒后重新发送", resend.getText().toString());
        assertFalse(resend.isEnabled());

        type(screen, R.id.et_register_code, code);
        type(screen, R.id.et_register_user_nicknmae, "newbie01");
        type(screen, R.id.et_register_password, "secret12");
        tapAndAwaitToast(screen, R.id.btn_register_signin, "注册成功");
        // A successful register finishes the screen and logs the new user in. Because of this, the
        // head icon now opens TYPE_MINE.
        assertTrue(screen.isFinishing());
        assertEquals(phone, TPOAppclication.currentUser.getMobile());
        assertEquals("newbie01", TPOAppclication.currentUser.getName());
        assertEquals(MineContentActivity.TYPE_MINE, headOpens());
    }

    @Test
    public void registerRefusesABadPhoneAShortPasswordAndAWrongCode() throws Exception {
        MineContentActivity screen = openFromHome(R.id.iv_student_head);
        screen.findViewById(R.id.register).performClick();
        top(screen);
        // This value has eleven digits but a "12" prefix, which newPhone never makes. The app
        // refuses it before any code is sent.
        type(screen, R.id.et_register_phone, "12345678901");
        tapAndAwaitToast(screen, R.id.tv_register_resend, "请输入正确的手机号");

        String phone = newPhone();
        type(screen, R.id.et_register_phone, phone);
        String code = sendCode(screen, R.id.tv_register_resend, phone);
        type(screen, R.id.et_register_user_nicknmae, "newbie01");
        // Three characters is below the 6 to 20 range that the toast names.
        type(screen, R.id.et_register_password, "abc");
        type(screen, R.id.et_register_code, code);
        tapAndAwaitToast(screen, R.id.btn_register_signin, "密码长度6-20字符");

        type(screen, R.id.et_register_password, "secret12");
        // This always differs from the real code: if the real code is 0000 it uses 0001, otherwise
        // it uses 0000.
        type(screen, R.id.et_register_code, code.equals("0000") ? "0001" : "0000");
        tapAndAwaitToast(screen, R.id.btn_register_signin, "验证码有误");
        // The wrong code leaves the user logged out and the register screen still open.
        assertNull(TPOAppclication.currentUser);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginRefusesAWrongPasswordThenKeepsTheUserAcrossAStart() throws Exception {
        // The user is registered straight at the server, so the app itself still holds no user.
        String phone = newUser("secret12");
        assertEquals(MineContentActivity.TYPE_LOGIN, headOpens());
        MineContentActivity screen = openFromHome(R.id.iv_student_head);
        type(screen, R.id.et_login_phone, phone);
        type(screen, R.id.et_password, "wrong123");
        tapAndAwaitToast(screen, R.id.btn_login, "密码错误");
        assertNull(TPOAppclication.currentUser);

        login(phone, "secret12");
        int id = TPOAppclication.currentUser.getId();
        // Clearing the in-memory user and running the application's onCreate again acts like a
        // cold start. The user must come back from what the login saved.
        TPOAppclication.currentUser = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(id, TPOAppclication.currentUser.getId());
        // The kept password is the MD5 hex of the typed one, which is the same form that
        // Backend.md5 produces.
        assertEquals(md5("secret12"), TPOAppclication.currentUser.getPassword());
        assertEquals(id, TPOAppclication.getInstance().getUserId());
        assertEquals(MineContentActivity.TYPE_MINE, headOpens());
    }

    @Test
    public void forgottenPasswordFromTheHelpLinkResetsIt() throws Exception {
        String phone = newUser("secret12");
        MineContentActivity screen = openFromHome(R.id.iv_student_head);
        screen.findViewById(R.id.tv_help).performClick();
        assertTrue(top(screen) instanceof ForgetFragment);
        assertEquals("找回密码", text(screen, R.id.toolbar_title));
        type(screen, R.id.zhuce_phone, phone);
        String code = sendCode(screen, R.id.btn_getcode, phone);
        type(screen, R.id.zhuce_code, code);
        type(screen, R.id.zhuce_password, "newpass34");
        tapAndAwaitToast(screen, R.id.btn_zhuce, "重置密码成功");
        assertTrue(screen.isFinishing());

        // Logging in through the app with the new password shows that the server took the reset.
        login(phone, "newpass34");
    }

    @Test
    public void aResetWithAWrongCodeIsRefusedByTheServerAndTheScreenStaysForAnotherTry() throws Exception {
        String phone = newUser("secret12");
        MineContentActivity screen = openFromHome(R.id.iv_student_head);
        screen.findViewById(R.id.tv_help).performClick();
        top(screen);
        type(screen, R.id.zhuce_phone, phone);
        String code = sendCode(screen, R.id.btn_getcode, phone);
        // This is the same never-matching code as in the register test.
        type(screen, R.id.zhuce_code, code.equals("0000") ? "0001" : "0000");
        type(screen, R.id.zhuce_password, "newpass34");
        tapAndAwaitToast(screen, R.id.btn_zhuce, "验证码有误");
        assertFalse(screen.isFinishing());
        // Asking the server directly shows that the refused reset did not change the password.
        assertEquals("FAIL", new JSONObject(http("/userLogin/login", null, "login_type=1&mobile=" + phone + "&password="
                + md5("newpass34"))).getString("state"));

        // The screen stayed open, so the real code can be typed on the same form and accepted on
        // this second try.
        type(screen, R.id.zhuce_code, code);
        tapAndAwaitToast(screen, R.id.btn_zhuce, "重置密码成功");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePasswordChecksTheOldOneThenTheNewOneWorks() throws Exception {
        String phone = newUser("secret12");
        login(phone, "secret12");
        MineContentActivity screen = openFromHome(R.id.iv_student_head);
        screen.findViewById(R.id.rl_mine_msc_one).performClick();
        assertTrue(top(screen) instanceof SetNewPwdFragment);
        type(screen, R.id.old_pwd, "other123");
        type(screen, R.id.new_pwd, "newpass34");
        type(screen, R.id.confirm_pwd, "newpass34");
        // The new and confirm fields match, so only the wrong old password is refused.
        tapAndAwaitToast(screen, R.id.btn_submit_pwd, "旧密码错误");

        type(screen, R.id.old_pwd, "secret12");
        tapAndAwaitToast(screen, R.id.btn_submit_pwd, "修改成功");
        // The switch back to the message fragment can come after the toast, so the test waits for
        // it instead of asserting at once.
        Backend.await(() -> top(screen) instanceof MineMessageFragment);
        assertEquals(md5("newpass34"), TPOAppclication.currentUser.getPassword());
        // The server itself now accepts the new password's MD5 for this phone.
        String answer = http("/userLogin/login", null, "login_type=1&mobile=" + phone + "&password=" + md5("newpass34"));
        assertEquals("SUCCESS", new JSONObject(answer).getString("state"));
    }

    @Test
    public void profileShowsTheUserChangesTheAvatarAndLogsOut() throws Exception {
        String phone = newUser("secret12");
        login(phone, "secret12");
        MineContentActivity screen = openFromHome(R.id.iv_student_head);
        assertTrue(top(screen) instanceof MineMessageFragment);
        // "tester01" is the nickname that Backend.newUser registers with.
        assertEquals("tester01", text(screen, R.id.tv_mine_msa_nickname));
        ImageView avatar = screen.findViewById(R.id.iv_mine_msa_avatar);
        // The placeholder drawable object is kept so that a later identity check can detect that
        // the avatar was replaced.
        Object placeholder = avatar.getDrawable();

        // gallery: a real 40x20 picture
        screen.findViewById(R.id.rl_mine_msa).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_mine_avatar_gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File picture = File.createTempFile("picture", ".jpg");
        // A 40x20 JPEG is written as the picked picture. The crop check below depends on these
        // sizes.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the crop screen, found through the manifest
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop intent is resolved through the package manager, which checks that the manifest
        // routes it to CropImageActivity.
        assertEquals(CropImageActivity.class.getName(),
                screen.getPackageManager().resolveActivity(crop, 0).activityInfo.name);
        // The crop screen is opened with a copy of the intent. It finishes at once with its
        // result, without any user input.
        Activity cropper = open(CropImageActivity.class, new Intent(crop));
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        File cropped = new File(Environment.getExternalStorageDirectory(), "hgw/pic/crop_image.jpg");
        assertEquals(Uri.fromFile(cropped), shadowOf(cropper).getResultIntent().getParcelableExtra("crop_image_uri"));
        BufferedImage square = ImageIO.read(cropped);
        // The crop keeps a square of the shorter side: 40x20 becomes 20x20.
        assertEquals(20, square.getWidth());
        assertEquals(20, square.getHeight());

        // upload, then the new photo
        ShadowToast.reset();
        // Handing the crop result back to the profile screen starts the upload.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Backend.await(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String photo = TPOAppclication.currentUser.getPhoto();
        // start() returns the URL that is already running, so the photo must be served from the
        // local server's /picture/ path.
        assertTrue(photo, photo.startsWith(Backend.start() + "/picture/"));
        // The uploaded bytes must be exactly the bytes of the cropped file.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), read(new URL(photo).openStream()));
        // The server's own login reply now carries the new photo URL as headPortrait.
        assertEquals(photo, new JSONObject(http("/userLogin/login", null, "login_type=1&mobile=" + phone + "&password="
                + md5("secret12"))).getJSONObject("userInfo").getString("headPortrait"));
        Backend.await(() -> avatar.getDrawable() != placeholder);

        // logout
        screen.findViewById(R.id.btn_mine_logout).performClick();
        // Logout clears both the in-memory user and the saved one, so the head icon opens the
        // login screen again.
        assertTrue(screen.isFinishing());
        assertNull(TPOAppclication.currentUser);
        assertNull(ToolLogin.getInstance().loadUser(screen));
        assertEquals(MineContentActivity.TYPE_LOGIN, headOpens());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void theAvatarUploadAlsoRunsThroughTheRawTaskType() throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        String[] url = {null};
        // The task is built and run through the raw AsyncTask type. The callback takes the URL
        // from index 2 of the result array.
        AsyncTask task = new UploadTask(picture.getPath(), "picture", "raw", result -> url[0] = (String) result[2], 0);
        task.execute();
        Backend.await(() -> url[0] != null);
        // The three bytes written above must come back from the returned URL.
        assertArrayEquals(new byte[]{1, 2, 3}, read(new URL(url[0]).openStream()));
    }
}
