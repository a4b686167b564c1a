package com.obdatix.customer.me.service;

import com.obdatix.customer.me.entity.LoginResp;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 登录、验证码、设置密码
 */
public interface LoginService {
    /** phone, password */
    @FormUrlEncoded
    @POST("account/login/password")
    Observable<BaseResponse<LoginResp>> loginWithPwd(@FieldMap Map<String, String> params);

    /** phone */
    @FormUrlEncoded
    @POST("account/sms/code")
    Observable<BaseResponse<Object>> sendSmsCode(@FieldMap Map<String, String> params);

    /** phone, code, password */
    @FormUrlEncoded
    @POST("account/password/set")
    Observable<BaseResponse<Object>> setPassword(@FieldMap Map<String, String> params);
}
