/*
 * Builds a TitleBar from an attribute set and checks it through the fixed child order of its inner
 * FrameLayout. Click handlers append to clicks, so one string comparison proves which handlers ran
 * and in what order. The menu test relies on setMenu replacing earlier menu views, and on several
 * items collapsing into one overflow button whose drawable comes from the overflowButton
 * attribute.
 */
package com.c2.mobile.runtime.view;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.*;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import com.c2.mobile.runtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {
    private final List<String> clicks = new ArrayList<>();
    private final TitleBar bar = new TitleBar(Robolectric.buildActivity(AppCompatActivity.class).setup().get(),
            Robolectric.buildAttributeSet().addAttribute(R.attr.title, "Exams").addAttribute(R.attr.titleColor, "#FF112233")
                    .addAttribute(R.attr.showDividerLine, "false").addAttribute(R.attr.overflowButton, "@mipmap/icon_hook").build());
    private final FrameLayout frame = (FrameLayout) bar.getChildAt(0); // title, back, close, divider, menu buttons

    @Test
    public void attributesTitleButtonsDividerAndColours() {
        TextView title = (TextView) frame.getChildAt(0);
        // Both the title attribute and the ARGB colour string must reach the title view.
        assertTrue(title.getText().toString().equals("Exams") && title.getCurrentTextColor() == 0xFF112233);
        bar.setTitle("Enrol");
        // setTitle must update both the stored title and the title view, so each of them reads
        // "Enrol".
        assertEquals("EnrolEnrol", bar.getTitle() + title.getText());
        bar.setNavigationBgColor(Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) frame.getBackground()).getColor());
        // Child 3 is the divider, which starts GONE because showDividerLine is "false".
        assertEquals(View.GONE, frame.getChildAt(3).getVisibility());
        bar.setDividerLineVisibility(true);
        assertEquals(View.VISIBLE, frame.getChildAt(3).getVisibility());

        bar.setBackClickListener(v -> add("back"));
        bar.setCloseClickListener(v -> add("close"));
        View close = frame.getChildAt(2);
        // The close button starts INVISIBLE rather than GONE, so it keeps its space until
        // showCloseBtn(true).
        assertEquals(View.INVISIBLE, close.getVisibility());
        bar.showCloseBtn(true);
        assertEquals(View.VISIBLE, close.getVisibility());
        frame.getChildAt(1).performClick();
        close.performClick();
        assertEquals("[back, close]", clicks.toString());
    }

    @Test
    public void menusInlineOverflowAndClear() {
        // built as C2WebViewActivity builds a right button and a page's menu item
        setMenu(new PreMenuItem("", "Save", -1, null, false, "save"), new PreMenuItem("scan", "", R.mipmap.icon_hook, "", false));
        // The item with text and no icon is shown as a text view, and it becomes the first right
        // view.
        TextView text = (TextView) bar.getFirstRightView();
        assertEquals("Save", text.getText().toString());
        text.performClick();
        frame.getChildAt(4).performClick(); // the icon
        // The icon is a local file path, not a data URI; no click is expected from this item.
        setMenu(new PreMenuItem("file", "/sdcard/icon.png", -1, "", false)); // a local icon, no data URI

        PreMenuItem item = new PreMenuItem("a", null, -1, "A", true);
        setMenu(item, item, item);
        // The same three overflow items are set a second time to check that the old menu views are
        // removed first.
        setMenu(item, item, item);
        // The four fixed children plus one button also show that setMenu drops the earlier "file"
        // item.
        assertEquals(5, frame.getChildCount()); // one overflow button
        ImageView more = (ImageView) bar.getFirstRightView();
        assertTrue(more.getDrawable() instanceof BitmapDrawable); // from overflowButton
        // Clicking the overflow button runs the more callback, not the per-item one.
        more.performClick();
        assertEquals("[save, scan, more]", clicks.toString());
        bar.clearMenu();
        assertNull(bar.getFirstRightView());
        // clearMenu leaves only the title, back, close and divider children.
        assertEquals(4, frame.getChildCount());
    }

    private void setMenu(PreMenuItem... items) {
        // The handlers are Kotlin function types, so they must return Unit.
        bar.setMenu(bar.getContext(), Arrays.asList(items), null, (item, view) -> add(item.getId()), () -> add("more"));
    }

    private Unit add(String click) {
        clicks.add(click);
        return Unit.INSTANCE;
    }
}
