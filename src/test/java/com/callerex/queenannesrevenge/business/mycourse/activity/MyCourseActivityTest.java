/*
 * Drives the course list screen under Robolectric, logged in against the stub server, with
 * ShadowBehavior recording the behaviour commits that committed(...) checks. Each test logs a user
 * in, builds the screen and waits with waitForRows until the list holds the expected count.
 * waitForRows idles the looper and lays out the list on each poll, and it rejects any state that
 * still shows a loading row. The static helpers login, waitForRows, row and text are shared with
 * the details test in the same package.
 */
package com.callerex.queenannesrevenge.business.mycourse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.callerex.commonmodule.adapter.holder.LoadingHolder;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.application.AJZApplicationManager;
import com.callerex.queenannesrevenge.basic.login.activity.LoginActivity;
import com.callerex.queenannesrevenge.basic.login.provider.LoginByMobileAndPasswordProviderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBehavior.class)
public class MyCourseActivityTest {

    @Before
    public void setUp() {
        TestServer.get().reset();
        // RECORDS is static and outlives a test, so it is cleared to keep earlier commits out of
        // the committed checks.
        ShadowBehavior.RECORDS.clear();
    }

    static void login(String mobile, String password) {
        AJZApplicationManager.loginSuccess(new LoginByMobileAndPasswordProviderImpl().login(mobile, password).blockingFirst());
    }

    /** Waits until the list shows this many rows, none of them loading, and lays them out. */
    static RecyclerView waitForRows(RecyclerView list, int count) {
        // Each poll runs 50 ms of main-looper time, then measures and lays out the list at 1080 by
        // 20000 pixels. That way every row is bound and findViewHolderForAdapterPosition can
        // return it; without the layout, rows past the first screen would have no holder.
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // A visible LoadingHolder means a page is still being fetched, so the count cannot
                // be trusted yet.
                if (list.getChildViewHolder(list.getChildAt(i)) instanceof LoadingHolder) {
                    return false;
                }
            }
            // The exact count is required, so a wait for 1 row after 20 were shown passes only
            // once the list has been replaced.
            return list.getAdapter().getItemCount() == count;
        });
        return list;
    }

    static View row(RecyclerView list, int position) {
        // This works only for laid-out positions; a position without a holder throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private MyCourseActivity mActivity;

    /**
     * Logging in before building means the screen's first request carries the token.
     */
    private RecyclerView start(String mobile, String password, int rows) {
        login(mobile, password);
        mActivity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        return waitForRows(mActivity.findViewById(R.id.recycler_view), rows);
    }

    @Test
    public void firstPageThenNextPageOnLoadMore() {
        RecyclerView list = start("13800000001", "123456", 20);
        View first = row(list, 0);
        assertEquals("高等数学", text(first, R.id.tv_title));
        assertEquals("讲师：张老师", text(first, R.id.tv_lecturer));
        assertEquals("最近直播：2024-03-01 19:00", text(first, R.id.tv_recent_live_time));
        // Opening the list commits behaviour code "8" with no value.
        assertTrue(ShadowBehavior.committed("8", null));

        // Drag the list's end upward, as a finger does, to load the next page.
        View refresh = mActivity.findViewById(R.id.smart_refresh);
        // The finger goes down at y=600, moves to 300 and then 0, and lifts. This 600-pixel upward
        // drag at x=100 pulls the refresh layout past the list's end and loads the next page.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
        }
        // The second page adds 5 rows to the first 20, 25 in all.
        waitForRows(list, 25);
        assertEquals("思想道德", text(row(list, 24), R.id.tv_title));
    }

    @Test
    public void emptyAndFailedRowsAskAgainFromTheFirstPage() {
        // This account has no courses, so the list shows a single placeholder row.
        RecyclerView list = start("13800000002", "654321", 1);
        assertEquals("暂无课程", text(row(list, 0), R.id.tv_title));

        // Now for a user with courses, whose next answer fails and then the one after succeeds.
        login("13800000001", "123456");
        // The next course-list request answers 500. The first retry click turns the placeholder
        // into a failure row, still one row, and the second click loads the first page of 20.
        TestServer.get().failNext("mycourse/mycourselist", 500);
        row(list, 0).findViewById(R.id.tv_operation).performClick();
        waitForRows(list, 1);
        row(list, 0).findViewById(R.id.tv_operation).performClick();
        waitForRows(list, 20);
        assertEquals("高等数学", text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void rowOpensDetailsAndLogoutOpensLogin() {
        RecyclerView list = start("13800000001", "123456", 20);
        // Clicking row 1 opens details with course id "2" and commits code "10" with value "2".
        row(list, 1).performClick();
        Intent details = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MyCourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra(MyCourseDetailsActivity.ARG_COURSE_ID));
        assertTrue(ShadowBehavior.committed("10", "2"));

        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        MenuItem logout = toolbar.getMenu().getItem(0);
        assertEquals("退出登录", logout.getTitle().toString());
        // Fires the menu item by id, as a tap would. The token is emptied, login opens, the screen
        // finishes and code "9" is committed.
        toolbar.getMenu().performIdentifierAction(logout.getItemId(), 0);
        assertEquals("", AJZApplicationManager.getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
        assertTrue(ShadowBehavior.committed("9", null));
    }
}
