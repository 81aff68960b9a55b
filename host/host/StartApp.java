package host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.melsanor.commonlib.R;
import com.melsanor.commonlib.http.WebActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.RouterManager;

/**
 * Starts the app in its host, Robolectric, and prints what the screen shows. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        RouterManager.getInstance().route("/web/web")
                .withString("web_title", "用户协议")
                .withString("web_url", "http://127.0.0.1:8080/protocol.html")
                .navigate();
        Host.pump();
        WebActivity2 page = Host.find(WebActivity2.class);
        WebView webView = page.findViewById(R.id.web_view);
        System.out.println("screen: " + page.title + " | " + Host.screen(page));
        System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());
    }
}
