/*
 * Exercises the runtime's activity layer under Robolectric. It checks the inflate, initView and
 * initData order of a view-bound base activity, its loading dialog and toasts, and permission
 * requests answered as the system would. It also checks the stack manager's tracking of the
 * current activity and of micro-app activities keyed by app id and tag. Each test instance builds
 * a fresh BoundActivity as a field, and permission callbacks append to the shared calls list so
 * the order of outcomes is compared as one string.
 */
package com.c2.mobile.runtime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.c2.mobile.core.permission.*;
import com.c2.mobile.core.util.C2ToastUtils;
import com.c2.mobile.runtime.base.C2ViewBindActivity;
import com.c2.mobile.runtime.bean.C2MicroStackBean;
import com.c2.mobile.runtime.stack.C2AppStackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    /**
     * The permission array of the CAMERA group; record compares each callback's list against it.
     */
    private static final String[] CAMERA = C2PermissionGroup.CAMERA.getPermissions();
    private final List<String> calls = new ArrayList<>();
    private final C2AppStackManager stack = C2AppStackManager.getInstance();

    /**
     * Public and static so Robolectric can instantiate it by reflection. It records each hook call
     * so the order the base class runs them in can be asserted.
     */
    public static class BoundActivity extends C2ViewBindActivity<ViewBinding> {
        final List<String> steps = new ArrayList<>();

        @Override
        public ViewBinding inflateView() {
            TextView root = new TextView(this);
            steps.add("inflate");
            // ViewBinding has a single method, so a lambda returning the prebuilt TextView serves
            // as the binding.
            return () -> root;
        }

        @Override
        public void initView(ViewBinding binding) {
            // Records whether the root already has a parent, that is, whether it was set as
            // content before initView ran.
            steps.add("initView " + (binding.getRoot().getParent() != null));
        }

        @Override
        protected void initData(@NonNull ViewBinding binding) {
            steps.add("initData");
        }
    }

    private final BoundActivity activity = Robolectric.buildActivity(BoundActivity.class).setup().get();

    @Test
    public void bindingOrderLoadingAndToasts() throws InterruptedException {
        // "initView true" shows the root was attached before initView, and initData ran last.
        assertEquals("[inflate, initView true, initData]", activity.steps.toString());
        activity.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.dismissLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.showShortToast("Hi");
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        // A toast requested on a background thread reaches the screen only after the main looper
        // runs, so the looper is idled after join.
        Thread worker = new Thread(() -> C2ToastUtils.showShort("Worker"));
        worker.start();
        worker.join();
        shadowOf(getMainLooper()).idle();
        assertEquals("Worker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionRequestsCallGrantedOrDenied() {
        // First request is answered denied, so only the denied callback runs; the second goes
        // through C2PermissionManager directly and is granted; the third, after the grant below,
        // resolves without an answer.
        activity.requestPermission(CAMERA, record("granted"), record("denied"));
        answer(PackageManager.PERMISSION_DENIED);
        C2PermissionManager.with(activity).request(CAMERA, record("granted"), record("denied"));
        answer(PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA); // then granted at once
        activity.requestPermission(CAMERA, record("granted"), record("denied"));
        assertEquals("[denied, granted, granted]", calls.toString());
    }

    @Test
    public void currentActivityIsTheLastCreatedOrResumed() {
        // The first activity is kept as a controller so its lifecycle can be driven afterwards.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, stack.currentActivity());
        // Resuming the older activity makes it current again, and destroying it falls back to the
        // one created after it.
        first.pause().resume();
        assertSame(first.get(), stack.currentActivity());
        first.pause().stop().destroy();
        assertSame(second, stack.currentActivity());
    }

    @Test
    public void microAppsArePoppedByAppIdPlusTag() {
        // Pushed from bottom to top as s1/null, s2/t, s2/t, s3/null; keys are app id joined to
        // tag, so the null tag gives s1null.
        Activity a1 = push("s1", null), a2 = push("s2", "t"), a3 = push("s2", "t"), a4 = push("s3", null);
        // Only the topmost s2t entry, a3, finishes; a2 below it and a4 above it keep running.
        stack.popMicroApp("s2t");
        assertTrue(a3.isFinishing() && !a2.isFinishing() && !a4.isFinishing());
        // The remaining s2t entry a2 and everything above it, a4, finish, while a1 below stays.
        stack.popToMicroApp("s2t");
        assertTrue(a2.isFinishing() && a4.isFinishing() && !a1.isFinishing());
        stack.popMicroApp("s1null");
        assertTrue(a1.isFinishing());
    }

    private Activity push(String appId, String tag) {
        Activity pushed = Robolectric.buildActivity(Activity.class).setup().get();
        stack.pushMicroApp(new C2MicroStackBean(pushed, appId).setTag(tag));
        return pushed;
    }

    private void answer(int result) { // as the system does, which also ends the pending request
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String extra = "android.content.pm.extra.REQUEST_PERMISSIONS_";
        Intent answer = new Intent().putExtra(extra + "NAMES", request.requestedPermissions).putExtra(extra + "RESULTS", new int[]{result});
        // The requestPermissions who-string routes this result to the activity's permission
        // handling rather than onActivityResult; the extras carry the names and one result per
        // name.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    private Function1<List<String>, Unit> record(String what) {
        return list -> {
            // A callback that got exactly the camera permissions records only its label; any other
            // list is appended, for example denied[...], so a wrong list fails the comparison.
            calls.add(list.equals(Arrays.asList(CAMERA)) ? what : what + list);
            return Unit.INSTANCE;
        };
    }
}
