/*
 * Checks under Robolectric that a CustomDialog shown with a layout hands clicks to its single
 * OnClickListener. Each of the four views with an id reaches the listener, in click order. The
 * parent of those views takes no click.
 */
package com.callerex.commonmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.callerex.commonmodule.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void listenerGetsEveryViewWithAnId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        CustomDialog dialog = new CustomDialog(activity)
                .setOnClickListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View v) {
                        clicked.add(v.getId());
                    }
                });
        dialog.show(R.layout.common_rececler_item_empty);

        // The ids are clicked in this order, so the recorded list must equal them in the same
        // order. A view that fired twice or not at all would break the equality below.
        int[] ids = {R.id.iv_icon, R.id.tv_title, R.id.tv_content, R.id.tv_operation};
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
        View root = (View) dialog.findViewById(R.id.iv_icon).getParent();
        // performClick returns false when no click listener is set, so unlike its children the
        // layout root has none.
        assertFalse(root.performClick());
        assertEquals(Arrays.asList(ids[0], ids[1], ids[2], ids[3]), clicked);
    }
}
