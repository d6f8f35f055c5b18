/*
 * Presenter that runs the company screen's network calls through SearchRepository and hands the
 * results to the attached CompanyView. Each call follows the same pattern: the request is
 * subscribed on the io scheduler, observed on the Android main thread, bound to the given
 * activity's lifecycle through compose, and received by an HttpObserver built with that activity
 * and true. Each success callback dereferences the inherited view field without a null check, so a
 * view must be attached before results arrive. handleAccountStatus is the only branching method:
 * it either shows an account dialog or fetches, decrypts and parses a system code.
 */
package app.company;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;
import com.torrelix.webview.R;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;
import com.torrelix.webview.entity.SystemCodeData;

import app.cache.ReferenceHolder;
import app.common.util.JsonUtils;
import app.common.util.LogoutHelper;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import app.net.BaseResponse;
import app.net.HttpObserver;
import app.search.SearchRepository;

public class CompanyPresenter extends ReferenceHolder<CompanyView> {
    /**
     * Dialog for the "99" account status, kept in a field so its button listeners can dismiss it;
     * each such call replaces the previous instance.
     */
    public CheckInfoDialog infoDialog;

    /**
     * Issues the repository's deleteHistory request and, only on success, calls onLoginSuccess;
     * failures are left to HttpObserver's own handling.
     */
    public void checkLogin(BaseActivity activity) {
        SearchRepository.getInstance().deleteHistory()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
            .subscribe(new HttpObserver<BaseResponse>(activity, true) {
                @Override
                public void onSuccess(BaseResponse response) {
                    CompanyPresenter.this.view.onLoginSuccess();
                }
            });
    }

