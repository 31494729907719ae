/*
 * Tests the login bridge that the web page calls through the yjkj JavaScript object. It covers
 * WeChat and QQ authorization, which WeChat AppId the configuration selects, the failure and
 * cancel toasts, and removing an authorization. Each test chooses the signed-in account with
 * setAccount, triggers a login through the bridge and runs the main looper with idle. It then
 * checks the AppId in the platform's dev info, the javascript: URL loaded into the WebView, or the
 * toasts that were shown. The platform objects are shared across tests, so signOut resets both of
 * them before each test.
 */
package com.selvolio.zhuyun;

import static com.selvolio.zhuyun.Screen.idle;
import static com.selvolio.zhuyun.Screen.start;
import static com.selvolio.zhuyun.Screen.webView;
import static com.selvolio.zhuyun.Screen.yjkj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A configuration with a customer AppId but no Zhuyun AppId; start puts it in place of the
     * built-in appConfig.properties.
     */
    private static final String CUSTOMER_ONLY = "customer_app_id=wx-customer\nsite_url=http://m.example.com/\n";
    /**
     * getPlatform returns the same object the activity uses, so an account set here is the one its
     * login sees.
     */
    private final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
    private final Platform qq = ShareSDK.getPlatform(QQ.NAME);

    /**
     * 每个测试开始时手机上没有登录微信和QQ
     */
    @Before
    public void signOut() {
        // Both the account and the authorization are cleared, because the platform objects outlive
        // each test.
        for (Platform platform : new Platform[]{wechat, qq}) {
            platform.setAccount(null, null, null);
            platform.removeAccount(true);
        }
    }

    /**
     * 微信登录：先用筑云的AppId授权取得open_id，再用客户的AppId授权取得用户，只通知网页一次
     */
    @Test
    public void wechatLoginAuthorizesZhuyunThenCustomerApp() throws Exception {
        MainActivity activity = start(null);
        // The first authorization, under the Zhuyun AppId, sees this account, and its id becomes
        // open_id.
        wechat.setAccount("zhuyun-openid", "筑云", "");
        yjkj(activity).yjkj_wx_login();
        // Before idle runs the posted work, only the Zhuyun step has happened, so its AppId is
        // still the one set.
        assertEquals("YOUR_ZHUYUN_APP_ID", wechat.getDevinfo("AppId"));

        // The account is swapped before idle, so the second authorization, under the customer
        // AppId, reads a different user. The quote and the backslash check that the values are
        // escaped for the JavaScript string literal.
        wechat.setAccount("customer'id", "小\\明", "http://m.example.com/icon.png");
        idle();
        assertEquals("YOUR_CUSTOMER_APP_ID", wechat.getDevinfo("AppId"));
        // Arguments are the open_id from step one, then the customer id, name and icon, with '
        // written as \' and \ written as \\.
        assertEquals("javascript:yjkj_wx_login_success('zhuyun-openid','customer\\'id','小\\\\明','http://m.example.com/icon.png')",
                shadowOf(webView(activity)).getLastLoadedUrl());
        // The authorization is removed once the page has been told, so a later login starts over.
        assertFalse(wechat.isAuthValid());
    }

    /**
     * 没有筑云的AppId时只用客户的AppId授权一次，open_id为空
     */
    @Test
    public void wechatLoginWithCustomerAppOnly() throws Exception {
        MainActivity activity = start(CUSTOMER_ONLY);
        wechat.setAccount("customer-openid", "小明", "icon");
        yjkj(activity).yjkj_wx_login();
        idle();
        // With no Zhuyun AppId, the single authorization uses wx-customer from the configuration,
        // and open_id goes to the page as an empty string.
        assertEquals("wx-customer", wechat.getDevinfo("AppId"));
        assertEquals("javascript:yjkj_wx_login_success('','customer-openid','小明','icon')",
                shadowOf(webView(activity)).getLastLoadedUrl());
    }

    /**
     * QQ登录：授权后把QQ的用户id作为open_id
     */
    @Test
    public void qqLoginKeepsUserIdAsOpenId() throws Exception {
        MainActivity activity = start(null);
        qq.setAccount("qq-user", "小明", "icon");
        yjkj(activity).yjkj_qq_login();
        idle();
        // open_id is a private field of MainActivity, so the test reads it through reflection.
        Field openId = MainActivity.class.getDeclaredField("open_id");
        openId.setAccessible(true);
        assertEquals("qq-user", openId.get(activity));
        assertFalse(qq.isAuthValid());
    }

    /**
     * 配置了任一个微信AppId时网页显示微信登录
     */
    @Test
    public void wechatShownOnlyWithAnAppId() throws Exception {
        // Default assets have a Zhuyun AppId, CUSTOMER_ONLY has only the customer one, and the
        // last configuration has neither, so only the last one hides WeChat.
        assertTrue(yjkj(start(null)).yjkj_wx_is_show());
        assertTrue(yjkj(start(CUSTOMER_ONLY)).yjkj_wx_is_show());
        assertFalse(yjkj(start("site_url=http://m.example.com/\n")).yjkj_wx_is_show());
    }

    /**
     * 授权失败提示失败原因，取消时提示授权取消；SDK在工作线程回调失败时交给主线程提示，不崩溃
     */
    @Test
    public void failureAndCancelAreToasted() throws Exception {
        MainActivity activity = start(null);
        // signOut left no QQ account, so authorize fails, and its Throwable text is toasted along
        // with the general failure message.
        yjkj(activity).yjkj_qq_login();
        idle();
        assertTrue(ShadowToast.showedToast("授权失败"));
        assertTrue(ShadowToast.showedToast("java.lang.Throwable: QQ 没有登录的用户"));

        // Cancel is triggered directly through the listener that the activity registered.
        qq.getPlatformActionListener().onCancel(qq, Platform.ACTION_AUTHORIZING);
        idle();
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());

        // A WeChat login on a second activity gives the WeChat platform a listener, while QQ still
        // holds the first activity's listener.
        yjkj(start(CUSTOMER_ONLY)).yjkj_wx_login();
        for (Platform platform : new Platform[]{qq, wechat}) {
            Throwable[] crash = new Throwable[1];
            // onError arrives on a plain worker thread. Any UI call made there would throw, and
            // the handler below would record it.
            Thread worker = new Thread(() -> platform.getPlatformActionListener()
                    .onError(platform, Platform.ACTION_USER_INFOR, new Throwable(platform.getName() + " 网络错误")));
            worker.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
            worker.start();
            worker.join();
            // No exception may escape the worker thread.
            assertNull(crash[0]);
            // The toast appears only after the main looper runs what the listener handed to the
            // main thread.
            idle();
            assertTrue(ShadowToast.showedToast("java.lang.Throwable: " + platform.getName() + " 网络错误"));
        }
    }

    /**
     * 删除第三方授权：授权有效时删除
     */
    @Test
    public void removeThirdLoginClearsValidAuthorization() throws Exception {
        MainActivity activity = start(null);
        qq.setAccount("qq-user", "小明", "icon");
        // Without idle, the posted step that ends the authorization has not run yet, so the
        // platform is still authorized here.
        yjkj(activity).yjkj_qq_login();
        assertTrue(qq.isAuthValid());
        activity.RemoveThirdLogin(QQ.NAME);
        assertFalse(qq.isAuthValid());
    }
}
