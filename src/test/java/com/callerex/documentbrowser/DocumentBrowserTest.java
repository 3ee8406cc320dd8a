/*
 * Drives DocumentBrowser inside a Robolectric activity, against the stub server and the app's
 * files directory. Loading a URL downloads it into the external cache, under a name built from
 * DocumentBrowser.md5 and ".pdf", then opens it in a TbsReaderView. A second load of the same URL
 * shows the reader at once. Failed downloads, whether from an error status or a body shorter than
 * announced, show a text message instead. So do local files whose extension is unsupported. The
 * shown helper reads whichever matching child is visible and topmost.
 */
package com.callerex.documentbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.callerex.queenannesrevenge.TestServer;
import com.tencent.smtt.sdk.TbsReaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DocumentBrowserTest {

    private final Activity mActivity = Robolectric.setupActivity(Activity.class);
    private final DocumentBrowser mBrowser = new DocumentBrowser(mActivity);

    /** Text of the shown (topmost) reader or error message. */
    private String shown(Class<? extends TextView> type) {
        // Children are walked from last to first because later children draw on top, so the first
        // visible match is the one on screen. With no visible match it returns an empty string,
        // which loadFailing waits to see change.
        for (int i = mBrowser.getChildCount() - 1; i >= 0; i--) {
            View child = mBrowser.getChildAt(i);
            if (type.isInstance(child) && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return "";
    }

    @Test
    public void loadUrlDownloadsToTheCacheByMd5ThenOpensIt() {
        TestServer.get();
        mActivity.setContentView(mBrowser);
        String url = TestServer.url("files/sample.pdf");
        mBrowser.loadUrl(url);
        // The download and open finish asynchronously, so waitUntil keeps running the main looper
        // until the reader text reports two pages.
        TestServer.waitUntil(() -> shown(TbsReaderView.class).contains("共 2 页"));
        File cached = new File(mActivity.getExternalCacheDir(), DocumentBrowser.md5(url) + ".pdf");
        assertTrue(cached.exists());

        mBrowser.loadUrl(url);
        // the cached file opens at once, with no download
        assertTrue(shown(TbsReaderView.class).contains("共 2 页"));
    }

    private String loadFailing(String url) {
        mBrowser.loadUrl(url);
        // TextView.class also matches any TextView subclass. Waiting for non-empty text means the
        // topmost visible TextView is the one expected to carry the failure message.
        TestServer.waitUntil(() -> !shown(TextView.class).isEmpty());
        return shown(TextView.class);
    }

    @Test
    public void cancelledOrFailedDownloadsShowOnlyTheirOwnOutcome() throws IOException {
        TestServer.get();
        mActivity.setContentView(mBrowser);
        // the download that a new load cancels leaves the new one alone
        mBrowser.loadUrl(TestServer.url("files/broken.pdf"));
        mBrowser.loadUrl(TestServer.url("files/sample.pdf"));
        TestServer.waitUntil(() -> shown(TbsReaderView.class).contains("共 2 页"));

        // an error status is not kept as the document
        String missing = TestServer.url("files/missing.pdf");
        assertEquals("加载文档失败", loadFailing(missing));
        // The error answer must leave no file under the name a successful download would use,
        // since a cached file opens at once on the next load.
        assertFalse(new File(mActivity.getExternalCacheDir(), DocumentBrowser.md5(missing) + ".pdf").exists());

        // a body cut off partway: 5 of the 1000 bytes announced
        assertEquals("加载文档失败", loadFailing(TestServer.cutOffUrl("cut.pdf")));
    }

    @Test
    public void loadFileOpensLocalFilesOfSupportedTypes() throws IOException {
        mActivity.setContentView(mBrowser);
        File dir = mActivity.getFilesDir();
        File notes = new File(dir, "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("第一章 函数".getBytes(StandardCharsets.UTF_8));
        }
        mBrowser.loadFile(notes);
        assertEquals("第一章 函数", shown(TbsReaderView.class));

        // Neither README nor notes.doc is written to disk. The expected messages name the
        // extension taken from the file name, or report none for README.
        mBrowser.loadFile(new File(dir, "README"));
        assertEquals("不支持此文件格式:无格式", shown(TextView.class));
        mBrowser.loadFile(new File(dir, "notes.doc"));
        assertEquals("不支持此文件格式:doc", shown(TextView.class));
    }
}
