package com.obdatix.lib.base.mvp;

import com.obdatix.lib.base.BaseFragment;

/**
 * A BaseFragment with a presenter; the presenter hands itself over with setPresenter.
 */
public class AbsFragment<P> extends BaseFragment {
    protected P presenter;

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }
}
