package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * ShareSDK 的替身：平台操作（授权、获取用户、分享）的回调
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
