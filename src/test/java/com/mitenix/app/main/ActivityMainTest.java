/*
 * Drives ActivityMain through Robolectric and checks the launch flow against the clock: the start
 * layout shows for one second, then either a consent dialog or, when the saved flag is true, the
 * mini-program. Agreeing writes the flag, grants the SDK privacy results and opens the home page
 * one second later. Declining shows a second dialog whose exit writes false and ends the process.
 * Each test starts from a fresh application, so the preferences begin empty unless storeConsent is
 * called.
 */
package com.mitenix.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.mitenix.app.R;
import com.mitenix.app.publicAct.ActivityXieyi;
import com.mob.MobSDK;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private ActivityMain activity;

    private void launch() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /**
     * Time only moves when the main looper is idled, so every delayed step in ActivityMain is
     * reached through this.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The file name and key must match the ones ActivityMain writes, or savedFlag and storeConsent
     * would check nothing.
     */
    private static SharedPreferences consentPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("REQUEST_PERMIS_SUCCESS", Context.MODE_PRIVATE);
    }

    private static boolean savedFlag() {
        return consentPrefs().getBoolean("requestPermisSuccess", false);
    }

    /** Stores the flag as a past agreement would. */
    private static void storeConsent() {
        consentPrefs().edit().putBoolean("requestPermisSuccess", true).commit();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The words that carry a link, each followed by what a tap on the one named by tap does. */
    private static List<String> links(Dialog dialog, String tap) {
        TextView tv = dialog.findViewById(R.id.show_title_tv);
        Spanned text = (Spanned) tv.getText();
        List<String> words = new ArrayList<>();
        // Tapping calls the span's onClick directly; with tap null nothing is tapped and only the
        // linked words come back, in span order.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String word = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            words.add(word);
            if (word.equals(tap)) {
                span.onClick(tv);
            }
        }
        return words;
    }

    /** Launches, waits for the first dialog and declines it, which shows the second. */
    private Dialog declineFirstDialog() {
        launch();
        idle(1000);
        // Cancel on the first dialog does not close the app; it replaces the dialog with a second
        // one, which getLatestDialog then returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void assertHomePageOpened() {
        IUniMP running = DCUniMPSDK.getInstance().getRunningUniMP();
        assertEquals("__UNI__45D3816", running.getAppid());
        assertEquals("pages/houseeb/newHomePage/newHomePage", running.getRedirectPath());
    }

    @Test
    public void startInitsTheSdksAndShowsTheStartLayoutForASecond() {
        launch();
        assertSame(activity.getApplication(), App.getInstance());
        assertSame(App.getInstance(), MobSDK.getContext());
        assertTrue(DCUniMPSDK.getInstance().getConfig().isCapsule());
        assertFalse(AMapLocationClient.isPrivacyAgreed());
        assertEquals("Mitenix", ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        // Splitting the wait into 900 and 100 ms pins the dialog to exactly one second: none at
        // 900 ms, showing at 1000 ms.
        idle(900);
        assertNull(ShadowDialog.getLatestDialog());
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstDialogAgreeSavesTheFlagAndOpensTheMiniProgram() {
        launch();
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户协议和隐私政策", text(dialog, R.id.title_tv));
        assertEquals("同意并使用", text(dialog, R.id.delete_button));
        assertEquals("暂不使用", text(dialog, R.id.cancel_button));
        assertTrue(text(dialog, R.id.show_title_tv).startsWith("我司非常重视您的个人信息安全"));
        assertEquals(Arrays.asList("用户协议", "隐私政策"), links(dialog, null));
        // Neither back nor an outside touch may dismiss the dialog, so only its two buttons end
        // it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Resetting the grant to false first proves that the agree click, not an earlier state,
        // sets it to TRUE.
        MobSDK.submitPolicyGrantResult(false);
        dialog.findViewById(R.id.delete_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(savedFlag());
        assertEquals(Boolean.TRUE, MobSDK.getPolicyGrantResult());
        assertTrue(AMapLocationClient.isPrivacyAgreed());
        // The mini-program opens one second after the agree click, not at once.
        idle(900);
        assertNull(DCUniMPSDK.getInstance().getRunningUniMP());
        idle(100);
        assertHomePageOpened();
    }

    @Test
    public void secondDialogExitSavesFalseAndExits() {
        Dialog second = declineFirstDialog();
        assertTrue(second.isShowing());
        assertEquals("温馨提示", text(second, R.id.title_tv));
        assertEquals("同意并使用", text(second, R.id.delete_button));
        assertEquals("退出应用", text(second, R.id.cancel_button));
        assertEquals("        您需要同意星河科技用户协议以及隐私政策,才能继续使用我们的服务哦", text(second, R.id.show_title_tv));
        assertEquals(Arrays.asList("用户协议", "隐私政策"), links(second, null));

        // The flag is set to true first, so the final assertion proves that the exit button writes
        // false.
        storeConsent();
        // System.exit becomes a SecurityException carrying the status, so the test survives the
        // exit and can check that it was 0; checkPermission accepts everything, which also lets
        // the finally block remove the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            second.findViewById(R.id.cancel_button).performClick();
            fail("the app should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertFalse(second.isShowing());
        assertFalse(savedFlag());
    }

    @Test
    public void secondDialogAgreeSavesTheFlagAndOpensTheMiniProgram() {
        Dialog second = declineFirstDialog();
        second.findViewById(R.id.delete_button).performClick();
        assertFalse(second.isShowing());
        assertTrue(savedFlag());
        idle(1000);
        assertHomePageOpened();
    }

    @Test
    public void returningLaunchOpensTheMiniProgramWithoutADialog() {
        storeConsent();
        launch();
        // With consent stored, the mini-program opens two seconds after launch: nothing at 1900
        // ms, running at 2000 ms.
        idle(1900);
        assertNull(DCUniMPSDK.getInstance().getRunningUniMP());
        idle(100);
        assertNull(ShadowDialog.getLatestDialog());
        assertHomePageOpened();
        assertTrue(AMapLocationClient.isPrivacyAgreed());
    }

    @Test
    public void leavingWithinTheDelayShowsNoDialogAndOpensNothing() {
        launch();
        idle(500);
        // Back at 500 ms, before the one-second dialog, must cancel it: nothing shows by 1100 ms.
        activity.onBackPressed();
        idle(600);
        assertNull(ShadowDialog.getLatestDialog());

        storeConsent();
        launch();
        idle(1500);
        // With consent stored, back at 1500 ms must stop the mini-program that would open at 2000
        // ms.
        activity.onBackPressed();
        idle(600);
        assertNull(DCUniMPSDK.getInstance().getRunningUniMP());
    }

    @Test
    public void agreementLinksOpenTheAgreementScreenFromBothDialogs() {
        launch();
        idle(1000);
        Dialog first = ShadowDialog.getLatestDialog();
        links(first, "用户协议");
        assertAgreementScreen("用户协议", "https://docs.company.example/agreement/user_agreement.html");

        // Declining the first dialog brings up the second one, whose links are checked in the same
        // way.
        first.findViewById(R.id.cancel_button).performClick();
        links(ShadowDialog.getLatestDialog(), "隐私政策");
        assertAgreementScreen("隐私政策", "https://docs.company.example/agreement/privacy_policy.html");
    }

    private void assertAgreementScreen(String title, String url) {
        // The link tap only starts an intent; building ActivityXieyi from that intent checks that
        // the title and the address arrive.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityXieyi.class.getName(), intent.getComponent().getClassName());
        ActivityXieyi screen = Robolectric.buildActivity(ActivityXieyi.class, intent).setup().get();
        assertEquals(title, ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
