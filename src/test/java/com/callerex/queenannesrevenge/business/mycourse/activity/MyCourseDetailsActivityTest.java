/*
 * Drives the course details screen, whose tabs are fragments each holding a list, against the stub
 * server after a login in setUp. Tests build the screen with a course id extra and find a tab's
 * fragment by class among the fragment manager's fragments. They then reuse waitForRows, row and
 * text from the course list test to wait on that tab's rows. Beyond loading and failure rows, the
 * tests check behaviour codes on tab changes and clicks, video opening by network type, and
 * document opening from resource rows. They also check that tabs created after a failure or a
 * recreate still receive their answers.
 */
package com.callerex.queenannesrevenge.business.mycourse.activity;

import static com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseActivityTest.row;
import static com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseActivityTest.text;
import static com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseActivityTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.business.mycourse.fragment.MyCourseDetailsKnowledgeFragment;
import com.callerex.queenannesrevenge.business.mycourse.fragment.MyCourseDetailsResourceFragment;
import com.callerex.queenannesrevenge.common.activity.PDFViewActivity;
import com.callerex.queenannesrevenge.common.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBehavior.class)
public class MyCourseDetailsActivityTest {

    private MyCourseDetailsActivity mActivity;

    @Before
    public void setUp() {
        TestServer.get().reset();
        ShadowBehavior.RECORDS.clear();
        // The details requests run as a logged-in user, so every test logs in first.
        MyCourseActivityTest.login("13800000001", "123456");
    }

    /**
     * The course id travels in the ARG_COURSE_ID extra. An unstarted controller is returned, so a
     * test can step the lifecycle itself.
     */
    private static ActivityController<MyCourseDetailsActivity> build(String courseId) {
        return Robolectric.buildActivity(MyCourseDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyCourseDetailsActivity.class).putExtra(MyCourseDetailsActivity.ARG_COURSE_ID, courseId));
    }

    private RecyclerView start(String courseId, Class<? extends Fragment> tab, int rows) {
        mActivity = build(courseId).setup().get();
        return tab(tab, rows);
    }

    /** The list of the activity's tab of this class, once it shows this many rows. */
    private RecyclerView tab(Class<? extends Fragment> tab, int rows) {
        // 100 ms of looper time lets the pager attach its fragments before they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only fragments already in the manager are searched, so a tab the pager has not made
        // raises the AssertionError.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return waitForRows(fragment.getView().findViewById(R.id.recycler_view), rows);
            }
        }
        throw new AssertionError("no " + tab);
    }

    /**
     * Consumes the next started intent and returns its class name, or null when none was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void knowledgeTabLoadsAndFailsAndTabsCommitTheirCodes() {
        RecyclerView list = start("1", MyCourseDetailsKnowledgeFragment.class, 2);
        assertEquals("1", text(row(list, 0), R.id.tv_index));
        assertEquals("函数与极限", text(row(list, 0), R.id.tv_title));
        assertEquals("2024-03-08 19:00", text(row(list, 1), R.id.tv_live_time));

        TabLayout tabs = mActivity.findViewById(R.id.tab_layout);
        // Selecting tab 1 commits "15", and returning to tab 0 commits "13", both with the course
        // id "1" as value.
        tabs.getTabAt(1).select();
        assertTrue(ShadowBehavior.committed("15", "1"));
        tabs.getTabAt(0).select();
        assertTrue(ShadowBehavior.committed("13", "1"));

        // The next knowledge-list request answers 500. refreshData reloads, the list shrinks to
        // the single failure row, and that row's retry button brings the 2 rows back.
        TestServer.get().failNext("coursedatails/knowledgelist", 500);
        mActivity.refreshData();
        waitForRows(list, 1);
        assertEquals("加载失败，请重试", text(row(list, 0), R.id.tv_title));
        row(list, 0).findViewById(R.id.tv_operation).performClick();
        waitForRows(list, 2);
        mActivity.findViewById(R.id.iv_nav_back).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void knowledgeRowPlaysOnWifiOrAfterContinueElseToasts() {
        RecyclerView list = start("1", MyCourseDetailsKnowledgeFragment.class, 2);
        // Robolectric's default network is mobile data.
        row(list, 0).performClick();
        assertNull(nextStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_continue).performClick();
        Intent video = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MyCourseVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(TestServer.url("files/video.mp4"), video.getStringExtra("videoPath"));
        assertTrue(ShadowBehavior.committed("14", "101"));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi active, the same row opens the video at once. Row 1 has no replay, so it only
        // shows a toast.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        row(list, 0).performClick();
        assertEquals(MyCourseVideoActivity.class.getName(), nextStarted());
        row(list, 1).performClick();
        assertNull(nextStarted());
        assertEquals("该知识点暂无回放视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resourceTabListsResourcesOfAPointAndOpensThem() {
        RecyclerView list = start("1", MyCourseDetailsResourceFragment.class, 2);
        // Clicking the first point commits "16" with "101" and lists that point's resources under
        // it, growing the list from 2 rows to 4.
        row(list, 0).performClick();
        assertTrue(ShadowBehavior.committed("16", "101"));
        waitForRows(list, 4);
        assertEquals("函数与极限讲义", text(row(list, 1), R.id.tv_title));

        // A PDF row opens PDFViewActivity with the URL in PDF_URL and commits "18" with no value;
        // the next row opens WebViewActivity.
        row(list, 1).performClick();
        Intent pdf = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(TestServer.url("files/sample.pdf"), pdf.getStringExtra("PDF_URL"));
        assertTrue(ShadowBehavior.committed("18", null));
        row(list, 2).performClick();
        assertEquals(WebViewActivity.class.getName(), nextStarted());

        // "102" has no resource.
        row(list, 3).performClick();
        waitForRows(list, 3);
        assertEquals("该知识点暂无资料", text(row(list, 2), R.id.tv_title));
    }

    @Test
    public void aFailureBeforeTheTabsExistOffersRefreshAndRecreatedTabsStillGetAnswers() throws Exception {
        // The very first knowledge request fails, and the controller stops after create, so the
        // failure is handled before any tab exists.
        TestServer.get().failNext("coursedatails/knowledgelist", 500);
        ActivityController<MyCourseDetailsActivity> controller = build("1").create();
        // a second for the failure to be handled, before the pager has made its tabs
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Finishes the lifecycle by hand; the knowledge tab made now must still show the earlier
        // failure as one row.
        mActivity = controller.start().postCreate(null).resume().visible().get();
        RecyclerView list = tab(MyCourseDetailsKnowledgeFragment.class, 1);
        assertEquals("加载失败，请重试", text(row(list, 0), R.id.tv_title));
        row(list, 0).findViewById(R.id.tv_operation).performClick();
        waitForRows(list, 2);

        // recreate rebuilds the screen and its fragments. The new knowledge tab must show 2 rows
        // and the resource tab its own 2 rows.
        mActivity = controller.recreate().get();
        assertEquals("函数与极限", text(row(tab(MyCourseDetailsKnowledgeFragment.class, 2), 0), R.id.tv_title));
        tab(MyCourseDetailsResourceFragment.class, 2);
    }
}
