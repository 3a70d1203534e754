// Stand-in for the DCloud uni mini-program SDK's entry point (the engine that runs a mini-program
// is not rebuilt here). It keeps what the app gives it, records which mini-program is opened, and
// hands events from the running mini-program to the app's registered callback.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPEventCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private Context context;
    private DCSDKInitConfig config;
    private IUniMPEventCallBack eventCallBack;
    private IUniMP runningUniMP;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        this.context = context.getApplicationContext();
        this.config = config;
        runningUniMP = null;
        callback.onInitFinished(true);
    }

    public DCSDKInitConfig getConfig() {
        return config;
    }

    public void setOnUniMPEventCallBack(IUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    /**
     * Opens the mini-program: it becomes the running one, with the page it was asked to show.
     */
    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        final String redirectPath = configuration == null ? null : configuration.redirectPath;
        // Nothing is launched here, unlike the real SDK, which starts the mini-program's screen.
        // Only a handle holding the appid and page is kept.
        runningUniMP = new IUniMP() {
            @Override
            public String getAppid() {
                return appid;
            }

            @Override
            public String getRedirectPath() {
                return redirectPath;
            }
        };
        return runningUniMP;
    }

    /**
     * The mini-program opened last, or null before any.
     */
    public IUniMP getRunningUniMP() {
        return runningUniMP;
    }

    public void startActivityForUniMPTask(String appid, Intent intent) {
        // The appid is ignored, and the intent starts from the application context in a new task.
        // The real SDK starts it inside the running mini-program's task.
        context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Plays the running mini-program's part: its page sends an event to the app, which replies
     * through the callback.
     */
    public void sendEventFromUniMP(String appid, String event, Object data, DCUniMPJSCallback callback) {
        if (eventCallBack != null) {
            eventCallBack.onUniMPEventReceive(appid, event, data, callback);
        }
    }

    public Boolean isExistsApp(String appid) {
        return manifestOf(appid).exists();
    }

    /**
     * The installed mini-program's base info, with the version name from its manifest.json, or
     * null when it is not installed.
     */
    public JSONObject getAppBaseInfo(String appid) throws Exception {
        File manifest = manifestOf(appid);
        if (!manifest.exists()) {
            return null;
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
        JSONObject info = new JSONObject();
        info.put("appid", appid);
        info.put("version", json.getJSONObject("version").getString("name"));
        return info;
    }

    /**
     * A mini-program lives in the app data folder's apps/<appid>.
     */
    private File manifestOf(String appid) {
        return new File(new File(new File(context.getFilesDir().getParent(), "apps"), appid), "manifest.json");
    }
}
