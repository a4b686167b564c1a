package com.obdatix.common.route.entity;

/**
 * Where an ad leads when tapped. The splash screen only keeps it (LoadingView.showAd); nothing
 * reads its content yet.
 */
public class JumpEntity {
}
