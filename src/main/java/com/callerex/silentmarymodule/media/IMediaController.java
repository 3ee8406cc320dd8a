/*
 * Contract for an on-screen playback controller. It is given an STMMediaPlayerControl through
 * setMediaPlayer, then shown for a timeout or indefinitely, hidden, queried for visibility, and
 * enabled or disabled.
 */
package com.callerex.silentmarymodule.media;

import android.view.View;

public interface IMediaController {
    /**
    * 设置控制器的父容器
    */
    void setAnchorView(View view);

    /**
     * 设置视频播放器的控制接口
     * {@link STMMediaPlayerControl}
     */
    void setMediaPlayer(STMMediaPlayerControl player);

    /**
     * 打开MediaController
     */
    void show(int timeout);

    /**
     * 打开MediaController
     */
    void show();

    /**
     * 关闭MediaController
     */
    void hide();

    /**
     * 控制器是否正在展示
     */
    boolean isShowing();

    /**
     * 启动或关闭控制器
     */
    void setEnabled(boolean enabled);

    void showOnce(View view);

}
