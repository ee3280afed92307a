/*
 * Shows an InfoPopupWindow over a plain AppCompatActivity and idles the main looper so that it is
 * showing. A click on its popup_anima content must leave it open, while a click on the popup's
 * whole view, outside that content, must dismiss it.
 */
package com.bridanex.ztfbos.view.popupwindow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasePopupWindowTest {

    @Test
    public void tapOnContentKeepsItTapOutsideDismisses() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        InfoPopupWindow window = new InfoPopupWindow(activity);
        window.showPopupWindow();
        // The looper is idled before the window is checked as showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isShowing());

        window.findViewById(R.id.popup_anima).performClick();
        assertTrue("content tap keeps it open", window.isShowing());

        window.getPopupWindowView().performClick();
        assertFalse(window.isShowing());
    }
}
