package com.c2.mobile.container.bean;

/**
 * An image chosen or cropped: {"fileName", "path", "size", "type"}, as a chosen file.
 */
public class C2MicroFileBean extends C2FileBean {
}
