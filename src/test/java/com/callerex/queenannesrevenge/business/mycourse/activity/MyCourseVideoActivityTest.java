/*
 * Drives the video screen with Robolectric's media player shadow. The shadow is given media info
 * for the test video URL and hands each created player to mPlayer. The screen is opened from a
 * plain activity through MyCourseVideoActivity.start, so it receives the same intent the knowledge
 * tab sends, and it is then stepped through the lifecycle. Most checks idle the main looper so the
 * screen's posted updates run. The tests cover titles and start on resume, the play-pause toggle,
 * seeking by drag, the buffering speed panel, auto-hiding controls, the record committed on pause,
 * and release on back.
 */
package com.callerex.queenannesrevenge.business.mycourse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBehavior.class)
public class MyCourseVideoActivityTest {

    /**
     * The same URL is registered with the player shadow and passed to the screen, so the player
     * finds its media info.
     */
    private static final String VIDEO = TestServer.url("files/video.mp4");

    private ShadowMediaPlayer mPlayer;

    @Before
    public void setUp() {
        ShadowBehavior.RECORDS.clear();
        // the platform player under Robolectric plays a two-minute video from this path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(120_000, 0));
        // Each new player overwrites mPlayer, so it always refers to the latest one; the back test
        // relies on this when it opens a second screen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = shadow);
    }

    /** Opens the screen the way the knowledge tab does and brings it up to created and started. */
    private ActivityController<MyCourseVideoActivity> open() {
        // A started plain activity acts as the caller; the intent that start() launches is read
        // back from its shadow.
        Activity tab = Robolectric.setupActivity(Activity.class);
        MyCourseVideoActivity.start(tab, "101", VIDEO, "函数与极限", "刘助教");
        // Stops after create and start, so a test can check the state before resume.
        return Robolectric.buildActivity(MyCourseVideoActivity.class, shadowOf(tab).getNextStartedActivity())
                .create().start();
    }

    private MyCourseVideoActivity play() {
        MyCourseVideoActivity activity = open().resume().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads the resource id the button's background was created from, which tells the play and
     * pause icons apart.
     */
    private static int icon(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void titlesShowAndVideoStartsOnResume() {
        ActivityController<MyCourseVideoActivity> controller = open();
        ShadowLooper.idleMainLooper();
        MyCourseVideoActivity activity = controller.get();
        assertEquals("函数与极限", ((TextView) activity.findViewById(R.id.tv_nav_title1)).getText().toString());
        assertEquals("刘助教", ((TextView) activity.findViewById(R.id.tv_nav_title2)).getText().toString());
        // After start but before resume, the player is prepared but not playing. Resume starts it,
        // and the time view shows the 120000 ms length as "02:00".
        assertTrue(mPlayer.isPrepared());
        assertFalse(mPlayer.isReallyPlaying());

        controller.resume().visible();
        ShadowLooper.idleMainLooper();
        assertTrue(mPlayer.isReallyPlaying());
        assertEquals("02:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void startPauseButtonTogglesPlaybackAndIcon() {
        View button = play().findViewById(R.id.iv_start_pause);
        assertEquals(R.drawable.stm_pause, icon(button));

        // Each click flips playback and swaps the background between stm_play and stm_pause;
        // idling lets the change apply.
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(mPlayer.isReallyPlaying());
        assertEquals(R.drawable.stm_play, icon(button));

        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(mPlayer.isReallyPlaying());
        assertEquals(R.drawable.stm_pause, icon(button));
    }

    @Test
    public void draggingTheSeekBarSeeksThePlayer() {
        MyCourseVideoActivity activity = play();
        SeekBar bar = activity.findViewById(R.id.sb_progress);
        View dialog = activity.findViewById(R.id.ll_player_drag);
        // Touches at mid-height, a quarter of the way along the track between its paddings, so
        // progress lands near 250 of the 1000 maximum.
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 4f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The one-pixel move makes it a drag, and the drag panel shows before the finger lifts.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        assertEquals(View.VISIBLE, dialog.getVisibility());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + 1, y, 0));
        ShadowLooper.idleMainLooper();

        int progress = bar.getProgress();
        assertTrue(progress > 200 && progress < 300);
        // Progress maps to position as 120000 * progress / 1000. For example, progress 250 seeks
        // to 30000 ms, give or take 50.
        assertEquals(120_000.0 * progress / 1000, mPlayer.getCurrentPositionRaw(), 50);
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void droppingTheThumbWhileBufferingShowsTheSpeedUntilBufferingEnds() {
        MyCourseVideoActivity activity = play();
        SeekBar bar = activity.findViewById(R.id.sb_progress);
        View speed = activity.findViewById(R.id.ll_player_speed);
        // Buffering start is reported before the tap, so dropping the thumb at the middle leaves
        // the speed panel shown.
        mPlayer.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        // After one second of looper time, the panel shows a speed ending in "/s"; buffering end
        // hides it after another second.
        idle(1_000);
        assertEquals(View.VISIBLE, speed.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_dialog_speed)).getText().toString().endsWith("/s"));

        mPlayer.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        idle(1_000);
        assertEquals(View.GONE, speed.getVisibility());
    }

    @Test
    public void controlsHideAfterFiveSecondsAndTheNavFollows() {
        MyCourseVideoActivity activity = play();
        View bar = activity.findViewById(R.id.ll_player_bar);
        View nav = activity.findViewById(R.id.fl_nav);
        // At 4 seconds the bar and the nav are still shown; by 5 seconds both are gone.
        idle(4_000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, nav.getVisibility());
        idle(1_000);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, nav.getVisibility());

        // a tap on the player brings both back
        View player = activity.findViewById(R.id.pv_video_view);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap on the player, which brings both back
        // without idling the looper.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, nav.getVisibility());
    }

    @Test
    public void pausingCommitsBehavior14WithPositionAndVideoId() {
        MyCourseVideoActivity activity = play();
        // After 65400 ms of playback, clearing RECORDS leaves only the pause commit, whose value
        // "65" is the whole seconds played.
        idle(65_400);
        ShadowBehavior.RECORDS.clear();

        activity.findViewById(R.id.iv_start_pause).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowBehavior.RECORDS.size());
        JsonObject record = ShadowBehavior.RECORDS.get(0);
        assertEquals("14", record.get("ec").getAsString());
        assertEquals("65", record.get("ecv").getAsString());
        assertEquals("101", record.get("eoid").getAsString());
    }

    @Test
    public void backFinishesTheScreenAndReleasesThePlayer() {
        ActivityController<MyCourseVideoActivity> controller = open().resume().visible();
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.iv_nav_back).performClick();
        assertTrue(controller.get().isFinishing());
        // Back only finishes the screen; the player reaches END once the controller runs pause,
        // stop and destroy.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, mPlayer.getState());

        MyCourseVideoActivity activity = play();
        // The back key through onKeyDown finishes a second screen as well.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
