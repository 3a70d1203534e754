/*
 * Opens ActivityXieyi with a title and an address; the "title" and "url" keys must stay the same
 * as the ones ActivityXieyi reads.
 */
package com.mitenix.app.util;

import android.content.Context;
import android.content.Intent;

import com.mitenix.app.publicAct.ActivityXieyi;

public class Utils {
    /**
     * 打开协议页面
     *
     * @param title   页面标题
     * @param url     协议地址
     */
    public static void intoXieyiActivity(String title, String url, Context context) {
        Intent intent = new Intent(context, ActivityXieyi.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
