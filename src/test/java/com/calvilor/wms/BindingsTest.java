/*
 * Checks by reflection that every view-binding class in the main source's databinding folder
 * inflates its layout inside a Robolectric activity with the app's theme, and that the folder
 * holds exactly 32 of them.
 */
package com.calvilor.wms;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    /** Each binding class inflates its layout and finds every view it binds, under its root class. */
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        File[] sources = new File("src/main/java/com/calvilor/wms/databinding").listFiles();
        int count = 0;
        for (File source : sources) {
            String name = "com.calvilor.wms.databinding." + source.getName().replace(".java", "");
            Method inflate = Class.forName(name).getMethod("inflate", LayoutInflater.class);
            // inflate is static, so it is invoked with a null receiver; each class name is its
            // source file's name without .java.
            ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater);
            assertNotNull(name, binding.getRoot());
            count++;
        }
        // Adding or removing a binding source changes this count.
        org.junit.Assert.assertEquals(32, count);
    }
}
