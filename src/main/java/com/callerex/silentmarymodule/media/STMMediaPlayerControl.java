package com.callerex.silentmarymodule.media;

/**
 * STMPlayerView treats positions and durations as milliseconds, and the buffer percentage as 0 to
 * 100.
 */
public interface STMMediaPlayerControl {
    //开始
    void start();

    //暂停
    void pause();

    //时长
    int getDuration();

    //当前位置
    int getCurrentPosition();

    //定位
    void seekTo(int pos);

    //是否在播放
    boolean isPlaying();

    //当前百分比
    int getBufferPercentage();

    //Session ID
    int getAudioSessionId();

    //释放资源
    void release();

    //缓冲状态的代码
    int getBufferState();

    //当前网速
    long getNetSpeed();

    //是否能够暂停
    boolean canPause();

    //是否能够向后走
    boolean canSeekBackward();

    //是否能够快进
    boolean canSeekForward();

}
