/*
 * Requests Android runtime permissions and reports the outcome through one IPermissionsResult.
 * chekPermissions asks only for what is not yet granted, or calls passPermissons at once when
 * nothing is missing, as with an empty array. The activity must then forward its own
 * onRequestPermissionsResult here, which matches the request code and reports pass, forbit or
 * disnable. The shared instance keeps only the latest callback, so checks should not overlap.
 */
package com.mitenix.app.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionsUtils {

    private static PermissionsUtils permissionsUtils;
    /**
     * Only results carrying this code come from chekPermissions.
     */
    private final int mRequestCode = 100;
    /**
     * Set by each chekPermissions call, so a later check replaces the callback that an earlier
     * request would have answered.
     */
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    /**
     * 检查权限，全部已授予时直接回调passPermissons，否则申请未授予的权限
     */
    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(context, permissionList.toArray(new String[0]), mRequestCode);
        } else {
            permissionsResult.passPermissons();
        }
    }

    /**
     * 请求权限后回调的方法
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (mRequestCode != requestCode || mPermissionsResult == null) {
            return;
        }
        // The first denied permission decides the outcome and ends the loop; pass is reported only
        // when every result is granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Android no longer asks once the user has chosen "don't ask again".
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[i])) {
                    mPermissionsResult.forbitPermissons();
                } else {
                    mPermissionsResult.disnablePermissons();
                }
                return;
            }
        }
        mPermissionsResult.passPermissons();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();

        void disnablePermissons();
    }
}
