package com.callerex.commonmodule.utils;

import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * 移除列表中的 null 元素，null 列表原样返回
     *
     * @param list list
     * @return 同一个列表
     */
    public static <T> List<T> removeNullItem(List<T> list) {
        if (list != null) {
            list.removeAll(Collections.singleton(null));
        }
        return list;
    }
}
