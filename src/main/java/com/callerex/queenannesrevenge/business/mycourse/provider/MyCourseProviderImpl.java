/*
 * Fetches one page of the user's courses from the business API and unwraps it for the presenter.
 * Each call creates the APIMyCourse service from API.BUSINESS, requests the given page and size,
 * and maps the response wrapper to its course list, with null entries handled first.
 */
package com.callerex.queenannesrevenge.business.mycourse.provider;

import com.callerex.commonmodule.utils.CollectionUtils;
import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseVO;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.APIMyCourse;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * 我的课程列表的Provider实现类
 */
public class MyCourseProviderImpl implements IMyCourseContract.Provider {
    @Override
    public Observable<List<MyCourseVO>> requestMyCoursesList(int page, int size) {
        return API.BUSINESS.create(APIMyCourse.class)
                .requestMyCourseList(page, size)
                .map(new Function<APIMyCourse.MyCourse, List<MyCourseVO>>() {
                    @Override
                    public List<MyCourseVO> apply(APIMyCourse.MyCourse myCourse) throws Exception {
                        List<MyCourseVO> myCourseVOList = myCourse.getMyCourseList();
                        // removeNullItem is called for its effect on the list itself, because its
                        // return value is not used. The same list object is then returned to the
                        // presenter.
                        CollectionUtils.removeNullItem(myCourseVOList);
                        return myCourseVOList;
                    }
                });
    }
}
