package com.bridatro.entity;

/**
 * The splash-ad switch: show false means no splash ad is loaded.
 */
public class AdvStatusResp {
    private boolean show;

    public boolean isShow() {
        return show;
    }
}
