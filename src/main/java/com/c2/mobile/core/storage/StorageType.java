package com.c2.mobile.core.storage;

public enum StorageType {
    /** a folder of the app's external files dir */
    DATA_PATH,
    /** a folder in the app's external cache dir */
    CACHE_PATH
}
