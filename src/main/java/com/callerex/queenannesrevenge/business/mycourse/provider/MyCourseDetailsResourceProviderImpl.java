/*
 * Fetches the resource list for a course and knowledge point from the business API and unwraps it
 * for the presenter. Each call creates the APIMyCourse service from API.BUSINESS, passes both ids
 * through unchanged, and maps the response wrapper to its list.
 */
package com.callerex.queenannesrevenge.business.mycourse.provider;

import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsResourceVO;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.APIMyCourse;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseDetailsResourceContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * 课程详情-课程资源列表的Provider实现类
 */
public class MyCourseDetailsResourceProviderImpl implements IMyCourseDetailsResourceContract.Provider {

    @Override
    public Observable<List<MyCourseDetailsResourceVO>> requestCourseDetailsResources(String courseId, String knowledgeId) {

        return API.BUSINESS.create(APIMyCourse.class)
                .requestMyCourseDetailsResourceList(courseId, knowledgeId)
                .map(new Function<APIMyCourse.Resource, List<MyCourseDetailsResourceVO>>() {
                    @Override
                    public List<MyCourseDetailsResourceVO> apply(APIMyCourse.Resource courseResource) throws Exception {
                        // The wrapper's list is returned without copying or filtering. In RxJava 2
                        // a null result from map turns into a NullPointerException error for the
                        // subscriber.
                        return courseResource.getCourseResourceList();
                    }
                });
    }
}
