// Stand-in for the uni mini-program SDK's callback at the end of its initialisation.
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean isSuccess);
}
