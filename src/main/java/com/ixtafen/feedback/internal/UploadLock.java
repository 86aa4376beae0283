/*
 * Runs feedback requests synchronously on one shared OkHttpClient and reduces each response to its
 * status code and body text. get, postJson and postMultipart each build a Request and send it
 * through call, which closes the response before returning.
 */
package com.ixtafen.feedback.internal;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP calls of the feedback service (OkHttp); run them off the main thread.
 */
final class UploadLock {
    private final OkHttpClient client = new OkHttpClient();

    static final class HttpResponse {
        final int code;
        final String body;

        HttpResponse(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    HttpResponse get(String url) throws IOException {
        return call(new Request.Builder().url(url).get().build());
    }

    HttpResponse postJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        return call(new Request.Builder().url(url).post(body).build());
    }

    HttpResponse postMultipart(String url, RequestBody body, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header replaces any earlier value with the same name, so each map key gives exactly
            // one header.
            builder.header(header.getKey(), header.getValue());
        }
        return call(builder.build());
    }

    private HttpResponse call(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A missing body gives null body text. The body is read fully before
            // try-with-resources closes the response.
            return new HttpResponse(response.code(), body == null ? null : body.string());
        }
    }
}
