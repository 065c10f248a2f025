/*
 * Turns a string into a QR code bitmap. ZXing encodes the text into a BitMatrix of the requested
 * size, and each module is copied into an ARGB_8888 pixel array, black when set and white when
 * clear, from which the bitmap is built.
 */
package com.jallerix.app.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class ZXingUtils {

    /**
     * 把 url 编成 width x height 的黑白二维码，失败返回 null
     */
    public static Bitmap createQRImage(String url, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // With this hint, non-ASCII text such as Chinese is encoded as UTF-8 rather than in
            // ZXing's default charset.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // The index is row-major: with width 200, pixel x=3, y=2 sits at 2*200+3 = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
