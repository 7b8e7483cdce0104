/*
 * Encrypts and decrypts HttpDNS text with a fixed DES key in ECB mode with PKCS5 padding, carrying
 * the ciphertext as hex. Both directions return "" on any failure instead of throwing, so callers
 * cannot tell a failure from an empty result.
 */
package com.lorsaro.common.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HttpDNS 协议的加解密：查询的域名和返回的结果都是 DES/ECB/PKCS5Padding 加密后的十六进制
 */
public class HttpDNSUtils {
    private static final String DES_KEY = "jlHdns28";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * Each ciphertext byte becomes two lowercase hex digits; `b & 0xff` keeps negative bytes from
     * sign-extending, so -1 gives "ff", not "ffffffff".
     */
    public static String enEBC(String text) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String deEBC(String hex) {
        try {
            hex = hex.trim();
            // Reads pairs of hex digits, for example "0a" gives byte 10; an odd length drops the
            // last digit, and a non-hex pair throws and yields "".
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A new Cipher is made for every call, so no instance is shared between threads.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher;
    }
}
