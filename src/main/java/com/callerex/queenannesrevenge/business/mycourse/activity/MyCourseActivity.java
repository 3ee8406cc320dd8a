/*
 * Shows a paged list of courses and puts a logout action in the menu. Page requests arrive in
 * doLoadMore, which passes page and size to the presenter made in initData. The presenter answers
 * through the start, success and failure callbacks. These fill the shared adapter with a loading
 * row, course rows or an empty-state row, and mHasMyCourseData decides which. Tapping a course row
 * opens MyCourseDetailsActivity for that course and logs a behavior event.
 */
package com.callerex.queenannesrevenge.business.mycourse.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.callerex.behavior.BehaviorCode;
import com.callerex.commonmodule.adapter.holder.EmptyHolder;
import com.callerex.commonmodule.adapter.holder.LoadingHolder;
import com.callerex.commonmodule.adapter.holder.RecyclerHolder;
import com.callerex.commonmodule.base.CommonBaseListActivity;
import com.callerex.commonmodule.interfaces.ILoadMoreAble;
import com.callerex.commonmodule.utils.DateUtils;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.application.AJZApplicationManager;
import com.callerex.queenannesrevenge.basic.login.activity.LoginActivity;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseVO;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseContract;
import com.callerex.queenannesrevenge.business.mycourse.presenter.MyCoursePresenterImpl;
import com.callerex.queenannesrevenge.utils.AJZBehavior;

import java.util.Date;
import java.util.List;

public class MyCourseActivity extends CommonBaseListActivity implements IMyCourseContract.View, ILoadMoreAble {

    /**
     * Created in initData with this activity as its view; doLoadMore forwards every page request
     * to it.
     */
    private IMyCourseContract.Presenter mMyCoursePresenter;

