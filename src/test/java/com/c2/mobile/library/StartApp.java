/*
 * Starts the app under Robolectric outside a test run. main runs JUnitCore over a custom runner
 * that treats the public show() method as the only test. show() follows the launch intent and then
 * whatever each new screen starts, building each activity in turn and idling the main looper. It
 * then prints the visible, non-empty texts of the top window, or of the dialog showing over it.
 * The exit status is 0 only when show() completed without failure.
 */
package com.c2.mobile.library;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import stub.server.StubServer;

/**
 * The start command (README): the app under Robolectric from its launcher activity, through the real
 * Application, with the server stand-in up; prints the texts the top window shows. Not a test: its
 * runner runs {@link #show()}, which surefire never picks up.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        Result result = new JUnitCore().run(new Runner());
        // Each failure's stack trace is printed before the exit status reports the outcome.
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs show() in Robolectric's sandbox, though it carries no @Test. */
    public static class Runner extends RobolectricTestRunner {
        Runner() throws InitializationError {
            // Giving the runner StartApp as its class makes Robolectric load it inside its
            // sandbox.
            super(StartApp.class);
        }

        @Override
        protected List<FrameworkMethod> computeTestMethods() {
            return show(getTestClass().getJavaClass());
        }

        @Override
        protected HelperTestRunner getHelperTestRunner(Class<?> sandboxed) throws InitializationError {
            // The helper runs with the sandbox-loaded copy of the class, so it has to be told
            // about show() separately.
            return new HelperTestRunner(sandboxed) {
                @Override
                protected List<FrameworkMethod> computeTestMethods() {
                    return show(getTestClass().getJavaClass());
                }
            };
        }

        private static List<FrameworkMethod> show(Class<?> type) {
            try {
                // show must be a public no-argument method; if it is not found, the lookup failure
                // is rethrown unchecked.
                return Collections.singletonList(new FrameworkMethod(type.getMethod("show")));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void show() throws Exception {
        // The server is started before any activity is built, so screens that make requests during
        // setup get answers.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity top = null;
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Starts with the launch intent, then takes whatever the last built activity started, and
        // stops once a screen starts nothing.
        for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Idling runs posted work, so an activity started from it is queued before the next
            // lookup.
            shadowOf(getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is still showing; otherwise the activity's own window is
        // printed.
        boolean onDialog = dialog != null && dialog.isShowing();
        System.out.println(top.getClass().getSimpleName() + (onDialog ? " with a dialog:" : ":"));
        printTexts((onDialog ? dialog.getWindow() : top.getWindow()).getDecorView());
    }

    private static void printTexts(View view) {
        // Views that are not visible are skipped together with their subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Groups are walked depth first in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
