/*
 * Operations an invite controller calls on its screen host: showing or reloading a stage,
 * finishing or dismissing the invite, reading configuration, and handling orientation changes.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.flow;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;

public interface InviteHost {
    void showStage(final InviteStage stage);
    void reloadStage();
    void finishInvite();
    void dismissInvite();
    MeasureConfigurationInternal getMeasureConfiguration();
    IConfiguration getConfiguration();
    void onOrientationChanged(int orientation);
    BaseInviteController getInviteView();
}
