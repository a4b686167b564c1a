/*
 * The splash screen as AppInitializer drives it: the ad switch reaches showAdStatus, and a
 * logged-in user's custom-job info reaches setupCustomJobInfo.
 */
package com.bridatro.contract.loading;

import com.bridatro.entity.AdvStatusResp;
import com.obdatix.common.entity.CustomJobResp;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.lib.base.mvp.IView;

/**
 * The splash screen as its presenter sees it.
 */
public interface LoadingView extends IView<LoadingPresenter> {
    void showCount(String count);

    void showAd(JumpEntity jumpEntity);

    void showAdStatus(AdvStatusResp advStatusResp);

    void toMain();

    void setupCustomJobInfo(CustomJobResp customJobResp);
}
