/*
 * Decodes a drawable resource id into a Bitmap through BitmapFactory, using the context's
 * resources.
 */
package com.selvolio.zhuyun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片资源工具
 */
public class DrawableUtil {

    /**
     * 把图片资源id转成Bitmap
     */
    public static Bitmap idFormatBitmap(Context context, int resId) {
        // decodeResource gives null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
