/*
 * Builds the SSL pieces the two clients install in debug mode. createSocketFactory reads
 * certificates from the given streams into a fresh in-memory KeyStore, builds trust managers from
 * it and returns the socket factory of an SSLContext. The certificate type and protocol come from
 * AppConfig. Any failure is rethrown unchecked, so it surfaces from the client constructors.
 */
package app.net;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

  public static HostnameVerifier createHostnameVerifier() {
    //设置 ssl 不检验主机名
    return (hostname, session) -> true;
  }

  public static SSLSocketFactory createTrustAllSocketFactory() {
    try {
      SSLContext sslContext = SSLContext.getInstance("SSL");
      sslContext.init(null, createTrustAllManagers(), new SecureRandom());
      return sslContext.getSocketFactory();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static SSLSocketFactory createSocketFactory(InputStream... certificates) {
    try {
      // The type comes from AppConfig.getCertType(), which stays null unless the builder's public
      // certType field was assigned.
      CertificateFactory certificateFactory = CertificateFactory.getInstance(AppConfig.getCertType());

      //创建一个默认类型的KeyStore，存储我们信任的证书
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // Loading with null creates an empty keystore; without this step setCertificateEntry throws
      // KeyStoreException because the store is uninitialized.
      keyStore.load(null);

      //按顺序读取证书
      int index = 0;
      // Certificates are stored under aliases "0", "1", "2" and so on, in argument order.
      for (InputStream certificate : certificates) {
        //生成证书
        Certificate cert = certificateFactory.generateCertificate(certificate);
        //将证书放入keystore中
        keyStore.setCertificateEntry(Integer.toString(index++), cert);
      }
      SSLContext sslContext = SSLContext.getInstance(AppConfig.getSslProtocol());
      TrustManagerFactory trustManagerFactory =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      //用我们之前的keyStore实例初始化TrustManagerFactory,这样tmf就会信任keyStore中的证书
      trustManagerFactory.init(keyStore);
      // Null key managers mean no client certificate is offered.
      sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
      return sslContext.getSocketFactory();
    } catch (Exception e) {
      // Checked exceptions from any step are wrapped unchecked, and the finally block still closes
      // the streams before the exception propagates.
      throw new RuntimeException(e);
    } finally {
      // Every stream is closed, also when a certificate fails to parse.
      for (InputStream certificate : certificates) {
        // A failed close is only printed, and the loop moves on to the next stream; null elements
        // are skipped.
        try {
          if (certificate != null)
            certificate.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static TrustManager[] createTrustAllManagers() {
    return new TrustManager[]{new X509TrustManager() {

      @SuppressLint("TrustAllX509TrustManager")
      @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {
      }

      @SuppressLint("TrustAllX509TrustManager")
      @Override public void checkServerTrusted(X509Certificate[] chain, String authType) {
      }

      @Override public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
      }
    }};
  }
}
