package com.vallavel.sdk.sourceos.qrcode;

import android.net.Uri;
import android.text.TextUtils;

import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.sourceos.Rk3566Manager;
import com.vallavel.sdk.sourceos.utils.DeviceUtils;

/**
 * <p>
 * 描述 二维码操作类
 */
public class QRCode {

    private static final String SOURCE_SCHEME = "source";
    private static final String BIND_HOST = "bind";

    /**
     * 获取绑定二维码信息
     */
    public static String getBindQRCodeInfo() {
        return SPUtils.getString("bind_qr_code_info");
    }

    /**
     * 二维码信息转二维码字符串
     *
     * @param qrCodeInfo 二维码信息
     */
    public static String getBindQRCode(String qrCodeInfo) {
        if (!TextUtils.isEmpty(qrCodeInfo)) {
            Uri uri = Uri.parse(qrCodeInfo);
            return uri.getLastPathSegment();
        }
        return null;
    }

    /**
     * 获取绑定二维码
     */
    public static String getBindQRCode() {
        String qrCodeInfo = getBindQRCodeInfo();
        return getBindQRCode(qrCodeInfo);
    }

    /**
     * 创建绑定二维码信息
     *
     * @param timestamp 时间戳
     */
    public static String createBindQRCodeInfo(String timestamp) {
        String packageName = Rk3566Manager.getInstance().getContext().getPackageName();
        String deviceId = DeviceUtils.getUniqueCode();

        // Joined with '_', the separator isBindByCode splits on to recover the three fields.
        String code = packageName + "_" + deviceId + "_" + timestamp;

        Uri.Builder builder = new Uri.Builder();

        return builder.scheme(SOURCE_SCHEME)
                .authority(BIND_HOST)
                .appendPath(code)
                .build().toString();
    }
}
