package com.obdatix.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdatix.common.event.ReLoginEvent;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.exception.LoginException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;
import com.quanovan.qeventbus.QEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.AppConfig;
import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommonLoginInterceptorTest {
    interface MeApi {
        @FormUrlEncoded
        @POST("test/me")
        Observable<BaseResponse<String>> me(@FieldMap Map<String, String> params);
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    @Test
    public void tokenIsSentAndAnExpiredLoginFailsWithLoginExceptionAndReLoginEvent() throws Exception {
        StandInServer server = StandIn.server();
        server.on("test/me", call -> call.requireUser() + " " + call.params().get("version"));
        DiscipleHttpClient.init(app, new DiscipleHttpClient.Builder().baseUrl(QTSHttpConfig.BASE_URL_HOST)
                .addInterceptor(new CommonInterceptor()).addInterceptor(new CommonLoginInterceptor(app)));
        List<Object> posted = Collections.synchronizedList(new ArrayList<>());
        QEventBus.getEventBus().register(posted::add, "test");

        DBUtil.saveUser(app, server.issueToken("u1"), "张三", "MALE");
        request();
        assertEquals("[u1 " + AppConfig.VERSION_NAME + ", done]", results.toString());
        assertEquals(0, posted.size());

        // a token the server no longer knows: code 4004
        DBUtil.saveUser(app, "expired-token", "张三", "MALE");
        request();
        assertTrue(results.toString(), results.get(0) instanceof LoginException);
        assertEquals("done", results.get(1));
        assertEquals(1, posted.size());
        assertTrue(posted.get(0) instanceof ReLoginEvent);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private void request() {
        results.clear();
        DiscipleHttpClient.create(MeApi.class).me(new HashMap<>())
                .compose(new DefaultTransformer<>(app))
                .subscribe(new ToastObserver<BaseResponse<String>>(app) {
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        results.add(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        results.add(e);
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        results.add("done");
                    }
                });
        StandIn.await(() -> results.contains("done"));
    }
}
