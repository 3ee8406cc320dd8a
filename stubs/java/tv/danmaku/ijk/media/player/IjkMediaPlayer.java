/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which no package registry
 * serves: it plays through the platform's android.media.MediaPlayer and holds only the members
 * that STMVideoView calls. The platform player reports no download speed, so getTcpSpeed measures
 * the bytes this app received between two calls.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Wraps one platform MediaPlayer and forwards each call to it unchanged. Each callback is
 * rewrapped so that listeners get this object, not the platform player; getTcpSpeed is the only
 * member that keeps state of its own.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private long mLastRxBytes = -1;
    private long mLastRxTime;
    private long mTcpSpeed;

    public void setDataSource(String path) throws IOException {
        mMediaPlayer.setDataSource(path);
    }

    public void setDisplay(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    public void prepareAsync() {
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void seekTo(long msec) {
        mMediaPlayer.seekTo((int) msec);
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    public int getAudioSessionId() {
        return mMediaPlayer.getAudioSessionId();
    }

    public void reset() {
        mMediaPlayer.reset();
    }

    public void release() {
        mMediaPlayer.release();
    }

    /**
     * Bytes per second this app received since the previous call.
     */
    public long getTcpSpeed() {
        long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        if (rxBytes != TrafficStats.UNSUPPORTED && mLastRxBytes >= 0 && now > mLastRxTime) {
            // Unlike ijkplayer's own figure, this counts every byte the whole app received, not
            // just the stream's. For example, 500000 bytes over 2000 ms gives 250000. The first
            // call, an unsupported count, or no time passed keeps the previous value, which is 0
            // at first.
            mTcpSpeed = (rxBytes - mLastRxBytes) * 1000 / (now - mLastRxTime);
        }
        mLastRxBytes = rxBytes;
        mLastRxTime = now;
        return mTcpSpeed;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    /**
     * The platform player's buffering start/end codes equal MEDIA_INFO_BUFFERING_START/END.
     */
    public void setOnInfoListener(final OnInfoListener listener) {
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
