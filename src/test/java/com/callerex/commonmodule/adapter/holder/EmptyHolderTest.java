/*
 * Checks EmptyHolder rows in a RecyclerView. A title shows when set and is hidden when not, and
 * the content view is hidden when unset. A tap on the operation view goes to the operation
 * listener, or to the row listener when no operation listener was given. The test borrows the list
 * screen from SmartRefreshHelperTest and replaces its adapter's rows with two proxies.
 */
package com.callerex.commonmodule.adapter.holder;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albeza.recycler.RecyclerAdapter;
import com.callerex.commonmodule.R;
import com.callerex.commonmodule.helper.SmartRefreshHelperTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EmptyHolderTest {

    @Test
    public void operationAndRowTapsReachTheirListeners() {
        // Reuses the list activity defined in SmartRefreshHelperTest for its recycler_view and
        // adapter.
        RecyclerView list = Robolectric.buildActivity(SmartRefreshHelperTest.ListActivity.class).setup().get()
                .findViewById(R.id.recycler_view);
        final List<String> taps = new ArrayList<>();
        View.OnClickListener operation = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("operation");
            }
        };
        View.OnClickListener root = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("root");
            }
        };
        ((RecyclerAdapter) list.getAdapter()).clear()
                .add(EmptyHolder.class, new EmptyHolder.Proxy().setTitle("空").setOperation("刷新", operation).setOnClickRootListener(root))
                .add(EmptyHolder.class, new EmptyHolder.Proxy().setOperation("重试").setOnClickRootListener(root));
        // Lets the posted adapter updates run before the list is measured.
        ShadowLooper.idleMainLooper();
        // Measured and laid out by hand at 320 by 2000 so that both rows exist as children 0 and
        // 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("空", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_content).getVisibility());

        first.findViewById(R.id.tv_operation).performClick();
        first.performClick();
        // Without an operation listener the operation tap goes to the row listener.
        second.findViewById(R.id.tv_operation).performClick();
        // The expected order is the first row's operation tap, the tap on the first row itself,
        // then the second row's operation tap falling back to the row listener.
        assertEquals(Arrays.asList("operation", "root", "root"), taps);
    }
}
