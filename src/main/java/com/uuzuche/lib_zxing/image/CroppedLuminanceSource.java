/*
 * Presents a rectangular crop of a larger greyscale byte buffer as a ZXing luminance source, and
 * keeps the buffer without copying it when constructed. The constructor records where the crop
 * sits in the full frame. Every read maps crop coordinates to buffer indices as (row + top) *
 * dataWidth + left + x. getMatrix and getRow copy bytes out of the shared buffer, and
 * renderGreyscaleBitmap turns the crop into an opaque ARGB bitmap.
 */
package com.uuzuche.lib_zxing.image;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class CroppedLuminanceSource extends LuminanceSource {
    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    public CroppedLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        // Only the right and bottom edges are checked against the frame. A 200-wide crop at left
        // 500 in a 640-wide frame fails, since 700 > 640.
        if(left + width <= dataWidth && top + height <= dataHeight) {
            this.data = data;
            this.dataWidth = dataWidth;
            this.dataHeight = dataHeight;
            this.left = left;
            this.top = top;
        } else {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
    }

    @Override
    public byte[] getMatrix() {
        int width = this.getWidth();
        int height = this.getHeight();
        // When the crop covers the whole frame, the backing array itself is returned, not a copy.
        if(width == this.dataWidth && height == this.dataHeight) {
            return this.data;
        } else {
            int area = width * height;
            byte[] matrix = new byte[area];
            // For a 640x480 frame and a crop at left 100, top 50, the first byte is at 50 * 640 +
            // 100 = 32100.
            int inputOffset = this.top * this.dataWidth + this.left;
            byte[] source;
            int y;
            // Full-width rows sit next to each other in the buffer, so one copy of width * height
            // bytes is enough.
            if(width == this.dataWidth) {
                System.arraycopy(this.data, inputOffset, matrix, 0, area);
                return matrix;
            } else {
                source = this.data;

                // Otherwise each row is copied on its own and the source offset advances by the
                // frame width: 32100, 32740, 33380 in the example above.
                for(y = 0; y < height; ++y) {
                    System.arraycopy(source, inputOffset, matrix, y * width, width);
                    inputOffset += this.dataWidth;
                }

                return matrix;
            }
        }
    }

    @Override
    public byte[] getRow(int row, byte[] rowData) {
        if(row >= 0 && row < this.getHeight()) {
            int width = this.getWidth();
            // The caller's array is reused when it is long enough, which avoids an allocation for
            // every row scanned.
            if(rowData == null || rowData.length < width) {
                rowData = new byte[width];
            }

            // Row 0 of a crop at top 50, left 100 in a 640-wide frame starts at index 32100.
            int offset = (row + this.top) * this.dataWidth + this.left;
            System.arraycopy(this.data, offset, rowData, 0, width);
            return rowData;
        } else {
            throw new IllegalArgumentException("Requested row is outside the image: " + row);
        }
    }

    public Bitmap renderGreyscaleBitmap() {
        int width = this.getWidth();
        int height = this.getHeight();
        int[] pixels = new int[width * height];
        byte[] source = this.data;
        int inputOffset = this.top * this.dataWidth + this.left;

        for(int y = 0; y < height; ++y) {
            int outputOffset = y * width;

            for(int x = 0; x < width; ++x) {
                // & 255 turns the signed byte into 0..255, so byte -1 becomes 255. Grey 128 gives
                // 128 * 65793 = 0x808080, and ORing with 0xFF000000 makes it opaque.
                int grey = source[inputOffset + x] & 255;
                // opaque alpha, grey value copied into the R, G and B channels
                pixels[outputOffset + x] = -16777216 | grey * 65793;
            }

            inputOffset += this.dataWidth;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
