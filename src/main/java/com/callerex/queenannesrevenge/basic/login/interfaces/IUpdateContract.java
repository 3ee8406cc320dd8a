/*
 * Splits the app-update flow into a View that shows prompts and download state, a Presenter that
 * checks, downloads and installs, and a Provider that fetches the UpdateVO and the downloaded
 * File.
 */
package com.callerex.queenannesrevenge.basic.login.interfaces;

import com.callerex.commonmodule.interfaces.IRxLifecycleView;
import com.callerex.queenannesrevenge.basic.login.bean.UpdateVO;

import io.reactivex.Observable;

import java.io.File;

public interface IUpdateContract {
    interface DownloadProgressListener {
        /**
         * Called with the amount done and the total; UpdatePresenter divides them into a fraction
         * for the View.
         */
        void onDownloadProgressUpdate(long progress, long total);
    }

    interface View extends IRxLifecycleView {
        void updateRequest(UpdateVO vo);

        void updateDownloadStart();

        /**
         * Receives the ratio progress/total, so a half-done download arrives as 0.5.
         */
        void updateDownloadProgress(float progress);

        void updateDownloadSuccess(File file);

        void updateDownloadFailureAndFinish();

        void updateDownloadFailureAndContinue();

        void updateComplete();
    }

    interface Presenter {
        void checkUpdate();

        void download(UpdateVO vo);

        void install(File file);
    }

    interface Provider {
        Observable<UpdateVO> checkUpdate();

        Observable<File> download(UpdateVO vo, DownloadProgressListener listener);
    }
}
