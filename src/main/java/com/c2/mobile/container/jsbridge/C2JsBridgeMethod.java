package com.c2.mobile.container.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public module method that a page may call through the bridge as "module.method"; it
 * takes (C2JsBridgeMap) or (C2JsBridgeMap, C2JsBridgeAdditional).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface C2JsBridgeMethod {
}
