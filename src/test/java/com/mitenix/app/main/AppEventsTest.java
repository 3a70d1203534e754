/*
 * Plays the mini-program side of the event channel: send hands an event to the SDK under the app
 * id and collects whatever the app replies. getWifiInfo replies with the connection.
 * getPhoneNumber starts ActivityNoView, which may ask for READ_PHONE_STATE before replying with
 * the SIM's number and carrier. shareMiniProgram shares through ShareSDK without replying, and any
 * other or unparsable data is ignored.
 */
package com.mitenix.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SubscriptionManager;

import com.mitenix.app.publicAct.ActivityNoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Events that the running mini-program sends to App's registered callback, through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every callback reply lands here in order; an empty list means the app sent nothing back.
     */
    private final List<Object> replies = new ArrayList<>();

    private void send(Object data) {
        // The same app id that ActivityMainTest sees opened; the reply callback adds each answer
        // to replies.
        DCUniMPSDK.getInstance().sendEventFromUniMP("__UNI__45D3816", "event", data, replies::add);
    }

    private void insertSim(String number, String carrier) {
        SubscriptionManager manager = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // One active subscription with id 1 gives the handler a SIM to read the number and the
        // carrier from.
        shadowOf(manager).setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setNumber(number).setCarrierName(carrier).buildSubscriptionInfo());
    }

    /** The getPhoneNumber event, and the ActivityNoView that it has the SDK start. */
    private ActivityController<ActivityNoView> askPhoneNumber() {
        // The keys are not quoted here, which the JSON parsing accepts, as the appActivityExit
        // event below also shows.
        send("{type:\"getPhoneNumber\"}");
        // The event starts ActivityNoView from the application, so the intent is taken from the
        // application's shadow and then run.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityNoView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityNoView.class, intent).setup();
    }

    /** Android's answer to the permission request that the activity made. */
    private static void answerPermissionRequest(ActivityNoView activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked and answered, with one result for it.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Calling the activity's handler directly does not change Robolectric's granted set, so a
        // test that answers granted grants the permission itself first.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private String reply() throws Exception {
        // Exactly one reply is expected; the string joins number and carrier with "|", so "|"
        // alone means both were empty.
        assertEquals(1, replies.size());
        JSONObject reply = (JSONObject) replies.get(0);
        return reply.getString("phoneNumber") + "|" + reply.getString("carrierName");
    }

    @Test
    public void getWifiInfoRepliesWithTheConnection() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("02:00:00:aa:bb:cc");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        send("{\"type\":\"getWifiInfo\"}");
        JSONObject reply = (JSONObject) replies.get(0);
        assertEquals("HomeNet", reply.getString("ssid"));
        assertEquals("02:00:00:aa:bb:cc", reply.getString("bssid"));
    }

    @Test
    public void getPhoneNumberRepliesWithTheSimAndFinishes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        insertSim("+8613800000000", "China Mobile");
        ActivityNoView activity = askPhoneNumber().get();
        // The reply drops the plus and the two-digit country code: +86 followed by 13800000000
        // gives 13800000000, and in the next test +64 followed by 21000000 gives 21000000.
        assertEquals("13800000000|China Mobile", reply());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getPhoneNumberAsksForThePermission() throws Exception {
        insertSim("+6421000000", "Spark");
        ActivityNoView activity = askPhoneNumber().get();
        // Without the permission nothing is replied until Android answers the request.
        assertTrue(replies.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("21000000|Spark", reply());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getPhoneNumberDeniedRepliesEmptyAndNoSimSendsNothing() throws Exception {
        insertSim("+8613800000000", "China Mobile");
        ActivityNoView denied = askPhoneNumber().get();
        answerPermissionRequest(denied, PackageManager.PERMISSION_DENIED);
        // A denial still replies, with both fields empty, and finishes the activity.
        assertEquals("|", reply());
        assertTrue(denied.isFinishing());

        replies.clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With no active subscriptions the activity finishes without any reply.
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos();
        assertTrue(askPhoneNumber().get().isFinishing());
        assertTrue(replies.isEmpty());
    }

    @Test
    public void shareMiniProgramSharesOnWechatFriends() {
        send("{\"type\":\"shareMiniProgram\",\"path\":\"pages/a?id=1\",\"id\":\"gh_123\",\"imageUrl\":\"https://img.example/a.png\",\"title\":\"A house\"}");
        Platform.ShareParams params = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        assertEquals(11, params.get("shareType"));
        assertEquals("pages/a?id=1", params.get("wxPath"));
        assertEquals("gh_123", params.get("wxUserName"));
        assertEquals("https://img.example/a.png", params.get("imageUrl"));
        assertEquals("A house", params.get("title"));
        assertTrue(replies.isEmpty());
    }

    @Test
    public void exitUnknownAndBrokenEventsAreDropped() {
        // Read before the events, so the final assertSame proves that none of them shared
        // anything.
        Platform.ShareParams shared = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        send("{has:false,type:\"appActivityExit\"}");
        send("{\"type\":\"somethingElse\"}");
        send("not json");
        // Null and non-JSON data must be dropped without throwing.
        send(null);
        assertTrue(replies.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSame(shared, ShareSDK.getPlatform(Wechat.NAME).getLastShareParams());
    }
}
