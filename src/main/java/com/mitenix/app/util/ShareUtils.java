/*
 * Sends content to WeChat through ShareSDK, and sends text by SMS through an Android intent. The
 * two static mini program methods need no instance and attach no listener, so their outcome never
 * produces a toast. The instance methods use the Context given to the constructor: shareweixin
 * attaches paListener, whose callbacks toast with that context, and shortMessageShare starts the
 * SMS activity from it. Only the constructor calls MobSDK.init; the static methods do not call it
 * themselves.
 */
package com.mitenix.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mitenix.app.R;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 社交分享:java类
 */
public class ShareUtils {

    private Context context;

    /**
     * Attached only in shareweixin; each callback ignores its arguments and shows a short centred
     * toast through the stored context.
     */
    private PlatformActionListener paListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtil.showShortToast(context, "分享失败");
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtil.showShortToast(context, "亲，分享成功了");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtil.showShortToast(context, "分享取消");
        }
    };

    public ShareUtils(Context context) {
        this.context = context;
        MobSDK.init(context);
    }

    /**
     * 打开小程序
     *
     * @param path 传入小程序的页面路径
     * @param id   传入小程序id
     */
    public static void openMiniProgram(String path, String id) {
        // No listener is set on this platform, so success, failure or cancel are not reported back
        // to the app.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams miniprogram = new Platform.ShareParams();
        // 这里需要注意type的取值，正式版：WXMiniProgramType.RELEASE 测试版：WXMiniProgramType.TEST 开发版：WXMiniProgramType.PREVIEW
        miniprogram.setWxMiniProgramType(AppConfig.MiniProgramType);
        miniprogram.setWxPath(path);// 拉起小程序页面的可分享路径
        miniprogram.setWxUserName(id);// 小程序原始id，在微信平台查询
        miniprogram.setShareType(12);// 打开小程序
        wechat.share(miniprogram);
    }

    /**
     * 分享小程序
     *
     * @param path     传入小程序的页面路径
     * @param id       传入小程序id
     * @param imageUrl 传入分享的缩略图
     * @param title    传入分享的标题
     */
    public static void shareMiniProgram(String path, String id, String imageUrl, String title) {
        // These go through LogerHelp, so the share arguments appear in the log only while DEBUG is
        // on.
        LogerHelp.i("path=" + path);
        LogerHelp.i("id=" + id);
        LogerHelp.i("imageUrl=" + imageUrl);
        LogerHelp.i("title=" + title);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams miniprogram = new Platform.ShareParams();

        // 这里需要注意type的取值，正式版：WXMiniProgramType.RELEASE 测试版：WXMiniProgramType.TEST 开发版：WXMiniProgramType.PREVIEW
        miniprogram.setWxMiniProgramType(AppConfig.MiniProgramType);
        miniprogram.setWxPath(path);// 拉起小程序页面的可分享路径
        miniprogram.setWxUserName(id);// 小程序原始id，在微信平台查询
        miniprogram.setImageUrl(imageUrl);
        miniprogram.setTitle(title);
        // The same fixed page URL is sent with every mini program share, whatever path is passed
        // in.
        miniprogram.setUrl("https://www.share-site.example");
        miniprogram.setWxWithShareTicket(true);
        miniprogram.setShareType(11);// 分享小程序
        wechat.share(miniprogram);
    }


    /**
     * @param isWeixin      true微信好友，false微信朋友圈
     * @param imageSdPath   本地图片路径
     * @param imageUrl      分享的图片
     * @param content       分享的内容
     * @param activityUrl   分享的链接
     * @param share_caption 分享标题
     */
    public void shareweixin(boolean isWeixin, String imageSdPath, String imageUrl, String content, String activityUrl, String share_caption) {
        // Printed only when LogerHelp.DEBUG is true.
        LogerHelp.i("isWeixin:" + isWeixin);
        LogerHelp.i("imageSdPath:" + imageSdPath);
        LogerHelp.i("imagePath:" + imageUrl);
        LogerHelp.i("content:" + content);
        LogerHelp.i("shareUrl:" + activityUrl);
        LogerHelp.i("title:" + share_caption);
        Platform platform;
        // The params are the same for both; isWeixin only picks the platform further down.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // title标题，微信、QQ和QQ空间等平台使用
        shareParams.setTitle(share_caption);
        // 分享点击跳转的地址
        shareParams.setUrl(activityUrl);
        // text是分享文本
        shareParams.setText(content);
        // TextUtils.isEmpty treats null and "" alike, so a missing image leaves the parameter
        // unset; a remote URL and a local path can both be set together.
        if (!TextUtils.isEmpty(imageUrl)) {
            //  分享图
            shareParams.setImageUrl(imageUrl);
        }
        if (!TextUtils.isEmpty(imageSdPath)) {
            shareParams.setImagePath(imageSdPath);
        }
        // Needs the instance context to resolve the app name resource.
        shareParams.setSite(context.getString(R.string.app_name));
        shareParams.setSiteUrl("https://www.share-site.example/");
        // 没有链接时按图片分享，否则按网页分享
        if (TextUtils.isEmpty(activityUrl)) {
            // Example: activityUrl null or "" gives type 2, any non-empty link gives 4; setUrl
            // above has already stored the empty value either way.
            shareParams.setShareType(2);
        } else {
            shareParams.setShareType(4);
        }

        // true sends to a WeChat friend chat, false posts to WeChat Moments.
        if (isWeixin) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        } else {
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        // The listener must be set before share so the result callbacks show their toasts.
        platform.setPlatformActionListener(paListener);
        platform.share(shareParams);
    }


    /**
     * 短信分享
     *
     * @param title
     * @param content
     */
    public void shortMessageShare(String title, String content) {
        // smsto: with no number opens the SMS composer and lets the user pick the recipient.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("android.intent.extra.SUBJECT", title);
        intent.putExtra("sms_body", content);
        // setData clears the type and setType clears the data, so setDataAndType is used to keep
        // both the smsto URI and the MIME type.
        intent.setDataAndType(uri, "vnd.android-dir/mms-sms");
        context.startActivity(intent);
    }

}
