/*
 * Stand-in for the afinal library's net.tsz.afinal.http.HttpHandler (not served by any registry):
 * one download of a URL into a file, run on a background thread by FinalHttp.download, with
 * callbacks posted to the main Looper; only the members the app uses.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String target;
    private final boolean isResume;
    private final AjaxCallBack<T> callBack;
    private volatile boolean stopped;

    public HttpHandler(String url, String target, boolean isResume, AjaxCallBack<T> callBack) {
        this.url = url;
        this.target = target;
        this.isResume = isResume;
        this.callBack = callBack;
    }

    /** Stops the download; no callback follows. */
    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        int status = 0;
        HttpURLConnection conn = null;
        try {
            final File file = new File(target);
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            long have = isResume && file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0)
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            status = conn.getResponseCode();
            if (status >= 300)
                throw new java.io.IOException("HTTP " + status + " " + conn.getResponseMessage());
            if (status != HttpURLConnection.HTTP_PARTIAL)
                have = 0;
            long length = conn.getContentLength();
            final long count = length < 0 ? -1 : length + have;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, have > 0);
            try {
                byte[] buf = new byte[8192];
                long current = have;
                long lastPost = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped)
                        return;
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 200 || current == count) {
                        lastPost = now;
                        final long done = current;
                        post(new Runnable() {
                            public void run() {
                                callBack.onLoading(count, done);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            post(new Runnable() {
                @SuppressWarnings("unchecked")
                public void run() {
                    callBack.onSuccess((T) file);
                }
            });
        } catch (final Throwable t) {
            final int errorNo = status;
            post(new Runnable() {
                public void run() {
                    callBack.onFailure(t, errorNo, String.valueOf(t.getMessage()));
                }
            });
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private void post(final Runnable r) {
        MAIN.post(new Runnable() {
            public void run() {
                if (!stopped)
                    r.run();
            }
        });
    }
}
