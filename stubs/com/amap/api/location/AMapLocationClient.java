// Stand-in for the AMap location SDK's client: it keeps the privacy flags the app gives it.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    private static boolean privacyAgree;
    private static boolean privacyContains;
    private static boolean privacyShow;

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    /**
     * True once the user agreed, and the policy shown contained this SDK's terms.
     */
    public static boolean isPrivacyAgreed() {
        return privacyAgree && privacyContains && privacyShow;
    }
}
