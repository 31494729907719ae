/*
 * Helpers shared by the tests. start opens MainActivity, optionally with a different
 * appConfig.properties, and webView, yjkj, openMenu and popup reach the parts of that screen the
 * tests work on. start has to run first, because every other helper except idle needs the activity
 * or a popup it showed. idle runs the work that was posted to the main looper.
 */
package com.selvolio.zhuyun;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 测试共用：用给定的配置打开主页面，取得网页、js接口和更多菜单
 */
class Screen {

    /**
     * 打开主页面；config不为null时用它代替assets中的appConfig.properties
     */
    static MainActivity start(String config) throws Exception {
        // Writes config into a temporary zip under assets/appConfig.properties and adds the zip to
        // the application's AssetManager, so the app reads this text in place of its built-in
        // file.
        if (config != null) {
            File apk = File.createTempFile("appConfig", ".zip");
            apk.deleteOnExit();
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
            zip.putNextEntry(new ZipEntry("assets/appConfig.properties"));
            // Properties.load reads the stream as ISO-8859-1, so only ASCII text comes back
            // exactly as it was written.
            zip.write(config.getBytes("UTF-8"));
            zip.close();
            AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
            // getApkAssets returns an array, so it is copied into a list that can be added to.
            List<ApkAssets> apkAssets = new ArrayList<ApkAssets>(Arrays.asList(assets.getApkAssets()));
            apkAssets.add(ApkAssets.loadFromPath(apk.getPath()));
            // true invalidates the cached resources, so the new set of assets takes effect.
            assets.setApkAssets(apkAssets.toArray(new ApkAssets[0]), true);
        }
        // setup runs create, start, resume and visible, so the first page load and the permission
        // request have already happened when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static WebView webView(MainActivity activity) {
        return (WebView) activity.findViewById(R.id.wv_zy_show);
    }

    /**
     * 网页调用的yjkj接口
     */
    static MainActivity.JavaScriptObject yjkj(MainActivity activity) {
        // Returns the object the activity registered on the WebView under the name yjkj, so tests
        // call the same methods the page does.
        return (MainActivity.JavaScriptObject) shadowOf(webView(activity)).getJavascriptInterface("yjkj");
    }

    /**
     * 点击更多，返回弹出的菜单
     */
    static ListView openMenu(MainActivity activity) {
        activity.findViewById(R.id.iv_yz_more).performClick();
        // The list lives in the popup's content view, not in the activity's layout, so it is
        // looked up there.
        return (ListView) popup().getContentView().findViewById(R.id.lv_chooses);
    }

    static PopupWindow popup() {
        // Robolectric keeps the most recently shown popup, so after several openMenu calls this is
        // the newest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void idle() {
        // Runs every task queued on the main looper, including work the activity posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
