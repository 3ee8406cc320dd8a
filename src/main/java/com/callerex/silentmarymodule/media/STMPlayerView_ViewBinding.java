/*
 * Assigns STMPlayerView's view fields by id from a source view and wires the start/pause button's
 * click to onViewClick; unbind reverses both. Each lookup goes through ButterKnife's Utils, which
 * throws during construction if a required view is missing or has the wrong type, quoting the
 * field description in the message. Keeping the target and the clicked view in fields lets unbind
 * null every field and detach the listener. A second unbind throws IllegalStateException.
 */
package com.callerex.silentmarymodule.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerex.silentmarymodule.R;

public class STMPlayerView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private STMPlayerView target;
    /**
     * Held only so unbind can remove the click listener.
     */
    private View startPauseView;

    @UiThread
    public STMPlayerView_ViewBinding(STMPlayerView target) {
        // Uses the target view itself as the root for every id lookup.
        this(target, target);
    }

    @UiThread
    public STMPlayerView_ViewBinding(final STMPlayerView target, View source) {
        this.target = target;

        target.mSBProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'mSBProgress'", SeekBar.class);
        target.mTVCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_time_current, "field 'mTVCurrentTime'", TextView.class);
        target.mTVEndTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTVEndTime'", TextView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.vv_video, "field 'mVideoView'", STMVideoView.class);
        target.mLLPlayerBar = Utils.findRequiredViewAsType(source, R.id.ll_player_bar, "field 'mLLPlayerBar'", LinearLayout.class);
        // Looked up untyped first because the same view is both cast into the field and given the
        // click listener.
        View view = Utils.findRequiredView(source, R.id.iv_start_pause, "field 'mIVStartOrPause' and method 'onViewClick'");
        target.mIVStartOrPause = Utils.castView(view, R.id.iv_start_pause, "field 'mIVStartOrPause'", ImageView.class);
        startPauseView = view;
        // ButterKnife's debouncing listener ignores clicks that come too soon after a handled one,
        // so a burst of taps toggles playback once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });


        target.mLLPlayerDialog = Utils.findRequiredViewAsType(source, R.id.ll_player_drag, "field 'mLLPlayerDialog'", LinearLayout.class);
        target.mTVDialogTime = Utils.findRequiredViewAsType(source, R.id.tv_dialog_time, "field 'mTVDialogTime'", TextView.class);
        target.mSBDialogProgress = Utils.findRequiredViewAsType(source, R.id.sb_dialog_progress, "field 'mSBDialogProgress'", SeekBar.class);
        target.mLLPlayerSpeedDialog = Utils.findRequiredViewAsType(source, R.id.ll_player_speed, "field 'mLLPlayerSpeedDialog'", LinearLayout.class);
        target.mIVDialogSpeedIcon = Utils.findRequiredViewAsType(source, R.id.iv_dialog_speed_icon, "field 'mIVDialogSpeedIcon'", ImageView.class);
        target.mTVDialogSpeed = Utils.findRequiredViewAsType(source, R.id.tv_dialog_speed, "field 'mTVDialogSpeed'", TextView.class);

    }


    @Override
    @CallSuper
    public void unbind() {
        STMPlayerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields are cleared, so any later call fails the check above.
        this.target = null;

        target.mSBProgress = null;
        target.mTVCurrentTime = null;
        target.mTVEndTime = null;
        target.mVideoView = null;
        target.mLLPlayerBar = null;
        target.mIVStartOrPause = null;

        target.mLLPlayerDialog = null;
        target.mTVDialogTime = null;
        target.mSBDialogProgress = null;
        target.mLLPlayerSpeedDialog = null;
        target.mIVDialogSpeedIcon = null;
        target.mTVDialogSpeed = null;

        // Detaches the click listener so the button no longer calls into the unbound target.
        startPauseView.setOnClickListener(null);
        startPauseView = null;

    }
}
