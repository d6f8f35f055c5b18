/*
 * Times each OkHttp call and reports it to a monitoring endpoint as a single query-string URL.
 * After the response arrives, it peeks the body and takes success, code, message and category from
 * its JSON. It then builds a trace id, describes the network and the top activity, and assembles
 * the report URL. The report is posted asynchronously through MonitorClient, and the response is
 * returned unconsumed. Failures while parsing the body or signing the token never stop the
 * request; they only change the reported values.
 */
package com.torrelix.common.network.interceptor;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.AppConfig;
import com.torrelix.common.network.DataCallback;
import com.torrelix.common.network.monitor.MonitorClient;
import com.torrelix.common.util.AppInfoUtil;
import com.torrelix.common.util.NetworkUtil;
import com.torrelix.common.util.RandomUtil;
import com.torrelix.common.util.Signer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class MonitorInterceptor implements Interceptor {

    public String METHOD_POST = "POST";
    public String METHOD_PUT = "PUT";

    public String METHOD_GET = "GET";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Taken before any request body is copied, so the reported time covers that copy as well
        // as chain.proceed.
        long start_time = System.currentTimeMillis();
        String method = request.method();
        if (METHOD_GET.equals(method)) {

        } else if (METHOD_POST.equals(method) || METHOD_PUT.equals(method)) {
            Buffer buffer = new Buffer();
            try {
                RequestBody requestBody = request.body();
                requestBody.writeTo(buffer);
            } catch (Exception e){
            }
            Charset charset = Charset.defaultCharset();
            String body = buffer.readString(charset);
        }


        Response response = chain.proceed(request);
        long end_time = System.currentTimeMillis();
        // peekBody copies at most 1 MiB without consuming the response, so the caller can still
        // read the full body; longer bodies are cut at that size before parsing.
        String body = response.peekBody(1024 * 1024).string();
        int code = response.code();

        Map<String, Object> map = AppConfig.buildDeviceParams();
        String pn = AppInfoUtil.getPackageName(AppConfig.getContext());
        String devicecode = NetworkUtil.getDeviceCode(AppConfig.getContext());
        String uid = AppConfig.getToken();
        if (TextUtils.isEmpty(uid)){
            uid = "noLogin";
        } else {
            try {
                uid = Signer.sign(uid);
            } catch (Exception e) {
                // When signing fails, the fixed text "login" is used, so the raw token never
                // reaches the trace id or the uid field.
                uid = "login";
            }
        }
        // Form is package_devicecode_millis_uid_ plus 10 random digits. With no token the uid part
        // is "noLogin", otherwise the token's SHA-256 hash, never the token itself.
        String traceId = pn + "_" + devicecode + "_" + System.currentTimeMillis() + "_" + uid + "_" + RandomUtil.randomDigits(10);
        map.put("traceId", traceId);

        long time = end_time - start_time;
        map.put("time",time);

        // These defaults stand when the body is not a JSON object with a numeric code: code 0, msg
        // null, success null and category apiError. A null success is appended to the URL as the
        // text "null".
        int bodyCode = 0;
        String msg = null;

        String category = "apiError";
        String success = null;
        try {
            JsonObject asJsonObject = new JsonParser().parse(body).getAsJsonObject();
            bodyCode = asJsonObject.get("code").getAsInt();
            // Worked cases: code 200 gives apiInfo, success 1 and msg "success". Code 201 with a
            // msg gives apiInfo and success 0. Code 201 without a msg falls back to apiError. Code
            // 500 gives apiError and success 0.
            if (bodyCode >= 200 &&bodyCode< 300){
                category = "apiInfo";
            }
            if (bodyCode == 200) {
                try {
                    msg = "success";
                } catch (Exception e) {
                }
                success = "1";
            } else {
                success = "0";
                try {
                    msg = asJsonObject.get("msg").getAsString();
                } catch (Exception e) {
                    category = "apiError";
                }
            }
        } catch (Exception ignored) {

        }
        map.put("category",category);
        map.put("userInfo",uid);

        NetworkUtil.NetworkType anyNetworkType = NetworkUtil.getNetworkType(AppConfig.getContext());
        String ct;
        boolean isNetConnected = NetworkUtil.isConnected(AppConfig.getContext());
        // Connectivity is checked before the type, so a disconnected device reports 网络未连接 whatever
        // type is returned. Any type not listed here falls through to "wifi".
        if (!isNetConnected) {
            ct = "网络未连接";
        } else if (NetworkUtil.NetworkType.NETWORK_UNKNOWN == anyNetworkType) {
            ct = "未知";
        } else if (NetworkUtil.NetworkType.NETWORK_NO == anyNetworkType) {
            ct = "无网络";
        } else if (NetworkUtil.NetworkType.NETWORK_WIFI == anyNetworkType) {
            ct = "wifi";
        } else if (NetworkUtil.NetworkType.NETWORK_2G == anyNetworkType) {
            ct = "2G";
        } else if (NetworkUtil.NetworkType.NETWORK_3G == anyNetworkType) {
            ct = "3G";
        } else if (NetworkUtil.NetworkType.NETWORK_4G == anyNetworkType) {
            ct = "4G";
        } else {
            ct = "wifi";
        }
        map.put("network",ct);

        String isp = NetworkUtil.getNetworkOperatorName(AppConfig.getContext());
        // An empty or null operator name is replaced by 无运营商.
        if (TextUtils.isEmpty(isp)) {
            isp = "无运营商";
        }
        map.put("operator",isp);

        map.put("isUseProxy", NetworkUtil.isUsingProxy());

        // The class name of the top activity of the first running task fills the page field; with
        // no running task the page field stays empty.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) AppConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        String className = runningTasks.isEmpty() ? "" : runningTasks.get(0).topActivity.getClassName();

        // 拼接阿里云 ARMS 的 API 上报地址
        StringBuffer sb = new StringBuffer();
        // Parameters are appended in a fixed order. Values taken from runtime text (class name,
        // API URL, code, msg, traceId) go through Uri.encode, while the others are appended as
        // they are.
        sb.append(AppConfig.getUserId()).append("r.png?"); // the ARMS report address: the monitor's base URL setting (AppConfig user id, as MonitorClient reads it)
        sb.append("t=api");//固定字段：api
        sb.append("&times=1");
        sb.append("&page=");//页面信息
        sb.append(Uri.encode(className));//顶层Activity类名
        sb.append("&tag=");//类型标签
        sb.append("&release=");//版本号
        sb.append(AppInfoUtil.getVersionName(AppConfig.getContext()));
        sb.append("&environment=local");//环境名
        sb.append("&begin=");//请求开始时间
        sb.append(start_time);
        sb.append("&c1=1366286212466061314");//业务线
        sb.append("&api=");//API 接口
        // The full request URL is encoded so its own ? and & characters stay inside the api
        // parameter instead of splitting the report's query string.
        sb.append(Uri.encode(request.url().url().toString()));
        sb.append("&success=");//是否成功：1，0
        sb.append(success);
        sb.append("&time=");//接口调用时间
        sb.append(time);
        sb.append("&code=");//返回码
        sb.append(Uri.encode(String.valueOf(bodyCode)));
        sb.append("&msg=");//接口返回的信息
        sb.append(Uri.encode(msg));
        sb.append("&traceId=");
        sb.append(Uri.encode(traceId));
        sb.append("&pv_id=48lsmdX1yX0d2Chspx7zakamjXUF");
        sb.append("&domain=");
        sb.append("&sr=375x667");//屏幕分辨率
        sb.append("&vp=375x667");//视窗分辨率
        sb.append("&ct=");//网络连接类型
        sb.append(ct);
        sb.append("&uid=");//用户标识
        sb.append(uid);
        sb.append("&sid=");//会话标识
        sb.append("&pid=");
        sb.append(Uri.encode("YOUR_ARMS_PID"));
        sb.append("&_v=1.8.30");
        sb.append("&sampling=1");//采样
        sb.append("&dl=");
        sb.append("&z=ldydhxak");
        sb.append("&post_res=");
        sb.append("&c2=android");//业务标记
        sb.append("&c3=");//业务标记：应用名称
        sb.append(AppInfoUtil.getAppName(AppConfig.getContext()));


        String url = sb.toString().trim();
        // report only subscribes and returns, so the intercepted call does not wait for the
        // monitoring request.
        report(url);
        return response;
    }

    /**
     * subscribeOn moves the post onto the IO scheduler. Each outcome, failing, success or error,
     * is only written to the warning log and never reaches the intercepted call.
     */
    private void report(String url){
        MonitorClient.getInstance().postToUrl(url)
                .subscribeOn(Schedulers.io())
                .subscribe(new DataCallback<ApiResponse>() {
                    @Override
                    public void onFailing(ApiResponse apiResponse) {
                        Log.w("setAMRSLinkMonitor","onFailing"+apiResponse.getCode()+apiResponse.getMsg());
                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        Log.w("setAMRSLinkMonitor","onSuccess"+apiResponse.getCode()+apiResponse.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("setAMRSLinkMonitor","onError"+e.toString());
                    }
                });
    }
}
