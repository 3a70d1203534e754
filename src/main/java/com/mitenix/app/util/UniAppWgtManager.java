/*
 * Installs a uni-app wgt package, checks whether it is present, launches it, reads its version and
 * removes it, all through the DCUniMPSDK singleton. Install and launch always use one fixed appId
 * literal, and the check, version and uninstall methods fall back to that literal when given null.
 * An install from assets first copies the file into cache/wgt_temp. Then, on a worker thread, it
 * checks the file and calls the SDK's installWgt by reflection, unzipping into an apps/<appId>
 * folder only when that method is absent. The check and uninstall methods fall back to that same
 * folder the same way, and all install outcomes reach WgtInstallCallback on the main thread.
 */
package com.mitenix.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * UniApp wgt包管理工具类
 * 提供wgt包安装和uniapp启动功能
 */
public class UniAppWgtManager {
    /**
     * Log tag passed with every message this class sends to LogerHelp.
     */
    private static final String TAG = "DJ:";

    /**
     * wgt包安装回调接口
     */
    public interface WgtInstallCallback {
        /**
         * 安装成功回调
         * @param appId uniapp的appid
         */
        void onSuccess(String appId);

        /**
         * 安装失败回调
         * @param errorMsg 错误信息
         */
        void onError(String errorMsg);

        /**
         * 安装进度回调
         * @param progress 进度（0-100）
         */
        void onProgress(int progress);
    }

    /**
     * 从assets目录安装wgt包
     * @param context 上下文
     * @param assetPath assets目录下的wgt文件路径
     * @param callback 安装回调
     */
    public static void installWgtFromAssets(Context context, String assetPath, WgtInstallCallback callback) {
        // Runs the asset copy off the caller's thread; installWgtFromFile then starts a second
        // thread of its own, so this one ends right after handing off the temp path.
        new Thread(() -> {
            try {
                File wgtFile = copyAssetToTemp(context, assetPath);
                // copyAssetToTemp returns null on any IOException, including an asset name that
                // does not exist, so that case reaches the callback as onError rather than as an
                // exception.
                if (wgtFile == null) {
                    notifyError(callback, "无法从assets复制wgt文件");
                    return;
                }

                // 安装在另一个线程中异步读取该临时文件，因此这里不能立即删除；
                // 下次复制时会覆盖旧的临时文件
                installWgtFromFile(context, wgtFile.getAbsolutePath(), callback);
            } catch (Exception e) {
                // Only unchecked exceptions land here, because copyAssetToTemp handles its own
                // IOExceptions; a null context is one example.
                LogerHelp.e(TAG, "从assets安装wgt包失败: " + e.getMessage());
                notifyError(callback, "安装失败: " + e.getMessage());
            }
        }).start();
    }

