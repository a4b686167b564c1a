package com.obdatix.disciplehttp.subscribe;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request. An error ends the request like a completion does: the default onError
 * calls onComplete, so what a screen does when its request ends (e.g. dismissing its loading
 * dialog) runs in both cases.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private static final String TAG = "BaseObserver";
    private final Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "request failed: " + e);
        onComplete();
    }

    @Override
    public void onComplete() {
    }
}
