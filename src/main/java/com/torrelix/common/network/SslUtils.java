/*
 * Builds SSLSocketFactory objects for the OkHttp clients. One factory trusts only certificates
 * read from the given streams, and another accepts any server certificate. A host name verifier
 * that accepts every host is also provided. Setup failures are rethrown as RuntimeException, so
 * callers handle no checked exceptions.
 */
package com.torrelix.common.network;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    /**
     * 创建SSL Factory
     */
    public static SSLSocketFactory createSocketFactory(InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance(AppConfig.getAppVersion());
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory key store, and without it setCertificateEntry
            // throws KeyStoreException.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases run "0", "1", ... in argument order, so each certificate gets its own
                // entry instead of replacing the previous one.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
            }
            SSLContext sslContext = SSLContext.getInstance(AppConfig.getDeviceName());
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers made from this key store accept only chains that lead to the loaded
            // certificates.
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Every stream is closed, also when a certificate fails to parse.
            for (InputStream certificate : certificates) {
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static SSLSocketFactory createTrustAllSocketFactory() {
        try {
            // Passing null key managers means no client certificate is offered during the
            // handshake.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, createTrustAllManagers(),
                    new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 创建一个信任所有证书的TrustManager对象
     *
     * @return 信任所有证书的TrustManager对象
     */
    private static TrustManager[] createTrustAllManagers() {
        // Both check methods return without throwing, which is how an X509TrustManager signals
        // acceptance, so every chain passes. getAcceptedIssuers returns an empty array, not null.
        return new TrustManager[]
                {
                        new X509TrustManager()
                        {
                            @Override
                            @SuppressLint("TrustAllX509TrustManager")
                            public void checkClientTrusted(X509Certificate[] chain, String authType)
                            {
                                // 不校验
                            }

                            @Override
                            @SuppressLint("TrustAllX509TrustManager")
                            public void checkServerTrusted(X509Certificate[] chain, String authType)
                            {
                                // 不校验
                            }

                            @Override
                            public X509Certificate[] getAcceptedIssuers()
                            {
                                return new X509Certificate[0];
                            }
                        }
                };
    }


    public static HostnameVerifier createAllowAllHostnameVerifier() {
        // Returns true for every host name and session.
        return (s, sslSession) -> true;
    }
}
