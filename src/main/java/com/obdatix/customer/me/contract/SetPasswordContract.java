package com.obdatix.customer.me.contract;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.obdatix.lib.base.mvp.IView;

/**
 * 设置密码
 */
public interface SetPasswordContract {
    interface View extends IView<Presenter> {
        Context getContext();

        /** The hosting screen, closed once the password is set. */
        FragmentActivity getActivity();
    }

    interface Presenter {
        void submit(String pwd, String pwdAgain);
    }
}
