package com.bridatro.init;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.bridatro.contract.loading.LoadingPresenter;
import com.bridatro.customer.LoadingActivity;
import com.bridatro.entity.AdvStatusResp;
import com.obdatix.common.entity.CustomJobResp;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.LoginUtil;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The splash screen's presenter: attaches itself to the screen, asks the server for the ad switch
 * and, for a logged-in user, the custom-job info, and hands each answer to the screen. Requests
 * still running when the screen is destroyed are dropped.
 */
public class AppInitializer implements LoadingPresenter, LifecycleObserver {
    private final LoadingActivity view;
    private final LoadingApi api;
    private final CompositeDisposable disposables = new CompositeDisposable();

    interface LoadingApi {
        @FormUrlEncoded
        @POST("app/splash/adStatus")
        Observable<BaseResponse<AdvStatusResp>> getAdStatus(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("jobCenter/customJob/info")
        Observable<BaseResponse<CustomJobResp>> getCustomJobInfo(@FieldMap Map<String, String> params);
    }

    public AppInitializer(LoadingActivity view) {
        this.view = view;
        view.setPresenter(this);
        view.getLifecycle().addObserver(this);
        api = DiscipleHttpClient.create(LoadingApi.class);
        requestAdStatus();
        requestCustomJobInfo();
    }

    @Override
    public void requestAdStatus() {
        // Without an answer the switch stays unknown and the screen still tries the ad.
        disposables.add(api.getAdStatus(new HashMap<String, String>())
                .compose(new DefaultTransformer<BaseResponse<AdvStatusResp>>(view))
                .subscribe(response -> {
                    if (response.getSuccess() && response.getData() != null) {
                        view.showAdStatus(response.getData());
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void requestCustomJobInfo() {
        // The server keeps the info per user: a logged-out user has none to ask for.
        if (LoginUtil.isLogout(view)) {
            return;
        }
        disposables.add(api.getCustomJobInfo(new HashMap<String, String>())
                .compose(new DefaultTransformer<BaseResponse<CustomJobResp>>(view))
                .subscribe(response -> {
                    if (response.getSuccess() && response.getData() != null) {
                        view.setupCustomJobInfo(response.getData());
                    }
                }, Throwable::printStackTrace));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        disposables.clear();
    }
}
