/*
 * Loads the knowledge-point list of one course for a view and reports start, success or failure
 * back to it. The view is handed in at construction and the provider is built here. Each call to
 * requestCourseDetailsKnowledgeList runs one provider request whose results reach the view on the
 * Android main thread. One RequestMutexHelper, shared across calls, keeps a new request from
 * starting while an earlier one is still marked as running.
 */
package com.callerex.queenannesrevenge.business.mycourse.presenter;

import com.callerex.commonmodule.helper.RequestMutexHelper;
import com.callerex.commonmodule.interfaces.AObserver;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsKnowledgeVO;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseDetailsKnowledgeContract;
import com.callerex.queenannesrevenge.business.mycourse.provider.MyCourseDetailsKnowledgeProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava2.AJZAPIException;

/**
 * 课程详情-知识点列表的Presenter实现
 */
public class MyCourseDetailsKnowledgePresenterImpl implements IMyCourseDetailsKnowledgeContract.Presenter {

    private final IMyCourseDetailsKnowledgeContract.View mView;
    private final IMyCourseDetailsKnowledgeContract.Provider mProvider;
    /**
     * Created on the first request and reused for every later call, so all requests from this
     * presenter share one in-flight state.
     */
    private RequestMutexHelper mRequestCourseDetailsKnowledgeListMutexHelper;

    public MyCourseDetailsKnowledgePresenterImpl(IMyCourseDetailsKnowledgeContract.View view) {
        mView = view;
        mProvider = new MyCourseDetailsKnowledgeProviderImpl();
    }

    @Override
    public void requestCourseDetailsKnowledgeList(String courseId) {
        if (mRequestCourseDetailsKnowledgeListMutexHelper == null) {
            mRequestCourseDetailsKnowledgeListMutexHelper = new RequestMutexHelper();
        }

        // While a request is still running the call returns silently: the view gets no start
        // callback and no second load is made.
        if(!mRequestCourseDetailsKnowledgeListMutexHelper.isRequesting()) {
            mView.requestCourseDetailsKnowledgeListStart();

            // The transformer from the same helper that isRequesting reads is composed into this
            // chain, tying its state to this request. observeOn comes before the composed
            // transformers and the observer, so each view callback below runs on the main thread.
            mProvider.requestCourseDetailsKnowledgeList(courseId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .compose(mRequestCourseDetailsKnowledgeListMutexHelper.bindToRequestMutex())
                    .subscribe(new AObserver<List<MyCourseDetailsKnowledgeVO>>() {
                        @Override
                        public void onNext(List<MyCourseDetailsKnowledgeVO> courseDetailsKnowledgeList) {
                            mView.requestCourseDetailsKnowledgeListSuccess(courseDetailsKnowledgeList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An API error with code 101 is sent to the view as an empty list
                            // through the success callback instead of as a failure.
                            if(e instanceof AJZAPIException
                                    && ((AJZAPIException) e).getCode() == 101){
                                mView.requestCourseDetailsKnowledgeListSuccess(Collections.<MyCourseDetailsKnowledgeVO>emptyList());
                                return;
                            }

                            // Every other error, including ones that are not AJZAPIException,
                            // passes only its message to the view, and that message may be null.
                            mView.requestCourseDetailsKnowledgeListFailure(e.getMessage());
                        }
                    });


        }
    }
}
