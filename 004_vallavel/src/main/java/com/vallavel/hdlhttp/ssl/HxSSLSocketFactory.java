/*
 * Builds SSLSocketFactory instances for TLS connections in two ways. getSocketFactory loads a
 * client key store from a stream and pairs its key managers with HxTrustManager.
 * getIgnoreSocketFactory uses no client keys and the platform's default trust managers. Both
 * return null instead of throwing when setup fails, so callers must check the result.
 */
package com.vallavel.hdlhttp.ssl;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HxSSLSocketFactory {

    /**
     * 根据拿到的证书文件的输入流生成SSLSocketFactory
     */
    public static SSLSocketFactory getSocketFactory(InputStream is,String type,String password) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The default key store type is used only when type is null or empty; otherwise a
            // store of the given type replaces it before load.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            if(!TextUtils.isEmpty(type)){
                keyStore = KeyStore.getInstance(type);
            }
            // password must be non-null, because toCharArray on null throws here; that exception,
            // like a wrong password or unreadable stream, lands in the catch and the method
            // returns null.
            keyStore.load(is,password.toCharArray());

            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore,password.toCharArray());
            sslContext.init(keyManagerFactory.getKeyManagers(), new TrustManager[]{new HxTrustManager()}, new SecureRandom());

            return sslContext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                // The stream is closed whether or not setup succeeded, so the caller must not
                // reuse it after this call.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Checks the server's certificate against the system's trusted CAs (null trust managers take
     * the platform's default); the name stays for its callers.
     */
    public static SSLSocketFactory getIgnoreSocketFactory() {
        SSLSocketFactory ssl = null;
        try {

            SSLContext sslCtx = SSLContext.getInstance("SSL");
            // Null key managers mean this side presents no client certificate.
            sslCtx.init(null, null,
                    new SecureRandom());
            ssl = sslCtx.getSocketFactory();

        } catch (Exception e) {
            return null;
        }
        return ssl;
    }

}
