/*
 * performPromotionInfo sends the device code and channel to the promotion endpoint. When the
 * answer succeeds with data, it stores the returned map as a JSON string in SPUtil under
 * "promotionInfo". request holds at most one subscription, and both a new call and destroy dispose
 * the previous one. Errors are only printed.
 */
package com.bridatro.untils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.common.util.SPUtil;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Promotion info from the "promotion" server: this device reports itself with its channel and gets
 * back the promotion it is counted under, kept as JSON in SPUtil under "promotionInfo".
 */
public class PromotionHelper {
    private final Context context;
    private Disposable request;

    interface PromotionApi {
        @Headers("Domain-Name: promotion")
        @FormUrlEncoded
        @POST("promotion/info")
        Observable<BaseResponse<Map<String, String>>> getPromotionInfo(@FieldMap Map<String, String> params);
    }

    public PromotionHelper(Context context) {
        // The application context is kept, so the helper holds no reference to a screen.
        this.context = context.getApplicationContext();
    }

    public void performPromotionInfo() {
        // Cancels any request still running, so only the latest call can write an answer.
        destroy();
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", deviceCode());
        // A null channel is sent as an empty string.
        params.put("channel", QTSHttpConfig.CHANNEL == null ? "" : QTSHttpConfig.CHANNEL);
        request = DiscipleHttpClient.create(PromotionApi.class).getPromotionInfo(params)
                .compose(new DefaultTransformer<BaseResponse<Map<String, String>>>(context))
                .subscribe(response -> {
                    // A failed answer, or one without data, writes nothing, so the earlier stored
                    // promotion info stays.
                    if (response.getSuccess() && response.getData() != null) {
                        SPUtil.setCustomShowValue(context, "promotionInfo", JSON.toJSONString(response.getData()));
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Drops the request still running.
     */
    public void destroy() {
        if (request != null) {
            request.dispose();
            request = null;
        }
    }

    /**
     * The IMEI, or the Android ID where the IMEI is not given.
     */
    private String deviceCode() {
        // Example: if the IMEI is empty and an Android ID exists, the Android ID is sent; if
        // neither exists, the device code is an empty string.
        String imei = AppUtil.getOriginIMEI(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
