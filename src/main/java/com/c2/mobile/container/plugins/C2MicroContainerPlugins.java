package com.c2.mobile.container.plugins;

import com.c2.mobile.container.plugins.module.C2AbsJsModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS modules pages can call, by name, and an optional web activity class that replaces
 * C2WebViewActivity.
 */
public class C2MicroContainerPlugins {
    private static final C2MicroContainerPlugins INSTANCE = new C2MicroContainerPlugins();
    private final Map<String, C2AbsJsModule> modules = new HashMap<>();
    private Class<?> customWebAcClass;

    public static C2MicroContainerPlugins getInstance() {
        return INSTANCE;
    }

    /** Registers the module under its getModuleName(); a later one of the same name replaces it. */
    public synchronized void registerModule(C2AbsJsModule module) {
        modules.put(module.getModuleName(), module);
    }

    public synchronized C2AbsJsModule getModule(String name) {
        return modules.get(name);
    }

    public Class<?> getCustomWebAcClass() {
        return customWebAcClass;
    }

    public void setCustomWebAcClass(Class<?> customWebAcClass) {
        this.customWebAcClass = customWebAcClass;
    }
}
