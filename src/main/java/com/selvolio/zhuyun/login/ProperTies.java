/*
 * Loads appConfig.properties from the app's assets into a new Properties object and returns it,
 * even when loading fails.
 */
package com.selvolio.zhuyun.login;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets中的配置文件appConfig.properties
 */
public class ProperTies {

    public static Properties getProperties(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open("appConfig.properties");
            properties.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
