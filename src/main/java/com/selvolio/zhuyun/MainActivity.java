/*
 * Hosts a configured website in a full-screen WebView and connects it to native Wechat and QQ
 * login, sharing and device location. On creation, readParam loads the app IDs and site URL from
 * properties. Then init binds the views, loadUrl configures the WebView and registers a JavaScript
 * object named yjkj, and the Wechat platform is set up with either the zhuyun or the customer
 * credentials. Pages call yjkj_wx_login or yjkj_qq_login; the ShareSDK listeners turn each result
 * into a message for the handler, which for Wechat may run a second authorization and finally
 * calls the page's yjkj_wx_login_success function. A popup menu offers home, share and refresh
 * actions, and the back key walks WebView history before a double-press exit.
 */
package com.selvolio.zhuyun;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.selvolio.zhuyun.adapter.MenuAdapter;
import com.selvolio.zhuyun.login.ProperTies;
import com.selvolio.zhuyun.model.Menu;
import com.selvolio.zhuyun.util.DrawableUtil;
import com.selvolio.zhuyun.util.LocationUtil;
import com.selvolio.zhuyun.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Message codes for the handler: 1 to 3 come from the first authorization started by
     * authorize, and 4 to 6 from the second one started by againAuthorize.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    private static final int MSG_AUTH_CANCEL_AGAIN = 4;
    private static final int MSG_AUTH_ERROR_AGAIN = 5;
    private static final int MSG_AUTH_COMPLETE_AGAIN = 6;
    private static final int REQUEST_PERMISSIONS = 100;
    private TextView tv_yz_title;
    private ImageView iv_yz_more;
    private WebView wv_zy_show;
    /**
     * 弹框的布局
     */
    private View view;
    private ListView lv_chooses;
    private List<Menu> list;
    private PopupWindow popupWindow;
    private MenuAdapter adapter;
    private String title;
    private String url;
    private Context mContext;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Profile fields filled only from the second Wechat authorization and then passed to the
     * page's login callback.
     */
    private String nickname, userId, userIcon;
    private ProgressBar progressBar;
    private Platform platform;
    private Handler handler;
    /**
     * Wechat user ID kept from the first authorization, made with the zhuyun credentials, and sent
     * to the page together with the second authorization's data; it is set to empty when no zhuyun
     * app ID is configured.
     */
    private String open_id;
    /**
     * Static, so the double-press window is shared across activity instances; a timer clears it
     * two seconds after the first back press.
     */
    private static boolean isExit = false;
    /**
     * Read from properties by readParam; an empty zhuyun_app_id switches Wechat login to a single
     * authorization with the customer credentials.
     */
    private String zhuyun_app_id, zhuyun_app_secret;
    private String customer_app_id, customer_app_secret;
    private String siteUrl;
    private LocationUtil locationUtil;


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readParam must run before loadUrl and loginWechat, which read the siteUrl and app IDs it
        // sets; mContext must be set before loadUrl, which passes it to the JavaScript object.
        readParam();
        setContentView(R.layout.activity_main);
        mContext = MainActivity.this;
        init();
        loadUrl();
        locationUtil = new LocationUtil(MainActivity.this);
        //运行时权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
            this.requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
        }
        // Configures Wechat with the zhuyun credentials when they are present; otherwise it uses
        // the customer credentials with an empty open_id, which matches the branch that
        // yjkj_wx_login takes.
        if(!TextUtils.isEmpty(zhuyun_app_id)){
            loginWechat(zhuyun_app_id,zhuyun_app_secret);
        }else{
            open_id="";
            loginWechat(customer_app_id,customer_app_secret);
        }
        // Created on the main thread, so ShareSDK callback results reach the toasts and the
        // WebView through messages handled here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_AUTH_CANCEL: {
                        //取消授权
                        Toast.makeText(MainActivity.this, "授权取消", Toast.LENGTH_LONG).show();
                    }
                    break;
                    case MSG_AUTH_ERROR: {
                        //授权失败
                        Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_LONG).show();
                        // Error messages carry the throwable text in obj, so a second toast shows
                        // it.
                        Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                    case MSG_AUTH_COMPLETE: {
                        //第一次授权成功将平台移除掉，然后再根据不同平台ID判断是否要重新授权
                        platform = ShareSDK.getPlatform(msg.obj.toString());
                        if (platform != null) {
                            // Keeps the user ID from the zhuyun-configured app, then removes the
                            // account so the next authorization starts fresh; for QQ nothing
                            // further happens after this step.
                            open_id = platform.getDb().getUserId();
                            platform.removeAccount(true);
                            // Only for Wechat: reconfigures it with the customer credentials and
                            // authorizes again, and that completion arrives as
                            // MSG_AUTH_COMPLETE_AGAIN.
                            if (platform == ShareSDK.getPlatform(Wechat.NAME)) {
                                loginWechat(customer_app_id, customer_app_secret);
                                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                                againAuthorize(weixin);
                            }
                        }
                    }
                    break;
                    case MSG_AUTH_CANCEL_AGAIN: {
                        Toast.makeText(MainActivity.this, "授权取消", Toast.LENGTH_LONG).show();
                    }
                    break;
                    case MSG_AUTH_ERROR_AGAIN: {
                        //授权失败
                        Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_LONG).show();
                        Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                    case MSG_AUTH_COMPLETE_AGAIN: {
                        //第二次get token获取关键信息,得到token的时候获取用户的相关信息
                        platform = ShareSDK.getPlatform(msg.obj.toString());
                        if (platform != null) {
                            // Reads the profile stored in the platform database by the user info
                            // request made in againAuthorize.
                            nickname = platform.getDb().getUserName();
                            userId = platform.getDb().getUserId();
                            userIcon = platform.getDb().getUserIcon();
                            // Posted to the WebView's queue; each value is escaped because it is
                            // placed inside single-quoted JavaScript string literals.
                            wv_zy_show.post(new Runnable() {
                                @Override
                                public void run() {
                                    wv_zy_show.loadUrl("javascript:yjkj_wx_login_success('" + escapeJs(open_id) + "','" + escapeJs(userId) + "','" + escapeJs(nickname) + "','" + escapeJs(userIcon) + "')");
                                }
                            });
                            // Removing the account after reading means each login asks for
                            // authorization again.
                            platform.removeAccount(true);
                        }
                    }
                    break;
                    default:
                        // Any other message code only shows a toast.
                        Toast.makeText(MainActivity.this, "default", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
    }

    /**
     * 转义后放入js单引号字符串
     */
    private static String escapeJs(String value) {
        // Backslashes are replaced first so the backslashes added for quotes and newlines are not
        // doubled; for example O'Brien becomes O\'Brien, and a null value becomes the text null
        // through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * wechat登录
     */
    void loginWechat(String id, String secret) {
        // Initializes ShareSDK and replaces the Wechat developer info on each call, so the next
        // Wechat authorization uses the credentials from the most recent call.
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("Id", "1");
        hashMap.put("SortId", "4");
        hashMap.put("AppId", id);
        hashMap.put("AppSecret", secret);
        hashMap.put("BypassApproval", "false");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
    }

    /**
     * 读取配置文件
     */
    private void readParam() {
        // A key missing from the properties leaves its field null, and TextUtils.isEmpty treats
        // null as empty in the later checks.
        Properties properties = ProperTies.getProperties(this.getApplicationContext());
        zhuyun_app_id = properties.getProperty("zhuyun_app_id");
        zhuyun_app_secret = properties.getProperty("zhuyun_app_secret");
        customer_app_id = properties.getProperty("customer_app_id");
        customer_app_secret = properties.getProperty("customer_app_secret");
        siteUrl = properties.getProperty("site_url");
    }

    /**
     * 重新授权
     *
     * @param plat
     */
    private void againAuthorize(Platform plat) {
        // A null platform makes this method do nothing.
        if (plat != null) {
            if (plat.isValid()) {
            }
            // 设置授权事件回调，提示和UI操作通过handler交给主线程
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Only the user info action is reported, because showUser below fetches the
                    // profile that the handler reads.
                    if (i != Platform.ACTION_USER_INFOR) return;
                    Message msg = new Message();
                    msg.what = MSG_AUTH_COMPLETE_AGAIN;
                    msg.obj = platform.getName();
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    // The toast is posted to the UI thread here, and the handler shows the same
                    // text again for MSG_AUTH_ERROR_AGAIN.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                    Message msg = new Message();
                    msg.obj = throwable.toString();
                    msg.what = MSG_AUTH_ERROR_AGAIN;
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_CANCEL_AGAIN;
                    handler.sendMessage(msg);
                }
            });
            // true不使用SSO授权，false使用SSO授权
            plat.authorize();
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    /**
     * 授权
     *
     * @param plat
     */
    private void authorize(Platform plat) {
        if (plat != null) {
            if (plat.isValid()) {
            }

            // 设置授权事件回调，只在获取用户信息完成时处理
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Completion of other actions is ignored; only user info completion starts the
                    // handler's MSG_AUTH_COMPLETE step.
                    if (i == Platform.ACTION_USER_INFOR) {
                        Message msg = new Message();
                        msg.what = MSG_AUTH_COMPLETE;
                        msg.obj = platform.getName();
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                    // MSG_AUTH_ERROR makes the handler show a generic failure toast and then this
                    // text.
                    Message msg = new Message();
                    msg.what = MSG_AUTH_ERROR;
                    msg.obj = throwable.toString();
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    // Cancellation carries no obj, and the handler's cancel branch does not read
                    // one.
                    Message msg = new Message();
                    msg.what = MSG_AUTH_CANCEL;
                    handler.sendMessage(msg);
                }
            });
            // true不使用SSO授权，false使用SSO授权
            plat.authorize();
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    void init() {
        // The views looked up here are used by loadUrl and the listeners, so init must run after
        // setContentView and before loadUrl.
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 标题
        tv_yz_title = (TextView) findViewById(R.id.tv_yz_title);
        // 更多选项筐
        iv_yz_more = (ImageView) findViewById(R.id.iv_yz_more);
        // 显示网页的主体内容
        wv_zy_show = (WebView) findViewById(R.id.wv_zy_show);
        progressBar = (ProgressBar) findViewById(R.id.activity_main_progressbar);
        // On API levels above 22 the indeterminate spinner uses the app's loading drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable drawable = getResources().getDrawable(R.drawable.loading);
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    /**
     * 显示网页（用来填充布局）
     */
    void loadUrl() {
        wv_zy_show.setHorizontalScrollBarEnabled(false);// 水平不显示
        wv_zy_show.setVerticalScrollBarEnabled(false); // 垂直不显示
        WebSettings settings = wv_zy_show.getSettings();
        //设置WebView的属性，以便与网站交互；配合侦听器接收来自网站的信息。使用addJavascriptInterface(Object obj, string interfaceName)设置
        settings.setDefaultTextEncodingName("utf-8");
        // JavaScript must be enabled for the yjkj bridge and for the javascript: login callback to
        // run.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);//隐藏系统自带的“保存密码”提示框
        settings.setSaveFormData(false);//隐藏自动完成的下拉列表
        settings.setAllowFileAccess(true);//是否允许访问文件
        settings.setDomStorageEnabled(true);//开启DOM存储
        settings.setUseWideViewPort(true);//支持viewport
        settings.setLoadsImagesAutomatically(true);//设置为true,将自动下载图片
        settings.setSupportZoom(false);//不支持缩放功能
        settings.setDatabaseEnabled(true);

        //获取应用的数据库目录路径
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //设置定位的数据库路径
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //// 设置允许在APP混用http和https
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv_zy_show.setBackgroundColor(Color.argb(0, 0, 0, 0));//设置背景透明
        String ua = wv_zy_show.getSettings().getUserAgentString();
        // Pages can see the "; yjkj" suffix in the user agent; the same name is used for the
        // JavaScript bridge object below.
        wv_zy_show.getSettings().setUserAgentString(ua + "; yjkj");
        wv_zy_show.addJavascriptInterface(new JavaScriptObject(mContext), "yjkj");
        /**
         * 本站（site_url的域名）的http和https链接在WebView内打开，其他网站和其他协议交给系统处理
         */
        wv_zy_show.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http or https links whose host equals the host of siteUrl load in this
                // WebView. Anything else, such as a tel: link or another site, goes to the system
                // with ACTION_VIEW, and a failure to find a handler is ignored. TextUtils.equals
                // also counts two null hosts as equal.
                if ((url.startsWith("http:") || url.startsWith("https:"))
                        && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(siteUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        MainActivity.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                // Returning false lets the WebView go on loading the same-site URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The toolbar title follows the title of each finished page.
                title = wv_zy_show.getTitle();
                tv_yz_title.setText(title);
            }
        });
        /**
         * 接口中增加onProgressChanged()方法可以获取网页的进度，并设置  progressbar  更新网页加载的进度，从而实现一个进度条效果
         */
        wv_zy_show.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at 100 percent and shown for every lower value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Always starts at siteUrl, so the home menu item, which calls loadUrl, returns to the
        // site's start page.
        wv_zy_show.loadUrl(siteUrl);
        // 当点击更多按键时，构建popupWindow
        iv_yz_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });


        // Reads the WebView's URL and title when this queued runnable runs; onPageFinished updates
        // the title again when loading ends.
        wv_zy_show.post(new Runnable() {
            @Override
            public void run() {
                url = wv_zy_show.getUrl();
                title = wv_zy_show.getTitle();
                tv_yz_title.setText(title);
            }
        });
    }

    /**
     * 把当前网页分享到指定平台
     */
    void SharePlatform(String platform) {
        // Reads the current page's URL and title at share time, so the share describes the page on
        // screen.
        url = wv_zy_show.getUrl();
        title = wv_zy_show.getTitle();
        tv_yz_title.setText(title);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(title);
        sp.setImageData(DrawableUtil.idFormatBitmap(this, R.mipmap.icon_zy));// 标题的图
        sp.setUrl(url);
        sp.setTitleUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // platform is a ShareSDK name such as "Wechat", "WechatMoments" or "QQ", as passed from
        // the menu.
        Platform plat = ShareSDK.getPlatform(platform);
        // Results are not shown to the user; an error only prints a stack trace.
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        plat.share(sp);
    }

    /**
     * 加载popupWindow中的布局，其中有“回首页”、“发送给朋友”、“分享到朋友圈”、“分享QQ”、“刷新”
     */
    private void showWindow(View parent) {
        // The popup, its menu list and its adapter are built once and reused on later presses.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pupwindow_layout, null);
            lv_chooses = (ListView) view.findViewById(R.id.lv_chooses);
            list = new ArrayList<Menu>();
            list.add(new Menu(R.string.back_home_page, R.drawable.menu_icon1));
            // The two Wechat items appear only when at least one Wechat app ID is configured, so
            // menu positions shift; with both IDs empty the list is home, QQ and refresh at
            // positions 0, 1 and 2.
            if (!TextUtils.isEmpty(zhuyun_app_id) || !TextUtils.isEmpty(customer_app_id)) {
                list.add(new Menu(R.string.sennd_friend, R.drawable.menu_icon2));
                list.add(new Menu(R.string.share_friend, R.drawable.menu_icon3));
            }
            list.add(new Menu(R.string.share_qq, R.drawable.menu_icon4));
            list.add(new Menu(R.string.refresh, R.drawable.menu_icon5));
            adapter = new MenuAdapter(this, list);
            lv_chooses.setAdapter(adapter);
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            // Width is half the screen width and height is seventy percent of it; on a 1080 pixel
            // wide screen the popup is 540 by 756.
            int scaleWidth = (int) (width * 0.5);
            int scaleHeight = (int) (width * 0.7);
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(view);
            popupWindow.setWidth(scaleWidth);
            popupWindow.setHeight(scaleHeight);
        }
        // 设置背景，使点击外部区域或返回键可以关闭弹框
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int xPos = 8421548 - popupWindow.getWidth() / 2;
        // 以v为基准位置并偏移x、y个单位（自定有PopupWindow显示）
        popupWindow.showAsDropDown(parent, xPos, 10);

        // The listener is set again on each show and replaces the previous one.
        lv_chooses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions follow the list built above: with Wechat items, 1 shares to Wechat, 2
                // to WechatMoments, 3 to QQ and 4 refreshes; without them, 1 is QQ and 2 is
                // refresh, which the empty-ID branches handle.
                switch (position) {
                    case 0://回首页
                        // Reapplies the WebView settings and loads siteUrl.
                        loadUrl();
                        break;
                    case 1://发送给朋友
                        if (TextUtils.isEmpty(zhuyun_app_id) && TextUtils.isEmpty(customer_app_id)) {
                            SharePlatform("QQ");
                        } else {
                            SharePlatform("Wechat");
                        }
                        break;
                    case 2://分享到朋友圈
                        if (TextUtils.isEmpty(zhuyun_app_id) && TextUtils.isEmpty(customer_app_id)) {
                            url = wv_zy_show.getUrl();
                            wv_zy_show.loadUrl(url);
                        } else {
                            SharePlatform("WechatMoments");
                        }

                        break;
                    case 3://分享到QQ
                        SharePlatform("QQ");
                        break;
                    case 4://刷新
                        url = wv_zy_show.getUrl();
                        wv_zy_show.loadUrl(url);
                        break;
                }
                // 显示完后弹框消失
                if (popupWindow != null) {
                    // The popup closes after every choice.
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 删除第三方授权信息
     */
    void RemoveThirdLogin(String platName) {
        // Sets a listener that ignores results and removes the account only while the stored
        // authorization is valid; otherwise nothing changes.
        Platform plat = ShareSDK.getPlatform(platName);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
    }

    /**
     * 侦听返回前一页还是关闭当前页面（重要）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through WebView history first and leaves only when there is none.
            if (wv_zy_show.canGoBack()) {
                wv_zy_show.goBack();
            } else {
                exit();
            }
        }
        // The back key is always consumed here, so the default back handling never finishes the
        // activity; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // The first press opens a two-second window, and a second press within it finishes the
        // activity.
        if (!isExit) {
            isExit = true;
            Toast.makeText(MainActivity.this, "在按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles any request code and shows a toast when PermissionUtil.verifyPermissions returns
        // false for the grant results.
        if (!PermissionUtil.verifyPermissions(grantResults)) {
            Toast.makeText(this, "权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Js调用相关接口
     */
    class JavaScriptObject {
        /**
         * Stored by the constructor; the methods below use the activity's fields instead.
         */
        Context mContext;

        public JavaScriptObject(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Called from page JavaScript as yjkj.yjkj_wx_login, on a WebView thread rather than the
         * main thread.
         */
        @JavascriptInterface
        public void yjkj_wx_login() {
            // With a zhuyun app ID, the two-step flow starts from authorize; without one,
            // againAuthorize runs once with the customer credentials set in onCreate, and open_id
            // stays empty.
            if (!TextUtils.isEmpty(zhuyun_app_id)) {
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                authorize(weixin);
            } else {
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                againAuthorize(weixin);
            }
        }

        @JavascriptInterface
        public void yjkj_qq_login() {
            // QQ goes only through authorize, so its completion stores open_id and removes the
            // account but calls no page function.
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            authorize(qq);
        }

        @JavascriptInterface
        public boolean yjkj_wx_is_show() {
            // Pages can use this to decide whether to show a Wechat login; it follows the same
            // rule as the menu.
            return !TextUtils.isEmpty(zhuyun_app_id) || !TextUtils.isEmpty(customer_app_id);
        }

        @JavascriptInterface
        public String yjkj_get_position() {
            // A latitude of exactly 0 makes it build a new LocationUtil before reading; the result
            // is returned as "latitude,longitude" text.
            if (locationUtil.getLatitude() == 0) {
                locationUtil = new LocationUtil(MainActivity.this);
            }
            return locationUtil.getLatitude() + "," + locationUtil.getLongitude();
        }
    }
}
