package com.peltero.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.peltero.cp.base.WebAddressUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherLoadsTheMallHomeWithItsCookies() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = activity.findViewById(R.id.h5_frag_wv);
        String home = WebAddressUtil.getMallHome();
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(home);
        assertTrue(cookies, cookies.contains("appKey=cp-android"));
    }
}
