/*
 * Shows a local or downloaded document in a TbsReaderView, or a centered error text when the
 * document cannot be opened. loadUrl and loadFile each cancel any running download, take the type
 * from the extension after the last dot, create a fresh reader view and ask preOpen whether that
 * type is supported. Remote files are cached under the MD5 hex of their URL, fetched with OkHttp
 * when absent, then opened on the UI thread. One download is tracked at a time through
 * mDownloadingCall and mDownloadingFile, which posted callbacks compare against before touching
 * the view.
 */
package com.callerex.documentbrowser;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文档浏览器
 */
public class DocumentBrowser extends FrameLayout {

    private static final String TAG = "DocumentBrowser";
    /**
     * Null until init first runs, false while the core initializes, then the result reported by
     * onViewInitFinished; the null check lets only the first init call start the SDK setup.
     */
    private static Boolean sInitTBS;

    /**
     * 初始化TBS
     *
     * @param context
     */
    public static void init(Context context) {
        if (sInitTBS == null) {
            sInitTBS = false;
            // x5内核初始化接口
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean result) {
                    // Any non-null value, including false, keeps later init calls from starting
                    // setup again.
                    sInitTBS = result;
                }
            };
            QbSdk.initX5Environment(context.getApplicationContext(), cb);
        }
    }


    /**
     * Call of the download in progress, or null; callbacks compare their own call to this field to
     * detect cancellation or replacement.
     */
    private Call mDownloadingCall;
    /**
     * Target file of the download in progress; cancelDownload deletes it so an unfinished file is
     * not later found by file.exists in loadUrl.
     */
    private File mDownloadingFile;
    private TextView mTvErrorMessage;
    private TbsReaderView mTbsReaderView;


    public DocumentBrowser(@NonNull Context context) {
        this(context, null);
    }

    public DocumentBrowser(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each constructed view calls the static init, which only starts SDK setup the first time.
        init(context);
    }

    /**
     * 加载网络URL
     *
     * @param url url
     */
    public void loadUrl(String url) {
        // Cancels first so an earlier download finishing later cannot open its file in the reader
        // view about to be replaced.
        cancelDownload();
        // For a URL ending in '/docs/report.pdf' the type is 'pdf'; a query string stays in the
        // type, so 'x.pdf?v=1' gives 'pdf?v=1'.
        String type = getFileType(url);
        if (type == null) {
            showErrorMessage("不支持此文件格式:" + "\u65e0\u683c\u5f0f");
        } else {
            TbsReaderView tbsReaderView = newTbsReaderView();
            boolean res = tbsReaderView.preOpen(type, false);
            if (res) {
                // Naming the cache file by the MD5 of the whole URL lets the same URL reuse one
                // cached copy, while different URLs with the same file name get separate files.
                String md5 = md5(url);
                File file = getFile(md5, type);
                // An existing cached file is opened without contacting the server again.
                if (file.exists()) {
                    loadDocument(tbsReaderView, file);
                } else {
                    downloadUrl(url, tbsReaderView, file);
                }
            } else {
                showErrorMessage("不支持此文件格式:" + type);
            }
        }
    }

    /**
     * 加载文件
     *
     * @param file 文件
     */
    public void loadFile(File file) {
        // Cancels any pending URL download so its completion cannot load over this file.
        cancelDownload();
        String type = getFileType(file.getPath());
        if (type == null) {
            showErrorMessage("不支持此文件格式:" + "\u65e0\u683c\u5f0f");
        } else {
            TbsReaderView tbsReaderView = newTbsReaderView();
            boolean res = tbsReaderView.preOpen(type, false);
            if (res) {
                loadDocument(tbsReaderView, file);
            } else {
                showErrorMessage("不支持此文件格式:" + type);
            }
        }
    }


    /**
     * 执行加载文档
     *
     * @param tbsReaderView tbsReaderView
     * @param file          file
     */
    private void loadDocument(TbsReaderView tbsReaderView, File file) {
        Bundle bundle = new Bundle();
        // The reader gets the document path and uses the external storage root as its temp path.
        bundle.putString("filePath", file.toString());
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        tbsReaderView.openFile(bundle);
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // Cancelling makes the call end; its posted callback then finds the field no longer
        // matches and does nothing.
        if (mDownloadingCall != null) {
            mDownloadingCall.cancel();
            mDownloadingCall = null;
        }
        if (mDownloadingFile != null) {
            // Drops a partly written file; the result of delete is not checked.
            mDownloadingFile.delete();
            mDownloadingFile = null;
        }
    }

    /**
     * 下载Url
     *
     * @param url           url
     * @param tbsReaderView tbsReaderView
     * @param save          save
     */
    private void downloadUrl(String url, TbsReaderView tbsReaderView, File save) {
        // Both fields are set before enqueue so cancelDownload can reach the call and the file
        // from this point on.
        mDownloadingFile = save;
        mDownloadingCall = new OkHttpClient.Builder()
                .build()
                .newCall(new Request.Builder().url(url).build());
        mDownloadingCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // OkHttp delivers callbacks on a background thread, so view changes are posted to
                // the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 已取消或已被新下载取代的调用不再改动当前下载和视图
                        if (mDownloadingCall == call) {
                            mDownloadingCall = null;
                            // Paths that wrote data delete the file before calling onFailure, so
                            // only the tracking fields are cleared here.
                            mDownloadingFile = null;
                            showErrorMessage("加载文档失败");
                        }
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    // Routed through onFailure so every error ends in the same UI-thread handling.
                    onFailure(call, new IOException("body == null"));
                } else if (!response.isSuccessful()) {
                    // Closing the unused body releases the connection before the error is
                    // reported.
                    body.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                } else {
                    InputStream inputStream = body.byteStream();
                    FileOutputStream outputStream;
                    try {
                        // Opening the target creates or truncates the cache file; if that fails,
                        // only the input stream needs closing.
                        outputStream = new FileOutputStream(save);
                    } catch (IOException e) {
                        inputStream.close();
                        onFailure(call, e);
                        return;
                    }
                    // Copies in 10240-byte chunks until read returns -1.
                    byte[] buffer = new byte[1024 * 10];
                    try {
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        // A partial file is deleted so loadUrl does not later treat it as a
                        // complete cached copy.
                        save.delete();
                        onFailure(call, new IOException(e));
                        return;
                    } finally {
                        // Both streams are closed on success and on failure; a close error is
                        // thrown out of onResponse.
                        outputStream.close();
                        inputStream.close();
                    }

                    // The file is fully written before this post, so the reader only opens
                    // finished downloads.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDownloadingCall == call) {
                                // Clearing the fields before loading means a later cancelDownload
                                // does not delete the now complete cached file.
                                mDownloadingCall = null;
                                mDownloadingFile = null;
                                loadDocument(tbsReaderView, save);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取字符串的 MD5
     *
     * @param string 待计算的字符串
     * @return md5 String
     */
    @Nullable
    public static String md5(String string) {
        // Returns null for null or empty input, or if the MD5 algorithm is unavailable; otherwise
        // 32 lowercase hex characters from the string's bytes in the platform default charset.
        String result = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(string.getBytes());
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // b & 0xff maps the signed byte to 0..255; byte -1 gives 'ff', while byte 10
                    // gives 'a', padded below to '0a'.
                    String temp = Integer.toHexString(b & 0xff);
                    if (temp.length() == 2) {
                        sb.append(temp);
                    } else {
                        sb.append("0").append(temp);
                    }
                }
                result = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                // ignore
            }
        }
        return result;
    }

    /**
     * 获取文件类型
     *
     * @param file 文件名
     * @return 扩展名
     */
    private String getFileType(String file) {
        int index = file.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name, so 'a.b/c' yields null: the dot
        // at 1 is before the slash at 3.
        if (index < 0 || index < file.lastIndexOf('/')) {
            return null;
        }
        return file.substring(index + 1);
    }

    /**
     * 获取文件缓存目录
     *
     * @return File
     */
    private File cacheDir() {
        // The internal cache is used only when external storage is both not mounted and removable;
        // otherwise the external cache directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            return getContext().getCacheDir();
        } else {
            return getContext().getExternalCacheDir();
        }
    }

    /**
     * 获取下载的文件名
     *
     * @param name name
     * @param ext  ext
     * @return 文件
     */
    private File getFile(String name, String ext) {
        // Builds '<md5>.<type>' inside the chosen cache directory.
        return new File(cacheDir(), name + "." + ext);
    }

    private void showErrorMessage(String message) {
        // The reader view is stopped and removed before the message appears.
        removeTBSReaderView();
        // The TextView is created once and reused; later errors only change its text and
        // visibility.
        if (mTvErrorMessage == null) {
            mTvErrorMessage = new TextView(getContext());
            mTvErrorMessage.setGravity(Gravity.CENTER);
            addView(mTvErrorMessage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mTvErrorMessage.setVisibility(VISIBLE);
        mTvErrorMessage.setText(message);
    }

    private TbsReaderView newTbsReaderView() {
        // Each load gets a new reader instance; the previous one is stopped and removed first.
        removeTBSReaderView();
        mTbsReaderView = new TbsReaderView(getContext(), null);
        addView(mTbsReaderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mTbsReaderView;
    }

    private void removeTBSReaderView() {
        if (mTbsReaderView != null) {
            // Stops the reader before detaching it from the layout.
            mTbsReaderView.onStop();
            removeView(mTbsReaderView);
            mTbsReaderView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the reader and cancels any download, deleting its unfinished file.
        super.onDetachedFromWindow();
        removeTBSReaderView();
        cancelDownload();
    }

    /**
     * Releases the reader view but, unlike detaching, leaves a running download alone.
     */
    public void destroy() {
        removeTBSReaderView();
    }
}
