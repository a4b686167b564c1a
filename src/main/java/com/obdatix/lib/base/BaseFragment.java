package com.obdatix.lib.base;

import android.support.v4.app.Fragment;

import com.quanovan.qtracker.QTracker;

/**
 * The project's base fragment. Its user-visible hint changes (e.g. pages of a ViewPager) go to
 * QTracker's page tracking, which the fragment lifecycle callbacks do not tell of them.
 */
public class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (QTracker.getInstance() != null) {
            QTracker.getInstance().onUserVisibleHint(this, isVisibleToUser);
        }
    }
}
