/*
 * Runs the auto-login request and, on success, turns the encrypted response into a stored session.
 * autoLogin subscribes on the IO scheduler, delivers on the main thread, and stops delivering once
 * the activity is destroyed. A success code leads to several steps in order: decrypt the data
 * string, parse it into UserInfo, report the user and super properties to AdvertManager, post a
 * refresh event if the identity changed, then write the new session values to SpUtils before
 * passing the UserInfo to the view. A bad code, a decryption error, onFailing and onError each end
 * in view.showError.
 */
package app.main;

import android.text.TextUtils;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.trello.rxlifecycle2.android.ActivityEvent;

import app.cache.ReferenceHolder;
import app.common.util.JsonUtils;
import com.torrelix.common.utils.LogUtils;
import app.common.util.LoginStore;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import app.login.AutoLoginService;
import app.net.AppConfig;
import app.net.HttpObserver;

import base.stats.sdk.manager.AdvertManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 自动登录Presenter
 */
public class AutoLoginPresenter extends ReferenceHolder<LoginView> {

    /**
     * 自动登录
     */
    public void autoLogin(String name, BaseActivity activity) {
        // The start time is taken before subscribing, so the delta logged in onSuccess covers the
        // network round trip and the hop back to the main thread, but not the decryption that
        // follows.
        long start = System.currentTimeMillis();
        LogUtils.d("AutoLoginPresenter", "autoLogin 请求参数: name = " + name);
        AutoLoginService.getInstance().autoLogin(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver<BaseDataBean>(activity, false) {

                    @Override
                    public void onSuccess(BaseDataBean response) {
                        //请求耗时
                        long delta = System.currentTimeMillis() - start;
                        LogUtils.d("AutoLoginPresenter", "autoLogin 请求耗时: " + delta + "ms");
                        LogUtils.d("AutoLoginPresenter", "autoLogin 请求结果: " + (response != null ? response.toString() : "response is null"));
                        // Only a non-null response carrying the success code goes further. Any
                        // other code, or a null response, is logged and reported through showError
                        // in the else branch.
                        if (response != null && response.getCode() == CODE_SUCCESS) {
                            // The data field must be the encrypted payload as a String; any other
                            // type makes this cast throw ClassCastException.
                            String token = (String) response.getData();
                            String responseJson = "";
                            // A decryption failure returns early, so nothing below runs: UserInfo
                            // is not saved and the stored loginCode, grantCode and userId keep
                            // their previous values.
                            try {
                                responseJson = DesedeCipher.decrypt(token);
                                LogUtils.log("DES>>" + (TextUtils.isEmpty(responseJson) ? "empty" : "decrypted"));
                            } catch (Exception e) {
                                LogUtils.d("AutoLoginPresenter", "autoLogin 解密异常: " + e.getMessage());
                                e.printStackTrace();
                                view.showError();
                                return;
                            }
                            UserInfo userInfo = JsonUtils.fromJson(responseJson, UserInfo.class);
                            LogUtils.d("AutoLoginPresenter", "autoLogin 解析后用户信息: " + (userInfo != null ? "userInfo parsed" : "userInfo is null"));
                            // The whole UserInfo is persisted first; the individual fields are
                            // also written to SpUtils further down.
                            LoginStore.saveUserInfo(userInfo);
                            HashMap<String, Object> personObject = new HashMap<>();
                            // The display name falls back from realName to loginName to mobile.
                            // For example, an empty realName with loginName "ab" gives name "ab",
                            // and both empty gives the mobile. An exception here is only logged,
                            // leaving personObject partly filled.
                            try {
                                if (TextUtils.isEmpty(userInfo.cusInfo.realName)) {
                                    if (TextUtils.isEmpty(userInfo.cusInfo.loginName)) {
                                        personObject.put("name", userInfo.cusInfo.mobile);
                                    } else {
                                        personObject.put("name", userInfo.cusInfo.loginName);
                                    }
                                } else {
                                    personObject.put("name", userInfo.cusInfo.realName);
                                }
                                personObject.put("mobile", userInfo.cusInfo.mobile);
                            } catch (Exception e) {
                                LogUtils.d("AutoLoginPresenter", "autoLogin personObject 组装异常: " + e.getMessage());
                                e.printStackTrace();
                            }
                            // Identifies the logged-in user to AdvertManager by openid, passing
                            // the name and mobile map.
                            AdvertManager.getInstance().login(activity.getBaseContext(), userInfo.cusInfo.openid, personObject);

                            // Super properties for AdvertManager, read from SpUtils. The stored
                            // company_id is kept Base64-encoded, as the encodeSafe comparison
                            // below shows, so it is decoded before being sent. A failure while
                            // building them is logged, and whatever was added is still registered.
                            JSONObject superPropertys = new JSONObject();
                            try {
                                superPropertys.put("AppName", "用能方App");
                                superPropertys.put("client", "APP");
                                superPropertys.put("Open_id", SpUtils.getString("uac_open_id"));
                                superPropertys.put("C_id", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                superPropertys.put("C_id1", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                superPropertys.put("C_id2", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                superPropertys.put("C_id3", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                superPropertys.put("C_id4", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                superPropertys.put("C_id5", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                superPropertys.put("C_id6", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                superPropertys.put("C_id7", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                            } catch (Exception e) {
                                LogUtils.d("AutoLoginPresenter", "autoLogin superPropertys 组装异常: " + e.getMessage());
                                e.printStackTrace();
                            }
                            AdvertManager.getInstance().registerProperties(superPropertys);
                            // Compares the stored token, company_id, uac_open_id and system_code
                            // with the new UserInfo. Any single difference posts 1 on the
                            // refresh_fragment_white tag and updates AppConfig. The company_id
                            // check encodes entId with SafeBase64 so it matches the stored encoded
                            // form.
                            if (!SpUtils.getString("token").equals(userInfo.token) ||
                                    !SpUtils.getString("company_id").equals(SafeBase64.encodeSafe(userInfo.cusInfo.entId)) ||
                                    !SpUtils.getString("uac_open_id").equals(userInfo.cusInfo.openid) ||
                                    !SpUtils.getString("system_code").equals(userInfo.systemCode)) {// 和上一个用户的token信息不一致
                                EventBus.getDefault().post(Integer.valueOf(1), "refresh_fragment_white");
                                AppConfig.setAppName(SpUtils.getString("token"));
                                AppConfig.setChannel(userInfo.cusInfo.openid);
                            }
                            // These writes replace the previous session values. loginCode,
                            // grantCode and userId become the headers AutoLoginService sends on
                            // the next auto-login. Because they are written only after a
                            // successful decrypt and parse, a failed login leaves the old ones in
                            // place.
                            SpUtils.putBoolean("is_subMain_count", userInfo.cusInfo.subMain);
                            SpUtils.putInt("entCategory", userInfo.cusInfo.entCategory);
                            SpUtils.putString("loginCode", userInfo.loginCode);
                            SpUtils.putString("grantCode", userInfo.grantCode);
                            SpUtils.putString("userId", userInfo.userId);
                            SpUtils.putBoolean("isBindPhone", userInfo.isBindMobile);
                            SpUtils.putInt("isInitialized", userInfo.cusInfo.isInitialized);
                            SpUtils.putInt("isEntAccount", userInfo.cusInfo.isEntAccount);
                            SpUtils.putString("initialPassword", userInfo.cusInfo.initialPassword);
                            SpUtils.putString("safeMobile", userInfo.cusInfo.safeMobile);
                            SpUtils.putBoolean("inner", userInfo.cusInfo.inner);
                            SpUtils.putBoolean("customized", userInfo.customized);
                            // indexPageUrl is stored as a JSON string under page_url, whatever its
                            // shape.
                            SpUtils.putString("page_url", JsonUtils.toJson(userInfo.indexPageUrl));
                            // tenantId is written only when non-empty, so an empty value keeps any
                            // tenantId stored earlier.
                            if (!TextUtils.isEmpty(userInfo.cusInfo.tenantId))
                                SpUtils.putString("tenantId", userInfo.cusInfo.tenantId);
                            // The view is told last, after every value above is in SpUtils, so it
                            // can read the new session from there.
                            view.showData(userInfo);
                        } else {
                            LogUtils.d("AutoLoginPresenter", "autoLogin 响应码异常: " + (response != null ? response.getCode() + ", 消息: " + response.getMsg() : "response is null"));
                            view.showError();
                        }
                    }

                    @Override
                    public void onFailing(BaseDataBean response) {
                        // Called for a response HttpObserver treats as failed; it is only logged
                        // and turned into showError.
                        LogUtils.d("AutoLoginPresenter", "autoLogin 请求失败: " + (response != null ? response.toString() : "response is null"));
                        view.showError();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable may be null here, so the log guards against it before
                        // calling showError.
                        LogUtils.d("AutoLoginPresenter", "autoLogin 请求异常: " + (e != null ? e.getMessage() : "Throwable is null"));
                        view.showError();
                    }
                });
    }
}
