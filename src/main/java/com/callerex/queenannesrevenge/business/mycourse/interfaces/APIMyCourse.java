/*
 * Declares the Retrofit endpoints for the knowledge list, the resource list and the paged course
 * list. Each endpoint returns an RxJava Observable of a small wrapper class that holds the
 * response's list field.
 */
package com.callerex.queenannesrevenge.business.mycourse.interfaces;

import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsKnowledgeVO;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsResourceVO;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseVO;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIMyCourse {
    /**
     * The path is resolved against the Retrofit base URL, and courseId is sent as a query
     * parameter; Retrofit leaves out a null query value.
     */
    @GET("coursedatails/knowledgelist")
    Observable<Knowledge> requestMyCourseDetailsKnowledgeList(@Query("courseId") String courseId);

    /**
     * Filters resources by both course and knowledge point.
     */
    @GET("coursedatails/courseresource")
    Observable<Resource> requestMyCourseDetailsResourceList(@Query("courseId") String courseId, @Query("knowledgeId") String knowledgeId);

    /**
     * Paged by page number and page size.
     */
    @GET("mycourse/mycourselist")
    Observable<MyCourse> requestMyCourseList(@Query("pageNo")int pageNo, @Query("pageSize")int pageSize);

    /**
     * Wraps the knowledgeList field of the knowledge response.
     */
    class Knowledge {

        private List<MyCourseDetailsKnowledgeVO> knowledgeList;

        public List<MyCourseDetailsKnowledgeVO> getKnowledgeList() {
            return knowledgeList;
        }
    }

    /**
     * Wraps the courseResourceList field of the resource response.
     */
    class Resource {

        private List<MyCourseDetailsResourceVO> courseResourceList;

        public List<MyCourseDetailsResourceVO> getCourseResourceList() {
            return courseResourceList;
        }
    }

    /**
     * Wraps the myCourseList field of the course-list response.
     */
    class MyCourse {

        private List<MyCourseVO> myCourseList;

        public List<MyCourseVO> getMyCourseList() {
            return myCourseList;
        }
    }
}
