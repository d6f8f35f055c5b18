/*
 * Runs the web screens' account and data requests. Each public method fires one WebApiManager
 * request bound to the passed activity's lifecycle, observed on the main thread. The method
 * reports the result to the attached WebLoadView. checkAccount branches on the service status: it
 * either fetches and decrypts the system code or, for status "99", shows an account-unusable
 * notice dialog held in infoDialog. Failures in the system code fetch end in a logout confirmation
 * rather than a view callback.
 */
package com.torrelix.webview.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.network.DataCallback;
import com.torrelix.common.network.ApiResponse;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.LogoutUtils;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import com.torrelix.webview.R;
import com.torrelix.webview.api.WebApiManager;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;
import com.torrelix.webview.entity.SystemCodeData;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WebPresenter extends BasePresenter<WebLoadView> {
    /**
     * Reassigned on every "99" call; the dialog listener dismisses whatever dialog this field
     * holds at the moment a button is pressed.
     */
    private CheckInfoDialog infoDialog;

    /**
     * TextUtils.isEmpty treats null and "" alike, so both take the fetch path. "99" shows the
     * notice dialog instead. Any other value fetches the system code with a callback identical to
     * the empty case.
     */
    public void checkAccount(String entName, String serviceStatus, String entId, BaseActivity baseActivity) {
        if (TextUtils.isEmpty(serviceStatus)) {
            WebApiManager.getInstance().getSystemCode(entId).b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread()).a(baseActivity.bindToLifecycle()).a(new DataCallback<BaseDataBean>(baseActivity, true) {
                // Does nothing; the response is handled in the onNext override below.
                @Override
                public void onSuccess(BaseDataBean baseDataBean) {
                }

                @Override
                public void onNext(BaseDataBean baseDataBean) {
                    super.onNext(baseDataBean);
                    // Only code 200 reaches the view. Any other code, e.g. 500, goes straight to
                    // the logout confirmation with the server's message.
                    if (baseDataBean.getCode() == 200) {
                        // The data string is decrypted with DesedeCipher and the plain text parsed
                        // as JSON into SystemCodeData.
                        String data = (String) baseDataBean.getData();
                        String decrypted = "";
                        // If decryption throws, the logout confirmation is shown instead of
                        // passing a result to the view.
                        try {
                            decrypted = DesedeCipher.decrypt(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogoutUtils.showLogoutConfirm(baseActivity, true, baseDataBean.getMsg());
                            return;
                        }
                        ((WebLoadView) WebPresenter.this.view).showSystemCode(JsonUtils.fromJson(decrypted, SystemCodeData.class));
                        return;
                    }
                    LogoutUtils.showLogoutConfirm(baseActivity, true, baseDataBean.getMsg());
                }

                // A failed response ends in the logout confirmation too, after DataCallback's own
                // failure handling.
                @Override
                public void onFailure(BaseDataBean baseDataBean) {
                    super.onFailure(baseDataBean);
                    LogoutUtils.showLogoutConfirm(baseActivity, true, baseDataBean.getMsg());
                }
            });
        } else if (serviceStatus.equals("99")) {
            // Status "99": the account can no longer be used, offer to call the hotline
            CheckInfoDialog.OnSettingListener settingListener = new CheckInfoDialog.OnSettingListener() {
                // ACTION_DIAL opens the dialer with the hotline filled in without placing the
                // call, and the dialog is dismissed afterwards.
                @Override
                public void onCancel() {
                    Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:400-000-0000"));
                    baseActivity.startActivity(intent);
                    WebPresenter.this.infoDialog.dismiss();
                }

                @Override
                public void onSure() {
                    WebPresenter.this.infoDialog.dismiss();
                }
            };
            // A new dialog is built on every call; infoDialog must be set before show() because
            // both listener methods dismiss through it.
            this.infoDialog = new CheckInfoDialog(baseActivity);
            this.infoDialog.setOnSettingListener(settingListener);
            this.infoDialog.setContentViewWithTitle("如果继续使用，请联系商务人员或致电\n400-000-0000", entName + " 您的账号已无法使用");
            this.infoDialog.setButtonText("知道了", "拨打电话");
            this.infoDialog.setButtonTextColor(ContextCompat.getColor(baseActivity, R.color.color_0780ED), ContextCompat.getColor(baseActivity, R.color.color_0780ED));
            this.infoDialog.show();
        } else {
            // Identical to the empty-status branch above: same request, decryption and
            // logout-on-failure handling.
            WebApiManager.getInstance().getSystemCode(entId).b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread()).a(baseActivity.bindToLifecycle()).a(new DataCallback<BaseDataBean>(baseActivity, true) {
                @Override
                public void onSuccess(BaseDataBean baseDataBean) {
                }

                @Override
                public void onNext(BaseDataBean baseDataBean) {
                    super.onNext(baseDataBean);
                    if (baseDataBean.getCode() == 200) {
                        String data = (String) baseDataBean.getData();
                        String decrypted = "";
                        try {
                            decrypted = DesedeCipher.decrypt(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogoutUtils.showLogoutConfirm(baseActivity, true, baseDataBean.getMsg());
                            return;
                        }
                        ((WebLoadView) WebPresenter.this.view).showSystemCode(JsonUtils.fromJson(decrypted, SystemCodeData.class));
                        return;
                    }
                    LogoutUtils.showLogoutConfirm(baseActivity, true, baseDataBean.getMsg());
                }

                @Override
                public void onFailure(BaseDataBean baseDataBean) {
                    super.onFailure(baseDataBean);
                    LogoutUtils.showLogoutConfirm(baseActivity, true, baseDataBean.getMsg());
                }
            });
        }
    }

    /**
     * Passes the group list straight to the view. Failures get only whatever DataCallback does by
     * default, with no view callback.
     */
    public void loadEntGroups(BaseActivity baseActivity) {
        WebApiManager.getInstance().getEntGroups().b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread()).a(baseActivity.bindToLifecycle()).a(new DataCallback<BaseListResponseInfo<EntGroup>>(baseActivity, true) {
            @Override
            public void onSuccess(BaseListResponseInfo<EntGroup> baseListResponseInfo) {
                ((WebLoadView) WebPresenter.this.view).showEntGroups(baseListResponseInfo.getData());
            }
        });
    }

    /**
     * showCompanyInfos runs after success, a server failure and a thrown error alike, with null in
     * the last two cases.
     */
    public void loadCompanyInfos(BaseActivity baseActivity) {
        WebApiManager.getInstance().getCompanyInfos().b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread()).a(baseActivity.bindToLifecycle()).a(new DataCallback<BaseListResponseInfo<CompanyInfoData>>(baseActivity, true) {
            @Override
            public void onSuccess(BaseListResponseInfo<CompanyInfoData> baseListResponseInfo) {
                ((WebLoadView) WebPresenter.this.view).showCompanyInfos(baseListResponseInfo.getData());
            }

            @Override
            public void onFailure(BaseListResponseInfo<CompanyInfoData> baseListResponseInfo) {
                super.onFailure(baseListResponseInfo);
                ((WebLoadView) WebPresenter.this.view).showCompanyInfos(null);
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                ((WebLoadView) WebPresenter.this.view).showCompanyInfos(null);
            }
        });
    }

    /**
     * str is sent unchanged to WebApiManager.unbindDevice; only a successful response calls back
     * into the view.
     */
    public void unbindDevice(String str, BaseActivity baseActivity) {
        WebApiManager.getInstance().unbindDevice(str).b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread()).a(baseActivity.bindToLifecycle()).a(new DataCallback<ApiResponse>(baseActivity, true) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                ((WebLoadView) WebPresenter.this.view).onUnbindSuccess();
            }
        });
    }

    /**
     * Only a successful logout reaches onLogoutSuccess; failures are left to DataCallback's
     * default handling.
     */
    public void logout(BaseActivity baseActivity) {
        WebApiManager.getInstance().logout().b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread()).a(baseActivity.bindToLifecycle()).a(new DataCallback<ApiResponse>(baseActivity, true) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                ((WebLoadView) WebPresenter.this.view).onLogoutSuccess();
            }
        });
    }
}
