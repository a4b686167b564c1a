package com.obdatix.lib.base.mvp;

import com.obdatix.lib.base.BaseBackActivity;

/**
 * BaseBackActivity with a presenter; initView creates it, and it hands itself in through
 * setPresenter. setTitle(int) is the activity's own, shown in the title bar.
 */
public abstract class AbsBackActivity<P> extends BaseBackActivity implements IView<P> {
    protected P presenter;

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public void setBackIcon(int resId) {
        titleBar.setNavigationIcon(resId);
    }
}
