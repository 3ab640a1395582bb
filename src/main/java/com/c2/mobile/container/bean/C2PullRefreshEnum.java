package com.c2.mobile.container.bean;

/**
 * What a page asks of pull-to-refresh: turn it on, off, or end the spinner.
 */
public enum C2PullRefreshEnum {
    ENABLE, DISABLE, STOP
}
