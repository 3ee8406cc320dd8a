/*
 * Plays a video from a path on this SurfaceView using an IjkMediaPlayer, and offers play, pause,
 * seek, position and buffering queries to a media controller. setVideoPath releases any earlier
 * player and starts asynchronous preparation, after which the player's callbacks move
 * mCurrentState. Meanwhile start, pause and seekTo also record what the caller wants in
 * mTargetState and mSeekWhenPrepared. When preparation ends, a pending seek and a requested start
 * are applied and the controller is shown. The surface callbacks attach and detach the display as
 * the surface comes and goes, so the player may be created before or after the surface exists.
 */
package com.callerex.silentmarymodule.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放器
 * Plays one path with an IjkMediaPlayer on its surface and serves as the STMMediaPlayerControl of
 * its controller. A start or seek asked for before the player is prepared is done once it is.
 */
public class STMVideoView extends SurfaceView implements STMMediaPlayerControl {
    private static final String TAG = "STMVideoView";

    /**
     * Only PREPARED, PLAYING, PAUSED and COMPLETED let commands and queries reach the player, as
     * isInPlaybackState shows.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private IjkMediaPlayer mMediaPlayer;
    private IMediaController mMediaController;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private SurfaceHolder mSurfaceHolder;
    private String mPath;
    /**
     * mCurrentState is what the player has reached, while mTargetState is what the caller last
     * asked for. The target is acted on when preparation finishes.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * A seek asked for before the player could accept one. 0 means none is pending, so a seek to 0
     * requested before preparation is not replayed.
     */
    private int mSeekWhenPrepared;
    private int mBufferPercentage;
    /**
     * 1 between a buffering-start and a buffering-end info event, otherwise 0.
     */
    private int mBufferState;

    public STMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    // Detaching keeps the player from drawing to a destroyed surface;
                    // surfaceCreated attaches the next one.
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
    }

    /**
     * 设置控制器，并把自己交给它
     */
    public void setMediaController(IMediaController controller) {
        mMediaController = controller;
        if (controller != null) {
            // The controller calls back into this view through STMMediaPlayerControl.
            controller.setMediaPlayer(this);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        mOnCompletionListener = completionListener;
    }

    /**
     * 设置视频路径并开始准备
     */
    public void setVideoPath(String path) {
        mPath = path;
        // A new path drops any seek still pending for the previous one.
        mSeekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        // Passing false keeps mTargetState. A start() made before setVideoPath, while no player
        // existed, therefore still begins playback once this new player is prepared.
        release(false);
        mBufferPercentage = 0;
        mBufferState = 0;
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        // If the surface does not exist yet, surfaceCreated attaches it later.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        try {
            mMediaPlayer.setDataSource(mPath);
            // Preparation runs asynchronously, and mPreparedListener or mErrorListener reports the
            // outcome.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Unable to open " + mPath, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The state must be PREPARED before seekTo and start run; otherwise both would only be
            // recorded again instead of reaching the player.
            mCurrentState = STATE_PREPARED;
            // Example: seekTo(30000) during PREPARING stores 30000, which is sent to the player
            // here and then cleared by seekTo.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
            // 刷新控制器的时长和播放按钮
            if (mMediaController != null) {
                mMediaController.show();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // The target is reset as well. start() still works afterwards, because COMPLETED
            // counts as a playback state.
            mCurrentState = STATE_COMPLETED;
            mTargetState = STATE_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Read by getBufferPercentage; openVideo resets it to 0 for each new player.
            mBufferPercentage = percent;
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mBufferState = 1;
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mBufferState = 0;
            }
            return true;
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.w(TAG, "Error " + what + "," + extra + " playing " + mPath);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return true;
        }
    };

    /**
     * False with no player, or while idle, preparing or failed. In those states the queries return
     * 0 and commands are only recorded.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // Set even when the player is not ready, so that onPrepared starts playback later.
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Pausing a player that is not playing is skipped, but the target still becomes PAUSED,
        // which cancels a start waiting for preparation.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        // In a playback state the seek goes straight to the player and clears any pending one;
        // otherwise it is stored for onPrepared.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The percent from the current player's last buffering update, or 0 when no player exists.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public void release() {
        release(true);
    }

    /**
     * Does nothing when no player exists, leaving both states unchanged. Only openVideo passes
     * false, because it replaces the player but keeps the caller's requested state.
     */
    private void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    @Override
    public int getBufferState() {
        return mBufferState;
    }

    @Override
    public long getNetSpeed() {
        // TCP speed as reported by the player, or 0 without one.
        return mMediaPlayer != null ? mMediaPlayer.getTcpSpeed() : 0;
    }

    /**
     * This and the two seek checks report true regardless of state.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
