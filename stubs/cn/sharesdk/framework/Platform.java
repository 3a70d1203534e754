// Stand-in for a ShareSDK platform (WeChat is another app, not rebuilt here): a share keeps the
// params it was handed and reports completion to the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private ShareParams lastShareParams;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastShareParams = params;
        if (listener != null) {
            // Completion is reported at once on the caller's thread, with a copy of the params as
            // the result, so onError and onCancel never fire. The real ShareSDK hands the share to
            // the target app and reports the outcome later.
            listener.onComplete(this, ACTION_SHARE, new HashMap<>(params.values));
        }
    }

    /**
     * The params of the latest share, or null before any.
     */
    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        /**
         * The value set under a setter's name without "set", as "title" or "shareType".
         */
        public Object get(String key) {
            return values.get(key);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setWxMiniProgramType(int type) {
            values.put("wxMiniProgramType", type);
        }

        public void setWxPath(String path) {
            values.put("wxPath", path);
        }

        public void setWxUserName(String userName) {
            values.put("wxUserName", userName);
        }

        public void setWxWithShareTicket(boolean withShareTicket) {
            values.put("wxWithShareTicket", withShareTicket);
        }
    }
}
