/*
 * An OkHttp interceptor that sets the login token on the way out and inspects each response on the
 * way back, turning a login-expired answer into an event plus a failed call.
 */
package com.obdatix.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdatix.common.event.ReLoginEvent;
import com.obdatix.common.util.DBUtil;
import com.obdatix.disciplehttp.exception.LoginException;
import com.quanovan.qeventbus.QEventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the logged-in user's token as header "token". When the server answers code 4004 (login
 * expired) it posts ReLoginEvent and fails the call with LoginException.
 */
public class CommonLoginInterceptor implements Interceptor {
    public static final int CODE_LOGIN_EXPIRED = 4004;
    private final Context context;

    public CommonLoginInterceptor(Context context) {
        // Keeping the application context means the interceptor holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every request, so a login or logout takes effect on the next call; with no token
        // the header is left out.
        String token = DBUtil.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header("token", token).build();
        }
        Response response = chain.proceed(request);
        // peekBody copies up to 1 MiB without consuming the body, so later readers still get all
        // of it; a longer body is cut short and then usually fails to parse and passes through.
        String body = response.peekBody(1024 * 1024).string().trim();
        if (body.startsWith("{")) {
            JSONObject json;
            try {
                json = JSON.parseObject(body);
            } catch (RuntimeException e) {
                return response;
            }
            // A missing code reads as 0, so such bodies pass through untouched.
            if (json.getIntValue("code") == CODE_LOGIN_EXPIRED) {
                // The response is closed before throwing so its connection is released.
                response.close();
                QEventBus.getEventBus().post(new ReLoginEvent());
                String msg = json.getString("msg");
                throw new LoginException(TextUtils.isEmpty(msg) ? "登录已失效，请重新登录" : msg);
            }
        }
        return response;
    }
}
