// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (afinal is not served): what a request
// reports, on the main thread: start, progress, the result (the body text, or the saved file of a
// download) or the failure (HTTP status, or 0 when no answer came).
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
