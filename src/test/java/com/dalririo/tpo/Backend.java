package com.dalririo.tpo;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in backend (stubs/server.py) once for the test JVM, points the app at it through the system
 * properties tpo.baseUrl and tpo.upyunUrl, and stops it when the JVM ends. Also waits for the app's background
 * requests by running the main looper until a condition holds.
 */
public final class Backend {

    private Backend() {
    }

    public static synchronized String start() throws Exception {
        String url = System.getProperty("tpo.baseUrl");
        if (url != null) {
            return url;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Process server = new ProcessBuilder("python3", new File("stubs/server.py").getAbsolutePath(), String.valueOf(port))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String first = out.readLine();
        if (first == null || !first.startsWith("stand-in backend")) {
            throw new IllegalStateException("stand-in backend did not start: " + first);
        }
        url = "http://127.0.0.1:" + port;
        System.setProperty("tpo.baseUrl", url);
        System.setProperty("tpo.upyunUrl", url);
        return url;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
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
}
