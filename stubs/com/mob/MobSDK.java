// Stand-in for MobSDK (the social-share SDK's core): it keeps the context it is started with and
// the user's answer to the privacy policy.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static Boolean policyGrantResult;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGrantResult = granted;
    }

    /**
     * null until the user has answered.
     */
    public static Boolean getPolicyGrantResult() {
        return policyGrantResult;
    }
}
