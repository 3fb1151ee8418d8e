package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

import com.uuzuche.lib_zxing.camera.CameraManager;

public class CodeUtils {

    /** Switches the camera's torch on or off. */
    public static void isLightEnable(boolean isEnable) {
        CameraManager.get().setTorch(isEnable);
    }

    /** The scanner's outcome: the decoded text, or a code read with no text. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
