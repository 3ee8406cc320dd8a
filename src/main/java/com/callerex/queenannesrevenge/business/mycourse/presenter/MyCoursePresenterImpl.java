/*
 * Loads one page of the user's course list and reports start, success or failure to the view given
 * at construction. The provider is created here, and each requestMyCoursesList call issues one
 * provider request with results delivered on the Android main thread. A RequestMutexHelper shared
 * across calls makes a call a no-op while an earlier request is still marked as running.
 */
package com.callerex.queenannesrevenge.business.mycourse.presenter;

import com.callerex.commonmodule.helper.RequestMutexHelper;
import com.callerex.commonmodule.interfaces.AObserver;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseVO;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseContract;
import com.callerex.queenannesrevenge.business.mycourse.provider.MyCourseProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava2.AJZAPIException;

/**
 * 我的课程的Presenter实现类
 */
public class MyCoursePresenterImpl implements IMyCourseContract.Presenter {

    private final IMyCourseContract.View mView;
    private final IMyCourseContract.Provider mProvider;
    /**
     * Created lazily on the first request and then shared by all later ones.
     */
    private RequestMutexHelper mRequestMyCoursesListMutexHelper;

    public MyCoursePresenterImpl(IMyCourseContract.View view) {
        mView = view;
        mProvider = new MyCourseProviderImpl();
    }

    @Override
    public void requestMyCoursesList(int page, int size) {
        if (mRequestMyCoursesListMutexHelper == null) {
            mRequestMyCoursesListMutexHelper = new RequestMutexHelper();
        }

        // A call made while a request is in progress is dropped, including its page and size, with
        // no start callback to the view.
        if(!mRequestMyCoursesListMutexHelper.isRequesting()) {
            mView.requestMyCourseListStart();

            // page and size go to the provider unchanged.
            mProvider.requestMyCoursesList(page, size)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .compose(mRequestMyCoursesListMutexHelper.bindToRequestMutex())
                    .subscribe(new AObserver<List<MyCourseVO>>() {
                        @Override
                        public void onNext(List<MyCourseVO> myCourseVOS) {
                            mView.requestMyCourseListSuccess(myCourseVOS);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An API error with code 100 becomes an empty list delivered through
                            // the success callback, so the view handles it like a page with no
                            // courses.
                            if (e instanceof AJZAPIException
                                    && ((AJZAPIException) e).getCode() == 100) {
                                mView.requestMyCourseListSuccess(Collections.<MyCourseVO>emptyList());
                                return;
                            }
                            // Other errors reach the view only as their message, which may be
                            // null.
                            mView.requestMyCourseListFailure(e.getMessage());
                        }
                    });
        }
    }
}
