/*
 * Fetches a course's knowledge-point list from the business API and unwraps it for the presenter.
 * Each call creates the APIMyCourse service from API.BUSINESS and maps the response wrapper to the
 * list it carries. Threading and error handling are left to the caller.
 */
package com.callerex.queenannesrevenge.business.mycourse.provider;

import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsKnowledgeVO;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.APIMyCourse;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseDetailsKnowledgeContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * 课程详情-知识点列表的Provider实现
 */
public class MyCourseDetailsKnowledgeProviderImpl implements IMyCourseDetailsKnowledgeContract.Provider {
    @Override
    public Observable<List<MyCourseDetailsKnowledgeVO>> requestCourseDetailsKnowledgeList(String courseId) {
        return API.BUSINESS.create(APIMyCourse.class)
                .requestMyCourseDetailsKnowledgeList(courseId)
                .map(new Function<APIMyCourse.Knowledge, List<MyCourseDetailsKnowledgeVO>>() {
                    @Override
                    public List<MyCourseDetailsKnowledgeVO> apply(APIMyCourse.Knowledge knowledge) throws Exception {
                        // The list is returned as the wrapper holds it. Under RxJava 2 a null
                        // return from map is emitted as a NullPointerException, which then reaches
                        // the presenter's onError.
                        return knowledge.getKnowledgeList();
                    }
                });
    }
}
