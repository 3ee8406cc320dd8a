/*
 * Loads the resource list for one knowledge point of a course and reports start, success or
 * failure to the view given at construction. The provider is created here, and each
 * requestCourseDetailsResources call runs one provider request, delivering results on the Android
 * main thread. A lazily created RequestMutexHelper is shared across calls so that a second request
 * is not started while one is still marked as running.
 */
package com.callerex.queenannesrevenge.business.mycourse.presenter;

import com.callerex.commonmodule.helper.RequestMutexHelper;
import com.callerex.commonmodule.interfaces.AObserver;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsResourceVO;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseDetailsResourceContract;
import com.callerex.queenannesrevenge.business.mycourse.provider.MyCourseDetailsResourceProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava2.AJZAPIException;

/**
 * 课程详情-课程资源列表的Presenter实现类
 */
public class MyCourseDetailsResourcePresenterImpl implements IMyCourseDetailsResourceContract.Presenter {

    private final IMyCourseDetailsResourceContract.View mView;
    private final IMyCourseDetailsResourceContract.Provider mProvider;
    /**
     * Built on the first call and then reused, so every request from this presenter checks the
     * same in-flight state.
     */
    private RequestMutexHelper mRequestCourseDetailsResourcesMutexHelper;

    public MyCourseDetailsResourcePresenterImpl(IMyCourseDetailsResourceContract.View view) {
        mView = view;
        mProvider = new MyCourseDetailsResourceProviderImpl();
    }

    @Override
    public void requestCourseDetailsResources(String courseId, String knowledgeId) {
        if (mRequestCourseDetailsResourcesMutexHelper == null) {
            mRequestCourseDetailsResourcesMutexHelper = new RequestMutexHelper();
        }

        // If a request is still running, nothing happens: no start callback and no new load, and
        // the ids from this call are dropped.
        if(!mRequestCourseDetailsResourcesMutexHelper.isRequesting()) {
            mView.requestCourseDetailsResourceListStart();
            // courseId and knowledgeId are passed to the provider unchanged. Because observeOn
            // precedes the lifecycle and mutex transformers and the observer, the success and
            // failure callbacks run on the main thread.
            mProvider.requestCourseDetailsResources(courseId, knowledgeId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .compose(mRequestCourseDetailsResourcesMutexHelper.bindToRequestMutex())
                    .subscribe(new AObserver<List<MyCourseDetailsResourceVO>>() {
                        @Override
                        public void onNext(List<MyCourseDetailsResourceVO> courseDetailsResourceList) {
                            mView.requestCourseDetailsResourceListSuccess(courseDetailsResourceList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An API error with code 102 is shown to the view as an empty resource
                            // list via the success callback, not as a failure.
                            if(e instanceof AJZAPIException
                                    && ((AJZAPIException) e).getCode() == 102){
                                mView.requestCourseDetailsResourceListSuccess(Collections.<MyCourseDetailsResourceVO>emptyList());
                                return;
                            }

                            // Any other error, of any type, reaches the view only as its message,
                            // which can be null.
                            mView.requestCourseDetailsResourceListFailure(e.getMessage());
                        }
                    });
        }
    }
}
