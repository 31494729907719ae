package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * ShareSDK 的替身：真正的 ShareSDK（微信、QQ登录和分享服务）没有仓库提供，
 * 这里只有 MainActivity 调用的成员，不联网。每个平台名只有一个 Platform 对象。
 */
public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    static {
        for (String name : new String[]{"Wechat", "WechatMoments", "QQ"}) {
            platforms.put(name, new Platform(name));
        }
    }

    /**
     * Does nothing in this stub, unlike ShareSDK, which sets up the SDK.
     */
    public static void initSDK(Context context, String appKey) {
    }

    /**
     * 设置平台的开发者信息（AppId、AppSecret等）
     */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        platforms.get(name).devInfo = devInfo;
    }

    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }
}
