/*
 * Tests the main screen end to end under Robolectric: the start page and the yjkj bridge, the
 * title bar and progress bar, link routing, the back key, runtime permissions and the position the
 * bridge reports. Each test opens the activity through Screen.start and then works directly on the
 * WebView's client and chrome client callbacks, key events, permission results or the cached
 * locations in LocationManager. It checks the results through Robolectric shadows for toasts,
 * started intents and loaded URLs.
 */
package com.selvolio.zhuyun;

import static com.selvolio.zhuyun.Screen.idle;
import static com.selvolio.zhuyun.Screen.start;
import static com.selvolio.zhuyun.Screen.webView;
import static com.selvolio.zhuyun.Screen.yjkj;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Must match site_url in the default appConfig.properties, since start(null) loads that page.
     */
    private static final String SITE = "http://m.example.com/";

    /**
     * 启动：打开site_url并提供yjkj接口，加载完成后标题栏显示网页标题，进度条只在加载时显示
     */
    @Test
    public void startLoadsSiteWithBridgeAndShowsTitle() throws Exception {
        MainActivity activity = start(null);
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(SITE, shadow.getLastLoadedUrl());
        // The page gets the bridge under the name yjkj, and the user agent gains a "; yjkj" suffix
        // the page can look for.
        assertNotNull(shadow.getJavascriptInterface("yjkj"));
        assertTrue(webView.getSettings().getUserAgentString().endsWith("; yjkj"));

        // This arms the page-start, progress and page-finished callbacks for the next load, and
        // the following loadUrl triggers them.
        shadow.performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl(SITE + "news");
        idle();
        // After these callbacks, the title bar holds the loaded URL, which is what the assertion
        // expects.
        assertEquals(SITE + "news", ((TextView) activity.findViewById(R.id.tv_yz_title)).getText().toString());
        View progressBar = activity.findViewById(R.id.activity_main_progressbar);
        // A finished load hides the bar, and a progress report of 10 from the chrome client shows
        // it again.
        assertEquals(View.GONE, progressBar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 10);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
    }

    /**
     * 链接：本站的http和https留在WebView中，其他网站和其他协议交给系统，没有应用处理时也不崩溃
     */
    @Test
    public void linksStayInWebViewAndOtherSchemesGoToSystem() throws Exception {
        MainActivity activity = start(null);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // false means the WebView loads the URL itself; the same host under https still counts as
        // this site.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.example.com/news"));
        assertEquals("https://m.example.com/news", shadowOf(webView).getLastLoadedUrl());

        // true means the activity took the URL itself and started an ACTION_VIEW intent with it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
        // Another host over https is also handed to the system, and the WebView's last loaded URL
        // stays the in-site one.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example.org/"));
        assertEquals("https://other.example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("https://m.example.com/news", shadowOf(webView).getLastLoadedUrl());

        // checkActivities(true) makes startActivity throw when no activity matches, so this call
        // checks that the error is caught and the method still returns true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "nobody://here"));
    }

    /**
     * 返回键：先在网页历史中后退，到第一页后按两次退出；其他按键（如音量键）交给系统
     */
    @Test
    public void backKeyWalksHistoryThenExitsOnSecondPress() throws Exception {
        MainActivity activity = start(null);
        WebView webView = webView(activity);
        // Two history entries with news as the current page leave exactly one step to go back.
        shadowOf(webView).pushEntryToHistory(SITE);
        shadowOf(webView).pushEntryToHistory(SITE + "news");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back press moves to the previous page and shows no toast.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(SITE, webView.getUrl());
        assertNull(ShadowToast.getLatestToast());

        // At the first page, one press only toasts and leaves the activity open; the next press
        // finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("在按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        // Keys other than back return false, so the system handles them.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /**
     * 权限：启动时申请定位和电话状态权限，有一个被拒绝（或申请被打断）时提示
     */
    @Test
    public void asksPermissionsAndToastsWhenNotAllGranted() throws Exception {
        MainActivity activity = start(null);
        // The request made at start asks for exactly these three permissions, in this order.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(permissions, request.requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;

        // When all three are granted, no toast is shown.
        activity.onRequestPermissionsResult(request.requestCode, permissions, new int[]{granted, granted, granted});
        assertNull(ShadowToast.getLatestToast());
        // A single denial is enough to show the 权限 toast.
        activity.onRequestPermissionsResult(request.requestCode, permissions,
                new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        assertEquals("权限", ShadowToast.getTextOfLatestToast());
        // Resetting drops the earlier toast, so the next check shows that an empty result, which
        // Android gives for an interrupted request, toasts on its own.
        ShadowToast.reset();
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("权限", ShadowToast.getTextOfLatestToast());
    }

    /**
     * 位置：启动时还没有位置，之后有了位置下次调用就能取到；先用GPS的位置，没有时用网络的位置
     */
    @Test
    public void positionPicksUpLaterFixPreferringGps() throws Exception {
        MainActivity.JavaScriptObject yjkj = yjkj(start(null));
        // Without a fix, the bridge returns latitude and longitude joined by a comma, both 0.0.
        assertEquals("0.0,0.0", yjkj.yjkj_get_position());
        setFix(LocationManager.NETWORK_PROVIDER, 22.5, 113.75);
        // The same bridge object now returns the network fix, so the position is read again on
        // each call, not only at start.
        assertEquals("22.5,113.75", yjkj.yjkj_get_position());
        setFix(LocationManager.GPS_PROVIDER, 30.5, 114.25);
        // With both fixes cached, a new activity reports the GPS one, 30.5,114.25, rather than the
        // network one.
        assertEquals("30.5,114.25", yjkj(start(null)).yjkj_get_position());
    }

    /**
     * Puts a cached last-known fix for one provider into Robolectric's LocationManager; the fix
     * stays for the rest of the test.
     */
    private static void setFix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(provider, location);
    }
}
