/*
 * Runs UniAppWgtManager's install, unzip, start, version and uninstall against the wgt bundled in
 * the test assets. Installs run on other threads and deliver their callbacks through the main
 * looper, so each test loops in awaitInstall until the reports show the end. A finished install
 * reports progress 10, 30, 80 and 100, then success, and leaves the unpacked files under the apps
 * folder beside filesDir.
 */
package com.mitenix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UniAppWgtManagerTest {

    private static final String ASSET = "__UNI__EXAMPLE_APPID.wgt";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The asset's name and the installed folder's name differ, so the id that the install reports
     * is not taken from the asset's file name.
     */
    private final File installed = new File(app.getFilesDir().getParent(), "apps/__UNI__YOUR_APPID");
    /** What the install reported, in order: progress numbers, "success: appId", "error: message". */
    private final List<Object> reports = new ArrayList<>();

    /**
     * Each callback appends to reports, so the order of the calls can be compared as one list.
     */
    private final UniAppWgtManager.WgtInstallCallback callback = new UniAppWgtManager.WgtInstallCallback() {
        @Override
        public void onSuccess(String appId) {
            reports.add("success: " + appId);
        }

        @Override
        public void onError(String errorMsg) {
            reports.add("error: " + errorMsg);
        }

        @Override
        public void onProgress(int progress) {
            reports.add(progress);
        }
    };

    /** Runs what the install threads post to the main thread until done holds (10 s at most). */
    private static void awaitInstall(BooleanSupplier done) {
        // 10_000_000_000 ns is the 10-second limit; yielding gives the install thread time, and
        // idle runs what it has posted so far.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("the install did not finish", System.nanoTime() < deadline);
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Until the install reports success or an error, the last thing it does. */
    private void awaitInstall() {
        // Progress is reported as Integers and the end as a String, so a String in last place
        // means the install has finished either way.
        awaitInstall(() -> !reports.isEmpty() && reports.get(reports.size() - 1) instanceof String);
    }

    private void assertInstalled() {
        assertEquals(Arrays.asList(10, 30, 80, 100, "success: __UNI__YOUR_APPID"), reports);
        assertTrue(new File(installed, "manifest.json").isFile());
        assertTrue(new File(installed, "pages/index/index.html").isFile());
    }

    @Test
    public void installWgtFromAssetsUnpacksIntoTheAppsFolder() {
        UniAppWgtManager.installWgtFromAssets(app, ASSET, callback);
        awaitInstall();
        assertInstalled();
    }

    @Test
    public void installWgtFromFileUnpacksTheCopyFromAssets() {
        String path = UniAppWgtManager.getWgtPathFromAssets(app, ASSET);
        // The copy goes to wgt_temp under the cache folder and keeps the asset's name.
        assertEquals(new File(app.getCacheDir(), "wgt_temp/" + ASSET).getAbsolutePath(), path);
        UniAppWgtManager.installWgtFromFile(app, path, callback);
        awaitInstall();
        assertInstalled();
    }

    @Test
    public void installErrorsReportOnlyTheError() throws Exception {
        // A missing asset gives no path, and installing it reports only the copy error, with no
        // progress.
        assertNull(UniAppWgtManager.getWgtPathFromAssets(app, "missing.wgt"));
        UniAppWgtManager.installWgtFromAssets(app, "missing.wgt", callback);
        awaitInstall();
        UniAppWgtManager.installWgtFromFile(app, "/no/such/app.wgt", callback);
        // After the first error, the count of reports, not their type, marks each later install as
        // done.
        awaitInstall(() -> reports.size() == 2);
        File zip = new File(app.getCacheDir(), "app.zip");
        // The file must exist, so that only its .zip name is rejected.
        assertTrue(zip.createNewFile());
        UniAppWgtManager.installWgtFromFile(app, zip.getPath(), callback);
        awaitInstall(() -> reports.size() == 3);
        assertEquals(Arrays.asList("error: 无法从assets复制wgt文件", "error: wgt文件不存在: /no/such/app.wgt",
                "error: 文件格式错误，必须是.wgt文件"), reports);
        assertFalse(installed.exists());
    }

    @Test
    public void unzipWgtSkipsEntriesOutsideTheFolder() throws Exception {
        File wgt = new File(app.getCacheDir(), "evil.wgt");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(wgt))) {
            zip.putNextEntry(new ZipEntry("a/b.txt"));
            zip.write("inside".getBytes("UTF-8"));
            // This entry would resolve to outside.txt beside dest in the cache folder; unzipWgt
            // skips it and still returns true.
            zip.putNextEntry(new ZipEntry("../outside.txt"));
            zip.write("outside".getBytes("UTF-8"));
        }
        File dest = new File(app.getCacheDir(), "out");
        assertTrue(UniAppWgtManager.unzipWgt(wgt.getPath(), dest.getPath()));
        // "inside" is 6 bytes, so the entry inside dest was written whole.
        assertEquals(6, new File(dest, "a/b.txt").length());
        assertFalse(new File(app.getCacheDir(), "outside.txt").exists());
        // A missing archive makes unzipWgt return false.
        assertFalse(UniAppWgtManager.unzipWgt(new File(app.getCacheDir(), "none.wgt").getPath(), dest.getPath()));
    }

    @Test
    public void installedAppStartsReportsItsVersionAndUninstalls() {
        assertFalse(UniAppWgtManager.isUniAppInstalled(app));
        assertFalse(UniAppWgtManager.startUniApp(app));
        // Before any install the version is null; after the install the same call gives 1.0.0.
        assertNull(UniAppWgtManager.getUniAppVersion(null));

        UniAppWgtManager.installWgtFromAssets(app, ASSET, callback);
        awaitInstall();
        assertTrue(UniAppWgtManager.isUniAppInstalled(app));
        assertTrue(UniAppWgtManager.startUniApp(app));
        assertEquals("__UNI__YOUR_APPID", DCUniMPSDK.getInstance().getRunningUniMP().getAppid());
        // Starting without a path leaves the redirect path null.
        assertNull(DCUniMPSDK.getInstance().getRunningUniMP().getRedirectPath());
        assertTrue(UniAppWgtManager.startUniApp(app, "pages/index/index"));
        assertEquals("pages/index/index", DCUniMPSDK.getInstance().getRunningUniMP().getRedirectPath());
        assertEquals("1.0.0", UniAppWgtManager.getUniAppVersion(null));

        assertTrue(UniAppWgtManager.uninstallUniApp(app));
        assertFalse(installed.exists());
        assertFalse(UniAppWgtManager.isUniAppInstalled(app));
    }

    @Test
    public void exampleScreenInstallsAndStartsTheBundledWgt() {
        Robolectric.buildActivity(UniAppWgtManagerExample.class).setup();
        // The example screen installs and then starts, showing one toast for each step, so two
        // toasts mean both steps ran.
        awaitInstall(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("wgt包安装成功: __UNI__YOUR_APPID"));
        assertEquals("uniapp启动成功", ShadowToast.getTextOfLatestToast());
    }
}
