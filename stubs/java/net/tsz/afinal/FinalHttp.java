/*
 * Stand-in for the afinal library's net.tsz.afinal.FinalHttp (not served by any registry):
 * downloads a URL into a file on a background thread (HttpURLConnection), resuming an existing
 * file when asked, with the AjaxCallBack's calls posted to the main Looper; only the members the
 * app calls.
 */
package net.tsz.afinal;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
        return download(url, target, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, isResume, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
