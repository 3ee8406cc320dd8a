/*
 * Records each page a list screen asks for as "page/size", and drives the screen with
 * finishRequest results and simulated drags on the smart_refresh layout. The expectations show a
 * page size of 20. A result shorter than 20 stops loading until refresh, and a full page lets the
 * next pull ask for the following page. A null result leaves the same page to be asked for again.
 */
package com.callerex.commonmodule.helper;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.callerex.commonmodule.R;
import com.callerex.commonmodule.base.CommonBaseListActivity;
import com.callerex.commonmodule.interfaces.ILoadMoreAble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paging of a list screen built like the app's own (a CommonBaseListActivity that loads more),
 * with the user's pull up at the end of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartRefreshHelperTest {

    public static class ListActivity extends CommonBaseListActivity implements ILoadMoreAble {
        /**
         * Public so the tests can read the recorded requests directly.
         */
        public final List<String> requests = new ArrayList<>();

        @Override
        public void doLoadMore(int page, int size) {
            requests.add(page + "/" + size);
        }
    }

    private ListActivity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(ListActivity.class).setup().get();
    }

    private static List<Object> page(int size) {
        // Only the size matters; nCopies shares one element across all positions.
        return Collections.nCopies(size, new Object());
    }

    private void pullUp() {
        View layout = mActivity.findViewById(R.id.smart_refresh);
        long t = SystemClock.uptimeMillis();
        // The finger moves up 350 pixels, from y 400 to 50, and rests before lifting, at x 100
        // throughout.
        float[] ys = {400, 300, 50, 50};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Event times are 20 ms apart, starting from the current uptime.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void shortPageStopsLoadingUntilRefresh() {
        // The first "1/20" was requested during setup; these 7 rows make that page short.
        mActivity.finishRequest(page(7));
        pullUp();
        // Even an explicit loadmore adds no request while loading is stopped.
        mActivity.loadmore();
        assertEquals(Arrays.asList("1/20"), mActivity.requests);

        // Refresh asks for page 1 again and reopens loading.
        mActivity.refresh();
        mActivity.finishRequest(page(20));
        pullUp();
        assertEquals(Arrays.asList("1/20", "1/20", "2/20"), mActivity.requests);
    }

    @Test
    public void failedPageIsAskedAgain() {
        mActivity.finishRequest(page(20));
        pullUp();
        // null stands for a failed page, so the next pull asks for page 2 again.
        mActivity.finishRequest(null);
        pullUp();
        assertEquals(Arrays.asList("1/20", "2/20", "2/20"), mActivity.requests);
    }
}
