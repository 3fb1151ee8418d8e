/*
 * Runs a looper thread that owns the DecodeHandler for barcode decoding, along with the decode
 * hints given to that handler. The constructor fills the hints. run() prepares a Looper, builds
 * the handler on this thread and then releases the latch, so callers of getHandler block until the
 * handler exists. The thread must be started before getHandler is called, or the caller waits
 * indefinitely.
 */
package com.uuzuche.lib_zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private final CaptureFragment captureActivity;
    private final Hashtable<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerInitLatch;

    DecodeThread(CaptureFragment activity, Vector<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback resultPointCallback) {
        this.captureActivity = activity;
        this.handlerInitLatch = new CountDownLatch(1);
        this.hints = new Hashtable<>(3);
        // A null or empty format list is replaced by the primary, secondary and extra format sets
        // combined.
        if(decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.addAll(DecodeFormats.PRIMARY_FORMATS);
            decodeFormats.addAll(DecodeFormats.SECONDARY_FORMATS);
            decodeFormats.addAll(DecodeFormats.EXTRA_FORMATS);
        }

        this.hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // A null characterSet is left out of the hints.
        if(characterSet != null) {
            this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        // Hashtable rejects null values, so a null resultPointCallback throws NullPointerException
        // here.
        this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    Handler getHandler() {
        try {
            // An interrupted wait is swallowed, so this can return null if run() has not created
            // the handler yet.
            this.handlerInitLatch.await();
        } catch (InterruptedException ignored) {
        }

        return this.handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        this.handler = new DecodeHandler(this.captureActivity, this.hints);
        // countDown comes after the handler is assigned, so a thread returning from await sees the
        // assigned handler.
        this.handlerInitLatch.countDown();
        Looper.loop();
    }
}
