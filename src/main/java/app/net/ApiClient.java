package app.net;

import android.text.TextUtils;

import app.net.interceptor.ApiInterceptor;
import app.net.interceptor.CommonInterceptor;
import app.net.interceptor.CommonNetworkInterceptor;
import app.net.interceptor.InterceptorProvider;
import app.net.util.ContextUtils;

import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.n;
import k.q.a.h_2;
import k.r.a.a_2;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class ApiClient {

  public static class InstanceHolder {
    public static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
      return INSTANCE;
    }
  }

  public static final ApiClient getInstance() {
    return InstanceHolder.getInstance();
  }

  public final n.b_2 retrofitBuilder;
  public n retrofit;

  public <T> T createService(Class<T> serviceClass) {
    retrofitBuilder.c(AppConfig.getAppId());
    retrofit = retrofitBuilder.e();
    return retrofit.d(serviceClass);
  }

  public <T> T createServiceWithUrl(String url,Class<T> serviceClass) {
    retrofitBuilder.c(url);
    retrofit = retrofitBuilder.e();
    return retrofit.d(serviceClass);
  }

  public ApiClient() {
    //设置缓存路径
    File cacheFile = new File(ContextUtils.getContext().getCacheDir(), "HttpCache");
    Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);
    OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder()
      .dns(Dns.SYSTEM)
      .eventListenerFactory(OkHttpListener.get())
      .readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
      .connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
      .addInterceptor(new CommonInterceptor())
      .addInterceptor(InterceptorProvider.provide())
      .addNetworkInterceptor(new CommonNetworkInterceptor())
      .addNetworkInterceptor(new OkHttpInterceptor())
      .addInterceptor(new ApiInterceptor())
      .cache(cache);

    if (AppConfig.isDebugMode()) {
      if (AppConfig.isTrustAllCerts()) {
        clientBuilder
          .sslSocketFactory(SslUtils.createTrustAllSocketFactory(), new SslTrustManager())
          .hostnameVerifier(SslUtils.createHostnameVerifier());
      } else {
        //设置ssl证书
        clientBuilder
          .sslSocketFactory(SslUtils.createSocketFactory(AppConfig.getCertStream()), new SslTrustManager())
          .hostnameVerifier(SslUtils.createHostnameVerifier());
      }
    }
    OkHttpClient client = clientBuilder.build();
    Gson gson = new GsonBuilder()
      .setDateFormat("yyyy-MM-dd HH:mm:ss")
      .serializeNulls()
      .setPrettyPrinting()
      .disableHtmlEscaping()
      .create();

    //创建Retrofit
    retrofitBuilder = new n.b_2();
    retrofitBuilder
      .g(client)
      .b(a_2.d(gson))
      .a(h_2.d());
    //如果在AppConfig中存在baseUrl配置 将设置到retrofit中
    if (!TextUtils.isEmpty(AppConfig.getAppId())) {
      retrofitBuilder.c(AppConfig.getAppId());
      retrofit = retrofitBuilder.e();
    }
  }
}
