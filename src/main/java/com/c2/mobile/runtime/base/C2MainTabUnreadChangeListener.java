package com.c2.mobile.runtime.base;

/**
 * Told when a main tab's page has a new unread count, to show it on that tab.
 */
public interface C2MainTabUnreadChangeListener {
    void unReadChanged(int unreadCount, C2BaseFragment fragment);
}
