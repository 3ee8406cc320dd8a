/*
 * Groups the view, presenter and provider roles for loading the resources of one knowledge point
 * in a course. A presenter request leads to start, then success or failure callbacks on the view.
 */
package com.callerex.queenannesrevenge.business.mycourse.interfaces;

import com.callerex.commonmodule.interfaces.IRxLifecycleView;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsResourceVO;

import io.reactivex.Observable;

import java.util.List;

public interface IMyCourseDetailsResourceContract {
    interface View extends IRxLifecycleView {

        void requestCourseDetailsResourceListStart();

        /**
         * Receives the resource list for the requested course and knowledge point.
         */
        void requestCourseDetailsResourceListSuccess(List<MyCourseDetailsResourceVO> data);

        void requestCourseDetailsResourceListFailure(String errorMsg);
    }

    interface Presenter {

        //获取课程资源列表
        void requestCourseDetailsResources(String courseId, String knowledgeId);
    }

    interface Provider {

        //获取课程资源列表
        Observable<List<MyCourseDetailsResourceVO>> requestCourseDetailsResources(String courseId, String knowledgeId);
    }
}
