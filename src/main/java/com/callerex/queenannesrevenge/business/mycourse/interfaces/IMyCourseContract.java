/*
 * Groups the view, presenter and provider roles for loading the user's course list one page at a
 * time. The presenter's request leads to start, then success or failure callbacks on the view.
 */
package com.callerex.queenannesrevenge.business.mycourse.interfaces;

import com.callerex.commonmodule.interfaces.IRxLifecycleView;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseVO;

import io.reactivex.Observable;

import java.util.List;

public interface IMyCourseContract {
    interface View extends IRxLifecycleView {

        /**
         * Called when a page load begins, before its result.
         */
        void requestMyCourseListStart();

        void requestMyCourseListSuccess(List<MyCourseVO> data);

        /**
         * Receives the failure message for a page load.
         */
        void requestMyCourseListFailure(String errorMsg);
    }

    interface Presenter {

        //获取我的课程课程列表
        void requestMyCoursesList(int pageNo, int pageSize);
    }

    interface Provider {

        //获取我的课程课程列表
        Observable<List<MyCourseVO>> requestMyCoursesList(int pageNo, int pageSize);
    }
}
