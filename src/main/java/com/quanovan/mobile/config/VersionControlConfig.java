package com.quanovan.mobile.config;

import android.app.Application;
import android.text.TextUtils;

import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The remote key/value configuration (hosts, switches). getVersionControl fetches it from the
 * server and keeps it for the rest of the process; getValue reads the kept value.
 */
public class VersionControlConfig {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    interface VersionControlApi {
        @FormUrlEncoded
        @POST("versionControl/config")
        Observable<BaseResponse<Map<String, String>>> getConfig(@FieldMap Map<String, String> params);
    }

    /**
     * Fetches the configuration in the background through the client of DiscipleHttpClient.init;
     * the kept values are replaced by the server's when it answers.
     */
    public static void getVersionControl(Application application) {
        if (DiscipleHttpClient.getInstance() == null) {
            return;
        }
        DiscipleHttpClient.create(VersionControlApi.class).getConfig(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.getSuccess() && response.getData() != null) {
                        values.clear();
                        values.putAll(response.getData());
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * The kept value of key, or defaultValue when there is none or it is empty.
     */
    public static String getValue(String key, String defaultValue) {
        String value = values.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
