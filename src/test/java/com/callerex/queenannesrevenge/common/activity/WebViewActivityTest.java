/*
 * Logs in an account and opens WebViewActivity on a TestServer page. Robolectric's ShadowWebView
 * then shows which URL and extra headers reached loadUrl. The test then calls the
 * WebChromeClient's progress callback directly to check how the progress bar follows page loading.
 */
package com.callerex.queenannesrevenge.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.application.AJZApplicationManager;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlWithTokenHeadersAndShowsProgress() {
        // Logging in stores the token tk-1, which the activity must send as the token header of
        // the page request.
        AJZApplicationManager.loginSuccess(new Gson().fromJson("{\"token\":\"tk-1\",\"mobile\":\"13800000001\"}", AccountInfoVO.class));
        String url = TestServer.url("files/page.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", url).putExtra("TITLE", "练习");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // These are the extra headers of the most recent loadUrl call only.
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("tk-1", headers.get("token"));
        assertEquals("appss", headers.get("bizname"));
        assertEquals("练习", ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString());

        ProgressBar progressBar = activity.findViewById(R.id.progress_bar);
        WebChromeClient client = shadow.getWebChromeClient();
        client.onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        // Reaching 100 hides the bar but keeps it in the layout (INVISIBLE, not GONE).
        client.onProgressChanged(webView, 100);
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
        // A lower value after 100, as when a new page starts loading, shows the bar again with
        // that value.
        client.onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(30, progressBar.getProgress());
    }
}
