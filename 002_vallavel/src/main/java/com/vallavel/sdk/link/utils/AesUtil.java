/*
 * Encrypts and decrypts byte arrays with AES through the javax.crypto Cipher API. The string-key
 * helpers turn the key into bytes and call the general methods with the CBC/PKCS7 transformation
 * and isIv set. The general methods build a SecretKeySpec, get a Cipher for the given
 * transformation, init it with or without an IvParameterSpec, and run doFinal once, returning null
 * when a crypto step fails.
 */
package com.vallavel.sdk.link.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static final String CIPHER_INSTANCE = "AES/CBC/PKCS7Padding";

    private static final String AES_ALGORITHM = "AES";

    /**
     * 使用AES加密内容
     */
    public static byte[] aesEncrypt(byte[] content, String key){
        // getBytes uses the platform default charset, and AES accepts only 16, 24 or 32 key bytes;
        // any other length fails in init and null comes back.
        return encrypt(content, key.getBytes(), CIPHER_INSTANCE, true, null);
    }

    /**
     * 使用AES解密密文
     */
    public static byte[] aesDecrypt(byte[] content, String key){
        return decrypt(content, key.getBytes(), CIPHER_INSTANCE, true, null);
    }

    /**
     * 加密
     * @param content 加密的内容
     * @param keyByte key
     * @param cipherInstance 本地加密方式
     * @param isIv 是否设置偏移量
     * @param iv 偏移量
     */
    public static byte[] encrypt(byte[] content, byte[] keyByte, String cipherInstance,
                                 Boolean isIv, byte[] iv) {
        try {
            Key key = new SecretKeySpec(keyByte, AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(cipherInstance);
            if (isIv == null || !isIv) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } else {
                if (iv == null) {
                    iv = keyByte;
                }
                // The IV for AES must be 16 bytes; another length fails in init and the method
                // returns null.
                IvParameterSpec ivps = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, ivps);
            }
            // PKCS7 padding always adds 1 to 16 bytes, so for example 20 bytes of content become
            // 32 bytes of output.
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // Reached only after one of the checked exceptions above; unchecked ones, such as
        // IllegalArgumentException for a null key, still reach the caller.
        return null;
    }

    /**
     * 解密
     * @param contentByte 解密的内容
     * @param keyByte key
     * @param cipherInstance 本地加密方式
     * @param isIv 是否设置偏移量
     * @param iv 偏移量
     */
    public static byte[] decrypt(byte[] contentByte, byte[] keyByte, String cipherInstance, Boolean isIv, byte[] iv) {
        try {
            Key key = new SecretKeySpec(keyByte, AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(cipherInstance);
            if (isIv == null || !isIv) {
                cipher.init(Cipher.DECRYPT_MODE, key);
            } else {
                if (iv == null) {
                    iv = keyByte;
                }
                IvParameterSpec ivps = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, key, ivps);
            }
            return cipher.doFinal(contentByte);
        } catch (Exception e) {
            return null;
        }
    }
}
