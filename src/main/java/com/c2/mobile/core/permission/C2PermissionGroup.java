package com.c2.mobile.core.permission;

import android.Manifest;
import android.os.Build;

/**
 * Runtime permissions asked together for one feature.
 */
public enum C2PermissionGroup {
    CAMERA(Manifest.permission.CAMERA),
    /**
     * From Android 13 (API 33) on, apps are never granted the storage permissions: the system file
     * picker and the app's own files need none there, so the group is empty and counts as granted.
     */
    STORAGE(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[0]
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

    private final String[] permissions;

    C2PermissionGroup(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions.clone();
    }
}
