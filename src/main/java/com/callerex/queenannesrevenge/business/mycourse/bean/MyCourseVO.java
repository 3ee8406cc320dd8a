/*
 * Holds one entry of the user's course list, with its id, name, teacher, start time and review end
 * time, all as strings.
 */
package com.callerex.queenannesrevenge.business.mycourse.bean;

import com.callerex.commonmodule.base.CommonBaseVO;

public class MyCourseVO extends CommonBaseVO {
    private String id;//课程id
    private String name;//课程名称
    private String teacher;//老师名称
    private String startTime;//开课时间
    private String reviewEndTimeVal;//课后复习结束时间

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTeacher() {
        // A missing teacher name reads as an empty string.
        return teacher == null ? "" : teacher;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Reads the field named reviewEndTimeVal.
     */
    public String getReviewEndTime() {
        return reviewEndTimeVal;
    }
}
