/*
 * Checks the two entered passwords locally, then posts the phone, SMS code and password to the
 * set-password service. The phone and code are read once from the fragment arguments in the
 * constructor. Empty fields or a mismatch stop with a toast before any request is sent. On the
 * server's success the hosting activity is closed; otherwise the server's message is toasted.
 * Request failures get ToastObserver's toast.
 */
package com.obdatix.customer.me.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.customer.me.contract.SetPasswordContract;
import com.obdatix.customer.me.service.LoginService;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码 for the phone whose SMS code the arguments hold (KEY_PHONE, KEY_CODE).
 */
public class SetPasswordPresenter implements SetPasswordContract.Presenter {
    public static final String KEY_PHONE = "phone";
    public static final String KEY_CODE = "code";

    private final SetPasswordContract.View view;
    private final String phone;
    private final String code;

    public SetPasswordPresenter(SetPasswordContract.View view, Bundle arguments) {
        this.view = view;
        // Missing arguments or missing keys give empty strings, so the request always carries
        // phone and code fields, though they may be empty.
        phone = arguments == null ? "" : arguments.getString(KEY_PHONE, "");
        code = arguments == null ? "" : arguments.getString(KEY_CODE, "");
        view.setPresenter(this);
    }

    @Override
    public void submit(String pwd, String pwdAgain) {
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            ToastUtil.showShortStr("请输入密码");
            return;
        }
        // The comparison is exact, so a trailing space counts: "abc " and "abc" differ.
        if (!pwd.equals(pwdAgain)) {
            ToastUtil.showShortStr("两次输入的密码不一致");
            return;
        }
        Context context = view.getContext();
        // With no context, for example when the view is no longer attached, the submit is dropped
        // without a request or a toast.
        if (context == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", pwd);
        DiscipleHttpClient.create(LoginService.class).setPassword(params)
                .compose(new DefaultTransformer<>(context))
                .subscribe(new ToastObserver<BaseResponse<Object>>(context) {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        if (response.getSuccess()) {
                            ToastUtil.showShortStr("密码设置成功");
                            // This is null-checked because the screen may be gone by the time the
                            // answer arrives. Finishing the hosting activity removes the fragment
                            // along with it.
                            FragmentActivity activity = view.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        } else {
                            ToastUtil.showShortStr(response.getMsg());
                        }
                    }
                });
    }
}
