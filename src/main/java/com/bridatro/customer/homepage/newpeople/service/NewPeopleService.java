package com.bridatro.customer.homepage.newpeople.service;

import com.bridatro.customer.homepage.newpeople.entity.UserEduBean;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The logged-in user's resume: education and base info (name, sex).
 */
public interface NewPeopleService {
    /** The user's education; data is null while none is stored. */
    @FormUrlEncoded
    @POST("resume/education/get")
    Observable<BaseResponse<UserEduBean>> getEdu(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("resume/education/add")
    Observable<BaseResponse<Object>> addEdu(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("resume/education/modify")
    Observable<BaseResponse<Object>> modifyEdu(@FieldMap Map<String, String> params);

    /** name, sex (MALE or FEMALE). */
    @FormUrlEncoded
    @POST("resume/baseInfo/update")
    Observable<BaseResponse<Object>> updateBaseInfo(@FieldMap Map<String, String> params);
}
