/*
 * Stand-in for the afinal library's net.tsz.afinal.http.AjaxCallBack (not served by any registry):
 * the callback of FinalHttp.download, called on the main thread; only the members the app calls.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: the whole length in bytes (-1 when unknown); current: the bytes in the file so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo: the HTTP status code, or 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
