/*
 * Shows a course's knowledge points in the base list fragment's recycler adapter. It shows a
 * loading, empty, error or filled state in response to the view-contract callbacks. Callbacks that
 * arrive before the adapter exists are parked in three fields and replayed once by initRequest.
 * Each row is bound by CourseKnowledgeHolder. Tapping a row checks for Wi-Fi, may ask before using
 * mobile data, logs a behavior event, and opens the video screen or shows a toast when no replay
 * URL exists.
 */
package com.callerex.queenannesrevenge.business.mycourse.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.callerex.behavior.BehaviorCode;
import com.callerex.commonmodule.adapter.holder.EmptyHolder;
import com.callerex.commonmodule.adapter.holder.LoadingHolder;
import com.callerex.commonmodule.adapter.holder.RecyclerHolder;
import com.callerex.commonmodule.utils.DateUtils;
import com.callerex.commonmodule.utils.Toasts;
import com.callerex.commonmodule.view.CustomDialog;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseVideoActivity;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsKnowledgeVO;
import com.callerex.queenannesrevenge.utils.AJZBehavior;

import java.util.Date;
import java.util.List;

public class MyCourseDetailsKnowledgeFragment extends MyCourseDetailsBaseFragment {
    /**
     * The result list received before the adapter existed. It is null once it has been replayed.
     */
    private List<MyCourseDetailsKnowledgeVO> mCourseDetailsKnowledgeList;
    /**
     * Set when a request started before the adapter existed.
     */
    private boolean mRequestStart;
    /**
     * Set when a request failed before the adapter existed.
     */
    private boolean mRequestFailure;

    /**
     * The arguments bundle is empty, so the fragment carries no course id itself; the refresh goes
     * through the host activity.
     */
    public static MyCourseDetailsKnowledgeFragment newInstance() {
        Bundle args = new Bundle();

        MyCourseDetailsKnowledgeFragment fragment = new MyCourseDetailsKnowledgeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Replays what arrived before the adapter existed. A stored list wins over a failure, and a
     * failure over a pending start.
     * Each is cleared after use so it is shown only once.
     */
    @Override
    protected void initRequest() {
        super.initRequest();

        if (mCourseDetailsKnowledgeList != null) {
            requestCourseDetailsKnowledgeListSuccess(mCourseDetailsKnowledgeList);
            mCourseDetailsKnowledgeList = null;
        } else if (mRequestFailure) {
            // The original message is not kept, so null is passed; the failure branch does not
            // read it.
            requestCourseDetailsKnowledgeListFailure(null);
            mRequestFailure = false;
        } else if (mRequestStart) {
            requestCourseDetailsKnowledgeListStart();
            mRequestStart = false;
        }
    }

    @Override
    public void requestCourseDetailsKnowledgeListStart() {
        if (mRecyclerAdapter != null) {
            // Replaces any rows with a single loading placeholder. The cast fixes which add
            // overload receives the null.
            mRecyclerAdapter.clear().add(LoadingHolder.class, (Object) null);
        } else {
            // Replayed by initRequest only if neither a list nor a failure was parked as well.
            mRequestStart = true;
        }
    }

    @Override
    public void requestCourseDetailsKnowledgeListSuccess(List<MyCourseDetailsKnowledgeVO> data) {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.clear();
            // data must not be null, because isEmpty is called on it directly. An empty list shows
            // the empty-tips row instead of zero rows.
            if (data.isEmpty()) {
                mRecyclerAdapter.add(EmptyHolder.class, new EmptyHolder.Proxy()
                        .setTitle(getString(R.string.mycourses_details_knowledge_empty_tips)));
            } else {
                // Hands the whole list to the adapter with CourseKnowledgeHolder as the row type.
                mRecyclerAdapter.add(CourseKnowledgeHolder.class, data);
            }
        } else {
            // Only the reference is kept; a later callback before initRequest overwrites it.
            mCourseDetailsKnowledgeList = data;
        }
    }

    @Override
    public void requestCourseDetailsKnowledgeListFailure(String errorMsg) {
        // A failure before the adapter exists is kept until initRequest, like a result.
        if (mRecyclerAdapter != null) {
            // Replaces the rows with an error message and a refresh button.
            mRecyclerAdapter.clear().add(EmptyHolder.class, new EmptyHolder.Proxy()
                    .setTitle(getString(R.string.mycourses_details_knowledge_error_tips))
                    .setOperation(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reloads through the host activity, because this fragment holds no
                            // course id.
                            notifyActivityRefreshData();
                        }
                    })
            );
        } else {
            mRequestFailure = true;
        }
    }

    /**
     * A non-static inner class, so it can use the fragment's getString, getContext and
     * getActivity.
     */
    public class CourseKnowledgeHolder extends RecyclerHolder<MyCourseDetailsKnowledgeVO> implements View.OnClickListener {
        @BindView(R.id.tv_index)
        TextView mTvIndex;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_lecturer)
        TextView mTvLecturer;
        @BindView(R.id.tv_live_time)
        TextView mTvLiveTime;
        @BindView(R.id.iv_play)
        ImageView mIvPlay;

        private final String mTimeFormat = getString(R.string.mycourses_details_knowledge_start_time);

        public CourseKnowledgeHolder(ViewGroup parent) {
            super(parent, R.layout.mycourse_recycler_item_details_knowledge);
            // The whole row is the click target, handled by onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int position, MyCourseDetailsKnowledgeVO data) {
            // Positions are zero-based, so the first row shows "1".
            mTvIndex.setText(String.valueOf(position + 1));
            mTvTitle.setText(data.getName());
            mTvLecturer.setText(getString(R.string.mycourses_details_knowledge_format_lecturer, data.getAjzTeacher()));
            // The start-time string is parsed to a Date and then formatted with the pattern from
            // the string resource.
            Date startTime = DateUtils.parse(data.getStartTime());
            CharSequence startTimeFormat = DateFormat.format(mTimeFormat, startTime);
            mTvLiveTime.setText(startTimeFormat);
        }

        @Override
        public void onClick(View v) {
            // On Wi-Fi, playback starts at once. On any other connection, a reminder dialog first
            // asks whether to use mobile data.
            if (NetworkUtils.isWifiConnected()) {
                play();
            } else {
                new CustomDialog(getContext())
                        .setOnClickListener(new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, View v) {
                                // The pause button only closes the dialog, the continue button
                                // closes it and plays, and other ids are ignored.
                                switch (v.getId()) {
                                    case R.id.tv_pause:
                                        dialog.dismiss();
                                        break;
                                    case R.id.tv_continue:
                                        dialog.dismiss();
                                        play();
                                        break;
                                }
                            }
                        })
                        .show(R.layout.mycourse_dialog_details_traffic_remind);
            }
        }

        private void play() {
            // The click is logged before the URL check, so it is counted even when there is no
            // replay.
            AJZBehavior.with(BehaviorCode.MY_COURSE_DETAILS_CLICK_KNOWLEDGE_ITEM).setEventObjectId(data.getId()).commit();
            // A null or empty replay URL shows a toast instead of opening the video screen.
            if (!TextUtils.isEmpty(data.getReplayUrl())) {
                MyCourseVideoActivity.start(getActivity(), data.getId(),data.getReplayUrl(), data.getName(), data.getAjzTeacher());
            } else {
                Toasts.show(R.string.mycourses_class_plan_traffic_remind_arrangement_desc);
            }
        }
    }

}
