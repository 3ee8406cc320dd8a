/*
 * Drives PDFViewActivity under Robolectric against the local TestServer. It checks that a PDF is
 * downloaded with visible progress, cached under the MD5 of its URL, and reopened from that cache
 * at the page last read. It also checks that a damaged file shows the load error and a working
 * share menu, and that a 404 or a cut-off download shows its error text and caches nothing.
 * Loading finishes only after setup() returns, so each check waits through TestServer.waitUntil
 * before asserting.
 */
package com.callerex.queenannesrevenge.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {

    /**
     * Makes sure the shared server is running, then takes the activity through setup() with the
     * PDF_URL and TITLE extras it reads.
     */
    private static ActivityController<PDFViewActivity> open(String url) {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class)
                .putExtra("PDF_URL", url).putExtra("TITLE", "讲义");
        return Robolectric.buildActivity(PDFViewActivity.class, intent).setup();
    }

    private static TextView text(PDFViewActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void downloadsWithProgressThenOpensFromCacheAtTheReadPage() {
        String url = TestServer.url("files/sample.pdf");
        // Clears the saved read positions, so a page stored by an earlier run cannot make this
        // first open start past page one.
        SPUtils.getInstance(PDFViewActivity.SP_READ_PROGRESS).clear();
        ActivityController<PDFViewActivity> first = open(url);
        PDFViewActivity activity = first.get();
        // The viewer's text reads "shown page / page count", so "1 / 2" means the two-page sample
        // opened at its first page once the download ended.
        TestServer.waitUntil(() -> "1 / 2".contentEquals(text(activity, R.id.pdf_view).getText()));
        assertEquals("讲义", text(activity, R.id.tv_nav_title).getText().toString());
        // the bar's one back control and title are the page's own
        Toolbar bar = activity.findViewById(R.id.toolbar);
        assertNull(bar.getNavigationIcon());
        assertNull(bar.getTitle());
        // A finished download leaves the progress text at 100.0%, and this layout has no
        // progress_bar view at all.
        assertEquals("100.0%", text(activity, R.id.tv_progress).getText().toString());
        assertNull(activity.findViewById(R.id.progress_bar));
        // The cache entry is named by the MD5 hex string of the URL inside the app cache dir, and
        // hasCacheFile must find that same file.
        File cached = new File(activity.getCacheDir(), EncryptUtils.encryptMD5ToString(url));
        assertTrue(cached.exists() && PDFViewActivity.hasCacheFile(activity, url));
        // A tap turns to the next page, and the activity keeps that page as the read position for
        // this URL for the second open.
        text(activity, R.id.pdf_view).performClick();
        // Takes the first activity through its whole shutdown before the same URL is opened again.
        first.pause().stop().destroy();

        PDFViewActivity again = open(url).get();
        TestServer.waitUntil(() -> text(again, R.id.pdf_view).length() > 0);
        // the second page read last time, and no download progress: the cached file was opened
        assertEquals("2 / 2", text(again, R.id.pdf_view).getText().toString());
        assertEquals("", text(again, R.id.tv_progress).getText().toString());
    }

    @Test
    public void brokenFileShowsTheErrorAndShareReachesWechat() {
        PDFViewActivity activity = open(TestServer.url("files/broken.pdf")).get();
        String failure = activity.getString(R.string.load_document_failure);
        TestServer.waitUntil(() -> failure.contentEquals(text(activity, R.id.tv_progress).getText()));
        // Alpha 1 means the error text is fully shown, not faded out as the progress text may be.
        assertEquals(1f, text(activity, R.id.tv_progress).getAlpha(), 0f);
        // The viewer is hidden so that only the error text is left on screen.
        assertEquals(View.GONE, activity.findViewById(R.id.pdf_view).getVisibility());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals(activity.getString(R.string.share), menu.getItem(0).getTitle().toString());
        // Runs the toolbar item with id 0 (Menu.NONE), the share item checked above; the test
        // expects the toast for WeChat not being installed.
        menu.performIdentifierAction(Menu.NONE, 0);
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.SHARE_UNINSTALLED_WECHAT_SESSION), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadsSaySoAndCacheNothing() throws Exception {
        String missing = TestServer.url("files/missing.pdf");
        PDFViewActivity notFound = open(missing).get();
        // The shown error is the HTTP status line of the failed response, and the download stops
        // there.
        TestServer.waitUntil(() -> "404 Not Found".contentEquals(text(notFound, R.id.tv_progress).getText()));
        assertFalse(PDFViewActivity.hasCacheFile(notFound, missing));

        // a server that drops the connection partway through the file
        String cut = TestServer.cutOffUrl("cut.pdf");
        PDFViewActivity dropped = open(cut).get();
        // The error is the one the HTTP stream raises when the body ends early; the partly
        // received file must not be left in the cache.
        TestServer.waitUntil(() -> "unexpected end of stream".contentEquals(text(dropped, R.id.tv_progress).getText()));
        assertFalse(PDFViewActivity.hasCacheFile(dropped, cut));
    }
}
