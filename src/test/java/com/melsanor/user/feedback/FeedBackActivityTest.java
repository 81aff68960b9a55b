/*
 * Tests the feedback page after an SMS login. StartApp.feedback opens the page with optional text
 * and image, and submits when there is text. The counter and submit button follow the text length.
 * Images are limited in size, and images upload before the feedback body, which ApiServer captures
 * as JSON in feedbacks.
 */
package com.melsanor.user.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonObject;
import com.melsanor.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import host.Host;
import host.StartApp;
import server.ApiServer;
import unnamed.DpUtil;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * The server's captured feedback bodies, cleared in setUp because the list is shared.
     */
    private final List<JsonObject> received = ApiServer.start().feedbacks;

    @Before
    public void setUp() {
        Host.launch(null);
        StartApp.smsLogin("13500135001", null);
        received.clear();
    }

    @After
    public void tearDown() {
        ApiServer.start().offline = false;
        Host.reset();
    }

    @Test
    public void counterAndButtonFollowTheTextAndTooLongIsNotSent() {
        FeedBackActivity page = StartApp.feedback("", null);
        // Empty text keeps submit disabled, and the counter reads length/200 in the hint colour.
        assertFalse(page.submitButton.isEnabled());
        page.contentEdit.setText("hello");
        assertEquals("5/200", page.countText.getText().toString());
        assertEquals(page.getColor(R.color.feedback_hint_color), page.countText.getCurrentTextColor());
        assertTrue(page.submitButton.isEnabled());
        // For 201 characters the counter reads 201/200, and the warning span ends at 3, colouring
        // just the 201.
        page.contentEdit.setText(String.join("", Collections.nCopies(201, "字")));
        Spanned count = (Spanned) page.countText.getText();
        ForegroundColorSpan warn = count.getSpans(0, count.length(), ForegroundColorSpan.class)[0];
        assertEquals(page.getColor(R.color.feedback_warn_color), warn.getForegroundColor());
        assertEquals(3, count.getSpanEnd(warn));
        Host.click(page, "提交");
        // Over-long text is refused locally and never reaches the server.
        assertEquals("字数超过200字", ShadowToast.getTextOfLatestToast());
        assertFalse(ApiServer.start().requests.contains("POST /feedback/submit"));
    }

    @Test
    public void imagesOverFiveMegabytesAreRefused() {
        FeedBackActivity page = StartApp.feedback("", null);
        Host.click(page, "+ 添加图片");
        // The limit is 5 MiB: 5242881 bytes are refused, and exactly 5242880 are accepted.
        Host.pick(page, Host.galleryImage("big", 5 * 1024 * 1024 + 1));
        assertEquals("图片大于5M", ShadowToast.getTextOfLatestToast());
        Host.click(page, "+ 添加图片");
        Host.pick(page, Host.galleryImage("small", 5 * 1024 * 1024));
        assertEquals(1, page.imageView.getAllImageEntries().size());
    }

    @Test
    public void submitUploadsTheImagesThenSendsTheirLinksAndCloses() {
        FeedBackActivity page = StartApp.feedback("讲义能否下载", Host.galleryImage("2001", 1000));
        // The loading view shows during submit. The image uploads first and its link, ending in
        // -2001.jpg, goes into imgUrls.
        assertEquals(View.VISIBLE, page.findViewById(com.melsanor.commonlib.R.id.head_loading).getVisibility());
        Host.await(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject feedback = received.get(0);
        assertEquals("讲义能否下载", feedback.get("feedback").getAsString());
        assertTrue(feedback.getAsJsonArray("imgUrls").get(0).getAsString().endsWith("-2001.jpg"));
        // Success clears the text and images, and the page closes 2000 ms later. Text-only
        // feedback omits imgUrls.
        assertEquals("", page.contentEdit.getText().toString());
        assertTrue(page.imageView.getAllImageEntries().isEmpty());
        Host.advance(2000);
        assertNull(Host.find(FeedBackActivity.class));
        StartApp.feedback("只有文字", null);
        Host.await(() -> received.size() == 2);
        assertNull(received.get(1).get("imgUrls"));
    }

    @Test
    public void failedSubmitKeepsTheInput() {
        ApiServer.start().offline = true;
        FeedBackActivity page = StartApp.feedback("网络差", null);
        // A failed submit shows the server-error toast and keeps the typed text.
        Host.await(() -> "服务端异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络差", page.contentEdit.getText().toString());
    }

    @Test
    public void keyboardLiftsTheSubmitButton() {
        FeedBackActivity page = StartApp.feedback("", null);
        // A 600 px keyboard sets the button's bottom margin to 610, and closing it restores 40 dp.
        Host.keyboard(page, 600);
        assertEquals(610, ((ConstraintLayout.LayoutParams) page.submitButton.getLayoutParams()).bottomMargin);
        Host.keyboard(page, 0);
        assertEquals(DpUtil.dpToPx(page, 40),
                ((ConstraintLayout.LayoutParams) page.submitButton.getLayoutParams()).bottomMargin);
    }
}
