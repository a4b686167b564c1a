package com.obdatix.customer.me.contract;

import android.content.Context;

import com.obdatix.lib.base.mvp.IView;

/**
 * 密码登录
 */
public interface LoginContract {
    interface View extends IView<Presenter> {
        Context getApplicationContext();

        /** Closes the screen once the login is stored. */
        void finish();

        /** True when nothing of the app lies beneath the screen (a first login). */
        boolean isTaskRoot();
    }

    interface Presenter {
        void login(String phone, String pwd);
    }
}
