/*
 * Turns text into an ARGB bitmap by encoding it with ZXing's QRCodeWriter and copying each matrix
 * cell into a pixel array. Screen width is offered so callers can size the code to the display.
 */
package com.zenmevan.idreamstartup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes as bitmaps.
 */
public class QrcodeUtils {

    /**
     * Width in physical pixels, not dp.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A black-on-white QR code of the text, w by h pixels. */
    public static Bitmap Create2DCodes(String text, int w, int h) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text, such as Chinese, be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Keeps the white border at one module, so more of the w×h area goes to the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // The writer scales the code to the requested w×h, so the matrix can be read at every x, y
        // below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: with w = 200, the pixel at x = 3, y = 2 lands at 2·200+3 = 403.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride is w, matching the row-major fill above.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
