/*
 * Groups the view, presenter and provider roles for loading a course's knowledge points. A
 * presenter request by course id drives start, then success or failure, on the view.
 */
package com.callerex.queenannesrevenge.business.mycourse.interfaces;

import com.callerex.commonmodule.interfaces.IRxLifecycleView;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsKnowledgeVO;

import io.reactivex.Observable;

import java.util.List;

public interface IMyCourseDetailsKnowledgeContract {
    /**
     * Implemented by MyCourseDetailsBaseFragment, whose knowledge fragment may receive these calls
     * before its adapter exists.
     */
    interface View extends IRxLifecycleView {

        void requestCourseDetailsKnowledgeListStart();

        void requestCourseDetailsKnowledgeListSuccess(List<MyCourseDetailsKnowledgeVO> data);

        /**
         * The message may be null, because the knowledge fragment replays a parked failure with
         * null.
         */
        void requestCourseDetailsKnowledgeListFailure(String errorMsg);
    }

    interface Presenter {

        //获取课程知识点列表
        void requestCourseDetailsKnowledgeList(String courseId);
    }

    interface Provider {

        //获取课程知识点列表
        Observable<List<MyCourseDetailsKnowledgeVO>> requestCourseDetailsKnowledgeList(String courseId);
    }
}
