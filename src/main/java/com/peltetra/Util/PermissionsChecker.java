/*
 * Requests the manifest-declared permissions that are not yet granted and reports one outcome to a
 * callback. The singleton keeps the context and callback of the current check. The host must pass
 * the Activity's permission result to onRequestPermissionsResult, and checker can confirm success
 * later. The callback is cleared when success is reported, so each check succeeds at most once.
 */
package com.peltetra.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：权限检测：申请应用声明的、尚未授予的权限，并回调结果</p>
 */
public class PermissionsChecker {

    /**
     * Request code of the permission request; its result comes back through
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 0x5253;

    private static final PermissionsChecker INSTANCE = new PermissionsChecker();

    private Context mContext;
    private PermissionsCheckerCallback mCallback;

    public interface PermissionsCheckerCallback {
        void onSuccessed();

        void onFailed();
    }

    public static PermissionsChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the declared permissions not granted yet; with none missing, succeeds at once.
     */
    public void setOnClickListener(Context context, PermissionsCheckerCallback callback) {
        mContext = context;
        mCallback = callback;
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            succeed();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        } else {
            // Also reached below API 23 or with a non-Activity context; the callback stays set, so
            // checker can still report success later.
            mCallback.onFailed();
        }
    }

    /**
     * Checks again while a check has not succeeded: once every permission is granted, success is
     * reported.
     */
    public void checker() {
        // Checking mCallback first skips the lookup before any check has started and after
        // success.
        if (mCallback != null && missingPermissions().isEmpty()) {
            succeed();
        }
    }

    /**
     * The player's answer to the request made by setOnClickListener.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        // An empty grantResults array contains no denial, so it counts as success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mCallback.onFailed();
                return;
            }
        }
        succeed();
    }

    private void succeed() {
        // The field is cleared before the call, so a callback that starts a new check keeps its
        // new callback.
        PermissionsCheckerCallback callback = mCallback;
        mCallback = null;
        callback.onSuccessed();
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        try {
            // Without GET_PERMISSIONS, requestedPermissions is not filled in.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields no missing permissions, which callers treat as success.
            PTLog.tag("TIPS").e(e.getMessage());
        }
        return missing;
    }
}
