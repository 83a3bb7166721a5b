/*
 * Signs request parameters through a lazily created singleton. encrypt appends a fixed key to the
 * input, hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex characters. A null input, or
 * any failure to get the digest or encoding, yields an empty string instead of an exception.
 */
package cn.zaldarix.app.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求参数签名：MD5(参数串 + 密钥) 的十六进制小写字符串，作为 validateToken 上传。
 */
public class EncryptToken {

    private static final String SIGN_KEY = "zaldarix-app-sign";

    private static EncryptToken instance;

    private EncryptToken() {
    }

    public static synchronized EncryptToken getInstance() {
        if (instance == null) {
            instance = new EncryptToken();
        }
        return instance;
    }

    /**
     * 计算签名，失败时返回空字符串
     */
    public String encrypt(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The key goes after the parameters. The server must use the same order, because
            // putting the key first gives a different hash.
            byte[] bytes = digest.digest((str + SIGN_KEY).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns each byte into 0 to 255, so each byte gives exactly two digits;
                // for example, -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
