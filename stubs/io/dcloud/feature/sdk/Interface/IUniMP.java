// Stand-in for the uni mini-program SDK's handle of an opened mini-program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    String getAppid();

    String getRedirectPath();
}
