/*
 * Stand-in for the device camera, which can't be had here: opening it reads the picture file named
 * by the system property obmetra.camera.image (a PNG or JPEG), and every preview frame it yields is
 * that picture's luminance (Y) bytes, handed over as the real camera's preview callback would.
 */
package com.uuzuche.lib_zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;

public final class CameraManager {

    private static final CameraManager cameraManager = new CameraManager();

    private byte[] frame;
    private int width;
    private int height;
    private boolean torch;

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver() throws IOException {
        String path = System.getProperty("obmetra.camera.image");
        if (path == null) {
            throw new IOException("No camera: obmetra.camera.image is not set");
        }
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) {
            throw new IOException("No camera: cannot read the picture " + path);
        }
        width = picture.getWidth();
        height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        picture.recycle();
        frame = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff;
            int g = (pixels[i] >> 8) & 0xff;
            int b = pixels[i] & 0xff;
            frame[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
    }

    public void closeDriver() {
        frame = null;
    }

    /** Sends one frame to handler as message what: arg1 width, arg2 height, obj the Y bytes. */
    public void requestPreviewFrame(Handler handler, int message) {
        handler.obtainMessage(message, width, height, frame).sendToTarget();
    }

    public void setTorch(boolean on) {
        torch = on;
    }
}