    /**
     * 从文件路径安装wgt包
     * @param context 上下文
     * @param wgtFilePath wgt文件路径
     * @param callback 安装回调
     */
    public static void installWgtFromFile(Context context, String wgtFilePath, WgtInstallCallback callback) {
        // All checks and the install run on this new thread, so the method returns at once and
        // every result arrives later through the notify helpers.
        new Thread(() -> {
            try {
                File wgtFile = new File(wgtFilePath);
                // Checks run in order: existence, then extension, then SDK presence; the first
                // failure sends one onError and ends the thread.
                if (!wgtFile.exists()) {
                    notifyError(callback, "wgt文件不存在: " + wgtFilePath);
                    return;
                }

                // The extension test ignores case, so APP.WGT passes, while app.zip is rejected
                // whatever it contains.
                if (!wgtFile.getName().toLowerCase().endsWith(".wgt")) {
                    notifyError(callback, "文件格式错误，必须是.wgt文件");
                    return;
                }

                // Progress values are fixed milestones, not measured bytes: 10 after the file
                // checks, 30 after the SDK check, 80 after the install call returns, and 100 only
                // just before onSuccess.
                notifyProgress(callback, 10);

                // 检查SDK是否已初始化
                if (DCUniMPSDK.getInstance() == null) {
                    notifyError(callback, "DCUniMPSDK未初始化，请先调用initUniMPSDK()");
                    return;
                }

                notifyProgress(callback, 30);

                // The appId is a fixed literal, not read from the package, so every wgt file is
                // installed under and reported with this same id.
                String appId = "__UNI__YOUR_APPID";
                
                // 通过反射调用SDK方法安装wgt包
                try {
                    // The SDK method is found by name at run time, and its primitive boolean
                    // return comes back boxed; null and false both count as failure. A missing
                    // method switches to the unzip path below, while any other reflective failure,
                    // including an exception thrown inside installWgt, goes to the generic catch.
                    Boolean result = (Boolean) DCUniMPSDK.getInstance().getClass()
                            .getMethod("installWgt", String.class, String.class)
                            .invoke(DCUniMPSDK.getInstance(), appId, wgtFile.getAbsolutePath());
                    
                    notifyProgress(callback, 80);
                    
                    if (result != null && result) {
                        LogerHelp.i(TAG, "wgt包安装成功: " + appId);
                        notifyProgress(callback, 100);
                        notifySuccess(callback, appId);
                    } else {
                        notifyError(callback, "wgt包安装失败，请检查文件格式和appId");
                    }
                } catch (NoSuchMethodException e) {
                    LogerHelp.i(TAG, "installWgt方法不存在，尝试使用备用方法");
                    // 尝试使用其他方法安装
                    String uniAppPath = getUniMPInstallPath(context, appId);
                    if (uniAppPath != null) {
                        // unzipWgt reports its own failures as false instead of throwing, so only
                        // this boolean decides between success and error.
                        boolean success = unzipWgt(wgtFile.getAbsolutePath(), uniAppPath);
                        notifyProgress(callback, 80);
                        if (success) {
                            LogerHelp.i(TAG, "wgt包解压安装成功: " + appId);
                            notifyProgress(callback, 100);
                            notifySuccess(callback, appId);
                        } else {
                            notifyError(callback, "wgt包解压安装失败");
                        }
                    } else {
                        // Reached only when neither the internal nor the external apps/<appId>
                        // folder exists or can be created.
                        notifyError(callback, "无法获取uniapp安装路径，请确保wgt包已放在assets目录");
                    }
                } catch (Exception e) {
                    // Catches ClassCastException and reflective errors such as
                    // IllegalAccessException or InvocationTargetException raised by the installWgt
                    // call.
                    LogerHelp.e(TAG, "安装wgt包时发生异常: " + e.getMessage());
                    notifyError(callback, "安装异常: " + e.getMessage());
                }

            } catch (Exception e) {
                // Outer guard for anything thrown before the reflective call, such as a null
                // wgtFilePath making new File throw NullPointerException.
                LogerHelp.e(TAG, "安装wgt包异常: " + e.getMessage());
                e.printStackTrace();
                notifyError(callback, "安装异常: " + e.getMessage());
            }
        }).start();
    }

    /**
     * 从assets获取wgt文件路径
     * 
     * @param context 上下文
     * @param assetPath assets目录下的wgt文件路径
     * @return wgt文件的临时路径，如果失败返回null
     */
    public static String getWgtPathFromAssets(Context context, String assetPath) {
        // Unlike installWgtFromAssets, this copies synchronously on the caller's thread and
        // returns the path in cache/wgt_temp, or null when the copy fails.
        File wgtFile = copyAssetToTemp(context, assetPath);
        return (wgtFile != null && wgtFile.exists()) ? wgtFile.getAbsolutePath() : null;
    }

