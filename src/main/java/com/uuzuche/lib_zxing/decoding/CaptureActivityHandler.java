package com.uuzuche.lib_zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.camera.CameraManager;

/**
 * The CaptureFragment's handler on the main thread: starts the DecodeThread, asks the camera for a
 * preview frame for it, asks again while no code is found, and hands a decoded result to the
 * fragment.
 */
public final class CaptureActivityHandler extends Handler {
    // Asks for the first frame once the fragment holds this handler.
    private static final int RESTART_PREVIEW = 5;

    private final CaptureFragment fragment;
    private final DecodeThread decodeThread;

    public CaptureActivityHandler(CaptureFragment fragment) {
        this.fragment = fragment;
        // Nothing draws the possible result points here, so they are dropped.
        decodeThread = new DecodeThread(fragment, null, null, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
            }
        });
        decodeThread.start();
        sendEmptyMessage(RESTART_PREVIEW);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DecodeHandler.DECODE_SUCCEEDED:
                Bitmap barcode = message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
                fragment.handleDecode((Result) message.obj, barcode);
                break;
            case RESTART_PREVIEW:
            case DecodeHandler.DECODE_FAILED:
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
                break;
        }
    }

    /** Stops the decode thread and drops the frames' outcomes still queued. */
    public void quitSynchronously() {
        Message.obtain(decodeThread.getHandler(), DecodeHandler.QUIT).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException ignored) {
        }
        removeMessages(RESTART_PREVIEW);
        removeMessages(DecodeHandler.DECODE_SUCCEEDED);
        removeMessages(DecodeHandler.DECODE_FAILED);
    }
}
