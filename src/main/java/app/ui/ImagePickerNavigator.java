/*
 * Opens ImagePickerActivity. A PermissionBaseActivity first requests the camera and storage
 * permission set and launches only once every permission is granted. Any other activity launches
 * immediately. The caller's from string and bundle travel with the intent as extras.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ImagePickerNavigator {

    private static final String TAG = "ImagePickerNavigator";
    public static String fromMainActivityKey = "is_from_mainactivity";

    public static void navigateToImagePicker(final Activity activity, final String from, final Bundle bundle) {
        if (activity instanceof PermissionBaseActivity) {
            final PermissionBaseActivity permissionActivity = (PermissionBaseActivity) activity;
            permissionActivity.requestPermissions(PermissionBaseActivity.CAMERA_STORAGE_PERMISSIONS, new PermissionBaseActivity.PermissionCallback() {
                @Override
                public void onAllGranted() {
                    startPickerActivity(activity, from, bundle);
                }

                @Override
                public void onDenied(String[] deniedPermissions, boolean deniedForever) {
                    // Permanently denied permissions get the plain dialog. Otherwise the dialog
                    // variant is handed this same callback instance.
                    if (deniedForever) {
                        permissionActivity.showPermissionDialog(deniedPermissions);
                    } else {
                        permissionActivity.showPermissionDialogWithCallback(deniedPermissions, this);
                    }
                }
            });
        } else {
            startPickerActivity(activity, from, bundle);
        }
    }


    private static void startPickerActivity(Activity activity, String from, Bundle bundle) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("is_from", from);
        // The bundle is nested whole under one extra key rather than merged into the intent's own
        // extras.
        intent.putExtra("extr_nx_act_bndl", bundle);
        activity.startActivity(intent);
    }
}