    /**
     * 从assets复制文件到临时目录
     */
    private static File copyAssetToTemp(Context context, String assetFileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetFileName);
            File tempDir = new File(context.getCacheDir(), "wgt_temp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            // Only the last segment of the asset path is kept, so wgt/demo.wgt becomes
            // cache/wgt_temp/demo.wgt, and assets sharing a file name in different folders share
            // one temp file.
            File outFile = new File(tempDir, new File(assetFileName).getName());
            if (outFile.exists()) {
                // A copy left by an earlier install is removed before writing the new one.
                outFile.delete();
            }
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, which ends the loop; a 20000-byte asset, for
            // example, may copy as reads of 8192, 8192 and 3616 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
            LogerHelp.i(TAG, "从assets复制wgt文件成功: " + outFile.getAbsolutePath());
            return outFile;
        } catch (IOException e) {
            LogerHelp.e(TAG, "从assets复制wgt文件失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            // Closing runs on both the success and the failure path, so the asset stream is
            // released even when the copy returns null.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压wgt包（备用方法）
     * @param wgtFilePath wgt文件路径
     * @param destDir 输出目录
     * @return 是否解压成功
     */
    public static boolean unzipWgt(String wgtFilePath, String destDir) {
        ZipInputStream zis = null;
        FileInputStream fis = null;
        try {
            File wgtFile = new File(wgtFilePath);
            if (!wgtFile.exists()) {
                LogerHelp.e(TAG, "wgt文件不存在: " + wgtFilePath);
                return false;
            }

            File outputDirFile = new File(destDir);
            if (!outputDirFile.exists()) {
                outputDirFile.mkdirs();
            }
            // The canonical path plus a trailing separator is the prefix every entry must resolve
            // under; the separator keeps a sibling such as /data/out2 from matching /data/out.
            String outputDirPath = outputDirFile.getCanonicalPath() + File.separator;

            fis = new FileInputStream(wgtFile);
            zis = new ZipInputStream(fis);
            ZipEntry entry;
            byte[] buffer = new byte[8192];

            while ((entry = zis.getNextEntry()) != null) {
                String fileName = entry.getName();
                // Entry names are resolved relative to the output folder, so nested names like
                // pages/index.html land in subfolders.
                File outputFile = new File(outputDirFile, fileName);

                // 跳过指向输出目录之外的条目
                if (!outputFile.getCanonicalPath().startsWith(outputDirPath)) {
                    // An entry named ../x.txt canonicalises to the parent of destDir, fails the
                    // prefix test, and is logged and skipped without stopping the loop.
                    LogerHelp.e(TAG, "跳过非法的压缩条目: " + fileName);
                    zis.closeEntry();
                    continue;
                }

                // Directory entries only create folders; file entries also create missing parents,
                // because an archive may list a file without its directory entry or before it.
                if (entry.isDirectory()) {
                    outputFile.mkdirs();
                } else {
                    File parentDir = outputFile.getParentFile();
                    if (parentDir != null && !parentDir.exists()) {
                        parentDir.mkdirs();
                    }

                    // An existing file is overwritten; the inner loop reads only the current
                    // entry, because ZipInputStream.read returns -1 at that entry's end.
                    try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                        int len;
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }

                // Closing the entry moves the stream to the next entry for getNextEntry.
                zis.closeEntry();
            }

            LogerHelp.i(TAG, "wgt包解压成功: " + destDir);
            // true means every entry was written or skipped; skipped entries do not make the
            // result false.
            return true;
        } catch (Exception e) {
            // An error partway through returns false but leaves the entries already extracted in
            // place.
            LogerHelp.e(TAG, "wgt包解压失败: " + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zis != null) zis.close();
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动uniapp
     * @param context 上下文
     * @param redirectPath 启动后的重定向路径（可为null，使用默认首页）
     * @return 是否启动成功
     */
    public static boolean startUniApp(Context context, String redirectPath) {
        try {
            String appId = "__UNI__YOUR_APPID";
            
            // 检查uniapp是否已安装
            if (!isUniAppInstalled(context, appId)) {
                LogerHelp.e(TAG, "uniapp未安装，appId: " + appId);
                return false;
            }

            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            // A null or empty redirectPath leaves the configuration default, so the app opens on
            // its own start page.
            if (redirectPath != null && !redirectPath.isEmpty()) {
                configuration.redirectPath = redirectPath;
            }

            // A non-null return from openUniMP counts as a successful launch; if getInstance
            // returns null, the NullPointerException is caught below and the method returns false.
            if (DCUniMPSDK.getInstance().openUniMP(context, appId, configuration) != null) {
                LogerHelp.i(TAG, "uniapp启动成功: " + appId);
                return true;
            } else {
                LogerHelp.e(TAG, "uniapp启动失败");
                return false;
            }
        } catch (Exception e) {
            LogerHelp.e(TAG, "启动uniapp异常: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 启动uniapp（不使用重定向路径）
     * @param context 上下文
     * @return 是否启动成功
     */
    public static boolean startUniApp(Context context) {
        return startUniApp(context, null);
    }

    /**
     * 检查uniapp是否已安装
     * @param context 上下文
     * @param appId uniapp的appid
     * @return 是否已安装
     */
    public static boolean isUniAppInstalled(Context context, String appId) {
        try {
            // A null appId falls back to the fixed literal, so both overloads check the same app
            // by default.
            if (appId == null) {
                appId = "__UNI__YOUR_APPID";
            }
            
            // 通过反射调用SDK方法检查是否存在
            try {
                // null or false means not installed; any other failure, including a null SDK
                // instance, reaches the outer catch and also returns false.
                Boolean exists = (Boolean) DCUniMPSDK.getInstance().getClass()
                        .getMethod("isExistsApp", String.class)
                        .invoke(DCUniMPSDK.getInstance(), appId);
                return exists != null && exists;
            } catch (NoSuchMethodException e) {
                LogerHelp.i(TAG, "isExistsApp方法不存在，使用备用检查方法");
                // 备用方法：检查文件系统
                String appPath = getUniMPInstallPath(context, appId);
                if (appPath != null) {
                    // getUniMPInstallPath creates the folder, so only a folder with files in it
                    // counts as installed.
                    File appDir = new File(appPath);
                    // An install folder holding only an empty subfolder still counts, since list
                    // returns subfolders as well as files.
                    return appDir.isDirectory() && appDir.list().length > 0;
                }
                return false;
            }
        } catch (Exception e) {
            LogerHelp.e(TAG, "检查uniapp安装状态异常: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查uniapp是否已安装（使用默认appId）
     * @param context 上下文
     * @return 是否已安装
     */
    public static boolean isUniAppInstalled(Context context) {
        return isUniAppInstalled(context, null);
    }

    /**
     * 获取uniapp版本信息
     * @param appId uniapp的appid
     * @return 版本信息，如果失败返回null
     */
    public static String getUniAppVersion(String appId) {
        try {
            // Needs no Context and has no folder fallback, so a missing getAppBaseInfo simply
            // yields null.
            String finalAppId = (appId != null) ? appId : "__UNI__YOUR_APPID";
            
            // 通过反射调用SDK方法获取版本信息
            try {
                JSONObject baseInfo = (JSONObject) DCUniMPSDK.getInstance().getClass()
                        .getMethod("getAppBaseInfo", String.class)
                        .invoke(DCUniMPSDK.getInstance(), finalAppId);
                if (baseInfo != null) {
                    // An info object without a version key yields the fallback string, so null
                    // comes back only when the call fails or returns null.
                    return baseInfo.optString("version", "未知");
                }
            } catch (NoSuchMethodException e) {
                LogerHelp.i(TAG, "getAppBaseInfo方法不存在");
            }
            return null;
        } catch (Exception e) {
            LogerHelp.e(TAG, "获取uniapp版本信息异常: " + e.getMessage());
            return null;
        }
    }

    /**
     * 卸载uniapp
     * @param context 上下文
     * @param appId uniapp的appid
     * @return 是否卸载成功
     */
    public static boolean uninstallUniApp(Context context, String appId) {
        try {
            String finalAppId = (appId != null) ? appId : "__UNI__YOUR_APPID";
            
            // 通过反射调用SDK方法卸载uniapp
            try {
                Boolean result = (Boolean) DCUniMPSDK.getInstance().getClass()
                        .getMethod("releaseUniMP", String.class)
                        .invoke(DCUniMPSDK.getInstance(), finalAppId);
                // Success is the SDK's boolean result; false and null both count as failure, and
                // no fallback is tried in that case.
                if (result != null && result) {
                    LogerHelp.i(TAG, "uniapp卸载成功: " + finalAppId);
                    return true;
                } else {
                    LogerHelp.e(TAG, "uniapp卸载失败: " + finalAppId);
                    return false;
                }
            } catch (NoSuchMethodException e) {
                LogerHelp.i(TAG, "releaseUniMP方法不存在，使用备用卸载方法");
                // 备用方法：删除安装目录
                String appPath = getUniMPInstallPath(context, finalAppId);
                if (appPath != null) {
                    File appDir = new File(appPath);
                    if (deleteDirectory(appDir)) {
                        LogerHelp.i(TAG, "uniapp卸载成功（通过删除目录）: " + finalAppId);
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            LogerHelp.e(TAG, "卸载uniapp异常: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取UniMP安装路径（备用方法）
     * @param context 上下文
     * @param appId uniapp的appid
     * @return 安装路径，如果失败返回null
     */
    private static String getUniMPInstallPath(Context context, String appId) {
        try {
            // 应用数据目录下的 apps/appId
            File appDir = new File(context.getFilesDir().getParent(), "apps");
            File uniAppDir = new File(appDir, appId);
            if (uniAppDir.exists() || uniAppDir.mkdirs()) {
                return uniAppDir.getAbsolutePath();
            }
            
            // 备用路径：外部文件目录下的 apps/appId
            File externalDir = new File(context.getExternalFilesDir(null), "apps");
            File externalUniAppDir = new File(externalDir, appId);
            if (externalUniAppDir.exists() || externalUniAppDir.mkdirs()) {
                return externalUniAppDir.getAbsolutePath();
            }
            
            return null;
        } catch (Exception e) {
            LogerHelp.e(TAG, "获取UniMP安装路径异常: " + e.getMessage());
            return null;
        }
    }

    /**
     * 递归删除目录
     * @param dir 要删除的目录
     * @return 是否删除成功
     */
    private static boolean deleteDirectory(File dir) {
        // A null or missing path counts as already deleted, returning true.
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            // Children go first, depth-first, because File.delete fails on a non-empty directory;
            // a null listing is treated as no children.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The first child that cannot be deleted stops the walk and returns false,
                    // leaving the rest in place.
                    if (!deleteDirectory(file)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * 卸载uniapp（使用默认appId）
     * @param context 上下文
     * @return 是否卸载成功
     */
    public static boolean uninstallUniApp(Context context) {
        return uninstallUniApp(context, null);
    }

    /**
     * 通知安装成功
     */
    private static void notifySuccess(WgtInstallCallback callback, String appId) {
        if (callback == null) {
            return;
        }
        // All three notify helpers follow one rule: a null callback is ignored, a call already on
        // the main thread runs at once, and any other thread posts to a main-looper Handler, so
        // callbacks always run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onSuccess(appId);
        } else {
            // Posts from the worker thread are handled in order by the main looper, so earlier
            // progress calls run before this onSuccess.
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(appId));
        }
    }

    /**
     * 通知安装失败
     */
    private static void notifyError(WgtInstallCallback callback, String errorMsg) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onError(errorMsg);
        } else {
            // Same main-thread handoff as notifySuccess, so an error after progress 10 or 30 still
            // arrives after those progress calls.
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(errorMsg));
        }
    }

    /**
     * 通知安装进度
     */
    private static void notifyProgress(WgtInstallCallback callback, int progress) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onProgress(progress);
        } else {
            // The progress value is captured in the lambda, so each posted call delivers the
            // milestone it was sent with.
            new Handler(Looper.getMainLooper()).post(() -> callback.onProgress(progress));
        }
    }
}
