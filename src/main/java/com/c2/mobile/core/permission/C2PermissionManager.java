/*
 * Asks Android for runtime permissions on behalf of one ComponentActivity and reports the outcome
 * through two Kotlin callbacks. request first checks each permission with checkPermission. Only
 * the missing ones go to a one-off launcher registered on the activity's result registry, and that
 * launcher unregisters itself when the answer arrives.
 */
package com.c2.mobile.core.permission;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Checks and requests runtime permissions for one activity:
 * {@code C2PermissionManager.with(activity).request(perms, onGranted, onDenied)}.
 */
public class C2PermissionManager {
    /**
     * Shared by all managers, so each registration gets its own key in the registry.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final ComponentActivity activity;

    private C2PermissionManager(ComponentActivity activity) {
        this.activity = activity;
    }

    /**
     * A new manager is made on each call; nothing is cached.
     */
    public static C2PermissionManager with(ComponentActivity activity) {
        return new C2PermissionManager(activity);
    }

    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls onGranted with all the permissions at once when each is already granted. Otherwise the
     * missing ones are asked through the activity's result registry, then onGranted(all) or
     * onDenied(the refused ones) is called on the main thread.
     */
    public void request(String[] permissions, Function1<? super List<String>, Unit> onGranted,
                        Function1<? super List<String>, Unit> onDenied) {
        List<String> all = Arrays.asList(permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                missing.add(permission);
            }
        }
        // Here onGranted runs at once on the caller's thread. An empty array, such as the STORAGE
        // group from Android 13 on, also lands here and gets an empty list.
        if (missing.isEmpty()) {
            onGranted.invoke(all);
            return;
        }
        // A one-slot list lets the callback reach the launcher that this same call creates.
        List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
        launcher.add(activity.getActivityResultRegistry().register("c2_permission_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // The launcher was registered without a lifecycle, so it stays in the registry
                    // until it is removed here.
                    launcher.get(0).unregister();
                    List<String> denied = new ArrayList<>();
                    for (String permission : missing) {
                        // A permission missing from the result map counts as refused, just like a
                        // false.
                        if (!Boolean.TRUE.equals(result.get(permission))) {
                            denied.add(permission);
                        }
                    }
                    if (denied.isEmpty()) {
                        onGranted.invoke(all);
                    } else {
                        onDenied.invoke(denied);
                    }
                }));
        launcher.get(0).launch(missing.toArray(new String[0]));
    }
}
