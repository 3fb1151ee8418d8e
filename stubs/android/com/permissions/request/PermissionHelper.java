/*
 * Replacement for the runtime permission library, which no registry serves: checks permissions with
 * checkSelfPermission and requests the missing ones through the activity, by a headless fragment
 * that receives the result and answers a PermissionCallback.
 */
package com.permissions.request;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    private static final String FRAGMENT_TAG = "com.permissions.request.PermissionHelper";

    private final Activity activity;
    private String[] permissions;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whether every one of the permissions is granted. Before Android 6.0 they are granted at
     * install.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Answers at once when all the permissions are granted, otherwise asks the user for them.
     */
    public void request(PermissionCallback callback) {
        if (isGranted(activity, permissions)) {
            callback.hasPermission(new ArrayList<>(Arrays.asList(permissions)), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commit();
    }

    /**
     * Headless fragment that asks for the permissions once it is attached and removes itself when
     * the answer comes. Kept across configuration changes so the callback survives a rotation.
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5045;

        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (permissions == null) {
                // Recreated after the process was killed: the request and its callback are gone.
                getFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commit();

            // A cancelled request comes back with empty arrays, so read the state of each asked one.
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean neverAskAgain = false;
            for (String permission : this.permissions) {
                if (isGranted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        neverAskAgain = true;
                    }
                }
            }
            if (denied.isEmpty()) {
                callback.hasPermission(granted, true);
                return;
            }
            callback.noPermission(denied, neverAskAgain);
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, false);
            }
        }
    }
}
