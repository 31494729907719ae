/*
 * Tests the more menu, which opens from the title bar in a popup. The checks cover which rows are
 * listed and how a click maps to back-home, share or refresh. Screen.openMenu clicks the more icon
 * and returns the popup's list, and a click on a row is simulated with performItemClick. Pages are
 * loaded straight into the WebView first, so each action's URL can be compared with the URL the
 * WebView last loaded or with the share parameters that the clicked platform received.
 */
package com.selvolio.zhuyun;

import static com.selvolio.zhuyun.Screen.openMenu;
import static com.selvolio.zhuyun.Screen.popup;
import static com.selvolio.zhuyun.Screen.start;
import static com.selvolio.zhuyun.Screen.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final String SITE = "http://m.example.com/";

    /**
     * 更多菜单：列出全部选项，点击一项后弹框消失
     */
    @Test
    public void moreListsEntriesAndTapClosesPopup() throws Exception {
        ListView menu = openMenu(start(null));
        assertTrue(popup().isShowing());
        assertEquals(Arrays.asList("回首页", "发送给朋友", "分享到朋友圈", "分享QQ", "刷新"), titles(menu));
        // Position 4 is 刷新 in the full list, and clicking any row closes the popup.
        menu.performItemClick(null, 4, 4);
        assertFalse(popup().isShowing());
    }

    /**
     * 没有配置微信时不显示微信的两项，点击的位置和显示的一致
     */
    @Test
    public void withoutWechatRowsMatchWhatIsShown() throws Exception {
        // A configuration with only site_url has no WeChat AppId, so both WeChat rows are left
        // out.
        MainActivity activity = start("site_url=" + SITE + "\n");
        ListView menu = openMenu(activity);
        assertEquals(Arrays.asList("回首页", "分享QQ", "刷新"), titles(menu));

        webView(activity).loadUrl(SITE + "qq");
        // Row 1 of the short list must share to QQ, not act as row 1 of the full list, which
        // shares to WeChat.
        menu.performItemClick(null, 1, 1);
        assertEquals(SITE + "qq", shared("QQ").get("url"));

        goBackToPage1(webView(activity));
        // Row 2 is 刷新 here; page1 is current but page2 was loaded last, so loading page1 shows
        // that refresh uses the current URL.
        openMenu(activity).performItemClick(null, 2, 2);
        assertEquals(SITE + "page1", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    /**
     * 回首页：重新打开site_url
     */
    @Test
    public void backHomeLoadsSiteUrl() throws Exception {
        MainActivity activity = start(null);
        webView(activity).loadUrl(SITE + "news");
        openMenu(activity).performItemClick(null, 0, 0);
        // Position 0 is 回首页, so the expected URL is site_url and not the news page loaded just
        // before.
        assertEquals(SITE, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    /**
     * 刷新：重新打开当前网页
     */
    @Test
    public void refreshReloadsCurrentUrl() throws Exception {
        MainActivity activity = start(null);
        goBackToPage1(webView(activity));
        // Refresh loads page1, the current page, and not page2, which was loaded last.
        openMenu(activity).performItemClick(null, 4, 4);
        assertEquals(SITE + "page1", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    /**
     * 分享：把当前网页分享到微信好友、朋友圈和QQ
     */
    @Test
    public void shareSendsCurrentPageToEachPlatform() throws Exception {
        MainActivity activity = start(null);
        String page = SITE + "share";
        webView(activity).loadUrl(page);
        String[] platforms = {"Wechat", "WechatMoments", "QQ"};
        for (int i = 0; i < platforms.length; i++) {
            // Rows 1 to 3 of the full menu map to Wechat, WechatMoments and QQ, in that order.
            openMenu(activity).performItemClick(null, i + 1, i + 1);
            HashMap<String, Object> params = shared(platforms[i]);
            // Each text field carries the page URL, the share type is webpage, and the image must
            // be a Bitmap.
            assertEquals(page, params.get("title"));
            assertEquals(page, params.get("text"));
            assertEquals(page, params.get("url"));
            assertEquals(page, params.get("titleUrl"));
            assertEquals(Platform.SHARE_WEBPAGE, params.get("shareType"));
            assertTrue(params.get("imageData") instanceof Bitmap);
        }
    }

    /**
     * Builds each row through the adapter's getView and reads its title view, which gives the
     * titles in display order.
     */
    private static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView title = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.tv_menu_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Reads the ShareParams that the platform received in its last share call, so it reflects the
     * most recent click.
     */
    private static HashMap<String, Object> shared(String platform) {
        return ShareSDK.getPlatform(platform).getShareParams().toMap();
    }

    /**
     * 从page2后退到page1，此时当前网页是page1，最后打开的是page2
     */
    private static void goBackToPage1(WebView webView) {
        // The history entries give goBack somewhere to go, and loading page2 makes it the last
        // loaded URL, which is different from the current one.
        shadowOf(webView).pushEntryToHistory(SITE + "page1");
        shadowOf(webView).pushEntryToHistory(SITE + "page2");
        webView.loadUrl(SITE + "page2");
        webView.goBack();
    }
}
