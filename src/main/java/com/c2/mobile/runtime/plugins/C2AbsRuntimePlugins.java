/*
 * One shared instance holds five activity classes that the app can set at any time. Each getter
 * returns the last class set, or null when none was set. Nothing checks that a stored class is an
 * Activity.
 */
package com.c2.mobile.runtime.plugins;

/**
 * The screens the app registers for the runtime; each is null until set, and the runtime then
 * falls back to its ARouter path.
 */
public class C2AbsRuntimePlugins {
    /**
     * Created when the class loads, so getInstance never returns null and every caller reads and
     * writes the same fields.
     */
    private static final C2AbsRuntimePlugins INSTANCE = new C2AbsRuntimePlugins();
    private Class<?> previewImageAcClass;
    private Class<?> scanAcClass;
    private Class<?> signAcClass;
    private Class<?> pdfAnnotationAcClass;
    private Class<?> customMainClass;

    public static C2AbsRuntimePlugins getInstance() {
        return INSTANCE;
    }

    public Class<?> getPreviewImageAcClass() {
        return previewImageAcClass;
    }

    /**
     * Each setter stores the value as given: a later call replaces the earlier class, and null
     * puts the entry back to unset.
     */
    public void setPreviewImageAcClass(Class<?> previewImageAcClass) {
        this.previewImageAcClass = previewImageAcClass;
    }

    public Class<?> getScanAcClass() {
        return scanAcClass;
    }

    public void setScanAcClass(Class<?> scanAcClass) {
        this.scanAcClass = scanAcClass;
    }

    public Class<?> getSignAcClass() {
        return signAcClass;
    }

    public void setSignAcClass(Class<?> signAcClass) {
        this.signAcClass = signAcClass;
    }

    public Class<?> getPdfAnnotationAcClass() {
        return pdfAnnotationAcClass;
    }

    public void setPdfAnnotationAcClass(Class<?> pdfAnnotationAcClass) {
        this.pdfAnnotationAcClass = pdfAnnotationAcClass;
    }

    public Class<?> getCustomMainClass() {
        return customMainClass;
    }

    public void setCustomMainClass(Class<?> customMainClass) {
        this.customMainClass = customMainClass;
    }
}
