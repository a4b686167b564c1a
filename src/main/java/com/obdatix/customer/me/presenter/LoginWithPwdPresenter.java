/*
 * Posts the phone and password as form fields to the password-login service and handles the single
 * answer on the Rx stream. The server's envelope decides between storing the login and showing the
 * server's message. A request that fails outright reaches ToastObserver's onError, which toasts a
 * connection or expired-login message. The presenter keeps the view passed to its constructor and
 * registers itself with that view there.
 */
package com.obdatix.customer.me.presenter;

import android.content.Context;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.customer.me.contract.LoginContract;
import com.obdatix.customer.me.entity.LoginResp;
import com.obdatix.customer.me.service.LoginService;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码登录：a right pair stores the login and closes the screen (a first login goes on to the main
 * screen), a wrong one shows the server's message.
 */
public class LoginWithPwdPresenter implements LoginContract.Presenter {
    private final LoginContract.View view;

    public LoginWithPwdPresenter(LoginContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void login(String phone, String pwd) {
        // This is the application context, not an Activity, so RouteBuilder.navigation adds
        // FLAG_ACTIVITY_NEW_TASK when it starts the main screen.
        Context context = view.getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        DiscipleHttpClient.create(LoginService.class).loginWithPwd(params)
                .compose(new DefaultTransformer<>(context))
                .subscribe(new ToastObserver<BaseResponse<LoginResp>>(context) {
                    @Override
                    public void onNext(BaseResponse<LoginResp> response) {
                        LoginResp login = response.getData();
                        // Both the success flag and the data are needed: a success with no data
                        // falls to the else branch and shows getMsg().
                        if (response.getSuccess() && login != null) {
                            DBUtil.saveUser(context, login.getToken(), login.getName(), login.getSex());
                            // This is checked before finish. When the login screen is the only
                            // screen in its task, closing it without starting the main screen
                            // would leave nothing of the app open.
                            if (view.isTaskRoot()) {
                                RouteBuilder.newInstance("/main/mainfragment").navigation(context);
                            }
                            view.finish();
                        } else {
                            ToastUtil.showShortStr(response.getMsg());
                        }
                    }
                });
    }
}
