package com.obdatix.lib.base.mvp;

import com.obdatix.lib.base.BaseFragment;

/**
 * A BaseFragment with a presenter, which hands itself in through setPresenter (see IView).
 */
public class AbsFragment<P> extends BaseFragment implements IView<P> {
    protected P presenter;

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }
}
