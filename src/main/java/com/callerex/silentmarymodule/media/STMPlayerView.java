/*
 * A RelativeLayout that inflates a video view with a control bar, implements IMediaController, and
 * registers itself as the video view's controller in setSourcePath. setMediaPlayer stores the
 * player control that every progress, seek and play/pause path reads; it must be set before the
 * bar is shown or touched, because updatePausePlay uses it without a null check. Showing the bar
 * posts mShowProgress, which refreshes the seek bar and time labels and reposts itself each second
 * while the bar is visible and no drag is running, and mFadeOut hides the bar after a timeout.
 * Dragging the seek bar seeks live and shows a time overlay. If the player reports buffer state 1
 * when a drag ends, mShowSpeed loops, showing network speed beside a spinning icon until that
 * state changes.
 */
package com.callerex.silentmarymodule.media;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callerex.silentmarymodule.R;
import com.callerex.silentmarymodule.R2;

import java.util.Formatter;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class STMPlayerView extends RelativeLayout implements IMediaController{
    /**
     * Milliseconds the bar stays visible after show(), a touch release or a drag before mFadeOut
     * hides it.
     */
    private static final int sDefaultTimeout = 5000;
    /**
     * These views are assigned by ButterKnife.bind in makeControllerView and are null until it
     * runs; the main seek bar uses a 0..1000 range.
     */
    @BindView(R2.id.sb_progress) SeekBar mSBProgress;
    @BindView(R2.id.tv_time_current) TextView mTVCurrentTime;
    @BindView(R2.id.tv_time) TextView mTVEndTime;
    @BindView(R2.id.vv_video) STMVideoView mVideoView;
    @BindView(R2.id.ll_player_bar) LinearLayout mLLPlayerBar;
    @BindView(R2.id.iv_start_pause) ImageView mIVStartOrPause;

    /**
     * Overlay shown only while the seek bar is dragged, echoing the target time and progress.
     */
    @BindView(R2.id.ll_player_drag) LinearLayout mLLPlayerDialog;
    @BindView(R2.id.tv_dialog_time) TextView mTVDialogTime;
    @BindView(R2.id.sb_dialog_progress) SeekBar mSBDialogProgress;
    /**
     * Overlay shown after a drag ends while the player reports buffer state 1, holding the
     * rotating icon and the speed text.
     */
    @BindView(R2.id.ll_player_speed) LinearLayout mLLPlayerSpeedDialog;
    @BindView(R2.id.iv_dialog_speed_icon) ImageView mIVDialogSpeedIcon;
    @BindView(R2.id.tv_dialog_speed) TextView mTVDialogSpeed;

    private View mRootView;
    /**
     * mFormatter writes into this builder, and stringForTime clears it before each use, so one
     * builder serves every time label.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private STMMediaPlayerControl mPlayer;
    private Context mContext;
    private String mSourcePath;
    /**
     * True while the control bar is visible; it gates the reposting of mShowProgress and the show
     * and hide listener callbacks.
     */
    private boolean mShowing;
    /**
     * True from the start to the end of a seek bar drag; while it is set, setProgress returns 0
     * without touching the views.
     */
    private boolean mDragging;
    /**
     * Rotation of the speed icon. It is replaced on each qualifying drag end and stopped by
     * mShowSpeed.
     */
    private ObjectAnimator mAnimatorSpeed;
    private OnSTMPlayerClickListener mClickListener;

    public STMPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public STMPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public STMPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public STMPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor routes through here, inflating and binding the views before creating the
     * formatter that stringForTime uses.
     */
    private void initView(Context context) {
        this.mContext = context;
        makeControllerView();

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    /**
     * Inflates the layout with no parent and adds it to fill this view. It then binds the fields
     * and sets the range to 0..1000, so a progress of 500 means half the duration.
     */
    protected void makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflate.inflate(R.layout.stm_media_player_control_view, null);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRootView, frameParams);
        ButterKnife.bind(this, mRootView);
        mSBProgress.setOnSeekBarChangeListener(mSeekListener);
        mSBProgress.setMax(1000);
    }

    /**
     * show and hide fire when the bar changes visibility. start and pause fire on every
     * updatePausePlay call, including each refresh tick, with the position in whole seconds as
     * text: 65400 ms gives "65".
     */
    public interface OnSTMPlayerClickListener{
        void show();
        void hide();
        void pause(String currentTime);
        void start(String currentTime);
    }

    public void setClickListener(OnSTMPlayerClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Registers this view as the video view's controller before handing it the path.
     */
    public void setSourcePath(String sourcePath) {
        this.mSourcePath = sourcePath;
        mVideoView.setMediaController(this);
        mVideoView.setVideoPath(mSourcePath);
    }

    /**
     * These four methods forward straight to the embedded video view, not through mPlayer.
     */
    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void release() {
        mVideoView.release();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener){
        mVideoView.setOnCompletionListener(completionListener);
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener =
            new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar bar) {
                    // 3600000 ms keeps the bar up for an hour, covering the drag;
                    // onStopTrackingTouch resets it to sDefaultTimeout.
                    show(3600000);
                    mDragging = true;

                    // By removing these pending progress messages we make sure
                    // that a) we won't update the progress while the user adjusts
                    // the seekbar and b) once the user is done dragging the thumb
                    // we will post one of these messages to the queue again and
                    // this ensures that there will be exactly one message queued up.
                    mLLPlayerDialog.setVisibility(VISIBLE);
                    removeCallbacks(mShowProgress);
                }
                public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                    if (!fromuser) {
                        // We're not interested in programmatically generated changes to
                        // the progress bar's position.
                        return;
                    }

                    // Maps the 0..1000 progress back to milliseconds in long arithmetic: progress
                    // 250 on a 200000 ms video seeks to 50000 ms, shown as 00:50.
                    long duration = mPlayer.getDuration();
                    long newposition = (duration * progress) / 1000L;
                    // Seeks on every movement of the thumb, not only on release.
                    mPlayer.seekTo((int) newposition);
                    if (mTVCurrentTime != null) {
                        mTVCurrentTime.setText(stringForTime((int) newposition));
                        mTVDialogTime.setText(stringForTime((int) newposition));
                        mSBDialogProgress.setProgress(progress);
                    }

                }
                // Clears mDragging first, since setProgress returns early while it is set, then
                // rearms the fade, restarts the refresh loop and hides the drag overlay.
                public void onStopTrackingTouch(SeekBar bar) {
                    mDragging = false;
                    setProgress();
                    updatePausePlay();
                    show(sDefaultTimeout);
                    post(mShowProgress);
                    mLLPlayerDialog.setVisibility(GONE);
                    // Buffer state 1 starts the speed overlay: mShowSpeed polls the speed and
                    // state, and the icon spins until the state changes.
                    if (mPlayer!=null && 1 == mPlayer.getBufferState()){
                        // An earlier drop may have left its speed loop and spinner running.
                        removeCallbacks(mShowSpeed);
                        post(mShowSpeed);
                        mLLPlayerSpeedDialog.setVisibility(VISIBLE);
                        // Stops a spinner left from an earlier drop so only one animator rotates
                        // the icon.
                        if (mAnimatorSpeed != null) {
                            mAnimatorSpeed.cancel();
                        }
                        mAnimatorSpeed = ObjectAnimator.ofFloat(
                                mIVDialogSpeedIcon,"rotation", 0.0F, 360.0F
                        );
                        // Repeats the rotation until mShowSpeed ends it when the buffer state
                        // leaves 1.
                        mAnimatorSpeed.setRepeatCount(ValueAnimator.INFINITE);
                        mAnimatorSpeed.setInterpolator(new LinearInterpolator());
                        mAnimatorSpeed.start();
                    }
                }
            };

    /**
     * Truncates to whole seconds and adds an hours field only from one hour up: 3725000 ms gives
     * 1:02:05, and 125000 ms gives 02:05.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // Empties the shared builder, or the Formatter would append to the previous result.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a drag is running;
     * mShowProgress uses the returned value to time its next run.
     */
    private int setProgress() {
        int position = 0;
        if (mPlayer == null || mDragging) {
            return position;
        }

        position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mSBProgress != null) {
            // Skips the main progress when the duration is not positive, which would divide by
            // zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                // A position of 30000 in a duration of 120000 gives 250, a quarter of the 0..1000
                // range.
                mSBProgress.setProgress( (int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // Scales the percentage to the same 0..1000 range: 45 becomes a secondary progress of
            // 450.
            mSBProgress.setSecondaryProgress(percent * 10);
        }

        if (mTVEndTime != null)
            mTVEndTime.setText(stringForTime(duration));
        if (mTVCurrentTime != null)
            mTVCurrentTime.setText(stringForTime(position));

        // Runs on every refresh, so the click listener gets start or pause with the position on
        // each tick, not only when the state changes.
        updatePausePlay();

        return position;
    }

    /**
     * Posted with a delay by show(timeout), which removes any pending copy first so only the
     * latest timeout applies.
     */
    private final Runnable mFadeOut = new Runnable() {
        public void run() {
            hide();
        }
    };


    /**
     * Refreshes the views, then reposts aligned to the next whole second of playback: at 3400 ms
     * it waits 600 ms. It stops rescheduling once the bar hides or a drag starts.
     */
    private final Runnable mShowProgress = new Runnable() {
        public void run() {
            int pos = setProgress();
            if (!mDragging && mShowing) {
                postDelayed(mShowProgress, 1000 - (pos % 1000));
            }
        }
    };

    /**
     * Updates the speed text and, while the buffer state stays 1, reposts aligned to the next
     * whole second of position. Any other state stops the animator and hides the overlay. With no
     * player it does nothing and does not reschedule.
     */
    private final Runnable mShowSpeed = new Runnable() {
        public void run() {
            if (mPlayer != null){
                int position = mPlayer.getCurrentPosition();
                long speed = mPlayer.getNetSpeed();
                mTVDialogSpeed.setText(getTextSpeed(speed));
                if (mPlayer.getBufferState() == 1){
                    postDelayed(mShowSpeed, 1000 - (position % 1000));
                }else{
                    if (mAnimatorSpeed !=null && mAnimatorSpeed.isRunning()){
                        mAnimatorSpeed.pause();
                        mAnimatorSpeed.cancel();
                        mAnimatorSpeed.end();
                    }
                    mLLPlayerSpeedDialog.setVisibility(GONE);
                }
            }
        }
    };

    /**
     * Consumes every touch. A press keeps the bar up, because a timeout of 0 posts no fade, a
     * release arms the default fade, and a cancel hides the bar at once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                show(0); // show until hide is called
                break;
            case MotionEvent.ACTION_UP:
                show(sDefaultTimeout); // start timeout
                break;
            case MotionEvent.ACTION_CANCEL:
                hide();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shows the bar but returns false, so the trackball event is not consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    /**
     * Picks the unit by range and divides with integers, truncating: 1536 gives "1 KB/s" and
     * 5000000 gives "4 MB/s". Negative values, and values of 1024*1024*1024 or more, give an empty
     * string.
     */
    private String getTextSpeed(long speed){
        String text = "";
        if (speed >= 0 && speed < 1024){
            text = speed + " B/s";
        }else if (speed>=1024 && speed<1024*1024){
            text = Long.toString(speed / 1024) + " KB/s";
        }else if (speed >= 1024*1024 && speed<1024*1024*1024){
            text = Long.toString(speed / (1024*1024)) + " MB/s";
        }
        return text;
    }


    /**
     * Stores the control that every progress, seek and play/pause path reads, then syncs the
     * button and shows the bar for the default timeout.
     */
    @Override
    public void setMediaPlayer(STMMediaPlayerControl player) {
        this.mPlayer = player;
        updatePausePlay();
        show();
    }

    @Override
    public void setAnchorView(View view) {

    }

    /**
     * When called while hidden, it refreshes progress, shows the bar and notifies the listener.
     * Every call updates the button and posts a refresh, and a nonzero timeout replaces any
     * pending fade. A timeout of 0 leaves an earlier fade pending.
     */
    @Override
    public void show(int timeout) {
        if (!mShowing) {
            setProgress();
            mLLPlayerBar.setVisibility(VISIBLE);
            mShowing = true;
            if (mClickListener != null){
                mClickListener.show();
            }
        }
        updatePausePlay();

        // cause the progress bar to be updated even if mShowing
        // was already true.  This happens, for example, if we're
        // paused with the progress bar showing the user hits play.
        post(mShowProgress);

        if (timeout != 0) {
            removeCallbacks(mFadeOut);
            postDelayed(mFadeOut, timeout);
        }
    }

    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Does nothing when already hidden. Otherwise it stops the refresh loop before hiding the bar,
     * then notifies the listener; the catch only logs an IllegalArgumentException.
     */
    @Override
    public void hide() {
        if (mShowing) {
            try {
                removeCallbacks(mShowProgress);
                mLLPlayerBar.setVisibility(GONE);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            mShowing = false;
            if (mClickListener != null){
                mClickListener.hide();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void showOnce(View view) {

    }

    /**
     * Reached through the click listener set up in STMPlayerView_ViewBinding; it checks the id
     * again before toggling playback.
     */
    @OnClick(R2.id.iv_start_pause)
    public void onViewClick(View view) {
        int vid = view.getId();
        if (R.id.iv_start_pause == vid){
            doPauseResume();
        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, and reports the position in
     * whole seconds to the listener.
     */
    private void updatePausePlay() {
        if (mPlayer.isPlaying()) {
            mIVStartOrPause.setBackgroundResource(R.drawable.stm_pause);
            if (mClickListener != null){
                int position = mPlayer.getCurrentPosition();
                mClickListener.start(String.valueOf(position / 1000));
            }
        } else {
            mIVStartOrPause.setBackgroundResource(R.drawable.stm_play);
            if (mClickListener != null){
                int position = mPlayer.getCurrentPosition();
                mClickListener.pause(String.valueOf(position / 1000));
            }
        }
    }

    /**
     * Toggles playback and swaps the icon right away; updatePausePlay then sets the icon again
     * from the player's reported state and notifies the listener.
     */
    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mIVStartOrPause.setBackgroundResource(R.drawable.stm_play);
        } else {
            mPlayer.start();
            mIVStartOrPause.setBackgroundResource(R.drawable.stm_pause);
        }
        updatePausePlay();
    }

}
