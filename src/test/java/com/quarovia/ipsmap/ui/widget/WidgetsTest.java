/*
 * Checks the state codes MyLocationDialog reports to its listener: 1 on each show, 3 when the user
 * taps the close view placed in the anchor, and 4 when code calls dismiss.
 */
package com.quarovia.ipsmap.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.FrameLayout;

import com.quarovia.ipsmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void myLocationReportsUserCloseAs3AndCodeDismissAs4() {
        FrameLayout anchor = new FrameLayout(context);
        MyLocationDialog dialog = new MyLocationDialog(context, anchor, "您在1F", null, null);
        // calls::add records each reported code in order.
        dialog.setOnStateChangeListener(calls::add);
        dialog.show();
        anchor.findViewById(R.id.ipsmap_myloc_close).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.dismiss();
        dialog.dismiss();
        // The second dismiss of an already hidden dialog reports nothing, so there are four calls,
        // not five.
        assertEquals(Arrays.asList(1, 3, 1, 4), calls);
    }
}
