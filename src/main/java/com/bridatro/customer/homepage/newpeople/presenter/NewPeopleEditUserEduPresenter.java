/*
 * Backs the new user's resume form. Each request passes through send, which applies
 * DefaultTransformer bound to the view's activity. Each answer goes to an Answer: it passes the
 * data on when the request succeeds, and otherwise shows the message and calls the view's onError.
 * updateBaseInfoTask keeps its cached request, and addEduTask and modifyEduTask queue the
 * education submit behind it. The province and town lookups fill the picker's two lists. Every
 * Answer reads view.getViewActivity() when it is built, so the view must have its activity by the
 * time any request is made.
 */
package com.bridatro.customer.homepage.newpeople.presenter;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.bridatro.customer.homepage.newpeople.contract.NewPeopleEditUserEduContract;
import com.bridatro.customer.homepage.newpeople.entity.UserEduBean;
import com.bridatro.customer.homepage.newpeople.service.NewPeopleService;
import com.obdatix.common.entity.ProvinceVO;
import com.obdatix.common.entity.TownVO;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.service.CommonService;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class NewPeopleEditUserEduPresenter implements NewPeopleEditUserEduContract.Presenter {
    private final NewPeopleEditUserEduContract.View view;
    private final NewPeopleService service;
    private final CommonService commonService;
    /** The last base-info request; the education request waits for its success. */
    private Observable<BaseResponse<Object>> baseInfoRequest;

    /**
     * The two services are created before view.setPresenter, so they already exist if the view
     * calls the presenter from inside setPresenter.
     */
    public NewPeopleEditUserEduPresenter(NewPeopleEditUserEduContract.View view) {
        this.view = view;
        service = DiscipleHttpClient.create(NewPeopleService.class);
        commonService = DiscipleHttpClient.create(CommonService.class);
        view.setPresenter(this);
    }

    /** Reports a failed answer: its message, then the view's onError. */
    private abstract class Answer<T> extends BaseObserver<BaseResponse<T>> {
        Answer() {
            super(view.getViewActivity());
        }

        abstract void onSuccess(T data);

        @Override
        public void onNext(BaseResponse<T> response) {
            // A null response also counts as a failure. The message is shown only when it is
            // non-empty, and onError runs in every failing case.
            if (response != null && response.getSuccess()) {
                // The data can be null: getEdu with no stored education passes null on to
                // displayData.
                onSuccess(response.getData());
            } else {
                if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    ToastUtil.showShortStr(response.getMsg());
                }
                view.onError();
            }
        }

        @Override
        public void onError(Throwable e) {
            // The base observer handles the throwable first. view.onError then closes the form,
            // just as it does for a failed answer.
            super.onError(e);
            view.onError();
        }
    }

    /**
     * Every request goes through here once. submitEdu also applies it to the education request
     * inside flatMap, so that request is not transformed twice.
     */
    private <T> Observable<BaseResponse<T>> send(Observable<BaseResponse<T>> request) {
        return request.compose(new DefaultTransformer<>(view.getViewActivity()));
    }

    @Override
    public void getEduTask() {
        send(service.getEdu(new HashMap<>())).subscribe(new Answer<UserEduBean>() {
            @Override
            void onSuccess(UserEduBean data) {
                view.displayData(data);
            }
        });
    }

    @Override
    public void getAllProvince() {
        send(commonService.getAllProvince(new HashMap<>())).subscribe(new Answer<List<ProvinceVO>>() {
            @Override
            void onSuccess(List<ProvinceVO> data) {
                view.updateLeftListView(data);
            }
        });
    }

    @Override
    public void getCityByProvinceId(int provinceId) {
        Map<String, String> params = new HashMap<>();
        params.put("provinceId", String.valueOf(provinceId));
        send(commonService.getTownByProvince(params)).subscribe(new Answer<List<TownVO>>() {
            @Override
            void onSuccess(List<TownVO> data) {
                view.updateRightListView(data);
            }
        });
    }

    @Override
    public void updateBaseInfoTask(final String name, final String sex) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("sex", sex);
        // cache() shares the one HTTP call. The subscribe below starts it, and submitEdu
        // subscribes again later without sending it twice, replaying the answer if it has already
        // come back. The field keeps this request after it finishes, so every later education
        // submit made by this presenter waits on the same stored answer.
        baseInfoRequest = send(service.updateBaseInfo(params)).cache();
        baseInfoRequest.subscribe(new Answer<Object>() {
            @Override
            void onSuccess(Object data) {
                AppCompatActivity activity = view.getViewActivity();
                // The name and sex are saved locally only after the server accepts them. The
                // stored token is passed back in unchanged.
                DBUtil.saveUser(activity, DBUtil.getToken(activity), name, sex);
            }
        });
    }

    @Override
    public void addEduTask(UserEduBean bean) {
        submitEdu(service.addEdu(eduParams(bean)));
    }

    @Override
    public void modifyEduTask(UserEduBean bean) {
        submitEdu(service.modifyEdu(eduParams(bean)));
    }

    private void submitEdu(final Observable<BaseResponse<Object>> request) {
        // When updateBaseInfoTask has never run, baseInfoRequest is null, so this direct request
        // is the one that gets subscribed.
        Observable<BaseResponse<Object>> chain = send(request);
        if (baseInfoRequest != null) {
            // A failed base info is reported by its own observer; the education is then not sent.
            chain = baseInfoRequest.onErrorResumeNext(Observable.<BaseResponse<Object>>empty())
                    .filter(BaseResponse::getSuccess)
                    .flatMap(saved -> send(request));
        }
        // If the base info failed, the chain completes without emitting. This observer then gets
        // no onNext, so submitFinish is not called and no second error is reported.
        chain.subscribe(new Answer<Object>() {
            @Override
            void onSuccess(Object data) {
                view.submitFinish();
            }
        });
    }

    /**
     * Only non-empty values are put in the form. For example, a bean without a school type or town
     * leaves those keys out instead of sending them empty, and a null schoolName or major reads as
     * "" and is dropped as well.
     */
    private static Map<String, String> eduParams(UserEduBean bean) {
        Map<String, String> params = new HashMap<>();
        put(params, "schoolType", bean.getSchoolType() == null ? null : bean.getSchoolType().getKey());
        put(params, "educationType", bean.getEducationType() == null ? null : bean.getEducationType().getKey());
        put(params, "startYear", bean.getStartYear());
        put(params, "schoolName", bean.getSchoolName());
        put(params, "schoolId", bean.getSchoolId());
        put(params, "major", bean.getMajor());
        put(params, "townId", bean.getTownId());
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
