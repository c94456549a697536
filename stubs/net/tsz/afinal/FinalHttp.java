// Stand-in for afinal's net.tsz.afinal.FinalHttp (afinal is not served): GET, form or multipart
// POST and file downloads, done by OkHttp; results reach the AjaxCallBack on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FinalHttp {
    private OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).build();

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public void configTimeout(int timeout) {
        client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public <T> HttpHandler<T> get(String url, AjaxCallBack<T> callBack) {
        return send(new Request.Builder().url(url).get().build(), callBack);
    }

    public <T> HttpHandler<T> post(String url, AjaxCallBack<T> callBack) {
        return post(url, null, callBack);
    }

    public <T> HttpHandler<T> post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        return send(new Request.Builder().url(url).post(body(params)).build(), callBack);
    }

    /** Posts and waits: the body text, or null when the request failed. */
    public Object postSync(String url, AjaxParams params) {
        try (Response response = client.newCall(new Request.Builder().url(url).post(body(params)).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves what the URL answers into target; the callback gets the file. */
    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
        Call call = client.newCall(new Request.Builder().url(url).get().build());
        HttpHandler<File> handler = new HttpHandler<>(call);
        if (callBack != null) main().post(callBack::onStart);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(callBack, e, 0);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        fail(callBack, new IOException("HTTP " + response.code()), response.code());
                        return;
                    }
                    File file = new File(target);
                    long total = body.contentLength(), done = 0, last = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[16384];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (callBack != null && now - last >= 1000) {
                                last = now;
                                long current = done;
                                main().post(() -> callBack.onLoading(total, current));
                            }
                        }
                    }
                    long size = done;
                    if (callBack != null) main().post(() -> {
                        callBack.onLoading(total < 0 ? size : total, size);
                        callBack.onSuccess(file);
                    });
                } catch (IOException e) {
                    fail(callBack, e, 0);
                }
            }
        });
        return handler;
    }

    private static RequestBody body(AjaxParams params) {
        return params == null ? new FormBody.Builder().build() : params.body();
    }

    @SuppressWarnings("unchecked")
    private <T> HttpHandler<T> send(Request request, AjaxCallBack<T> callBack) {
        Call call = client.newCall(request);
        if (callBack != null) main().post(callBack::onStart);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(callBack, e, 0);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        fail(callBack, new IOException("HTTP " + response.code()), response.code());
                    } else if (callBack != null) {
                        main().post(() -> callBack.onSuccess((T) text));
                    }
                } catch (IOException e) {
                    fail(callBack, e, 0);
                }
            }
        });
        return new HttpHandler<>(call);
    }

    private static void fail(AjaxCallBack<?> callBack, Throwable t, int code) {
        if (callBack != null) main().post(() -> callBack.onFailure(t, code, t.getMessage()));
    }
}
