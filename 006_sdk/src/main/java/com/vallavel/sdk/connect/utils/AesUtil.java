/*
 * Encrypts and decrypts byte arrays with AES through javax.crypto: the key bytes become a
 * SecretKeySpec and a Cipher processes the whole input in one doFinal call. The String-key helpers
 * pass the key's default-charset bytes to encrypt or decrypt with the fixed CBC/PKCS7
 * transformation and request an IV, which then defaults to the key bytes. The general methods log
 * checked crypto exceptions and return null, so callers must null-check results.
 */
package com.vallavel.sdk.connect.utils;

import com.vallavel.sdk.common.utils.LogUtils;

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
     * AES加密
     *
     * @param content 加密内容
     * @param key     秘钥
     * @return 密文
     */
    public static byte[] aesEncrypt(byte[] content, String key) {

        // With isIv true and no iv, the key bytes also serve as the IV, so the key must encode to
        // exactly 16 bytes; a longer key gives InvalidAlgorithmParameterException and so null.
        return encrypt(content, key.getBytes(), CIPHER_INSTANCE, true, null);
    }

    /**
     * AES解密
     *
     * @param content 加密内容
     * @param key     秘钥
     * @return 解密后的内容
     */
    public static byte[] aesDecrypt(byte[] content, String key) {

        // Same key-as-IV rule as aesEncrypt, so only the same key string under the same charset
        // recovers the plaintext.
        return decrypt(content, key.getBytes(), CIPHER_INSTANCE, true, null);
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] content, byte[] keyByte, String cipherInstance, Boolean isIv, byte[] iv) {
        IvParameterSpec ivps;
        try {
            Key key = new SecretKeySpec(keyByte, AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(cipherInstance);
            // Without an IV the cipher picks its own for CBC encryption, and this method does not
            // return it.
            if (isIv == null || !isIv) {
                cipher.init(Cipher.ENCRYPT_MODE,
                        key);
            } else {
                if (iv == null) {
                    iv = keyByte;
                }
                ivps = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE,
                        key,
                        ivps);
            }
            // Under CBC/PKCS7 the output rounds up to the next multiple of 16 bytes, so a 16-byte
            // input yields 32 bytes.
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e.getMessage());
        } catch (InvalidKeyException e) {
            LogUtils.e(e.getMessage());
        } catch (NoSuchPaddingException e) {
            LogUtils.e(e.getMessage());
        } catch (BadPaddingException e) {
            LogUtils.e(e.getMessage());
        } catch (IllegalBlockSizeException e) {
            LogUtils.e(e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.e(e.getMessage());
        }
        // Reached only after a logged checked exception; unchecked ones, such as SecretKeySpec
        // rejecting a null key, still propagate.
        return null;
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] contentByte, byte[] keyByte, String cipherInstance, Boolean isIv, byte[] iv) {
        IvParameterSpec ivps;
        try {
            Key key = new SecretKeySpec(keyByte, AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(cipherInstance);
            if (isIv == null || !isIv) {
                cipher.init(Cipher.DECRYPT_MODE, key);
            } else {
                if (iv == null) {
                    iv = keyByte;
                }
                ivps = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, key, ivps);
            }
            // A wrong key or IV usually fails the PKCS7 padding check here, and input not a
            // multiple of 16 bytes raises IllegalBlockSizeException; both end in null.
            return cipher.doFinal(contentByte);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e.getMessage());
        } catch (InvalidKeyException e) {
            LogUtils.e(e.getMessage());
        } catch (NoSuchPaddingException e) {
            LogUtils.e(e.getMessage());
        } catch (BadPaddingException e) {
            LogUtils.e(e.getMessage());
        } catch (IllegalBlockSizeException e) {
            LogUtils.e(e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.e(e.getMessage());
        }

        return null;
    }


}
