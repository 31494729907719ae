/*
 * Starts the app the way a home screen would, using the launch intent from the manifest, and runs
 * it under Robolectric. It then simulates a successful page load and prints the title bar text,
 * the last loaded URL and whether the progress bar is showing. Nothing is asserted; the test only
 * shows what the main screen displays after loading.
 */
package com.selvolio.zhuyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动应用：像桌面一样用清单里的启动Intent打开主页面，页面加载完后打印屏幕上显示的内容
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the activity class declared in the manifest, so the test follows
        // whichever activity is declared there.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the first page load has already begun
        // when it returns.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.wv_zy_show);
        // 网页加载成功：重新打开当前网页，让WebView回调加载进度和完成
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        // Reloading the current URL fires the page-load callbacks armed on the line above.
        webView.loadUrl(webView.getUrl());
        // Runs the work posted to the main thread, so the UI updates from those callbacks are done
        // before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("标题栏: " + ((TextView) activity.findViewById(R.id.tv_yz_title)).getText());
        System.out.println("网页: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("进度条显示: " + (activity.findViewById(R.id.activity_main_progressbar).getVisibility() == View.VISIBLE));
    }
}
