/*
 * Base for activities that ask for runtime permissions and, when the user refuses, guide them with
 * one of two dialogs: a rationale dialog whose button asks again, or a settings dialog whose
 * button opens the app's system settings page. requestPermissions starts a flow, and
 * onRequestPermissionsResult routes each system result to the callback stored under its request
 * code. The shared requestCount makes every second dialog request in a flow return without showing
 * anything. pendingPermissions and returnedFromSettings let onResume ask again once the user comes
 * back from settings, and each step is reported to EventTracker as a "cpr" event.
 */
package app.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(23)
public abstract class PermissionBaseActivity extends TrackedActivity {

    private static final String TAG = PermissionBaseActivity.class.getSimpleName();

    public static final String EXTRA_PERMISSION_DENIED = "extra_permission_denied";

    /**
     * getPermissionType maps exactly this set to "cam_stor", and STORAGE_PERMISSIONS below to
     * "storage".
     */
    public static String[] CAMERA_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The dialog shown most recently; each show method replaces it, and onDestroy cancels it.
     */
    private PermissionSettingDialog permissionDialog;
    /**
     * Callbacks waiting for a system result, keyed by the request code passed to
     * ActivityCompat.requestPermissions; onRequestPermissionsResult removes each entry when its
     * result arrives.
     */
    private SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();
    /**
     * Time of the last system result; requests that come within 300 ms of it are dropped.
     */
    private long lastResultTime = 0;
    /**
     * Counts dialog requests in the current flow: odd counts show a dialog, even counts return
     * false without showing one.
     */
    private int requestCount = 0;
    /**
     * Set when the settings dialog's button is tapped and consumed by the next onResume.
     */
    private boolean returnedFromSettings = false;
    /**
     * Permissions behind the last settings dialog shown; onResume checks them again.
     */
    private String[] pendingPermissions = null;

    private int pendingPermissionType = -1;
    private int cameraType = 0;
    private int storageType = 1;

    /**
     * onDenied receives only the permissions still not granted; permanentlyDenied is true when at
     * least one of them has no rationale to show.
     */
    public interface PermissionCallback {
        void onAllGranted();

        void onDenied(String[] permissions, boolean permanentlyDenied);
    }

