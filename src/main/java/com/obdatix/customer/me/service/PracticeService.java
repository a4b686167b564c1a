/*
 * Declares the form-encoded POST calls that add, update and delete resume practice entries. Each
 * returns the server envelope as an Rx Observable, obtained through DiscipleHttpClient.create.
 */
package com.obdatix.customer.me.service;

import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The campus and internship entries of the logged-in user's resume.
 */
public interface PracticeService {
    /**
     * Answers the new entry's userSchoolPracticeId.
     */
    @FormUrlEncoded
    @POST("resume/practice/add")
    Observable<BaseResponse<Long>> addSchoolPractice(@FieldMap Map<String, String> params);

    /**
     * Answers a raw envelope with no typed data.
     */
    @FormUrlEncoded
    @POST("resume/practice/update")
    Observable<BaseResponse> updateSchoolPractice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("resume/practice/delete")
    Observable<BaseResponse> delPractice(@FieldMap Map<String, String> params);
}
