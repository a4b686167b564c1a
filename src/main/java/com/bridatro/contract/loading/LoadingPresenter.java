package com.bridatro.contract.loading;

/**
 * Asks the server what the splash screen needs while it waits: the ad switch and the logged-in
 * user's custom-job info.
 */
public interface LoadingPresenter {
    void requestAdStatus();

    void requestCustomJobInfo();
}
