/*
 * Retrofit interface for the picker lookups: each method posts its map as form fields and returns
 * a cold Observable of the server's BaseResponse, sent only when subscribed.
 */
package com.obdatix.common.service;

import com.obdatix.common.entity.ProvinceVO;
import com.obdatix.common.entity.SchoolVO;
import com.obdatix.common.entity.TownVO;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Provinces, their towns and schools, for the location and school pickers.
 */
public interface CommonService {
    /**
     * An empty map is allowed; CommonInterceptor still adds channel and version to the request.
     */
    @FormUrlEncoded
    @POST("common/province/list")
    Observable<BaseResponse<List<ProvinceVO>>> getAllProvince(@FieldMap Map<String, String> params);

    /** provinceId */
    @FormUrlEncoded
    @POST("common/town/list")
    Observable<BaseResponse<List<TownVO>>> getTownByProvince(@FieldMap Map<String, String> params);

    /** schoolType (COLLEGE or HIGH_SCHOOL) */
    @FormUrlEncoded
    @POST("common/school/list")
    Observable<BaseResponse<List<SchoolVO>>> getSchools(@FieldMap Map<String, String> params);
}
