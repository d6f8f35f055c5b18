/*
 * Runs the network requests the home screen needs and hands their results to the HomeView held in
 * view. These cover device registration with a single retry, the white-enterprise list, the
 * encrypted system code, the config URL list, ad data in two formats, and a product-report check.
 * Each method builds a request from a repository or API singleton, chains it, and attaches a
 * DataCallback that reacts in onSuccess, onNext, onFailure or onError. Pop-up ads from
 * loadPopupAdverts are passed on only while the current activity is named "HomeActivity".
 * System-code failures lead to a logout confirmation.
 */
package com.torrelix.app.mvp;

import android.text.TextUtils;
import android.util.Log;

import com.torrelix.app.api.DeviceApi;
import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.BaseDao;
import com.torrelix.common.network.DataCallback;
import com.torrelix.lib_common.api.ApiRepository;
import com.torrelix.lib_common.api.ConfigRepository;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.eneity.AdvertDao;
import com.torrelix.lib_common.ui.eneity.AdvertDaoV2;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.MyAdvertDaoV2;
import com.torrelix.lib_common.ui.eneity.ProductReportDao;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.LogoutUtils;
import com.torrelix.lib_common.utils.Logger2;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import com.torrelix.webview.api.WebApiManager;
import com.torrelix.webview.entity.SystemCodeData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class StartupPresenter extends BasePresenter<HomeView> {

    /**
     * Shared by both failure paths of loadWithRetry and never reset, so the presenter retries at
     * most once over its whole lifetime, not once per call.
     */
    boolean retried = false;
    /**
     * Reused to serialize response data in the list loaders; the ad loaders create their own Gson
     * instances instead.
     */
    private Gson gson = new GsonBuilder().create();
    private String tag = "UmPresenter";

    /**
     * Registers the device with code and ignores success; the first failure or error calls this
     * method again with the same arguments.
     */
    public void loadWithRetry(final int code, final BaseActivity activity) {
        DeviceApi.getInstance().registerDevice(code)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<ApiResponse>(activity, false) {
                    @Override
                    public void onFailure(ApiResponse result) {
                        // Trace: on the first failure retried is false, so it becomes true and the
                        // request is repeated; if that repeat also fails, retried is already true
                        // and nothing more happens.
                        if (!retried) {
                            retried = true;
                            loadWithRetry(code, activity);
                        }
                    }

                    /**
                     * 请求异常
                     */
                    @Override
                    public void onError(Throwable e) {
                        if (!retried) {
                            retried = true;
                            loadWithRetry(code, activity);
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse data) {

                    }
                })
        ;

    }

    /**
     * Reports whether JVM system properties name both an HTTP proxy host and port. A host set with
     * port "8888" gives true; a host without a port property parses "-1" and gives false. A
     * non-numeric port makes parseInt throw NumberFormatException.
     */
    public boolean isProxyEnabled() {

        String proxyHost = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");

        int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));

        return (!TextUtils.isEmpty(proxyHost) && proxyPort != -1);
    }

    /**
     * Fetches the white-enterprise list and passes its data, re-serialized to JSON by gson, to
     * view.showNotice; problems are only logged.
     */
    public void loadWhiteEntList(final BaseActivity activity) {
        ConfigRepository.getInstance().fetchWhiteEnts()
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<BaseDataBean>(activity, false) {
                    @Override
                    public void onSuccess(BaseDataBean result) {
                        view.showNotice(gson.toJson(result.getData()));
                    }

                    /**
                     * 请求异常
                     */
                    @Override
                    public void onError(Throwable e) {
                        // onError also runs the base handling through super, while onFailure below
                        // skips it and only logs.
                        super.onError(e);
                        Logger2.logError(tag, "getWhiteEntList onFailing e = " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onFailure(BaseDataBean result) {
                        Logger2.logError(tag, "getWhiteEntList onFailing result = " + result.getMsg());
                    }
                })
        ;
    }

    /**
     * Fetches the system code for code. The response data is a string decrypted with DesedeCipher
     * and parsed into SystemCodeData for view.showSystemCode. A non-200 code or a failure shows a
     * logout confirmation carrying the server message.
     */
    public void loadSystemCode(String code, final BaseActivity activity) {
        WebApiManager.getInstance().fetchSystemCode(code)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<BaseDataBean>(activity, true) {
                    @Override
                    public void onFailure(BaseDataBean result) {
                        super.onFailure(result);
                        // The base failure handling runs first, then the logout prompt appears
                        // with the server message.
                        LogoutUtils.showLogoutConfirm(activity, true, result.getMsg());
                    }

                    @Override
                    public void onNext(BaseDataBean data) {
                        // The response code is checked here directly: 200 goes on to decryption,
                        // and anything else shows the logout prompt; onSuccess is left empty.
                        if (data.getCode() == 200) {
                            // The cast assumes getData() holds a String; any other type throws
                            // ClassCastException.
                            String systemCodeDadaStr = (String) data.getData();
                            String decryptData = "";
                            try {
                                // If decryption throws, the stack trace is printed and parsing
                                // goes ahead with the initial value of decryptData.
                                decryptData = DesedeCipher.decrypt(systemCodeDadaStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SystemCodeData systemcodeData = JsonUtils.fromJson(decryptData, SystemCodeData.class);
                            view.showSystemCode(systemcodeData);
                        } else {
                            LogoutUtils.showLogoutConfirm(activity, true, data.getMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BaseDataBean data) {

                    }
                });
    }


    /**
     * Follows the same pattern as loadWhiteEntList but for the config URL list, whose data goes to
     * view.showMessage.
     */
    public void loadConfigUrlList(final BaseActivity activity) {
        ConfigRepository.getInstance().fetchConfigUrls()
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<BaseDataBean>(activity, false) {
                    @Override
                    public void onSuccess(BaseDataBean result) {
                        view.showMessage(gson.toJson(result.getData()));
                    }

                    /**
                     * 请求异常
                     */
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.logError(tag, "getConfigUrlList onFailing e = " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onFailure(BaseDataBean result) {
                        Logger2.logError(tag, "getConfigUrlList onFailing result = " + result.getMsg());
                    }
                })
        ;
    }


    /**
     * Fetches pop-up ads in the V2 shape and flattens them. Every picture of every activity
     * becomes one MyAdvertDaoV2 that carries the activity's name, channel, position, id, rotation
     * time and show type, plus the picture's link and URL. For example, activities with 2 and 3
     * pictures yield 5 items, in activity-then-picture order. Only the popup type while
     * HomeActivity is current reaches the view; other types are parsed and dropped.
     */
    public void loadPopupAdverts(final BaseActivity activity, String companyId, String system_code, final String adType) {
        ApiRepository.getInstance().getActV2(companyId, system_code, adType)
                .b(e.a.s.a_2.b())
                .a(new DataCallback<BaseDataBean>(activity, false, false, true) {
                    @Override
                    public void onSuccess(BaseDataBean result) {
                        Log.w(tag, "AdvertDataV2 =" + BaseApplication.getCurrentActivityName());
                        // 获取广告数据
                        AdvertDaoV2 advertDao = JsonUtils.fromJson(new Gson().toJson(result.getData()), AdvertDaoV2.class);
                        // 是否是弹窗广告位，并且在首页
                        if (adType.equals("popup") && BaseApplication.getCurrentActivityName().equals("HomeActivity")) {
                            List<MyAdvertDaoV2> data = new ArrayList<MyAdvertDaoV2>();

                            // An ad that is flagged to show and has at least one activity is
                            // passed on. An activity with an empty picture list adds nothing, so
                            // showMyAdverts can still receive an empty list.
                            if (advertDao.isShow() && advertDao.getActInfoVO().size() > 0) {
                                // i <= size - 1 is the same bound as i < size, and the same holds
                                // for j over the pictures.
                                for (int i = 0; i <= advertDao.getActInfoVO().size() - 1; i++) {
                                    for (int j = 0; j <= advertDao.getActInfoVO().get(i).getActPicList().size() - 1; j++) {
                                        MyAdvertDaoV2 myAdvertDao = new MyAdvertDaoV2();
                                        myAdvertDao.setActName(advertDao.getActInfoVO().get(i).getActName());
                                        myAdvertDao.setChannel(advertDao.getActInfoVO().get(i).getChannel());
                                        myAdvertDao.setFileLink(advertDao.getActInfoVO().get(i).getActPicList().get(j).getFileLink());
                                        myAdvertDao.setFileUrl(advertDao.getActInfoVO().get(i).getActPicList().get(j).getFileUrl());
                                        myAdvertDao.setPosition(advertDao.getActInfoVO().get(i).getPosition());
                                        myAdvertDao.setId(advertDao.getActInfoVO().get(i).getId());
                                        myAdvertDao.setRotationTime(advertDao.getActInfoVO().get(i).getRotationTime());
                                        myAdvertDao.setShowType(advertDao.getActInfoVO().get(i).getShowType());
                                        data.add(myAdvertDao);
                                    }
                                }

                                view.showMyAdverts(data);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailure(BaseDataBean result) {
                        super.onFailure(result);
                    }
                });
    }


    /**
     * Handles the older single-activity ad format. For popup, view.showMyAdvert is called only
     * when the ad is flagged to show and its first picture has a file URL. Every other adType goes
     * to view.showAdvert without filtering.
     */
    public void loadAdvertData(final BaseActivity activity, String companyId, String system_code, final String adType) {
        ApiRepository.getInstance().getAct(companyId, system_code, adType)
                .b(e.a.s.a_2.b())
                .a(new DataCallback<BaseDataBean>(activity, false, false, true) {
                    @Override
                    public void onSuccess(BaseDataBean data) {

                        Log.w(tag, "getAdvertData onSuccess response = " + new Gson().toJson(data));
                        // 获取广告数据
                        AdvertDao advertDao = JsonUtils.fromJson(new Gson().toJson(data.getData()), AdvertDao.class);
                        Log.w(tag, "getAdvertData advertDao = " + new Gson().toJson(advertDao));
                        // 是否是弹窗广告位
                        if (adType.equals("popup")) {
                            // isShow() is checked first, so a hidden ad skips the lookup;
                            // otherwise get(0) needs a non-empty picture list, and an empty list
                            // throws IndexOutOfBoundsException before the URL check.
                            if (advertDao.isShow() && advertDao.getActInfoVO().getActPicList().get(0).getFileUrl() != null) {
                                view.showMyAdvert(advertDao);
                            }
                        } else {
                            view.showAdvert(advertDao);
                        }
                    }

                    /**
                     * 请求异常
                     */
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailure(BaseDataBean result) {
                        super.onFailure(result);
                    }
                });
    }


    /**
     * Asks whether a product report should pop up for code and systemCode. When isPopUp() is true,
     * the iteration date goes to view.showError; otherwise nothing is shown.
     */
    public void loadProductReport(final BaseActivity activity, String code, String systemCode) {
        ApiRepository.getInstance().getProductReport(code, systemCode)
                .b(e.a.s.a_2.b())
                .a(new DataCallback<BaseDao<ProductReportDao>>(activity, false, false, true) {
                    @Override
                    public void onSuccess(BaseDao<ProductReportDao> response) {
                        // getData() must be non-null here, since isPopUp is called on it directly.
                        if (response.getData().isPopUp()) {
                            view.showError(response.getData().getIterationDate());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailure(BaseDao<ProductReportDao> result) {
                        super.onFailure(result);
                    }
                });

    }
}
