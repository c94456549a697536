// Stand-in for afinal's net.tsz.afinal.http.HttpHandler: a running request that can be stopped.
package net.tsz.afinal.http;

import okhttp3.Call;

public class HttpHandler<T> {
    private final Call call;
    private volatile boolean stopped;

    public HttpHandler(Call call) {
        this.call = call;
    }

    public void stop() {
        stopped = true;
        call.cancel();
    }

    public boolean isStop() {
        return stopped;
    }
}