    @Override
    public void onDestroy() {
        // Cancelling the dialog dismisses it, which also unregisters the home-key receiver it
        // registered on this activity.
        if (permissionDialog != null) {
            permissionDialog.cancel();
            permissionDialog = null;
        }
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
            pendingCallbacks = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SignatureVerifier.verifySignature(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from settings, waits 2000 ms and then asks again only for pending
        // permissions where shouldShowRequestPermissionRationale is true. Permissions granted in
        // settings, or still blocked, are left out; if none remain, nothing happens.
        if (returnedFromSettings) {
            PhotoEditorApplication.postToWorkerDelayed(() -> {
                // The activity may have been closed during the delay.
                if (isFinishing()) return;

                String[] permissions = PermissionUtil.getRationalePermissions(PermissionBaseActivity.this, pendingPermissions);
                if (permissions.length > 0) {
                    // resetRequestCount is false, so requestCount keeps counting and the follow-up
                    // dialogs alternate between shown and skipped.
                    requestPermissionsInternal(permissions, new PermissionCallback() {
                                @Override
                                public void onAllGranted() {
                                }

                                @Override
                                public void onDenied(String[] deniedPermissions, boolean permanentlyDenied) {
                                    if (permanentlyDenied) {
                                        showPermissionDialog(deniedPermissions);
                                    } else {
                                        showPermissionDialogWithCallback(deniedPermissions, this);
                                    }
                                }
                            }, false);
                }
            }, 2000);

            // Cleared at once, before the delayed task runs, so a second onResume within those
            // 2000 ms schedules nothing.
            returnedFromSettings = false;
        }
    }

    /**
     * Public entry point; it always starts a new flow by resetting requestCount.
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        requestPermissionsInternal(permissions, callback, true);
    }
    
    /**
     * resetRequestCount true starts a new flow: requestCount goes back to 0, so the first dialog shown
     * (count 1, odd) is not skipped.
     */
    private void requestPermissionsInternal(String[] permissions, PermissionCallback callback, boolean resetRequestCount) {
        // An empty array gets onAllGranted at once, with no throttle and no tracking.
        if (permissions.length == 0) {
            if (callback != null) {
                callback.onAllGranted();
            }

        } else {
            long timeFromLast = System.currentTimeMillis() - lastResultTime;
            //距上次授权结果不足300ms时忽略本次请求
            if (timeFromLast < 300) {
                // A dropped request gets no callback at all.
                return;
            }
            if (resetRequestCount) {
                requestCount = 0;
            }
            // Only permissions not yet granted go to the system; for example, {CAMERA, READ,
            // WRITE} with storage already granted sends just {CAMERA}.
            List<String> needRequestPermissions = new ArrayList<>();
            for (String p : permissions) {
                if (!PermissionUtil.isGranted(p)) {
                    needRequestPermissions.add(p);
                }
            }

            if (needRequestPermissions.isEmpty()) {
                // This event uses the full input array, so its type still reads, for example,
                // "cam_stor".
                trackPermissionEvent(permissions, "req_cb", "already_granted");
                if (callback != null) {
                    callback.onAllGranted();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request code is the map size before insertion. With a null callback nothing
                // is stored, and onRequestPermissionsResult later ignores the result.
                int key = pendingCallbacks.size();
                if (callback != null) {
                    pendingCallbacks.put(key, callback);
                }
                String[] unchecked = PermissionUtil.toArray(needRequestPermissions);
                // Here the tracked type describes only the ungranted subset.
                trackPermissionEvent(unchecked, "org_req", null);
                ActivityCompat.requestPermissions(this, unchecked, key);

            } else {
                showPermissionDialog(PermissionUtil.toArray(needRequestPermissions));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set before the callback lookup, so any result, even one with no stored callback, opens
        // the 300 ms window.
        lastResultTime = System.currentTimeMillis();
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) return;
        // Android delivers empty grantResults when the request is interrupted; the callback is
        // then removed without being called.
        pendingCallbacks.remove(requestCode);
        if (grantResults.length > 0) {
            // The denied list comes from re-checking the live grant state through PermissionUtil,
            // not from grantResults. For example, 3 requested with 1 granted tracks "allow1_3",
            // and all 3 refused tracks "deny3".
            String[] denied = PermissionUtil.getDeniedPermissions(permissions);
            if (denied.length == permissions.length) {
                trackPermissionEvent(permissions, "req_cb", "deny" + permissions.length);
            } else {
                trackPermissionEvent(permissions, "req_cb",
                        "allow" + (permissions.length - denied.length) + "_" + permissions.length);
            }
            if (denied.length > 0) {
                // Becomes true as soon as one denied permission has no rationale to show.
                boolean permanentlyDenied = false;
                for (String p : denied) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                        permanentlyDenied = true;
                        break;
                    }
                }
                callback.onDenied(denied, permanentlyDenied);
            } else {
                callback.onAllGranted();
            }
        }
    }

    /**
     * Uses the "go to settings" button text, so Builder.build sets the category "gd_dlg". The
     * button sets returnedFromSettings, opens the app details screen and dismisses the dialog. If
     * settings cannot be started, the error is ignored and the flag stays set.
     */
    private void showSettingsDialog(String content, Integer icon, String type) {
        permissionDialog = new PermissionSettingDialog.Builder(this)
                .setContent(content)
                .setPermissionType((type))
                .setIcon(icon)
                .setButtonText(R.string.permission_dialog_btn_goto)
                .setListener(() -> {

                    returnedFromSettings = true;

                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // This builds a "package:" URI naming this app, which the details screen needs
                    // in order to open on it.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    permissionDialog.dismiss();

                })
                .build();
        permissionDialog.show();
    }

    /**
     * Returns false for null or empty input, or when the incremented count is even; otherwise it
     * shows the settings dialog and stores the permissions for onResume. For example, after a
     * reset: the first call makes count 1 and shows, the second makes 2 and shows nothing, the
     * third makes 3 and shows.
     */
    public boolean showPermissionDialog(String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return false;
        }
        requestCount++;
        if (requestCount % 2 == 0) {
            return false;
        }
        // The text and icon follow the permission type; the combined and common cases reuse the
        // camera icon.
        switch (getPermissionType(permissions)) {
            case "cam":
                pendingPermissionType = cameraType;
                showSettingsDialog(getString(R.string.permission_dialog_desp_camera),
                        R.drawable.permission_camera, "cam");
                break;
            case "storage":
                pendingPermissionType = storageType;
                showSettingsDialog(getString(R.string.permission_dialog_desp_storage),
                        R.drawable.permission_storage, "storage");
                break;
            case "cam_stor":
                showSettingsDialog(getString(R.string.permission_dialog_desp_camera_storage),
                        R.drawable.permission_camera, "cam_stor");
                break;
            default:
                showSettingsDialog(getString(R.string.permission_dialog_desp_common),
                        R.drawable.permission_camera, "common");
                break;
        }
        this.pendingPermissions = permissions;
        return true;
    }

