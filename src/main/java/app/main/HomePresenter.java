/*
 * Issues the home screen's network requests and forwards the decoded results to the held HomeView.
 * Each method builds an RxJava chain from a repository or service, subscribes on the IO scheduler
 * and reports through an HttpObserver. The config, white-list, system-code and device-message
 * chains switch back to the main thread and are bound to the activity lifecycle; the advert and
 * product-report chains do neither. The shared retried flag lets retryRequest resend the device
 * message once per presenter instance. The shared Gson turns raw data objects into JSON strings
 * for the view.
 */
package app.main;

import android.text.TextUtils;
import android.util.Log;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.eneity.AdvertDao;
import com.torrelix.lib_common.ui.eneity.AdvertDaoV2;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.MyAdvertDaoV2;
import com.torrelix.lib_common.ui.eneity.ProductReportDao;
import com.torrelix.webview.entity.SystemCodeData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.cache.ReferenceHolder;
import app.common.util.JsonUtils;
import app.common.util.Logger;
import app.common.util.LogoutHelper;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import app.login.MessageService;
import app.net.BaseResponse;
import app.net.GenericBaseBean;
import app.net.HttpObserver;
import app.net2.ActivityRepository;
import app.net2.ConfigRepository;
import app.search.SearchRepository;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends ReferenceHolder<HomeView> {
    private String tag = "UmPresenter";
    /**
     * Set on the first failed device-message attempt and not reset by any method here, so over the
     * presenter's lifetime retryRequest resends at most once in total.
     */
    public boolean retried = false;
    /**
     * Shared by loadConfigUrls and loadWhiteList to turn response data back into JSON text.
     */
    private Gson gson = new GsonBuilder().create();

    /**
     * getConfigUrlList
     */
    public void loadConfigUrls(BaseActivity context) {
        // The device-info report's response data is what the view receives as its config URL list.
        ConfigRepository.getInstance().reportDeviceInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(context.bindToLifecycle())
                .subscribe(new HttpObserver<BaseDataBean>(context, false) {

                    @Override
                    public void onSuccess(BaseDataBean result) {
                        // The data object is serialised back into a JSON string, so showConfigUrls
                        // receives text rather than a typed object.
                        view.showConfigUrls(gson.toJson(result.getData()));
                    }

                    @Override
                    public void onFailing(BaseDataBean result) {
                        Logger.logError(tag, "getConfigUrlList onFailing result = " + result.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first; the message is logged afterwards.
                        super.onError(e);
                        Logger.logError(tag, "getConfigUrlList onFailing e = " + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 请求广告
     *
     * @param position 传值 popup 时为弹出框广告
     */
    public void loadAdvert(BaseActivity context, String userId, String servicePro, String position) {
        // Not bound to the lifecycle and not observed on the main thread, so the callbacks below
        // run on the thread that emits, even after the activity is gone.
        ActivityRepository.getInstance().queryCommonAct(userId, servicePro, position)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new HttpObserver<BaseDataBean>(context, false, false, true) {
                    @Override
                    public void onSuccess(BaseDataBean response) {
                        Log.w(tag, "getAdvertData onSuccess response = " + new Gson().toJson(response));
                        // The untyped data is round-tripped through Gson JSON to turn it into an
                        // AdvertDao.
                        AdvertDao advertDao = JsonUtils.fromJson(new Gson().toJson(response.getData()), AdvertDao.class);
                        Log.w(tag, "getAdvertData advertDao = " + new Gson().toJson(advertDao));
                        // For position "popup", the advert is shown only when isShow is true, the
                        // picture list is non-empty and its first picture has a file URL. For
                        // example, an empty picture list skips it. Any other position passes the
                        // advert to showAdvert unconditionally.
                        if (position.equals("popup")) {
                            if (advertDao.isShow() && !advertDao.getActInfoVO().getActPicList().isEmpty() && advertDao.getActInfoVO().getActPicList().get(0).getFileUrl() != null) {
                                view.showPopupAdvert(advertDao);
                            }
                        } else {
                            view.showAdvert(advertDao);
                        }
                    }

                    @Override
                    public void onFailing(BaseDataBean response) {
                        super.onFailing(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * 请求广告V2
     *
     * @param position 传值 popup 时为弹出框广告
     */
    public void loadAdvertV2(BaseActivity context, String userId, String servicePro, String position) {
        // Unbound and not switched to the main thread, like loadAdvert. Here each activity can
        // carry several pictures.
        ActivityRepository.getInstance().queryAct(userId, servicePro, position)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new HttpObserver<BaseDataBean>(context, false, false, true) {
                    @Override
                    public void onSuccess(BaseDataBean response) {
                        Log.w(tag, "AdvertDataV2 =" + BaseApplication.getCurrentActivityName());
                        AdvertDaoV2 advertDao = JsonUtils.fromJson(new Gson().toJson(response.getData()), AdvertDaoV2.class);
                        // Only popup requests are handled, and only while HomeActivity is the
                        // current activity, so a response that arrives after navigating away is
                        // dropped.
                        if (position.equals("popup") && BaseApplication.getCurrentActivityName().equals("HomeActivity")) {
                            List<MyAdvertDaoV2> myAdvertDaoV2List = new ArrayList<>();
                            if (advertDao.isShow() && advertDao.getActInfoVO().size() > 0) {
                                // Flattens activities by picture. Each picture becomes one
                                // MyAdvertDaoV2 that carries its own link and URL plus its
                                // activity's name, channel, position, id, rotation time and show
                                // type. For example, two activities with 2 and 3 pictures give 5
                                // entries, in that order.
                                for (int i = 0; i <= advertDao.getActInfoVO().size() - 1; i++) {
                                    for (int j = 0; j <= advertDao.getActInfoVO().get(i).getActPicList().size() - 1; j++) {
                                        MyAdvertDaoV2 myAdvertDaoV2 = new MyAdvertDaoV2();
                                        myAdvertDaoV2.setActName(advertDao.getActInfoVO().get(i).getActName());
                                        myAdvertDaoV2.setChannel(advertDao.getActInfoVO().get(i).getChannel());
                                        myAdvertDaoV2.setFileLink(advertDao.getActInfoVO().get(i).getActPicList().get(j).getFileLink());
                                        myAdvertDaoV2.setFileUrl(advertDao.getActInfoVO().get(i).getActPicList().get(j).getFileUrl());
                                        myAdvertDaoV2.setPosition(advertDao.getActInfoVO().get(i).getPosition());
                                        myAdvertDaoV2.setId(advertDao.getActInfoVO().get(i).getId());
                                        myAdvertDaoV2.setRotationTime(advertDao.getActInfoVO().get(i).getRotationTime());
                                        myAdvertDaoV2.setShowType(advertDao.getActInfoVO().get(i).getShowType());
                                        myAdvertDaoV2List.add(myAdvertDaoV2);
                                    }
                                }
                                // Called whenever isShow is true and there is at least one
                                // activity, even if every activity has no pictures, in which case
                                // the list is empty.
                                view.showAdvertList(myAdvertDaoV2List);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 系统类型
     */
    public void loadSystemCode(String entId, BaseActivity context) {
        // Bound to the lifecycle and observed on the main thread. The response is handled in the
        // overridden onNext rather than in onSuccess.
        SearchRepository.getInstance().getSystemList(entId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(context.bindToLifecycle())
                .subscribe(new HttpObserver<BaseDataBean>(context, true) {

                    // Left empty because onNext below is overridden without calling super and
                    // handles the response itself.
                    @Override
                    public void onSuccess(BaseDataBean result) {
                    }

                    @Override
                    public void onFailing(BaseDataBean result) {
                        // A failed response ends in the logout confirmation, showing the server
                        // message.
                        super.onFailing(result);
                        LogoutHelper.showLogoutConfirm(context, true, result.getMsg());
                    }

                    @Override
                    public void onNext(BaseDataBean messageResultModel) {
                        // A success code decrypts the data string into SystemCodeData for the
                        // view. A decryption failure, or any other code, shows the logout
                        // confirmation with the response message instead.
                        if (messageResultModel.getCode() == CODE_SUCCESS) {
                            String token = (String) messageResultModel.getData();
                            String json = "";
                            try {
                                json = DesedeCipher.decrypt(token);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogoutHelper.showLogoutConfirm(context, true, messageResultModel.getMsg());
                                return;
                            }
                            SystemCodeData systemCodeData = JsonUtils.fromJson(json, SystemCodeData.class);
                            view.showSystemCode(systemCodeData);
                        } else {
                            LogoutHelper.showLogoutConfirm(context, true, messageResultModel.getMsg());
                        }
                    }
                });
    }

    /**
     * 请求产品迭代弹出框
     */
    public void loadProductReport(BaseActivity context, String userId, String openId) {
        // Unbound and not switched to the main thread, like the advert requests.
        ActivityRepository.getInstance().getProductReport(userId, openId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new HttpObserver<GenericBaseBean<ProductReportDao>>(context, false, false, true) {

                    @Override
                    public void onSuccess(GenericBaseBean<ProductReportDao> response) {
                            // The iteration date is shown only when the server sets isPopUp;
                            // otherwise the response is ignored.
                            if (response.getData().isPopUp()) {
                                view.showIterationDate(response.getData().getIterationDate());
                            }

                    }

                    @Override
                    public void onFailing(GenericBaseBean<ProductReportDao> response) {
                        super.onFailing(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Same flow as loadConfigUrls, but the white-list data is passed to showWhiteList.
     */
    public void loadWhiteList(BaseActivity context) {
        ConfigRepository.getInstance().getWhiteList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(context.bindToLifecycle())
                .subscribe(new HttpObserver<BaseDataBean>(context, false) {

                    @Override
                    public void onSuccess(BaseDataBean result) {
                        view.showWhiteList(gson.toJson(result.getData()));
                    }

                    @Override
                    public void onFailing(BaseDataBean result) {
                        Logger.logError(tag, "getWhiteEntList onFailing result = " + result.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.logError(tag, "getWhiteEntList onFailing e = " + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 判断是否设置网络代理
     */
    public boolean hasHttpProxy() {
        // Reads the JVM system properties. A proxy counts as set only when the host is non-empty
        // and a port is present. For example, a host with no port property gives -1 and so false,
        // and a non-numeric port makes parseInt throw NumberFormatException.
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        int port = Integer.parseInt(proxyPort != null ? proxyPort : "-1");
        return !TextUtils.isEmpty(proxyHost) && port != -1;
    }

    /**
     * 自动发送 login_id
     */
    public void retryRequest(int isDelete, BaseActivity activity) {
        // isDelete is passed on to MessageService unchanged. The chain is bound to the activity's
        // lifecycle.
        MessageService.getInstance().saveDeviceMessage(isDelete)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseResponse>(activity, false) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                    }

                    @Override
                    public void onFailing(BaseResponse response) {
                        //失败重试
                        if (!retried) {
                            retried = true;
                            retryRequest(isDelete, activity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //失败重试
                        if (!retried) {
                            retried = true;
                            retryRequest(isDelete, activity);
                        }
                    }
                });
    }



}
