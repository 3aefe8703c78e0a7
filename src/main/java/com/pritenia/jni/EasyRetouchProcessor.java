package com.pritenia.jni;

import android.graphics.Bitmap;

public class EasyRetouchProcessor {
    static {
        // Loads the native library once, when the class initialises. Both native methods depend on
        // it.
        System.loadLibrary("easyretouch");
    }

    public static native String getKey(Object object);

    public static native int nativeInpainting(Bitmap srcBmp, Bitmap mask, int left, int top, int right, int bottom);
}
