/*
 * Shows a PDF from a URL in a PDFView. The downloaded file is cached in the app cache directory
 * under the MD5 of the URL, and the last page read is remembered per document. initData must run
 * before initRequest, because it sets the MD5 that names both the cache file and the saved-page
 * key. initRequest then either opens the cached file or downloads it with OkHttp. The download
 * callbacks run off the main thread and hand their results to the UI through runOnUiThread helpers
 * that update the percentage text, show a failure, or open the file. cancelDownload uses the
 * shared call and file fields to stop a running download and delete its half-written file when the
 * page is destroyed.
 */
package com.callerex.queenannesrevenge.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.callerex.commonmodule.base.CommonBaseActivity;
import com.callerex.commonmodule.utils.Toasts;
import com.callerex.queenannesrevenge.R;
import com.callerex.share.bean.LinkShareData;
import com.callerex.share.interfaces.ShareListener;
import com.callerex.share.interfaces.ShareType;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 描述：PDF 阅读页
 */
public class PDFViewActivity extends CommonBaseActivity {
    /**
     * Intent extra keys written by start and read back in initData.
     */
    private static final String KEY_PDF_URL = "PDF_URL";
    private static final String KEY_TITLE = "TITLE";

    /**
     * Saved pages live in the SPUtils store named SP_READ_PROGRESS under "PDF:" plus the URL's
     * MD5, so each document keeps its own page.
     */
    public static final String SP_KEY_PREFIX = "PDF:";
    public static final String SP_READ_PROGRESS = "READ_PROGRESS";

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.pdf_view)
    PDFView mPdfView;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.tv_nav_title)
    TextView mTVNavTitle;

    private String mTitle;
    private String mPdfUrl;
    private String mPdfUrlMd5;
    /**
     * Zero-based page reported by the PDFView page callback. It is read from preferences in
     * initData, passed as defaultPage when loading, and written back in onStop.
     */
    private int mReadPage;

    /**
     * Both fields are set for the length of a download. Each callback path clears them when it
     * ends, which is what stops cancelDownload from deleting a finished cache file.
     */
    private Call mDownloadingCall;
    private File mDownloadingFile;

    public static void start(Context context, String title, String pdfUrl) {
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra(KEY_PDF_URL, pdfUrl);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Builds the same MD5-of-URL file name as initRequest, so callers can tell whether opening
     * this URL will skip the download. It checks only that the file exists.
     */
    public static boolean hasCacheFile(Context context, String pdfUrl) {
        String fileName = EncryptUtils.encryptMD5ToString(pdfUrl);
        File file = new File(context.getCacheDir(), fileName);
        return file.exists();
    }

    public PDFViewActivity() {
        super(R.layout.common_activity_pdf_view);
    }

    @Override
    protected boolean configurationBackButton() {
        return false;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(KEY_TITLE);
        mPdfUrl = intent.getStringExtra(KEY_PDF_URL);
        // The hex MD5 of the URL gives a fixed-length name that works as both a file name and a
        // preference key, whatever characters the URL holds.
        mPdfUrlMd5 = EncryptUtils.encryptMD5ToString(mPdfUrl);
        loadReadProgress();
    }

    @Override
    protected void initView() {
        // The toolbar's own title is hidden and mTVNavTitle shows the title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTVNavTitle.setText(mTitle);
    }

    @Override
    protected void initRequest() {
        File localPdfFile = new File(getCacheDir(), mPdfUrlMd5);
        if (localPdfFile.exists()) {
            loadPdfFromFile(localPdfFile);
        } else {
            downloadPDF(localPdfFile);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item gets Menu.NONE as its id, which is the value onOptionsItemSelected
        // switches on.
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.share)
                .setIcon(R.drawable.share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.NONE:
                share();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick({R.id.iv_nav_back})
    public void onClickView(View v) {
        if (R.id.iv_nav_back == v.getId()) {
            finish();
        }
    }

    private void share() {
        // Sends a link card through the WECHAT_SESSION share type. Its title is the page title,
        // both its description and link are the PDF URL, and the app logo is the cover. The
        // listener toasts success or the failure message.
        ShareType.WECHAT_SESSION.share(this,
                new LinkShareData.Builder()
                        .setTitle(mTitle)
                        .setDescription(mPdfUrl)
                        .setLink(mPdfUrl)
                        .setCoverResource(R.mipmap.logo)
                        .build(),
                new ShareListener() {
                    @Override
                    public void shareSuccess() {
                        Toasts.show(R.string.SHARE_SUCCESS);
                    }

                    @Override
                    public void shareFailure(String msg) {
                        Toasts.show(msg);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The page is saved on every stop rather than on each page change, so it is already stored
        // if the app is left in the background.
        saveReadProgress();
    }

    private void loadReadProgress() {
        // Defaults to 0, the first page, when this document has never been opened.
        mReadPage = SPUtils.getInstance(SP_READ_PROGRESS)
                .getInt(SP_KEY_PREFIX + mPdfUrlMd5, 0);
    }

    private void saveReadProgress() {
        SPUtils.getInstance(SP_READ_PROGRESS)
                .put(SP_KEY_PREFIX + mPdfUrlMd5, mReadPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelDownload();
    }

    /**
     * Called from onDestroy. Cancelling makes the isCanceled checks in the callbacks skip the
     * failure message. Deleting the partial file here keeps a later open from treating it as a
     * complete cache.
     */
    private void cancelDownload() {
        if (mDownloadingCall != null) {
            mDownloadingCall.cancel();
            mDownloadingCall = null;
        }
        if (mDownloadingFile != null && mDownloadingFile.exists()) {
            FileUtils.delete(mDownloadingFile);
            mDownloadingFile = null;
        }
    }

    private void downloadPDF(File localPdfFile) {
        // Remembered so cancelDownload can delete the file if the page closes mid-download.
        mDownloadingFile = localPdfFile;
        OkHttpClient client = new OkHttpClient.Builder().build();
        mDownloadingCall = client.newCall(new Request.Builder().url(mPdfUrl).build());
        mDownloadingCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 页面关闭时取消的下载不是失败，页面已销毁
                if (!call.isCanceled()) {
                    downloadPdfFailure(e.getMessage());
                }
                mDownloadingFile = null;
                mDownloadingCall = null;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A missing body or an error status is reported without creating the cache file,
                // so the next open tries the download again.
                if (null == body) {
                    downloadPdfFailure("body == null");
                    mDownloadingFile = null;
                    mDownloadingCall = null;
                } else if (!response.isSuccessful()) {
                    // 错误状态（如 404）的内容不是文档，不写入缓存
                    downloadPdfFailure(response.code() + " " + response.message());
                    mDownloadingFile = null;
                    mDownloadingCall = null;
                    body.close();
                } else {
                    // 总大小
                    long totalLength = body.contentLength();
                    // 已下载大小
                    long progressLength = 0L;
                    int readLength;
                    byte[] buffer = new byte[1024 * 10];
                    try (
                            InputStream is = body.byteStream();
                            FileOutputStream fos = new FileOutputStream(mDownloadingFile)
                    ) {
                        // Each 10240-byte-or-smaller chunk is appended to the cache file, and
                        // progress is the bytes read so far over contentLength. For example, 51200
                        // of 200000 bytes gives 0.256, shown as "25.6%".
                        while ((readLength = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, readLength);
                            progressLength += readLength;
                            final float progress = progressLength / (float) totalLength;
                            // 更新下载进度（总大小未知时为 -1，不显示）
                            if (totalLength > 0) {
                                downloadPdfProgress(progress);
                            }
                        }
                        // 读取文件结束
                        // 加载文档
                        loadPdfFromFile(mDownloadingFile);
                    } catch (Exception e) {
                        // 下载异常时删除文件，未取消时提示失败
                        FileUtils.delete(mDownloadingFile);
                        if (!call.isCanceled()) {
                            downloadPdfFailure(e.getMessage());
                        }
                    } finally {
                        // 清除记录参数并关闭数据源
                        mDownloadingFile = null;
                        mDownloadingCall = null;
                        body.close();
                    }
                }
            }
        });
    }

    /**
     * Callers run on OkHttp's background thread, so the text is set on the UI thread. The progress
     * fraction, from 0 to 1, is scaled to a percentage with one decimal.
     */
    private void downloadPdfProgress(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvProgress.setText(String.format(Locale.getDefault(), "%.1f%%", progress * 100));
            }
        });
    }

    /**
     * Fades the progress bar out and then removes it from its parent. The error text replaces the
     * percentage in mTvProgress.
     */
    private void downloadPdfFailure(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.animate()
                        .alpha(0)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup parentView = (ViewGroup) mProgressBar.getParent();
                                parentView.removeView(mProgressBar);
                            }
                        })
                        .start();
                mTvProgress.setText(error);
            }
        });
    }

    /**
     * Used for viewer load errors. It hides the PDFView and restores mTvProgress to full opacity,
     * since loadPdfFromFile set its alpha to 0.
     */
    private void showError(String message) {
        mPdfView.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.VISIBLE);
        mTvProgress.setAlpha(1);
        mTvProgress.setText(message);
    }

    /**
     * Posted to the UI thread because it is called both from initRequest and from the download
     * callback thread.
     */
    private void loadPdfFromFile(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPdfView
                        .fromFile(file)
                        .defaultPage(mReadPage)
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                mReadPage = page;
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                showError(getString(R.string.load_document_failure));
                            }
                        })
                        .load();
                // Once loading starts, the progress bar leaves the layout and the percentage text
                // becomes transparent. A later viewer error is made visible again by showError.
                ViewGroup parentView = (ViewGroup) mProgressBar.getParent();
                parentView.removeView(mProgressBar);
                mTvProgress.setAlpha(0);
            }
        });

    }
}
