package com.obdatix.customer.me.helper;

import android.content.Context;

import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SwitchTagHelper {

    interface SwitchTagApi {
        @FormUrlEncoded
        @POST("app/switch/newTag")
        Observable<BaseResponse<Boolean>> getNewSwitchTag(@FieldMap Map<String, String> params);
    }

    /**
     * Fetches in the background whether the new interfaces are switched on and keeps the answer
     * ("true"/"false") in SPUtil under "newSwitchTag"; without an answer the kept one stays.
     */
    public static void getNewSwitchTag(Context context) {
        final Context appContext = context.getApplicationContext();
        DiscipleHttpClient.create(SwitchTagApi.class).getNewSwitchTag(new HashMap<String, String>())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.getSuccess() && response.getData() != null) {
                        SPUtil.setCustomShowValue(appContext, "newSwitchTag", String.valueOf(response.getData()));
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Clears the stored user when the login is over (expired on the server).
     */
    public static void ClearAllUserByOver(Context context) {
        DBUtil.clearUser(context);
    }
}
