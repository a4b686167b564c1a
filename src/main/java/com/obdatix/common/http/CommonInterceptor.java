/*
 * An OkHttp interceptor that rebuilds each outgoing request with the channel and app version
 * added, then passes it down the chain.
 */
package com.obdatix.common.http;

import com.obdatix.common.util.QTSHttpConfig;

import java.io.IOException;

import app.common.AppConfig;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the parameters every request carries: the channel and the app version. A form body gets
 * them as fields, any other request as query parameters.
 */
public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null channel is sent as an empty value.
        String channel = QTSHttpConfig.CHANNEL == null ? "" : QTSHttpConfig.CHANNEL;
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < body.size(); i++) {
                // Existing fields are copied still encoded, so they are not encoded a second time.
                form.addEncoded(body.encodedName(i), body.encodedValue(i));
            }
            form.add("channel", channel).add("version", AppConfig.VERSION_NAME);
            // The original method is kept; only the body is swapped.
            request = request.newBuilder().method(request.method(), form.build()).build();
        } else {
            // Covers GET and any non-form body, such as JSON or multipart: /list?page=1 becomes
            // /list?page=1&channel=…&version=…. A parameter already present is appended again, not
            // replaced.
            request = request.newBuilder().url(request.url().newBuilder()
                    .addQueryParameter("channel", channel)
                    .addQueryParameter("version", AppConfig.VERSION_NAME).build()).build();
        }
        return chain.proceed(request);
    }
}
