package com.c2.mobile.core.storage;

import android.content.Context;

import com.c2.mobile.core.application.C2ApplicationWrapper;

import java.io.File;

/**
 * A named folder of the app's external storage: {@code getStorageManager("download",
 * StorageType.DATA_PATH).getFilePath()}. The folder is created when its path is asked for.
 */
public class C2StorageManager {
    private final String name;
    private final StorageType type;

    private C2StorageManager(String name, StorageType type) {
        this.name = name;
        this.type = type;
    }

    public static C2StorageManager getStorageManager(String name, StorageType type) {
        return new C2StorageManager(name, type);
    }

    public String getFilePath() {
        Context context = C2ApplicationWrapper.getContext();
        File dir = type == StorageType.DATA_PATH ? context.getExternalFilesDir(name)
                : new File(context.getExternalCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
