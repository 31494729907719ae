package cn.sharesdk.framework;

/**
 * ShareSDK 的替身：平台授权后保存的用户信息
 */
public class PlatformDb {
    String userId, userName, userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
