package com.obdatix.lib.base.mvp;

/**
 * The join between a screen and its presenter. A contract's View extends IView of its Presenter,
 * and the presenter's constructor hands itself in: {@code view.setPresenter(this)}. So a screen's
 * {@code new XPresenter(this)} leaves the presenter in the screen's protected {@code presenter}.
 */
public interface IView<P> {
    void setPresenter(P presenter);
}
