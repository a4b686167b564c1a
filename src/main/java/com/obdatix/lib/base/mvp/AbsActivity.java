package com.obdatix.lib.base.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

/**
 * A full screen of its own layout (getLayoutId, no title bar) with a presenter; initView runs
 * after the layout is set and creates the presenter, which hands itself in through setPresenter.
 */
public abstract class AbsActivity<P> extends AppCompatActivity implements IView<P> {
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initView();
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}