    /**
     * Does not reset requestCount. If any permission is ungranted with no rationale, which also
     * covers one never requested, it goes straight to the settings dialog. Otherwise a rationale
     * dialog asks again. A second refusal leads to the settings dialog if permanent, or else to
     * another rationale dialog with a null callback, whose result is then not acted on.
     */
    public void requestPermissionsWithRationale(@NonNull String[] permissions) {
        if (PermissionUtil.hasPermanentlyDenied(this, permissions)) {
            showPermissionDialog(permissions);
        } else {
            showPermissionDialogWithCallback(permissions, new PermissionCallback() {
                @Override
                public void onAllGranted() {

                }

                @Override
                public void onDenied(String[] deniedPermissions, boolean permanentlyDenied) {
                    if (permanentlyDenied) {
                        showPermissionDialog(deniedPermissions);
                    } else {
                        showPermissionDialogWithCallback(deniedPermissions, null);
                    }
                }
            });
        }
    }

    /**
     * Has the same null, empty and odd/even gating as showPermissionDialog, but shows a rationale
     * dialog that carries the permissions and callback, and does not set pendingPermissions.
     */
    public boolean showPermissionDialogWithCallback(String[] permissions, PermissionCallback callback) {
        if (permissions == null || permissions.length <= 0) {
            return false;
        }
        requestCount++;
        if (requestCount % 2 == 0) {
            return false;
        }
        switch (getPermissionType(permissions)) {
            case "cam":
                pendingPermissionType = cameraType;
                showRationaleDialog(getString(R.string.permission_dialog_desp_camera),
                        R.drawable.permission_camera, "cam", permissions, callback);
                break;
            case "storage":
                pendingPermissionType = storageType;
                showRationaleDialog(getString(R.string.permission_dialog_desp_storage),
                        R.drawable.permission_storage, "storage", permissions, callback);
                break;
            case "cam_stor":
                showRationaleDialog(getString(R.string.permission_dialog_desp_camera_storage),
                        R.drawable.permission_camera, "cam_stor", permissions, callback);
                break;
            default:
                showRationaleDialog(getString(R.string.permission_dialog_desp_common),
                        R.drawable.permission_camera, "common", permissions, callback);
                break;
        }
        return true;
    }

    /**
     * Keeps the builder's default button text, so its category is "dnd_dlg". Any dismissal, by
     * button or by back, sets DismissFlags.dismissed.
     */
    public void showRationaleDialog(String content, Integer icon, String type, final String[] permissions, final PermissionCallback callback) {
        permissionDialog = new PermissionSettingDialog.Builder(this)
                .setContent(content)
                .setPermissionType((type))
                .setIcon(icon)
                .setListener(() -> {
                    permissionDialog.dismiss();
                    // Requests again the permissions the dialog showed. Already granted ones are
                    // filtered out before the system prompt.
                    requestPermissionsInternal(permissions, callback, false);
                })
                .build();
        permissionDialog.show();
        permissionDialog.setOnDismissListener(dialog -> DismissFlags.dismissed = true);
    }


    /**
     * rst is included only when it is non-empty, and JSON errors drop the event silently.
     */
    private void trackPermissionEvent(String[] permissions, String act, String rst) {
        try {
            JSONObject json = new JSONObject();
            json.put("act", act);
            if (!TextUtils.isEmpty(rst)) {
                json.put("rst", rst);
            }
            json.put("type", getPermissionType(permissions));
            EventTracker.forContext(this).track("cpr", json);
        } catch (JSONException e) {
        }
    }

    /**
     * Matches exact array lengths, in any order. Duplicates count toward the length, so {CAMERA,
     * CAMERA} gives "common", and so does {CAMERA, WRITE}.
     */
    private String getPermissionType(String[] permissions) {
        boolean hasCamera = false;
        boolean hasReadStorage = false;
        boolean hasWriteStorage = false;
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                hasCamera = true;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                hasWriteStorage = true;
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                hasReadStorage = true;
            }
        }
        if (permissions.length == 3 && hasCamera && hasReadStorage && hasWriteStorage) {
            return "cam_stor";
        } else if (permissions.length == 1 && hasCamera) {
            return "cam";
        } else if (permissions.length == 2 && hasReadStorage && hasWriteStorage) {
            return "storage";
        } else {
            return "common";
        }
    }
}
