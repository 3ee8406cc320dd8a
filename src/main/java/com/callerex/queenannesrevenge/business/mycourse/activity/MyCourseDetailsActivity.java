/*
 * Shows one course's details as two tabs, knowledge and resource, in a ViewPager driven by a
 * TabLayout. The course id comes in as an intent extra from start. initData reads it and builds
 * the presenter, initView reuses or creates the two tab fragments and sets up the pager, and
 * initRequest asks the presenter for the course's knowledge list. The presenter's start, success
 * and failure callbacks are passed on to each tab fragment, so both tabs render from one request.
 * Tab changes and the home button log behavior events tagged with the course id.
 */
package com.callerex.queenannesrevenge.business.mycourse.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerex.behavior.BehaviorCode;
import com.callerex.commonmodule.base.CommonBaseActivity;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsKnowledgeVO;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseVO;
import com.callerex.queenannesrevenge.business.mycourse.fragment.MyCourseDetailsBaseFragment;
import com.callerex.queenannesrevenge.business.mycourse.fragment.MyCourseDetailsKnowledgeFragment;
import com.callerex.queenannesrevenge.business.mycourse.fragment.MyCourseDetailsResourceFragment;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseDetailsKnowledgeContract;
import com.callerex.queenannesrevenge.business.mycourse.presenter.MyCourseDetailsKnowledgePresenterImpl;
import com.callerex.queenannesrevenge.utils.AJZBehavior;

import java.util.List;

/**
 * 我的课程详情
 */
public class MyCourseDetailsActivity extends CommonBaseActivity implements
        IMyCourseDetailsKnowledgeContract.View {

    /**
     * Intent extra key written by start and read back by initData.
     */
    public final static String ARG_COURSE_ID = "courseId";

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_nav_title)
    TextView mTVNavTitle;

    private String mCourseId;

    private IMyCourseDetailsKnowledgeContract.Presenter mPresenter;

    /**
     * Indexed by pager position: entry 0 is the knowledge tab, entry 1 the resource tab, and the
     * title array follows the same order. getCount takes the fragment array's length, so the
     * titles must cover every fragment.
     */
    private MyCourseDetailsBaseFragment[] mMyCourseDetailsBaseFragments;
    private String[] mMyCourseDetailsBaseFragmentsTitle;

    public static void start(Context context, MyCourseVO data) {
        Intent intent = new Intent(context, MyCourseDetailsActivity.class);
        intent.putExtra(MyCourseDetailsActivity.ARG_COURSE_ID, data.getId());
        context.startActivity(intent);
    }

    public MyCourseDetailsActivity() {
        super(R.layout.mycourse_activity_details);
    }

    @Override
    protected void initData() {
        // Null when the extra is absent; refreshData and all events then carry a null id.
        mCourseId = getIntent().getStringExtra(ARG_COURSE_ID);
        mPresenter = new MyCourseDetailsKnowledgePresenterImpl(this);

    }

    @Override
    protected void initView() {
        mTVNavTitle.setText("课程详情");
        // After a restore the fragment manager brings back the pager's fragments (tagged by
        // FragmentPagerAdapter) and getItem is not called for them, so those are the ones kept
        // here; otherwise they are created once here and getItem returns these same instances.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tags follow FragmentPagerAdapter's naming of android:switcher, pager id and item id.
        // The item id equals the position here because getItemId is not overridden.
        Fragment knowledge = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        Fragment resource = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        // Restored fragments are cast to the base type, and a missing one is made fresh, so a
        // restore that brought back only one tab still yields two entries.
        mMyCourseDetailsBaseFragments = new MyCourseDetailsBaseFragment[]{
                knowledge != null ? (MyCourseDetailsBaseFragment) knowledge : MyCourseDetailsKnowledgeFragment.newInstance(),
                resource != null ? (MyCourseDetailsBaseFragment) resource : MyCourseDetailsResourceFragment.newInstance()
        };
        mMyCourseDetailsBaseFragmentsTitle = new String[]{
                getString(R.string.mycourses_class_plan_traffic_remind_arrangement),
                getString(R.string.mycourses_class_plan_traffic_remind_info)
        };

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mMyCourseDetailsBaseFragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mMyCourseDetailsBaseFragments[position];
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mMyCourseDetailsBaseFragmentsTitle[position];
            }
        });

        // Logs which tab was chosen, tagged with the course id; positions 0 and 1 match the array
        // order, and any other position logs nothing.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        AJZBehavior.with(BehaviorCode.MY_COURSE_DETAILS_CLICK_KNOWLEDGE).setEventObjectId(mCourseId).commit();
                        break;
                    case 1:
                        AJZBehavior.with(BehaviorCode.MY_COURSE_DETAILS_CLICK_RESOURCE).setEventObjectId(mCourseId).commit();
                        break;
                }
            }
        });

        // Tab labels come from the adapter's getPageTitle, which reads the title array.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void initRequest() {
        super.initRequest();
        // The first load needs mCourseId, set in initData, and the fragment array built in
        // initView, which the callbacks iterate.
        refreshData();
    }

    public void refreshData() {
        mPresenter.requestCourseDetailsKnowledgeList(mCourseId);
    }


    @OnClick(R.id.iv_nav_back)
    public void onClickView(View view) {
        if (R.id.iv_nav_back == view.getId()) {
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only logs the toolbar home press; the base class still handles the item.
        if (item.getItemId() == android.R.id.home) {
            AJZBehavior.with(BehaviorCode.MY_COURSE_DETAILS_CLICK_BACK).setEventObjectId(mCourseId).commit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void requestCourseDetailsKnowledgeListStart() {
        // One start logs two events, both tagged with the course id.
        AJZBehavior.with(BehaviorCode.MY_COURSE_DETAILS_LOAD_MY_COURSE_DETAILS).setEventObjectId(mCourseId).commit();
        AJZBehavior.with(BehaviorCode.MY_COURSE_RESOURCE_DETAILS_LIST_LOAD).setEventObjectId(mCourseId).commit();
        // Every callback is passed to both fragments, so both tabs receive the same start state,
        // list and error message; the array must exist before the presenter reports back.
        for (MyCourseDetailsBaseFragment fragment :
                mMyCourseDetailsBaseFragments) {
            fragment.requestCourseDetailsKnowledgeListStart();
        }
    }

    @Override
    public void requestCourseDetailsKnowledgeListSuccess(List<MyCourseDetailsKnowledgeVO> courseDetailsKnowledgeList) {
        for (MyCourseDetailsBaseFragment fragment :
                mMyCourseDetailsBaseFragments) {
            fragment.requestCourseDetailsKnowledgeListSuccess(courseDetailsKnowledgeList);
        }
    }

    @Override
    public void requestCourseDetailsKnowledgeListFailure(String msg) {
        for (MyCourseDetailsBaseFragment fragment :
                mMyCourseDetailsBaseFragments) {
            fragment.requestCourseDetailsKnowledgeListFailure(msg);
        }
    }

}
