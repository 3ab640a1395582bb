/*
 * Inflates three generated data-binding classes through an activity's inflater and checks, by
 * reflection, that each binding is registered on its root view and that every public field it
 * declares holds a value.
 */
package com.c2.mobile.library.databinding;

import static org.junit.Assert.*;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    /** Each layout's tags and ids must fit its binding's slots, or the screen fails when it binds. */
    @Test
    public void layoutsInflateWithEveryViewBound() throws Exception {
        // A fully set-up activity supplies the context, and one inflater is shared by all three
        // layouts.
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        assertBound(ActivityFirstBinding.inflate(inflater), ActivityFirstBinding.class);
        assertBound(ActivityPdfBinding.inflate(inflater), ActivityPdfBinding.class);
        assertBound(ActivityVerifyFaceBinding.inflate(inflater), ActivityVerifyFaceBinding.class);
    }

    private static void assertBound(ViewDataBinding binding, Class<?> type) throws Exception {
        // getBinding on the root gives back this same object only if inflate tagged the root with
        // its binding.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        for (Field f : type.getDeclaredFields()) {
            // Only public fields are read; a null one fails with its Class.field name as the
            // message.
            if (Modifier.isPublic(f.getModifiers())) {
                assertNotNull(type.getSimpleName() + "." + f.getName(), f.get(binding));
            }
        }
    }
}
