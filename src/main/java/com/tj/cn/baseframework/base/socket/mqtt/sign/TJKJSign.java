/*
 * sign only joins strings and hands the one derived value, the password, to hmac. The class has no
 * instance state, so one instance can serve any number of devices. Any failure inside hmac,
 * including a null key, comes back as IllegalArgumentException wrapping the original cause.
 */
package com.tj.cn.baseframework.base.socket.mqtt.sign;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 星河平台签名
 * 客户端id = 设备名
 * 用户名 = 设备名 + "&" + 产品id
 * 密码 = HmacSHA256(设备密钥, "clientId" + 客户端id + "deviceName" + 设备名 + "productKey" + 产品id) 的小写十六进制
 * 设备密钥为空时无法签名, 抛出IllegalArgumentException
 */
public class TJKJSign implements ISign {

    private static final String ALGORITHM = "HmacSHA256";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public SignInfo sign(String productId, String deviceName, String devicePsk) {
        String clientid = deviceName;
        String username = deviceName + "&" + productId;
        // For device "d1" and product "p1" this gives "clientIdd1deviceNamed1productKeyp1".
        // Changing a label or the order of the parts changes the resulting password.
        String content = "clientId" + clientid + "deviceName" + deviceName + "productKey" + productId;
        String password = hmac(devicePsk, content);
        return new SignInfo(clientid, username, password);
    }

    private String hmac(String key, String content) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(UTF8), ALGORITHM));
            byte[] digest = mac.doFinal(content.getBytes(UTF8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF stops negative bytes from printing sign-extended, and %02x
                // pads each byte to two digits. A 32-byte digest therefore always gives 64
                // lowercase hex characters; for example, byte -1 becomes "ff" and 10 becomes "0a".
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception ex) {
            throw new IllegalArgumentException("签名失败:" + ex.getMessage(), ex);
        }
    }
}
