package com.bridatro.api;

import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The jump addresses of the custom navigation types: "QTSThird" (by device code) and "TUIA" (by
 * the ad's url).
 */
public interface JumpApi {
    @FormUrlEncoded
    @POST("jump/third/url")
    Observable<BaseResponse<String>> requestThirdJumpUrl(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("jump/tuia/url")
    Observable<BaseResponse<String>> requestTuiJumpUrl(@FieldMap Map<String, String> map);
}
