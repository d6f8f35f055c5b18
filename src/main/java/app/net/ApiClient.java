/*
 * Builds one process-wide Retrofit on top of an OkHttpClient with a 100 MiB disk cache, timeouts
 * from AppConfig, several interceptors, a Gson converter and an RxJava2 call adapter. The instance
 * is created lazily through the holder class, and its constructor reads AppConfig and AppContext,
 * so both must be set up before the first getInstance call. Each createService call points the
 * shared builder at a base URL, rebuilds Retrofit into the retrofit field and returns a proxy for
 * the given service interface.
 */
package app.net;

import android.text.TextUtils;

import com.torrelix.common.network.interceptor.MonitorInterceptor;
import com.torrelix.common.network.interceptor.HeaderInterceptor;
import com.torrelix.common.network.interceptor.NetworkInterceptor;
import com.torrelix.common.network.interceptor.LoggingInterceptorFactory;
import com.torrelix.common.network.TrustAllCertsManager;
import com.torrelix.common.util.AppContext;

import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class ApiClient {

  /**
   * The JVM runs this class's static initializer once, on first access, so INSTANCE is built
   * exactly once without explicit locking.
   */
  public static class InstanceHolder {
    public static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
      return INSTANCE;
    }
  }

  public static final ApiClient getInstance() {
    return InstanceHolder.getInstance();
  }

  public final Retrofit.Builder retrofitBuilder;
  public Retrofit retrofit;

  /**
   * Synchronized because the builder and the retrofit field are shared; the base URL is
   * AppConfig.getAppId(), and Retrofit rejects a null value or an http URL whose path doesn't end
   * in a slash.
   */
  public synchronized <T> T createService(Class<T> serviceClass) {
    retrofitBuilder.baseUrl(AppConfig.getAppId());
    retrofit = retrofitBuilder.build();
    return retrofit.create(serviceClass);
  }

  public synchronized <T> T createServiceWithUrl(String url,Class<T> serviceClass) {
    retrofitBuilder.baseUrl(url);
    retrofit = retrofitBuilder.build();
    return retrofit.create(serviceClass);
  }

  public ApiClient() {
    //设置缓存路径
    File cacheFile = new File(AppContext.getInstance().getCacheDir(), "HttpCache");
    // 1024 * 1024 * 100 = 104,857,600 bytes, the most OkHttp keeps in HttpCache under the app
    // cache directory.
    Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);
    // Application interceptors run in the order added (Header, Logging, then Monitor), while the
    // two network interceptors run after the cache and only for requests that reach the network.
    OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder()
      .dns(Dns.SYSTEM)
      .eventListenerFactory(OkHttpListener.get())
      .readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
      .connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
      .addInterceptor(new HeaderInterceptor())
      .addInterceptor(LoggingInterceptorFactory.createLoggingInterceptor())
      .addNetworkInterceptor(new NetworkInterceptor())
      .addNetworkInterceptor(new OkHttpInterceptor())
      .addInterceptor(new MonitorInterceptor())
      .cache(cache);

    // Outside debug mode no socket factory or hostname verifier is set, so OkHttp's defaults
    // apply.
    if (AppConfig.isDebugMode()) {
      if (AppConfig.isTrustAllCerts()) {
        clientBuilder
          .sslSocketFactory(SslUtils.createTrustAllSocketFactory(), new TrustAllCertsManager())
          .hostnameVerifier(SslUtils.createHostnameVerifier());
      } else {
        //设置ssl证书
        clientBuilder
          .sslSocketFactory(SslUtils.createSocketFactory(AppConfig.getCertStream()), new TrustAllCertsManager())
          .hostnameVerifier(SslUtils.createHostnameVerifier());
      }
    }
    OkHttpClient client = clientBuilder.build();
    // Dates use the yyyy-MM-dd HH:mm:ss pattern, null fields are written as JSON null, and
    // characters such as < and & are left unescaped.
    Gson gson = new GsonBuilder()
      .setDateFormat("yyyy-MM-dd HH:mm:ss")
      .serializeNulls()
      .setPrettyPrinting()
      .disableHtmlEscaping()
      .create();

    //创建Retrofit
    retrofitBuilder = new Retrofit.Builder();
    retrofitBuilder
      .client(client)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    //如果在AppConfig中存在baseUrl配置 将设置到retrofit中
    if (!TextUtils.isEmpty(AppConfig.getAppId())) {
      // With an empty or null appId no base URL is set here, and retrofit stays null until
      // createService runs.
      retrofitBuilder.baseUrl(AppConfig.getAppId());
      retrofit = retrofitBuilder.build();
    }
  }
}
