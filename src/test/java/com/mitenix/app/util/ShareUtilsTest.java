/*
 * Checks the share parameters that ShareUtils passes to ShareSDK, read back from each platform's
 * last share, and the SMS intent it starts.
 */
package com.mitenix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Platform.ShareParams lastShare(String platform) {
        return ShareSDK.getPlatform(platform).getLastShareParams();
    }

    @Test
    public void openMiniProgramOpensOnWechatFriends() {
        ShareUtils.openMiniProgram("pages/index", "gh_abc");
        Platform.ShareParams params = lastShare(Wechat.NAME);
        assertEquals(12, params.get("shareType"));
        assertEquals("pages/index", params.get("wxPath"));
        assertEquals("gh_abc", params.get("wxUserName"));
        // The mini-program type comes from AppConfig, so this holds whatever value is configured
        // there.
        assertEquals(AppConfig.MiniProgramType, params.get("wxMiniProgramType"));
    }

    @Test
    public void shareweixinSharesALinkToFriendsAndAnImageToMoments() {
        ShareUtils shareUtils = new ShareUtils(app);
        // true sends to Wechat friends; an empty image path together with an image URL makes the
        // share use the URL and leave imagePath unset.
        shareUtils.shareweixin(true, "", "https://img.example/a.png", "text", "https://link.example", "caption");
        Platform.ShareParams link = lastShare(Wechat.NAME);
        assertEquals(4, link.get("shareType"));
        assertEquals("https://img.example/a.png", link.get("imageUrl"));
        assertNull(link.get("imagePath"));
        assertEquals("Mitenix", link.get("site"));
        assertEquals("caption", link.get("title"));
        // A success toast follows the share.
        assertEquals("亲，分享成功了", ShadowToast.getTextOfLatestToast());

        // false sends to WechatMoments, and a local path with a null URL is used as imagePath;
        // with the empty link the share type also differs from the link share above.
        shareUtils.shareweixin(false, "/sdcard/a.png", null, "text", "", "caption");
        Platform.ShareParams image = lastShare(WechatMoments.NAME);
        assertEquals(2, image.get("shareType"));
        assertEquals("/sdcard/a.png", image.get("imagePath"));
        assertNull(image.get("imageUrl"));
    }

    @Test
    public void shortMessageShareOpensTheSmsComposer() {
        // A real activity is needed, since the started intent is read from that activity's shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareUtils(activity).shortMessageShare("Subject", "Body");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The recipient is empty, so the user picks one in the composer; the subject and the body
        // travel as extras.
        assertEquals(Uri.parse("smsto:"), intent.getData());
        assertEquals("Subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", intent.getStringExtra("sms_body"));
    }
}
