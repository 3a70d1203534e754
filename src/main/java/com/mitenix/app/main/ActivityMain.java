/*
 * Shows a start screen for one second, then either opens the uni mini-program or, until the user
 * has agreed, shows the user agreement and privacy policy dialogs. Consent is the boolean
 * "requestPermisSuccess" in the "REQUEST_PERMIS_SUCCESS" preferences. It is read in onCreate and
 * again when the timer ends, and only the two dialog listeners write it. Declining the first
 * dialog opens a second one, and declining that stores false and ends the process. Both agree
 * buttons tell MobSDK and the AMap location client, then call loadData, which is the only place
 * the mini-program is opened.
 */
package com.mitenix.app.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.amap.api.location.AMapLocationClient;
import com.mitenix.app.R;
import com.mitenix.app.util.LogerHelp;
import com.mitenix.app.util.SharedpreferencesUtil;
import com.mitenix.app.util.dialog.BaseDialog;
import com.mob.MobSDK;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

public class ActivityMain extends Activity {

    private Context context = this;
    /**
     * Set only when the start timer finishes; the click listeners build their own local instances
     * instead of using this field.
     */
    private SharedpreferencesUtil sUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注意：需要在使用高德地图定位sdk前通过接口设置隐私协议是否包含高德开源sdk隐私协议
        // The user's agreement is the consent flag stored by the dialogs; until then it is false.
        AMapLocationClient.updatePrivacyAgree(context, new SharedpreferencesUtil(context, "REQUEST_PERMIS_SUCCESS", Context.MODE_PRIVATE).getBoolean("requestPermisSuccess", false));
        // 注意：实例化使用高德地图定位功能的对象时或者调用相关地图接口前，需通过接口设置用户是否同意高德开源sdk隐私协议
        AMapLocationClient.updatePrivacyShow(context, true, true);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_layout);


        // Interval and total are both 1000 ms, so onTick does nothing useful and onFinish runs
        // once, about a second later, on the main thread that created the timer.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The user left the start screen within the second.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                sUtil = new SharedpreferencesUtil(context, "REQUEST_PERMIS_SUCCESS", Context.MODE_PRIVATE);

                // A user who already agreed goes straight to loadData, which waits another second,
                // so the start screen shows for about two seconds in total.
                if (sUtil.getBoolean("requestPermisSuccess", false)) {
                    loadData();
                } else {
                    showPermisDialog();
                }
            }
        }.start();
    }

    /**
     * Waits one second more, then opens the mini-program at a fixed page. Callers are the start
     * timer for returning users and both agree buttons. If openUniMP throws, the error is only
     * printed and the start screen stays up.
     */
    private void loadData() {
        try{
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The activity may have been closed during this second delay, and then the
                    // mini-program is not opened.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    UniMPOpenConfiguration configuration=new UniMPOpenConfiguration();
                    // Selects the page inside the mini-program to show on launch.
                    configuration.redirectPath="pages/houseeb/newHomePage/newHomePage";

                    try{
                        // App uses the same mini-program id when it starts ActivityNoView for
                        // phone number requests.
                        DCUniMPSDK.getInstance().openUniMP(ActivityMain.this, "__UNI__45D3816",configuration );
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }.start();
        }catch (Exception e){e.printStackTrace();}
    }



    /**
     * Kept in a field so the listener can dismiss it; it stays null until the first dialog is
     * shown.
     */
    private BaseDialog baseDialog = null;
    private void showPermisDialog() {
        // The dialog cannot be cancelled by back or by touching outside, so only its two buttons
        // close it. Its message text is empty, unlike the second dialog.
        baseDialog = new BaseDialog.Builder(context)
                .style(R.style.myDialog)
                .type(1)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .view(R.layout.dialog_show_comment_delete)//初始化 XML 布局文件，
                .addViewOnclick(R.id.delete_button, listener)
                .addViewOnclick(R.id.cancel_button, listener)//添加一个控件的点击事件
                .setTextValue(R.id.title_tv, 1, "用户协议和隐私政策")//为控件设置文本值
                .setTextValue(R.id.delete_button, 2, "同意并使用")//为控件设置文本值
                .setTextValue(R.id.cancel_button, 2, "暂不使用")//为控件设置文本值
                .setTextValue(R.id.show_title_tv, -1, "" )//为控件设置文本值
                .cancelTouchout(false)
                .isCancelable(false)//参考 AlertDialog 的 cancelable 属性
                .build();
        baseDialog.show();

    }

    /**
     * The agree button saves the flag before reporting consent to MobSDK and the location SDK
     * and loading, so later launches skip the dialog. The decline button does not exit; it opens
     * the second dialog instead.
     */
    View.OnClickListener listener = view -> {
        SharedpreferencesUtil sUtil = new SharedpreferencesUtil(context, "REQUEST_PERMIS_SUCCESS", Context.MODE_PRIVATE);
        switch (view.getId()) {
            case R.id.delete_button:
                if (baseDialog != null) {
                    baseDialog.dismiss();
                }
                sUtil.put("requestPermisSuccess",true);
                sUtil.commit();

                // MobSDK.init already ran in App.onCreate; this reports the user's consent to it
                // afterwards.
                MobSDK.submitPolicyGrantResult(true);
                // onCreate passed the stored value, which was false at that point, so the location
                // client is updated to true for this process.
                AMapLocationClient.updatePrivacyAgree(context, true);
                    loadData();

                break;
            case R.id.cancel_button:

                if (null != baseDialog) {
                    baseDialog.dismiss();
                }

                // Nothing is stored on this path, so the user still gets a choice in the second
                // dialog.
                showPermisDialog2();
                break;
            default:
                break;
        }
    };

    private BaseDialog baseDialog2 = null;
    private void showPermisDialog2() {
        // Uses the same layout as the first dialog but routes clicks to listener2, and fills the
        // message text asking the user to agree before using the service.
        baseDialog2 = new BaseDialog.Builder(context)
                .style(R.style.myDialog)
                .type(1)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .view(R.layout.dialog_show_comment_delete)//初始化 XML 布局文件，
                .addViewOnclick(R.id.delete_button, listener2)
                .addViewOnclick(R.id.cancel_button, listener2)//添加一个控件的点击事件
                .setTextValue(R.id.title_tv, 1, "温馨提示")//为控件设置文本值
                .setTextValue(R.id.delete_button, 2, "同意并使用")//为控件设置文本值
                .setTextValue(R.id.cancel_button, 2, "退出应用")//为控件设置文本值
                .setTextValue(R.id.show_title_tv, -2, "您需要同意示例置业《用户协议》及《隐私政策》，才能继续使用我们的服务哦")//为控件设置文本值
                .cancelTouchout(false)
                .isCancelable(false)//参考 AlertDialog 的 cancelable 属性
                .build();
        baseDialog2.show();

    }

    /**
     * Its agree branch matches the first listener's.
     */
    View.OnClickListener listener2 = view -> {
        SharedpreferencesUtil sUtil = new SharedpreferencesUtil(context, "REQUEST_PERMIS_SUCCESS", Context.MODE_PRIVATE);
        switch (view.getId()) {
            case R.id.delete_button:
                if (baseDialog2 != null) {
                    baseDialog2.dismiss();
                }

                sUtil.put("requestPermisSuccess",true);

                sUtil.commit();

                MobSDK.submitPolicyGrantResult(true);
                AMapLocationClient.updatePrivacyAgree(context, true);

                loadData();

                break;
            case R.id.cancel_button:
                if (baseDialog2 != null) {
                    baseDialog2.dismiss();
                }
                // False is stored explicitly before the process ends. The next launch reads false,
                // so the first dialog appears again.
                sUtil.put("requestPermisSuccess",false);

                sUtil.commit();
                LogerHelp.i("----------");

                // Ends the whole process, not just this activity.
                System.exit(0);
                break;
            default:
                break;
        }
    };
}
