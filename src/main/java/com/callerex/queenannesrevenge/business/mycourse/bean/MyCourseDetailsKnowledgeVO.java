/*
 * Holds one knowledge point of a course as string fields with getters only. The knowledge list
 * holder reads it to fill a row, and reads it again to log a click and start replay.
 */
package com.callerex.queenannesrevenge.business.mycourse.bean;

import com.callerex.commonmodule.base.CommonBaseVO;

public class MyCourseDetailsKnowledgeVO extends CommonBaseVO {
    //知识点id
    private String id;
    //知识点名称
    private String name;
    //所属课程id
    private String courseId;
    //助教老师姓名
    private String ajzTeacherName;
    //开课时间
    private String startTime;
    //回放录像地址
    private String replayUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * Returns an empty string for a null teacher name, so the lecturer line and the video screen
     * never receive null.
     */
    public String getAjzTeacher() {
        return ajzTeacherName == null ? "" : ajzTeacherName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getReplayUrl() {
        return replayUrl;
    }
}
