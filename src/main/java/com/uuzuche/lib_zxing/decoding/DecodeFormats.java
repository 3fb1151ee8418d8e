package com.uuzuche.lib_zxing.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * The barcode formats DecodeThread hands to the reader when it is given none: 1D product and
 * industrial codes, the QR code, and the other 2D codes.
 */
final class DecodeFormats {
    static final Vector<BarcodeFormat> PRIMARY_FORMATS = new Vector<>(10);
    static final Vector<BarcodeFormat> SECONDARY_FORMATS = new Vector<>(1);
    static final Vector<BarcodeFormat> EXTRA_FORMATS = new Vector<>(3);

    static {
        PRIMARY_FORMATS.add(BarcodeFormat.UPC_A);
        PRIMARY_FORMATS.add(BarcodeFormat.UPC_E);
        PRIMARY_FORMATS.add(BarcodeFormat.EAN_13);
        PRIMARY_FORMATS.add(BarcodeFormat.EAN_8);
        PRIMARY_FORMATS.add(BarcodeFormat.RSS_14);
        PRIMARY_FORMATS.add(BarcodeFormat.CODE_39);
        PRIMARY_FORMATS.add(BarcodeFormat.CODE_93);
        PRIMARY_FORMATS.add(BarcodeFormat.CODE_128);
        PRIMARY_FORMATS.add(BarcodeFormat.ITF);
        PRIMARY_FORMATS.add(BarcodeFormat.CODABAR);

        SECONDARY_FORMATS.add(BarcodeFormat.QR_CODE);

        EXTRA_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        EXTRA_FORMATS.add(BarcodeFormat.PDF_417);
        EXTRA_FORMATS.add(BarcodeFormat.AZTEC);
    }
}
