/*
 * Sets up the process: MultiDex, MobSDK and the uni mini-program SDK, and a static handle to
 * itself. It registers one event callback for the mini-program. Every event first saves its JS
 * callback on the singleton, then is dispatched on the payload's "type". A share request is passed
 * to ShareUtils, and a Wi-Fi request is answered at once. A phone number request starts
 * ActivityNoView, which replies later through the saved callback. That reply therefore goes to
 * whichever callback arrived most recently.
 */
package com.mitenix.app.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.mitenix.app.publicAct.ActivityNoView;
import com.mitenix.app.util.ShareUtils;
import com.mitenix.app.util.WifiUtil;
import com.mob.MobSDK;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IUniMPEventCallBack;
import io.dcloud.feature.sdk.MenuActionSheetItem;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class App extends Application {
    /**
     * Assigned in onCreate, so it is null before the Application has been created.
     */
    public static App mInstance;
    public static App getInstance() {
        return mInstance;
    }

    /**
     * Replaced by every incoming event; ActivityNoView reads it to answer a phone number request.
     */
    public DCUniMPJSCallback dcUniMPJSCallback;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs in attachBaseContext so that classes from secondary dex files can be loaded during
        // onCreate.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Runs on every launch, before the user has agreed; ActivityMain reports the agreement
        // later.
        MobSDK.init(this);


        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true) // 胶囊按钮是否可用。
                .setMenuDefFontSize("16px")  // 更多按钮浮层的默认字体大小。
                .setMenuDefFontColor("#ff00ff") // 更多按钮浮层的默认字体颜色。
                .setMenuDefFontWeight("normal") // 更多按钮浮层的默认字体粗细。
                .setNJS(true) // 是否同步加载nJS。
                .setMenuActionSheetItems(new ArrayList<MenuActionSheetItem>()) // 自定义更多按钮浮层的示例
                .setEnableBackground(false) // 关闭小程序静默后台功能
                .build();

        // The success flag passed to onInitFinished is ignored.
        DCUniMPSDK.getInstance().initialize(this, config, new IDCUniMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean isSuccess) {
            }
        });
        // 设置通信接口回调监听
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new IUniMPEventCallBack() {
            // Events are dispatched on the "type" field of the JSON payload, and unknown types are
            // ignored. If the payload is not valid JSON, or is null, the exception is caught and
            // printed, and the event is dropped.
            @Override
            public void onUniMPEventReceive(String appid, String event, Object payload, DCUniMPJSCallback dcUniMPJSCallback) {

                // Stored before parsing, so even an event whose payload fails to parse replaces
                // the saved callback.
                getInstance().dcUniMPJSCallback = dcUniMPJSCallback;
                try {
                    JSONObject obj = new JSONObject(payload.toString());
                    Log.i("DJ:","obj=="+obj.toString());//{has:false,type:"appActivityExit"}
                    // optString gives "" for a missing type, and such an event matches no branch.
                    String type = obj.optString("type");
                    if ("appActivityExit".equals(type)){
                        // 退出事件无需处理
                    } else if ("shareMiniProgram".equals(type)){

                       // Missing fields become "" rather than failing the share.
                       String path = obj.optString("path");
                        String id = obj.optString("id");
                        String imageUrl = obj.optString("imageUrl");
                        String title = obj.optString("title");
                        ShareUtils.shareMiniProgram(path,id,imageUrl,title);

                    }
                    else if ("getPhoneNumber".equals(type)){

                               // Only launches the activity and sends no reply here;
                               // ActivityNoView answers through the saved callback once it has
                               // read the SIM or been refused.
                               DCUniMPSDK.getInstance().startActivityForUniMPTask("__UNI__45D3816", new Intent(getApplicationContext(), ActivityNoView.class));

                    }else if ("getWifiInfo".equals(type)){
                        WifiUtil utils = new WifiUtil(getApplicationContext());
                        JSONObject data = new JSONObject();
                        data.put("ssid",utils.getSSID());
                        data.put("bssid",utils.getBSSID());
                        // Answered at once with the "ssid" and "bssid" values from WifiUtil.
                        dcUniMPJSCallback.invoke(data);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }


}
