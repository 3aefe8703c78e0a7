/*
 * Static helpers that read and report runtime permission state; PermissionBaseActivity uses them
 * to decide what to request and which dialog to show. Below API 23, isGranted treats every
 * permission as granted, so the derived checks find nothing missing there. Each check reads the
 * live state when it is called, and nothing is cached.
 */
package app.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static permission checks. They read the current grant state through PhotoEditorApplication.getInstance()
 * as the context.
 */
@TargetApi(23)
public class PermissionUtil {

    private static final String TAG = PermissionUtil.class.getSimpleName();

    public static boolean hasCameraAndStoragePermission() {
        return isGranted(Manifest.permission.CAMERA) && hasStoragePermission();
    }

    public static boolean hasStoragePermission() {
        boolean write = isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE exists only from API 16, so older versions check write alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return write && isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            return write;
        }
    }

    /**
     * Keeps input order; for example, {CAMERA, READ, WRITE} with only CAMERA granted returns
     * {READ, WRITE}.
     */
    public static String[] getDeniedPermissions(String[] permissions) {
        List<String> unchecked = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p)) {
                unchecked.add(p);
            }
        }
        return toArray(unchecked);
    }

    @NonNull
    public static String[] toArray(List<String> list) {
        // A null list yields an empty array, never null.
        if (list == null) {
            return new String[0];
        }
        String[] uncheckedArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            uncheckedArr[i] = list.get(i);
        }
        return uncheckedArr;
    }
    /**
     * Returns true at the first ungranted permission with no rationale. This also matches a
     * permission never requested, because the system shows no rationale before the first request.
     */
    public static boolean hasPermanentlyDenied(Activity activity, @NonNull String[] permissions) {
        for (String p : permissions) {
            if (!PermissionUtil.isGranted(p) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grant state is not checked here; it keeps the permissions the system would explain, which
     * are ones refused before without "don't ask again".
     */
    public static String[] getRationalePermissions(Activity activity, String[] permissions) {
        List<String> needPermissionList = new ArrayList<>();
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                needPermissionList.add(p);
            }
        }
        return toArray(needPermissionList);
    }

    public static boolean isGranted(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionChecker.checkSelfPermission(PhotoEditorApplication.getInstance(), permission) ==
                    PermissionChecker.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * The values are PermissionChecker results, where 0 means granted and negative values mean
     * denied; "alrt" is true below API 23 or when drawing overlays is allowed. The result is sent
     * as "cpsr".
     */
    public static void reportPermissionStatus(Context context) {
        try {
            Context appCtx = context.getApplicationContext();
            JSONObject json = new JSONObject();
            json.put("cam", PermissionChecker.checkCallingOrSelfPermission(appCtx, Manifest.permission.CAMERA));
            json.put("strg_w", PermissionChecker.checkCallingOrSelfPermission(appCtx, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            json.put("strg_r", PermissionChecker.checkCallingOrSelfPermission(appCtx, Manifest.permission.READ_EXTERNAL_STORAGE));
            json.put("alrt", Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
            json.put("rec_aud", PermissionChecker.checkCallingOrSelfPermission(appCtx, Manifest.permission.RECORD_AUDIO));
            EventTracker.forContext(context).track("cpsr", json);
        } catch (JSONException e) {
        }
    }


}
