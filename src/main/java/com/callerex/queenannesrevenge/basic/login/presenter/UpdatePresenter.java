/*
 * Drives the app-update flow. checkUpdate asks the Provider for an UpdateVO and either offers the
 * update or ends the flow; download fetches the package while relaying progress; install hands the
 * file to AppUtils. Results reach the View on the main thread. Check and download each have their
 * own RequestMutexHelper, created on first use, and a call is ignored while its helper reports a
 * request in progress.
 */
package com.callerex.queenannesrevenge.basic.login.presenter;

import com.blankj.utilcode.util.AppUtils;
import com.callerex.commonmodule.helper.RequestMutexHelper;
import com.callerex.commonmodule.interfaces.AObserver;
import com.callerex.queenannesrevenge.basic.login.bean.UpdateVO;
import com.callerex.queenannesrevenge.basic.login.interfaces.IUpdateContract;
import com.callerex.queenannesrevenge.basic.login.provider.UpdateProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class UpdatePresenter implements IUpdateContract.Presenter {
    private RequestMutexHelper mCheckUpdateMutexHelper;
    private RequestMutexHelper mUpdateDownloadMutexHelper;
    private IUpdateContract.View mView;
    private IUpdateContract.Provider mProvider;

    public UpdatePresenter(IUpdateContract.View view) {
        mView = view;
        mProvider = new UpdateProvider();
    }

    @Override
    public void checkUpdate() {
        if (mCheckUpdateMutexHelper == null) {
            mCheckUpdateMutexHelper = new RequestMutexHelper();
        }
        if (!mCheckUpdateMutexHelper.isRequesting()) {
            mProvider.checkUpdate()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .compose(mCheckUpdateMutexHelper.bindToRequestMutex())
                    .subscribe(new AObserver<UpdateVO>() {
                        @Override
                        public void onNext(UpdateVO vo) {
                            // Only versionExpired decides whether to ask the user; a false value,
                            // or any error from the check, ends the flow through updateComplete.
                            if (vo.isVersionExpired()) {
                                mView.updateRequest(vo);
                            } else {
                                mView.updateComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.updateComplete();
                        }
                    });
        }
    }

    @Override
    public void download(UpdateVO vo) {
        if (mUpdateDownloadMutexHelper == null) {
            mUpdateDownloadMutexHelper = new RequestMutexHelper();
        }
        if (!mUpdateDownloadMutexHelper.isRequesting()) {
            mView.updateDownloadStart();
            mProvider.download(vo, new IUpdateContract.DownloadProgressListener() {
                @Override
                public void onDownloadProgressUpdate(long progress, long total) {
                    // Turns the counts into a fraction, so 300 of 1200 gives 0.25. The float cast
                    // keeps this from being integer division, and a total of 0 gives NaN or
                    // infinity.
                    mView.updateDownloadProgress((float) progress / total);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mUpdateDownloadMutexHelper.bindToRequestMutex())
                    .subscribe(new AObserver<File>() {
                        @Override
                        public void onNext(File file) {
                            mView.updateDownloadSuccess(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure, updateRequired picks the View callback: the finish
                            // variant when the update is mandatory, the continue variant when it
                            // is optional.
                            if (vo.isUpdateRequired()) {
                                mView.updateDownloadFailureAndFinish();
                            } else {
                                mView.updateDownloadFailureAndContinue();
                            }
                        }
                    });
        }
    }

    @Override
    public void install(File file) {
        AppUtils.installApp(file);
    }
}
