/*
 * Retrofit interface for the job endpoints: one form-encoded POST that returns a page of "每日20元"
 * jobs, wrapped in BaseResponse, as an RxJava Observable.
 */
package com.obdatix.customer.jobs.job.service;

import com.obdatix.customer.jobs.job.entity.RecommendWorkEntity;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Built through DiscipleHttpClient.create; each map entry is sent as a form field as given.
 */
public interface JobService {

    /**
     * The "每日20元" jobs, a page at a time (pageNum from 1, pageSize).
     */
    @FormUrlEncoded
    @POST("jobCenter/partJob/twentyMoney/list")
    Observable<BaseResponse<List<RecommendWorkEntity>>> getTwentyMoneyList(@FieldMap Map<String, String> params);
}
