/*
 * Holds the fixed web addresses of the privacy policy and user agreement pages.
 */
package com.mitenix.app.util;

public class StaticData {
    /**
     * 隐私政策
     */
    public static final String YS_ZC =  "https://files.example/agreement/ys_zc.html";
    /**
     * 用户协议
     */
    public static final String YH_XY = "https://files.example/agreement/yh_xy.html";
}
