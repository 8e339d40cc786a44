package com.fenraren;

import static com.fenraren.ServiceScreens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** Web pages: Act_Wap opens the page under its title, and the page's "hd" bridge reaches the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void pageOpensWithItsTitleAndItsBridgeReachesTheApp() throws Exception {
        String url = "http://127.0.0.1:18080/wap/hongbao.htm";
        Act_Wap page = start(Act_Wap.class, new Intent(RuntimeEnvironment.getApplication(), Act_Wap.class)
                .putExtra("id", "5").putExtra("url", url).putExtra("_title", "流量红包"));
        assertEquals("流量红包", ((TextView) page.findViewById(R.id.tv_title_alltitle)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webView1);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // what the page's script calls as hd.send()
        Object bridge = shadowOf(web).getJavascriptInterface("hd");
        Method send = bridge.getClass().getMethod("send");
        send.setAccessible(true);
        send.invoke(bridge);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
    }
}
