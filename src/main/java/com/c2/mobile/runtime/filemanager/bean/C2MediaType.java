package com.c2.mobile.runtime.filemanager.bean;

/**
 * What the media picker offers: camera photo, gallery images, videos, or images and videos.
 */
public enum C2MediaType {
    CAMERA, GALLERY, VIDEO, ALL
}
