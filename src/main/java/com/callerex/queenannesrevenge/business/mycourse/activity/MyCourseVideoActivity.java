/*
 * Plays one course video in landscape under a translucent bar that shows the course and teacher
 * names. start packs the video id, path and both titles as string extras, and initData reads them
 * back under the same keys. initView then wires the player's click listener and sets the source.
 * The listener logs pauses and shows or hides the bar when the player calls it. The activity
 * lifecycle drives playback: it starts in onResume, pauses in onPause and is released in
 * onDestroy.
 */
package com.callerex.queenannesrevenge.business.mycourse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.utils.AJZBehavior;
import com.callerex.silentmarymodule.media.STMPlayerView;

/**
 * 我的课
 * 视频播放
 */
public class MyCourseVideoActivity extends AppCompatActivity {

    public static void start(Context context, String videoId, String videoPath, String videoTitle, String teacherTitle) {
        Intent intent = new Intent();
        intent.setClass(context, MyCourseVideoActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("teacherTitle", teacherTitle);
        context.startActivity(intent);
    }

    private static final String LITECIRCLE_TAG = "ALC";

    @BindView(R.id.tv_nav_title1)
    TextView mTVNavTitle1;
    @BindView(R.id.tv_nav_title2)
    TextView mTVNavTitle2;
    @BindView(R.id.fl_nav)
    FrameLayout mFLNav;
    @BindView(R.id.pv_video_view)
    STMPlayerView mPVPlayerView;

    //视频id
    private String mVideoId;
    //视频路径
    private String mVideoPath;
    //课程名
    private String mVideoTitle;
    //老师名称
    private String mTeacherTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycourses_activity_video);
        // Binding must run before initView, which reads the bound views.
        ButterKnife.bind(this);

        //屏幕翻转方向
        setRequestedOrientation(configurationScreenOrientation());

        initData();
        initView();
    }

    /**
     * Landscape by default; a subclass can override this to choose another orientation.
     */
    protected int configurationScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    protected void initData() {
        Intent argsIntent = getIntent();
        mVideoId = argsIntent.getStringExtra("videoId");
        mVideoPath = argsIntent.getStringExtra("videoPath");
        mVideoTitle = argsIntent.getStringExtra("videoTitle");
        mTeacherTitle = argsIntent.getStringExtra("teacherTitle");
    }
    /**
     * mutate() gives the bar its own drawable state, so lowering alpha to 100 of 255 does not
     * change other views sharing that background; the titles come from the extras and may be null.
     */
    protected void initView(){
        //设置透明
        mFLNav.getBackground().mutate().setAlpha(100);
        //设置导航标题
        mTVNavTitle1.setText(mVideoTitle);
        mTVNavTitle2.setText(mTeacherTitle);
        //设置视频播放器的点击事件
        mPVPlayerView.setClickListener(new STMPlayerView.OnSTMPlayerClickListener() {
            @Override
            public void start(String percentage) {

            }

            @Override
            public void pause(String percentage) {
                // Pauses are logged with the percentage the player reports and the video id;
                // starts log nothing.
                AJZBehavior
                        .with("14")
                        .setEventChangedValue(percentage)
                        .setEventObjectId(mVideoId)
                        .commit();
            }

            @Override
            public void show() {
                if (null != mFLNav)
                    mFLNav.setVisibility(View.VISIBLE);
            }

            @Override
            public void hide() {
                if (null != mFLNav)
                    mFLNav.setVisibility(View.GONE);
            }
        });
        //加载视频源
        if (null != mVideoPath && !TextUtils.isEmpty(mVideoPath)) {
            // A null or empty path sets no source, yet onResume still calls start.
            mPVPlayerView.setSourcePath(mVideoPath);
        }
    }

    @OnClick(R.id.iv_nav_back)
    public void onViewClicked(View view) {
        if(R.id.iv_nav_back == view.getId()){
            finish();
        }
    }

    /**
     * Also runs right after onCreate, so playback begins when the screen first appears and resumes
     * after returning to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //当播放器没有被播放的时候开始播放
        if(!mPVPlayerView.isPlaying()){
            mPVPlayerView.start();
        }

    }

    @Override
    protected void onPause() {
        // Pausing when the screen is left keeps the video from playing in the background; onResume
        // restarts it.
        super.onPause();
        //当播放器正在播放的时候暂停
        if (mPVPlayerView.isPlaying()) {
            mPVPlayerView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player after the base teardown has run.
        if (null != mPVPlayerView) {
            mPVPlayerView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the key event still goes on to the base handling.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
