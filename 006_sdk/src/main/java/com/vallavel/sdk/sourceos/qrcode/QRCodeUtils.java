/*
 * Encodes text as a QR code with ZXing and paints it straight into an existing Bitmap, one bitmap
 * pixel per matrix cell, black for set cells and white otherwise.
 */
package com.vallavel.sdk.sourceos.qrcode;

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
 * 二维码绘制工具
 */
public class QRCodeUtils {

    /**
     * 把 content 的二维码画到 bitmap 左上角 width x height 的区域
     */
    public static void createQRCode(Bitmap bitmap, String content, int width, int height, int margin) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        // The matrix is read only over the width x height area. UTF-8 lets non-ASCII content
        // encode, and margin sets the quiet zone around the code.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // The stride equals width, so row y starts at pixels[y * width]. The bitmap must be at
        // least width x height, or setPixels throws.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
