package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * ShareSDK 的替身：一个登录和分享平台。不联网，手机上登录的用户由 setAccount 给出，
 * 每个操作只回调一次。
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private String[] account;
    private boolean authorized;
    private ShareParams shareParams;
    HashMap<String, Object> devInfo;

    Platform(String name) {
        this.name = name;
    }

    /**
     * 设置手机上登录这个平台的用户（id、昵称、头像），null 表示没有用户
     */
    public void setAccount(String userId, String userName, String userIcon) {
        account = userId == null ? null : new String[]{userId, userName, userIcon};
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public Object getDevinfo(String key) {
        return devInfo == null ? null : devInfo.get(key);
    }

    public boolean isValid() {
        return authorized;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    /**
     * The flag is ignored in this stub, unlike ShareSDK, where true turns off single sign-on
     * through the installed client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * 授权：没有登录的用户时回调onError
     */
    public void authorize() {
        // Calls the listener at once on the caller's thread, without a client app or network,
        // whereas ShareSDK answers later.
        if (account == null) {
            listener.onError(this, ACTION_AUTHORIZING, new Throwable(name + " 没有登录的用户"));
            return;
        }
        authorized = true;
        listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /**
     * 获取用户信息，保存到db
     */
    public void showUser(String user) {
        if (!authorized) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable(name + " 没有授权"));
            return;
        }
        // User details come from setAccount in this stub, not from the platform's servers as in
        // ShareSDK.
        db.userId = account[0];
        db.userName = account[1];
        db.userIcon = account[2];
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
        db.userId = null;
        db.userName = null;
        db.userIcon = null;
    }

    /**
     * 分享：保存分享的内容
     */
    public void share(ShareParams params) {
        shareParams = params;
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public ShareParams getShareParams() {
        return shareParams;
    }

    /**
     * 分享的内容
     */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }
    }
}
