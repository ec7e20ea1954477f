/*
 * Starts the Python test server once per JVM on a free port and waits for its banner line. It then
 * stores the server's address in system properties, which both point the app at it and mark it as
 * started, and destroys the process when the JVM exits. await pumps the Robolectric main looper
 * until a condition holds, which is how tests wait for the app's background requests. The
 * remaining helpers call the server directly over HTTP to read texted codes, register users and
 * save results. http calls start() every time, so all requests go to the base URL that is set when
 * they are made.
 */
package com.dalririo.tpo;

import com.dalririo.tpo.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in backend (stubs/server.py) once for the test JVM, points the app at it through the system
 * properties tpo.baseUrl and tpo.upyunUrl, and stops it when the JVM ends. Also waits for the app's background
 * requests by running the main looper until a condition holds. The tests' own calls to it: codes read from the
 * phone's SMS inbox, users registered, results saved and read back as another phone of the user's would.
 */
public final class Backend {

    private static final Random RANDOM = new Random();

    private Backend() {
    }

    /**
     * synchronized stops two callers from both starting a server. Because the tpo.baseUrl property
     * is the only started flag, the method returns whatever that property holds, including a URL a
     * test has set temporarily.
     */
    public static synchronized String start() throws Exception {
        String url = System.getProperty("tpo.baseUrl");
        if (url != null) {
            return url;
        }
        int port;
        // Binding port 0 makes the system choose a free port. The socket is closed again so that
        // the server can bind to that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Process server = new ProcessBuilder("python3", new File("stubs/server.py").getAbsolutePath(), String.valueOf(port))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        // readLine blocks until the server prints its first line, so returning after a good banner
        // means the server is up. A null line means the process ended without output.
        String first = out.readLine();
        if (first == null || !first.startsWith("stand-in backend")) {
            throw new IllegalStateException("stand-in backend did not start: " + first);
        }
        url = "http://127.0.0.1:" + port;
        System.setProperty("tpo.baseUrl", url);
        // Uploads go to the same local server as the API.
        System.setProperty("tpo.upyunUrl", url);
        System.setProperty("tpo.upyunSecret", "stand-in-secret"); // the upload's form API secret
        return url;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The looper is idled before each check, so a condition satisfied by already queued
        // messages passes without any sleep. Between checks there is a 20 ms sleep.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not change within 10 s");
            }
            Thread.sleep(20);
        }
    }

    public static String newPhone() {
        // The result is "13" followed by nine zero-padded digits, which is always eleven digits.
        // For example, nextInt returning 42 gives 13000000042.
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** The last code the server texted to the phone and not yet read, or "" (the stand-in's SMS inbox). */
    public static String sms(String phone) throws Exception {
        return new JSONObject(http("/sms?mobile=" + phone, null, null)).getString("code");
    }

    /** Registers the phone straight at the server; password as the app sends it (the login's MD5); the userInfo. */
    public static JSONObject register(String phone, String nick, String password) throws Exception {
        // A registration code is requested and read from the inbox. reg then gets its MD5 as
        // checkCode, while the password is passed on exactly as the caller gives it.
        http("/userLogin/sendValidateCode?mobile=" + phone + "&flag=reg", null, null);
        String code = sms(phone);
        return new JSONObject(http("/userLogin/reg", null, "mobile=" + phone + "&nickName=" + nick + "&password=" + password
                + "&checkCode=" + md5(code))).getJSONObject("userInfo");
    }

    /** A new user "tester01" with this password, to log in through the app; returns the phone. */
    public static String newUser(String password) throws Exception {
        String phone = newPhone();
        // The password is hashed here, so the app's login with the plain password matches it.
        register(phone, "tester01", md5(password));
        return phone;
    }

    /** A new user named prefix + phone, as the app's login keeps it in TPOAppclication.currentUser. */
    public static User user(String prefix) throws Exception {
        String phone = newPhone();
        // Unlike newUser, this password goes to the server unhashed.
        JSONObject info = register(phone, prefix + phone, "pw");
        User user = new User();
        user.setId(info.getInt("id"));
        user.setName(info.getString("nickName"));
        user.setMobile(phone);
        user.setToken(info.getString("token"));
        return user;
    }

    /** Saves a TPO passage's or listening set's answer codes for the user (v2 save_results), as the app's submit does. */
    public static void saveResults(String user, int questionId, String... answers) throws Exception {
        JSONArray results = new JSONArray();
        for (int i = 0; i < answers.length; i++) {
            // Sections are numbered from 0, and every answer is marked correct.
            results.put(new JSONObject().put("section_number", i).put("is_correct", 1).put("answer", answers[i]));
        }
        // The body starts with "{", so http sends it as JSON, with the user as the Authorization
        // header.
        http("/api/v2/tpo_results/save_results", user, new JSONObject().put("question_id", "" + questionId)
                .put("rate", "").put("question_results", results).toString());
    }

    /** A GET, or a POST of the body (JSON if it starts with "{", else a form), sent as user (Authorization) unless null. */
    public static String http(String path, String user, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + path).openConnection();
        if (user != null) {
            connection.setRequestProperty("Authorization", user);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // getResponseCode sends the request. Any status other than 200 fails the test and names
        // the path.
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(path + " answered " + connection.getResponseCode());
        }
        return new String(read(connection.getInputStream()), "UTF-8");
    }

    public static byte[] read(InputStream in) throws Exception {
        // The stream passed in is closed after it has been read to the end.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static String md5(String text) throws Exception {
        // Signum 1 makes the digest read as a positive number, and %032x restores the leading
        // zeros. Without the padding, a digest starting with byte 0x0f would print 31 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }
}
