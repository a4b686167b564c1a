package com.obdatix.disciplehttp;

import android.content.Context;
import android.util.Log;

import com.obdatix.disciplehttp.exception.LoginException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit + OkHttp client. A service method picks one of the named base URLs with the header
 * "Domain-Name: name" (see addBaseUrl); without it, or with a name not registered, the request
 * goes to the client's own base URL. The names are shared by every client of the process.
 */
public class DiscipleHttpClient {
    private static final String TAG = "DiscipleHttp";
    public static final String DOMAIN_HEADER = "Domain-Name";

    private static final Map<String, HttpUrl> baseUrls = new ConcurrentHashMap<>();
    private static DiscipleHttpClient instance;

    private final HttpUrl baseUrl;
    private final Retrofit retrofit;

    public interface NetCrashCallback {
        void onCrash(Throwable throwable);
    }

    private DiscipleHttpClient(Builder builder) {
        baseUrl = HttpUrl.get(builder.baseUrl);
        OkHttpClient.Builder ok = new OkHttpClient.Builder()
                .connectTimeout(builder.timeout, TimeUnit.SECONDS)
                .readTimeout(builder.timeout, TimeUnit.SECONDS)
                .writeTimeout(builder.timeout, TimeUnit.SECONDS);
        NetCrashCallback crashCallback = builder.netCrashCallback;
        if (crashCallback != null) {
            ok.addInterceptor(chain -> {
                try {
                    return chain.proceed(chain.request());
                } catch (LoginException e) {
                    throw e;
                } catch (IOException | RuntimeException e) {
                    crashCallback.onCrash(e);
                    throw e;
                }
            });
        }
        ok.addInterceptor(chain -> chain.proceed(selectBaseUrl(chain.request())));
        for (Interceptor interceptor : builder.interceptors) {
            ok.addInterceptor(interceptor);
        }
        if (builder.isDebug) {
            ok.addInterceptor(chain -> {
                Request request = chain.request();
                Response response = chain.proceed(request);
                Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
                return response;
            });
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ok.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Moves a request made against this client's base URL to the base URL its Domain-Name header
     * names, keeping the rest of the path and the query.
     */
    private Request selectBaseUrl(Request request) {
        String name = request.header(DOMAIN_HEADER);
        if (name == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_HEADER);
        HttpUrl target = baseUrls.get(name);
        if (target != null) {
            builder.url(target + request.url().toString().substring(baseUrl.toString().length()));
        }
        return builder.build();
    }

    public static void init(Context context, Builder builder) {
        instance = builder.build(context);
    }

    public static DiscipleHttpClient getInstance() {
        return instance;
    }

    public void addBaseUrl(String name, String url) {
        baseUrls.put(name, HttpUrl.get(url));
    }

    /**
     * A service of the client made by init.
     */
    public static <T> T create(Class<T> service) {
        return instance.service(service);
    }

    public <T> T service(Class<T> service) {
        return retrofit.create(service);
    }

    public static class Builder {
        private String baseUrl;
        private int timeout = 30;
        private boolean isDebug;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private NetCrashCallback netCrashCallback;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Connect, read and write timeout in seconds.
         */
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Logs every request and its HTTP status.
         */
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * No effect: OkHttp caches only GET, and every service is a POST.
         */
        public Builder cacheSize(long cacheSize) {
            return this;
        }

        public Builder cacheInvalidSec(int cacheInvalidSec) {
            return this;
        }

        /**
         * Told of every request that fails with an exception (no connection, timeout, an
         * interceptor's failure) other than an expired login; the request still fails with it.
         */
        public Builder setNetCrashhCallback(NetCrashCallback callback) {
            this.netCrashCallback = callback;
            return this;
        }

        public DiscipleHttpClient build(Context context) {
            return new DiscipleHttpClient(this);
        }
    }
}