    /**
     * Set by the first successful response and cleared by the empty row's refresh. While it is
     * false, start and failure replace the whole list with a loading or empty row. Once it is
     * true, they leave the rows already shown in place.
     */
    private boolean mHasMyCourseData;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCourseActivity.class);
        context.startActivity(intent);
    }

    public MyCourseActivity() {
        super(R.layout.mycourse_activity);
    }

    @Override
    protected boolean configurationBackButton() {
        return false;
    }

    @Override
    protected void initData() {
        mMyCoursePresenter = new MyCoursePresenterImpl(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The logout item is added with Menu.NONE as its id, and that id is how
        // onOptionsItemSelected tells it apart.
        String logoutString = getString(R.string.mycourses_logout);
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, logoutString);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        // Any item with id Menu.NONE is treated as logout: it logs the click, calls the
        // application manager's logout, opens the login screen and finishes this one.
        if (itemId == Menu.NONE) {
            AJZBehavior.with(BehaviorCode.MY_COURSE_CLICK_LOGOUT).commit();
            AJZApplicationManager.logout();
            LoginActivity.start(this);
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void requestMyCourseListStart() {
        // Every request start is logged, whether it is for the first page or a later one.
        AJZBehavior.with(BehaviorCode.MY_COURSE_LOAD_MY_COURSE).commit();
        if (!mHasMyCourseData) {
            mRecyclerAdapter.clear().add(LoadingHolder.class, (Object) null);
        }
    }

    @Override
    public void requestMyCourseListSuccess(List<MyCourseVO> myCourseList) {
        // The first success clears the loading row. For example, a first page of three courses
        // clears it, sets the flag and adds three course rows; a later empty page then finds three
        // items and adds nothing.
        if (!mHasMyCourseData) {
            mHasMyCourseData = true;
            mRecyclerAdapter.clear();
        }
        // A null or empty page with no course shown adds an empty-state row whose refresh button
        // reloads the list from the first page. Below courses already shown it adds nothing.
        if ((myCourseList == null || myCourseList.isEmpty()) && mRecyclerAdapter.getItemCount() == 0) {
            mRecyclerAdapter.add(EmptyHolder.class,
                    new EmptyHolder.Proxy().setTitle(getString(R.string.mycourses_empty_tips_title))
                            .setContent(getString(R.string.mycourses_empty_tips_content))
                            .setOperation(getString(R.string.refresh), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Resetting the flag first makes the next request start
                                    // replace this empty row with a loading row.
                                    mHasMyCourseData = false;
                                    refresh();
                                }
                            }));
        } else if (myCourseList != null) {
            // Appends this page's courses, as MyCourseHolder rows, below the rows already shown.
            mRecyclerAdapter.add(MyCourseHolder.class, myCourseList);

        }
        finishRequest(myCourseList);
    }

    @Override
    public void requestMyCourseListFailure(String msg) {
        // A failure before any data shows the empty row, and its refresh button calls loadmore
        // without touching the flag, so the next start again swaps in a loading row. Once data is
        // shown, a failure changes no rows.
        if (!mHasMyCourseData) {
            mRecyclerAdapter.clear()
                    .add(EmptyHolder.class, new EmptyHolder.Proxy().setTitle(getString(R.string.mycourses_empty_tips_title))
                            .setContent(getString(R.string.mycourses_empty_tips_content))
                            .setOperation(getString(R.string.refresh), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadmore();
                                }
                            }));
        }
        finishRequest(null);
    }

    @Override
    public void doLoadMore(int page, int size) {
        mMyCoursePresenter.requestMyCoursesList(page, size);
    }

    /**
     * Inner rather than static because it reads strings from the activity and starts the details
     * screen from it; its four TextViews are filled by
     * MyCourseActivity$MyCourseHolder_ViewBinding.
     */
    public class MyCourseHolder extends RecyclerHolder<MyCourseVO> implements View.OnClickListener {

        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_lecturer)
        TextView mTvLecturer;
        @BindView(R.id.tv_recent_live_time)
        TextView mTvRecentLiveTime;
        @BindView(R.id.tv_playback_abort_time)
        TextView mTvPlaybackAbortTime;

        /**
         * Read once per holder from the activity's resources and used as the DateFormat pattern
         * for both times.
         */
        private final String mTimeFormat = getString(R.string.mycourses_time_format);

        public MyCourseHolder(ViewGroup parent) {
            super(parent, R.layout.mycourse_recycler_item_mycourse);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int position, @NonNull MyCourseVO data, @NonNull List<Object> payloads) {
            mTvTitle.setText(data.getName());
            mTvLecturer.setText(getString(R.string.mycourses_details_knowledge_format_lecturer, data.getTeacher()));
            String startTimePre=getString(R.string.mycourses_start_time);
            // A null start time shows only the label; otherwise the string is parsed by
            // DateUtils.parse, formatted with mTimeFormat and appended to the label.
            if(data.getStartTime()==null){
                mTvRecentLiveTime.setText(startTimePre);
            }else {
                Date startTime = DateUtils.parse(data.getStartTime());
                CharSequence startTimeFormat = DateFormat.format(mTimeFormat, startTime);
                mTvRecentLiveTime.setText(TextUtils.concat(startTimePre,startTimeFormat));
            }
            String reviewEndTimePre=getString(R.string.mycourses_review_end_time);
            // The playback end time follows the same label-plus-time rule.
            if(data.getReviewEndTime()==null){
                mTvPlaybackAbortTime.setText(reviewEndTimePre);
            }else {
                Date reviewEndTime = DateUtils.parse(data.getReviewEndTime());
                CharSequence reviewEndTimeFormat = DateFormat.format(mTimeFormat, reviewEndTime);
                mTvPlaybackAbortTime.setText(TextUtils.concat(reviewEndTimePre,reviewEndTimeFormat));
            }
        }

        @Override
        public void onClick(View v) {
            // The details screen needs only the course id, which its start puts in the intent; the
            // click event is logged with that same id.
            MyCourseDetailsActivity.start(MyCourseActivity.this, data);
            AJZBehavior.with(BehaviorCode.MY_COURSE_CLICK_MY_COURSE_ITEM).setEventObjectId(data.getId()).commit();
        }
    }

}
