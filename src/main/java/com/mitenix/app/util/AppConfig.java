/*
 * Shared static settings; ShareUtils reads MiniProgramType afresh on every mini program call.
 */
package com.mitenix.app.util;

public class AppConfig {
    public static int MiniProgramType = 0;
    public static final String AppSource = "APP";
    public static String WEIXIN_XIAOCHENGXU_ID_1 = "gh_000000000000";

}
