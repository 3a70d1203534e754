/*
 * Activity that demonstrates the UniAppWgtManager calls: on creation it installs a wgt package
 * from assets, and the success callback then launches the installed app. The other helpers show
 * install from a file path, an installation check with version lookup, direct extraction and
 * uninstall, and each one reports its outcome with a Toast and a log line.
 */
package com.mitenix.app.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * UniAppWgtManager使用示例
 * 展示如何安装wgt包并启动uniapp
 */
public class UniAppWgtManagerExample extends AppCompatActivity {

    /**
     * Holds the activity itself, set in onCreate, so callbacks and helpers can build Toasts; it is
     * null before onCreate runs.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the install call below, because the callback passed there reads this
        // field.
        context = this;

        // 示例1：从assets安装wgt包
        installWgtFromAssetsExample();
    }

    /**
     * 示例1：从assets目录安装wgt包
     */
    private void installWgtFromAssetsExample() {
        // The asset is copied into cache/wgt_temp and installed on a worker thread, and this call
        // returns at once; the appId the callbacks receive is the manager's fixed literal, not the
        // one in the asset name.
        UniAppWgtManager.installWgtFromAssets(context, "__UNI__EXAMPLE_APPID.wgt", 
            new UniAppWgtManager.WgtInstallCallback() {
                @Override
                public void onSuccess(String appId) {
                    // Callbacks run on the main thread, so the Toast can be shown directly, and
                    // launching from here starts the app only after installation has reported
                    // success.
                    Toast.makeText(context, "wgt包安装成功: " + appId, Toast.LENGTH_SHORT).show();
                    LogerHelp.i("UniAppWgtManager", "wgt包安装成功: " + appId);
                    
                    // 安装成功后启动uniapp
                    startUniAppExample();
                }

                @Override
                public void onError(String errorMsg) {
                    Toast.makeText(context, "wgt包安装失败: " + errorMsg, Toast.LENGTH_SHORT).show();
                    LogerHelp.e("UniAppWgtManager", "wgt包安装失败: " + errorMsg);
                }

                @Override
                public void onProgress(int progress) {
                    // Receives 10, 30, 80 and 100 on a successful install; a failure stops the
                    // sequence early.
                    LogerHelp.i("UniAppWgtManager", "安装进度: " + progress + "%");
                }
            });
    }

    /**
     * 示例2：从文件路径安装wgt包
     */
    private void installWgtFromFileExample() {
        // 假设wgt文件在sdcard的Download目录
        String wgtPath = "/sdcard/Download/myapp.wgt";
        
        // A missing file or a name not ending in .wgt arrives through onError rather than being
        // thrown.
        UniAppWgtManager.installWgtFromFile(context, wgtPath, 
            new UniAppWgtManager.WgtInstallCallback() {
                @Override
                public void onSuccess(String appId) {
                    Toast.makeText(context, "wgt包安装成功: " + appId, Toast.LENGTH_SHORT).show();
                    LogerHelp.i("UniAppWgtManager", "wgt包安装成功: " + appId);
                }

                @Override
                public void onError(String errorMsg) {
                    Toast.makeText(context, "wgt包安装失败: " + errorMsg, Toast.LENGTH_SHORT).show();
                    LogerHelp.e("UniAppWgtManager", "wgt包安装失败: " + errorMsg);
                }

                @Override
                public void onProgress(int progress) {
                    LogerHelp.i("UniAppWgtManager", "安装进度: " + progress + "%");
                }
            });
    }

    /**
     * 示例3：启动uniapp
     */
    private void startUniAppExample() {
        // 启动uniapp，使用默认首页
        boolean success = UniAppWgtManager.startUniApp(context);
        
        // false covers an app that is not installed, a null result from openUniMP, and any
        // exception inside startUniApp.
        if (success) {
            Toast.makeText(context, "uniapp启动成功", Toast.LENGTH_SHORT).show();
            LogerHelp.i("UniAppWgtManager", "uniapp启动成功");
        } else {
            Toast.makeText(context, "uniapp启动失败，请先安装wgt包", Toast.LENGTH_SHORT).show();
            LogerHelp.e("UniAppWgtManager", "uniapp启动失败");
        }
    }

    /**
     * 示例4：检查uniapp是否已安装
     */
    private void checkUniAppInstalledExample() {
        // Both this check and getUniAppVersion(null) use the manager's default appId, so they look
        // at the same app.
        boolean installed = UniAppWgtManager.isUniAppInstalled(context);
        
        if (installed) {
            Toast.makeText(context, "uniapp已安装", Toast.LENGTH_SHORT).show();
            LogerHelp.i("UniAppWgtManager", "uniapp已安装");
            
            // 获取版本信息
            String version = UniAppWgtManager.getUniAppVersion(null);
            if (version != null) {
                LogerHelp.i("UniAppWgtManager", "uniapp版本: " + version);
            }
        } else {
            Toast.makeText(context, "uniapp未安装", Toast.LENGTH_SHORT).show();
            LogerHelp.i("UniAppWgtManager", "uniapp未安装");
        }
    }

    /**
     * 示例5：解压wgt包（备用方法）
     */
    private void unzipWgtExample() {
        String wgtPath = "/sdcard/Download/myapp.wgt";
        String outputDir = "/sdcard/MyApp/unpacked";
        
        // unzipWgt runs synchronously on the calling thread and returns only after every entry is
        // written or skipped.
        boolean success = UniAppWgtManager.unzipWgt(wgtPath, outputDir);
        
        if (success) {
            Toast.makeText(context, "wgt包解压成功", Toast.LENGTH_SHORT).show();
            LogerHelp.i("UniAppWgtManager", "wgt包解压成功");
        } else {
            Toast.makeText(context, "wgt包解压失败", Toast.LENGTH_SHORT).show();
            LogerHelp.e("UniAppWgtManager", "wgt包解压失败");
        }
    }

    /**
     * 示例6：卸载uniapp
     */
    private void uninstallUniAppExample() {
        // Uses the default appId; false means the SDK reported failure, or the fallback folder
        // could not be fully deleted.
        boolean success = UniAppWgtManager.uninstallUniApp(context);
        
        if (success) {
            Toast.makeText(context, "uniapp卸载成功", Toast.LENGTH_SHORT).show();
            LogerHelp.i("UniAppWgtManager", "uniapp卸载成功");
        } else {
            Toast.makeText(context, "uniapp卸载失败", Toast.LENGTH_SHORT).show();
            LogerHelp.e("UniAppWgtManager", "uniapp卸载失败");
        }
    }
}
