package com.c2.mobile.container.bean;

/**
 * A contact chosen in a contact picker, handed to the page's callback.
 */
public class C2ContactSelectedBean {
}
