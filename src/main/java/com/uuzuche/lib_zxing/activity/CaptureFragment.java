package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.uuzuche.lib_zxing.camera.CameraManager;
import com.uuzuche.lib_zxing.decoding.CaptureActivityHandler;

/**
 * The scanner: while resumed it holds the camera open and has its frames decoded, and hands a
 * decoded text to the AnalyzeCallback on the main thread.
 */
public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CameraInitCallBack callBack;
    private CaptureActivityHandler handler;

    @Override
    public void onResume() {
        super.onResume();
        initCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void initCamera() {
        try {
            CameraManager.get().openDriver();
        } catch (Exception e) {
            callBack.callBack(e);
            return;
        }
        callBack.callBack(null);
        handler = new CaptureActivityHandler(this);
    }

    /** Called on the main thread with the decoded code and the frame it was read from. */
    public void handleDecode(Result result, Bitmap barcode) {
        if (TextUtils.isEmpty(result.getText())) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, result.getText());
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setCameraInitCallBack(CameraInitCallBack callBack) {
        this.callBack = callBack;
    }

    /** Told whether the camera opened: null, or the reason it did not. */
    public interface CameraInitCallBack {
        void callBack(Exception e);
    }
}
