/*
 * Wraps android.util.Log so output is printed only while the static DEBUG flag is true; DEBUG is
 * never assigned here, so it starts false and every call stays silent until other code sets it.
 * One-argument methods log under the fixed TAG, and two-argument methods take the caller's tag.
 */
package com.mitenix.app.util;

import android.util.Log;

/**
 * 代码日志输出工具
 */

public class LogerHelp {
    public static final String TAG = "DJ:";
    public static boolean DEBUG;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }
}
