package com.c2.mobile.container.bean;

/**
 * Download progress for the page: {"progress": 0..100}.
 */
public class C2ProgressBean {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
