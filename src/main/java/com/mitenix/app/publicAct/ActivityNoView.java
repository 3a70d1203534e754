/*
 * Runs as a transparent activity that reads the phone number and carrier of the first active SIM
 * subscription and sends them to the mini-program through the callback saved on App. If
 * READ_PHONE_STATE is already granted, onCreate reads the SIM and finishes straight away.
 * Otherwise it asks through PermissionsUtils and stays open. The system's answer passes through
 * onRequestPermissionsResult to PermissionsUtils, which calls one method of permissionsResult. A
 * grant leads to getSIMInfo, and a refusal or disabled permission leads to sendEmptInfo. Each of
 * those three methods finishes the activity.
 */
package com.mitenix.app.publicAct;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.core.app.ActivityCompat;

import com.mitenix.app.main.App;
import com.mitenix.app.util.LogerHelp;
import com.mitenix.app.util.PermissionsUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNoView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window keeps the mini-program visible underneath.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //sim卡 读取权限
        if (ActivityCompat.checkSelfPermission(ActivityNoView.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The activity stays open on this path until PermissionsUtils reports back through
            // permissionsResult.
            PermissionsUtils.getInstance().chekPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, permissionsResult);
        } else {
            LogerHelp.i("有权限了");

            SubscriptionManager subscriptionManager = (SubscriptionManager)getApplicationContext().getSystemService( Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // The list can be null when there is no active subscription, hence the null check
            // below.
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

            LogerHelp.i("大小="+(subscriptionInfoList == null ? 0 : subscriptionInfoList.size()));

            String phoneNumber="";
            String carrierName="";
            // Only the first subscription is used. With no SIM, nothing is sent, whereas a refusal
            // sends empty strings.
            if (null!=subscriptionInfoList&&subscriptionInfoList.size()>0){

                phoneNumber = subscriptionInfoList.get(0).getNumber();//获取手机号
                carrierName = subscriptionInfoList.get(0).getCarrierName().toString();//获取运营商
                JSONObject obj = new JSONObject();
                try {
                    // Removes "+86" and "+64" wherever they appear, for example "+86123" becomes
                    // "123".
                    obj.put("phoneNumber",phoneNumber.replace("+86","").replace("+64",""));
                    obj.put("carrierName",carrierName);
                    App.getInstance().dcUniMPJSCallback.invoke(obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            LogerHelp.i("finish");
            // Finishes whether or not a result was sent.
            finish();

        }
        //sim卡 读取权限 结束
    }

    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            LogerHelp.i("passPermissons");
            // getSIMInfo checks the permission again and does not finish, so this method finishes
            // afterwards.
            getSIMInfo();
            finish();

        }

        @Override
        public void forbitPermissons() {
            LogerHelp.i("forbitPermissons");
            // Empty strings still give the mini-program an answer to its request.
            sendEmptInfo();

            finish();
        }

        @Override
        public void disnablePermissons() {
            LogerHelp.i("disnablePermissons");
            sendEmptInfo();

            finish();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on is what lets PermissionsUtils pick which permissionsResult method
        // to call.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    //获取手机号
    private void getSIMInfo() {
        // Repeats the read from onCreate without finishing; the caller in permissionsResult
        // finishes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogerHelp.i("没有权限");
        } else {

            SubscriptionManager subscriptionManager = (SubscriptionManager)getApplicationContext().getSystemService( Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

            LogerHelp.i("有卡"+(subscriptionInfoList == null ? 0 : subscriptionInfoList.size()));

            String phoneNumber="";
            String carrierName="";
            if (null!=subscriptionInfoList&&subscriptionInfoList.size()>0){

                 phoneNumber = subscriptionInfoList.get(0).getNumber();//获取手机号
                 carrierName = subscriptionInfoList.get(0).getCarrierName().toString();//获取运营商
                JSONObject obj = new JSONObject();
                try {
                    obj.put("phoneNumber",phoneNumber.replace("+86","").replace("+64",""));
                    obj.put("carrierName",carrierName);
                    App.getInstance().dcUniMPJSCallback.invoke(obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }
    }

    /**
     * Uses the same two keys as a real answer, with empty values.
     */
    private void sendEmptInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("phoneNumber","");
            obj.put("carrierName","");
            App.getInstance().dcUniMPJSCallback.invoke(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
