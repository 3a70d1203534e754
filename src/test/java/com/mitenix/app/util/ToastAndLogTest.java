/*
 * Checks ToastUtil's short, centred toast and that LogerHelp writes to the log only while its
 * static DEBUG flag is true.
 */
package com.mitenix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastAndLogTest {

    @Test
    public void toastIsShortAndCentred() {
        ToastUtil.showShortToast(RuntimeEnvironment.getApplication(), "hello");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals(Gravity.CENTER, toast.getGravity());
    }

    @Test
    public void logsOnlyWhenDebug() {
        // With DEBUG at its false default, nothing is logged.
        LogerHelp.e("tag", "hidden");
        assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());
        // DEBUG is static and shared by every test, so it is reset in finally even if logging
        // throws.
        LogerHelp.DEBUG = true;
        try {
            LogerHelp.e("tag", "shown");
            // i takes no tag and logs under LogerHelp.TAG.
            LogerHelp.i("plain");
        } finally {
            LogerHelp.DEBUG = false;
        }
        assertEquals("shown", ShadowLog.getLogsForTag("tag").get(0).msg);
        assertEquals("plain", ShadowLog.getLogsForTag(LogerHelp.TAG).get(0).msg);
    }
}
