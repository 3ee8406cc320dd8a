/*
 * Mirrors the R.id entries used by this module's views under the same names, each field taking its
 * value from the R.id field of the same name. Renaming, adding or removing one of these ids in the
 * layouts means editing this list too.
 */
package com.callerex.silentmarymodule;

/**
 * butterknife 的 R 常量副本：库模块的 R.id 不是常量，@BindView 用这里的 id
 */
public final class R2 {

    /**
     * Private, so this holder of constants cannot be instantiated from outside.
     */
    private R2() {
    }

    public static final class id {
        public static final int iv_dialog_speed_icon = R.id.iv_dialog_speed_icon;
        public static final int iv_start_pause = R.id.iv_start_pause;
        public static final int ll_player_bar = R.id.ll_player_bar;
        public static final int ll_player_drag = R.id.ll_player_drag;
        public static final int ll_player_speed = R.id.ll_player_speed;
        public static final int sb_dialog_progress = R.id.sb_dialog_progress;
        public static final int sb_progress = R.id.sb_progress;
        public static final int tv_dialog_speed = R.id.tv_dialog_speed;
        public static final int tv_dialog_time = R.id.tv_dialog_time;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_time_current = R.id.tv_time_current;
        public static final int vv_video = R.id.vv_video;
    }
}
