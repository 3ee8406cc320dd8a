/*
 * Checks for app updates and downloads them. checkUpdate sends the installed version name to
 * APIUpdate and returns its UpdateVO; download fetches the UpdateVO's URL with a new OkHttpClient
 * on an io thread, streams the body into a cache file while it reports byte counts to the
 * listener, and emits that file.
 */
package com.callerex.queenannesrevenge.basic.login.provider;

import com.blankj.utilcode.util.AppUtils;
import com.callerex.commonmodule.utils.Caches;
import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.basic.login.bean.UpdateVO;
import com.callerex.queenannesrevenge.basic.login.interfaces.APIUpdate;
import com.callerex.queenannesrevenge.basic.login.interfaces.IUpdateContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Desc：{@link IUpdateContract.Provider}
 */
public class UpdateProvider implements IUpdateContract.Provider {

  private static final String UPDATE_DOWNLOAD_APK = "UPDATE_DOWNLOAD_APK";

  @Override
  public Observable<UpdateVO> checkUpdate() {
    return API.LOGIN
      .create(APIUpdate.class)
      .checkUpdate(AppUtils.getAppVersionName());
  }

  @Override
  public Observable<File> download(final UpdateVO info,
                                   final IUpdateContract.DownloadProgressListener downloadProgressListener) {
    return Observable
      .just(info)
      .subscribeOn(Schedulers.io())
      .map(new Function<UpdateVO, File>() {
        @Override
        public File apply(UpdateVO updateVO) throws Exception {
          OkHttpClient okHttpClient = new OkHttpClient();
          Response response = okHttpClient
            .newCall(
              new Request.Builder()
                .url(updateVO.getUrl())
                .build())
            .execute();
          // A non-success status closes the response and fails the stream with its code; for
          // example, a 404 reply gives the message HTTP 404.
          if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
          }
          ResponseBody responseBody = response.body();
          if (responseBody == null) {
            return null;
          }
          File apkFile = Caches.getCacheFile(UPDATE_DOWNLOAD_APK);
          try {
            try (InputStream inputStream = responseBody.byteStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(apkFile)) {
              // contentLength is -1 when the server sends no length, and in that case the listener
              // receives a negative total.
              long totalLength = responseBody.contentLength();
              long readLength = 0;
              final byte[] bytes = new byte[1024 * 10];
              int length = -1;
              // Copies in 10 KB chunks until read returns -1. After each chunk the listener gets
              // the running total on the io thread, for example 20480 after two full chunks.
              while((length = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, length);
                readLength += length;
                downloadProgressListener.onDownloadProgressUpdate(readLength, totalLength);
              }
            }
          } finally {
            // Closes the response even when copying throws; the inner try-with-resources has
            // already closed the streams.
            response.close();
          }
          return apkFile;
        }
      });
  }
}
