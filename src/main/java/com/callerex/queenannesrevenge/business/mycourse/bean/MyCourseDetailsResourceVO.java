/*
 * Holds one course resource entry, with its category, note, byte size, URL and type, read only
 * through getters.
 */
package com.callerex.queenannesrevenge.business.mycourse.bean;

import com.callerex.commonmodule.base.CommonBaseVO;

public class MyCourseDetailsResourceVO extends CommonBaseVO {
    //资源分类
    private int category;
    //备注
    private String mark;
    //文件大小
    private long size;
    //资源路径
    private String resourceUrl;
    //资源类型
    private int resourceType;

    public int getCategory() {
        return category;
    }

    /**
     * A missing note comes back as an empty string rather than null.
     */
    public String getMark() {
        return mark == null ? "" : mark;
    }

    public long getSize() {
        return size;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public int getResourceType() {
        return resourceType;
    }
}
