/*
 * Robolectric tests that drive the router end to end: a navigation starts WebActivity2, Host.pump
 * lets the start happen, and the page's fields and views are checked, the views through shadows.
 * Host.reset runs after each test.
 */
package com.melsanor.commonlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.melsanor.commonlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import unnamed.RouterManager;

@RunWith(RobolectricTestRunner.class)
public class WebActivity2Test {

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void routeOpensThePageLoadsTheUrlAndReturnCloses() {
        RouterManager.getInstance().route("/web/web").withString("web_title", "隐私政策")
                .withString("web_url", "http://127.0.0.1:8080/privacy.html").navigate();
        Host.pump();

        WebActivity2 page = Host.find(WebActivity2.class);
        assertEquals("隐私政策", page.title);
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:8080/privacy.html", shadowOf(webView).getLastLoadedUrl());
        View progress = page.findViewById(R.id.web_loading_progress);
        // Reporting 100 percent progress through the chrome client should hide the loading bar.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // Tapping the header's return area finishes the page, so after pumping no WebActivity2 is
        // found.
        page.findViewById(R.id.head_return_layout).performClick();
        Host.pump();
        assertNull(Host.find(WebActivity2.class));
    }

    @Test
    public void unknownPathOpensNothingAndMissingTypeKeepsTheField() {
        // An unknown path logs and starts nothing, so no activity is queued.
        RouterManager.getInstance().route("/no/such/page").navigate();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        RouterManager.getInstance().route("/web/web").withInt("web_type", 2).navigate();
        Host.pump();
        WebActivity2 page = Host.find(WebActivity2.class);
        assertEquals(2, page.type);
        // A marker value with the extra removed: inject has nothing to copy, so the field keeps 5.
        page.type = 5;
        page.getIntent().removeExtra("web_type");
        RouterManager.getInstance().inject(page);
        assertEquals(5, page.type);
    }
}