    /**
     * Routes on accountStatus: null or empty, and any value other than "99", both fetch the system
     * list for entId, while "99" shows the account dialog with entName in its title. In the fetch
     * branches every failure path (non-success code, decryption exception, onFail) ends in
     * LogoutHelper.showLogoutConfirm with the response message; only a decrypted and parsed
     * payload reaches view.showSystemCode.
     */
    public void handleAccountStatus(String entName, String accountStatus, String entId, BaseActivity activity) {
        if (TextUtils.isEmpty(accountStatus)) {
            SearchRepository.getInstance().getSystemList(entId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseDataBean>(activity, true) {
                    // Left empty: the result is handled in onNext instead, after the superclass's
                    // onNext has run.
                    @Override
                    public void onSuccess(BaseDataBean dataBean) {
                    }
                    
                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        super.onNext(baseDataBean);
                        // CODE_SUCCESS comes from HttpObserver; any other code is treated like a
                        // failure and prompts logout.
                        if (baseDataBean.getCode() == CODE_SUCCESS) {
                            // The payload must be a String; any other data object makes this cast
                            // throw ClassCastException, which is outside the try below.
                            String encryptString = (String) baseDataBean.getData();
                            String decrypt = "";
                            // If decryption throws, the trace is printed and the logout prompt is
                            // shown instead of parsing.
                            try {
                                decrypt = DesedeCipher.decrypt(encryptString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogoutHelper.showLogoutConfirm(activity, true, baseDataBean.getMsg());
                                return;
                            }
                            // The decrypted text is parsed as JSON into SystemCodeData and passed
                            // straight to the view.
                            SystemCodeData systemCodeData = JsonUtils.fromJson(decrypt, SystemCodeData.class);
                            CompanyPresenter.this.view.showSystemCode(systemCodeData);
                        } else {
                            LogoutHelper.showLogoutConfirm(activity, true, baseDataBean.getMsg());
                        }
                    }
                    
                    @Override
                    public void onFail(BaseDataBean baseDataBean) {
                        super.onFail(baseDataBean);
                        LogoutHelper.showLogoutConfirm(activity, true, baseDataBean.getMsg());
                    }
                });
        } else if (accountStatus.equals("99")) {
            // A new dialog is created per call; both listener callbacks read this field, so they
            // dismiss whichever dialog is current when a button is pressed.
            infoDialog = new CheckInfoDialog(activity);
            infoDialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
                @Override
                public void onSure() {
                    // onSure only closes the dialog.
                    infoDialog.dismiss();
                }
                
                @Override
                public void onCancel() {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, so no call permission is needed; the dialog closes after the
                    // dialer starts.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + "400-000-0000");
                    intent.setData(data);
                    activity.startActivity(intent);
                    infoDialog.dismiss();
                }
            });
            // The content text names the same number dialled in onCancel, and the title prefixes
            // entName; the two numbers must be changed together.
            infoDialog.setContentViewWithTitle("如果继续使用，请联系商务人员或致电\n400-000-0000", entName + " 您的账号已无法使用");
            infoDialog.setButtonText("知道了", "拨打电话");
            // Both buttons use the same color resource.
            infoDialog.setButtonTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_0780ED), androidx.core.content.ContextCompat.getColor(activity, R.color.color_0780ED));
            infoDialog.show();
        } else {
            // Same request and handling as the empty-status branch above; every status except "99"
            // lands here.
            SearchRepository.getInstance().getSystemList(entId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseDataBean>(activity, true) {
                    @Override
                    public void onSuccess(BaseDataBean dataBean) {
                    }
                    
                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        super.onNext(baseDataBean);
                        if (baseDataBean.getCode() == CODE_SUCCESS) {
                            String encryptString = (String) baseDataBean.getData();
                            String decrypt = "";
                            try {
                                decrypt = DesedeCipher.decrypt(encryptString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogoutHelper.showLogoutConfirm(activity, true, baseDataBean.getMsg());
                                return;
                            }
                            SystemCodeData systemCodeData = JsonUtils.fromJson(decrypt, SystemCodeData.class);
                            CompanyPresenter.this.view.showSystemCode(systemCodeData);
                        } else {
                            LogoutHelper.showLogoutConfirm(activity, true, baseDataBean.getMsg());
                        }
                    }
                    
                    @Override
                    public void onFail(BaseDataBean baseDataBean) {
                        super.onFail(baseDataBean);
                        LogoutHelper.showLogoutConfirm(activity, true, baseDataBean.getMsg());
                    }
                });
        }
    }

    /**
     * Fetches the enterprise groups and passes the response's data list to showEntGroups; with no
     * failure override, this code does not call the view when the request fails.
     */
    public void loadEntGroups(BaseActivity activity) {
        SearchRepository.getInstance().getEntGroups()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
            .subscribe(new HttpObserver<BaseListResponseInfo<EntGroup>>(activity, true) {
                @Override
                public void onSuccess(BaseListResponseInfo<EntGroup> response) {
                    CompanyPresenter.this.view.showEntGroups(response.getData());
                }
            });
    }

    /**
     * Loads the company list via getHistoryList. Unlike the other loaders it also reports failure:
     * onFail and onError both call showCompanies(null), so CompanyView implementations must accept
     * a null list.
     */
    public void loadCompanyInfo(BaseActivity activity) {
        SearchRepository.getInstance().getHistoryList()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
            .subscribe(new HttpObserver<BaseListResponseInfo<CompanyInfoData>>(activity, true) {
                @Override
                public void onFail(BaseListResponseInfo<CompanyInfoData> response) {
                    super.onFail(response);
                    CompanyPresenter.this.view.showCompanies(null);
                }
                
                @Override
                public void onSuccess(BaseListResponseInfo<CompanyInfoData> response) {
                    CompanyPresenter.this.view.showCompanies(response.getData());
                }
                
                @Override
                public void onError(Throwable e) {
                    // super.onError runs first so HttpObserver's own error handling still happens
                    // before the view is updated.
                    super.onError(e);
                    CompanyPresenter.this.view.showCompanies(null);
                }
            });
    }

    /**
     * Saves companyName through saveHistory and calls onSubmitSuccess once the request succeeds;
     * nothing from the response is passed on.
     */
    public void submitForm(String companyName, BaseActivity activity) {
        SearchRepository.getInstance().saveHistory(companyName)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
            .subscribe(new HttpObserver<BaseResponse>(activity, true) {
                @Override
                public void onSuccess(BaseResponse response) {
                    CompanyPresenter.this.view.onSubmitSuccess();
                }
            });
    }
}
