/*
 * Single shared OkHttp client that sends JSON service calls and file uploads, passing every URL
 * through rewrite first. call builds the body from service, method, the current
 * ContactUtils.USERKEY and the params map. The OkHttpListener overloads go through enqueue, while
 * the Callback overloads hand OkHttp's raw callback to the caller on OkHttp's own thread. enqueue
 * turns an answer into connectFail, fail, logout or success, followed by end, all posted to the
 * main thread after start.
 */
package com.norsalia.users.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.interfaces.OkHttpListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs {"service","method","userKey","data"} as JSON to the given URL. The system property
 * api.server (e.g. http://127.0.0.1:8090) replaces scheme, host and port of every URL.
 */
public class OkHttpUtils {
    /**
     * Type of the JSON calls; file uploads use their own multipart type.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper so listener methods can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Keeps url's path and query but takes scheme, host and port from the api.server property.
     * Example: a request for /read_interface/cmd/ keeps that path and goes to the configured host
     * and port. An unset or empty property, or a URL on either side that fails to parse, returns
     * url unchanged.
     */
    public static String rewrite(String url) {
        String server = System.getProperty("api.server");
        HttpUrl u = HttpUrl.parse(url);
        HttpUrl s = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (u == null || s == null) {
            return url;
        }
        return u.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build().toString();
    }

    private Call call(String url, String service, String method, Map<String, ?> params) {
        JSONObject body = new JSONObject();
        body.put("service", service);
        body.put("method", method);
        // Read on each call, so a login or logout changes the key sent with the next request.
        body.put("userKey", ContactUtils.USERKEY);
        // Nested as an object, so the doPostWithObject overloads can send non-string values, such
        // as page as the number 1.
        body.put("data", params);
        Request request = new Request.Builder().url(rewrite(url))
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body))).build();
        return client.newCall(request);
    }

    public void doPost(String url, String service, String method, Map<String, String> params, OkHttpListener listener) {
        enqueue(call(url, service, method, params), listener);
    }

    public void doPost(String url, String service, String method, Map<String, String> params, Callback callback) {
        call(url, service, method, params).enqueue(callback);
    }

    public void doPostWithObject(String url, String service, String method, Map<String, ?> params, OkHttpListener listener) {
        enqueue(call(url, service, method, params), listener);
    }

    public void doPostWithObject(String url, String service, String method, Map<String, ?> params, Callback callback) {
        call(url, service, method, params).enqueue(callback);
    }

    /** Multipart POST of the file as part "file"; the server answers the kept file's URL as plain text. */
    public void doFile(String url, String path, Callback callback) {
        // The part's filename is the file's own name. Reading the response is left to the
        // callback.
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        client.newCall(new Request.Builder().url(rewrite(url)).post(body).build()).enqueue(callback);
    }

    private void enqueue(Call call, final OkHttpListener listener) {
        // start is posted before enqueueing, so on the same handler it runs ahead of the result
        // callbacks, which are posted later.
        handler.post(listener::start);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(() -> {
                    // Uses the exception message, or its toString when the message is null, so the
                    // listener never gets null text.
                    listener.connectFail(e.getMessage() != null ? e.getMessage() : e.toString());
                    listener.end();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String message = response.message();
                // Read on OkHttp's thread and closed before switching threads. A response body can
                // be read only once and not after close.
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                handler.post(() -> {
                    // Any status other than 200 reports the HTTP code and reason. A 200 whose
                    // resultcode is "9999" means logout. All other 200 bodies go to success,
                    // including ones carrying error resultcodes, which callers check themselves.
                    if (code != 200) {
                        listener.fail(String.valueOf(code), message);
                    } else if ("9999".equals(resultCode(body))) {
                        listener.logout();
                    } else {
                        listener.success(body);
                    }
                    listener.end();
                });
            }
        });
    }

    /**
     * Returns null for an empty or unparseable body instead of throwing, so such a body falls
     * through to success.
     */
    private static String resultCode(String body) {
        try {
            JSONObject o = JSON.parseObject(body);
            return o == null ? null : o.getString("resultcode");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
