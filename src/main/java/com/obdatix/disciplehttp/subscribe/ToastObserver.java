package com.obdatix.disciplehttp.subscribe;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdatix.disciplehttp.exception.LoginException;

/**
 * A BaseObserver whose default onError shows the error to the user as a toast: the server's
 * message for an expired login, otherwise that the server could not be reached.
 */
public abstract class ToastObserver<T> extends BaseObserver<T> {

    public ToastObserver(Context context) {
        super(context);
    }

    @Override
    public void onError(Throwable e) {
        String text = "与服务器失去连接，请稍后重试";
        if (e instanceof LoginException && !TextUtils.isEmpty(e.getMessage())) {
            text = e.getMessage();
        }
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
        super.onError(e);
    }
}
