/*
 * Drives the runtime's two dialogs on a Robolectric activity. The version update dialog is checked
 * for its texts, its negative and positive buttons, and a forced form with no negative button that
 * stays open. DialogUtils' confirm dialog is checked for its coloured positive button and both
 * callbacks. The test class itself is the version dialog's click listener, and it and the confirm
 * lambdas append to one clicks list, so the order of all clicks is checked as a single string.
 */
package com.c2.mobile.runtime;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.*;

import com.c2.mobile.runtime.app.C2VersionUpdateDialog;
import com.c2.mobile.runtime.util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest implements C2VersionUpdateDialog.OnClickBottomListener {
    private final List<String> clicks = new ArrayList<>();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void versionDialogTextsButtonsAndForcedUpdate() {
        C2VersionUpdateDialog dialog = versionDialog("Later", true);
        dialog.show();
        String texts = "";
        // Labels are read in this order and joined with | so one assert covers all four.
        for (int id : new int[]{R.id.c2_version_title, R.id.c2_version_name, R.id.c2_version_message, R.id.c2_version_positive}) {
            texts += ((TextView) dialog.findViewById(id)).getText() + "|";
        }
        assertEquals("New|V1.4.0|Fixes|Update|", texts);
        // Either button dismisses the cancelable dialog, so it is shown again before the positive
        // click.
        dialog.findViewById(R.id.c2_version_negative).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.c2_version_positive).performClick();
        assertFalse(dialog.isShowing());

        // With an empty negative label the button is gone; with cancelable false neither back nor
        // the positive click closes the dialog, though the click still reaches the listener.
        C2VersionUpdateDialog forced = versionDialog("", false);
        forced.show();
        assertEquals(View.GONE, forced.findViewById(R.id.c2_version_negative).getVisibility());
        forced.onBackPressed();
        forced.findViewById(R.id.c2_version_positive).performClick();
        assertTrue(forced.isShowing());
        assertEquals("[negative, positive, positive]", clicks.toString());
    }

    @Test
    public void conformDialogButtonsCallTheirFunctions() {
        // The last two lambdas are Kotlin functions run on confirm and cancel; the positive button
        // takes the blue text colour.
        AlertDialog dialog = (AlertDialog) DialogUtils.showConformDialog(activity, "Ask", "Allow?", null, "OK", "No",
                Color.BLUE, d -> add("confirm"), d -> add("cancel"));
        Button confirm = dialog.getButton(BUTTON_POSITIVE);
        assertTrue(dialog.isShowing() && confirm.getCurrentTextColor() == Color.BLUE);
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        confirm.performClick();
        assertEquals("[cancel, confirm]", clicks.toString());
    }

    private C2VersionUpdateDialog versionDialog(String negative, boolean cancelable) {
        return new C2VersionUpdateDialog(activity).setTitle("New").setVersion("V1.4.0").setMessage("Fixes")
                .setNegative(negative).setPositive("Update").cancelable(cancelable).setOnClickBottomListener(this);
    }

    /**
     * Called for the positive button, in the forced form too.
     */
    public void onPositiveClick() {
        add("positive");
    }

    public void onNegativeClick() {
        add("negative");
    }

    /**
     * Returns Unit so it can be the body of the Kotlin function lambdas passed to
     * showConformDialog.
     */
    private Unit add(String click) {
        clicks.add(click);
        return Unit.INSTANCE;
    }
}
