/*
 * Serves as a base for the course-details list fragments that implement the knowledge-list view
 * contract. It lets any subclass ask its host screen to reload.
 */
package com.callerex.queenannesrevenge.business.mycourse.fragment;

import android.support.v4.app.FragmentActivity;

import com.callerex.commonmodule.base.CommonBaseListFragment;
import com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseDetailsActivity;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseDetailsKnowledgeContract;

public abstract class MyCourseDetailsBaseFragment extends CommonBaseListFragment implements IMyCourseDetailsKnowledgeContract.View {
    private static final String TAG = "MyCourseDetailsBaseFrag";

    public MyCourseDetailsBaseFragment() {
    }

    public MyCourseDetailsBaseFragment(int layoutId) {
        super(layoutId);
    }

    /**
     * Forwards to refreshData only when the host is MyCourseDetailsActivity. When the fragment is
     * detached or hosted elsewhere, getActivity fails the instanceof check and nothing happens.
     */
    protected void notifyActivityRefreshData() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MyCourseDetailsActivity) {
            ((MyCourseDetailsActivity) activity).refreshData();
        }
    }
}
