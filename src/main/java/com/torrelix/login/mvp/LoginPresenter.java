/*
 * Presenter for the plain login screen. login sends the credentials through LoginRepository,
 * decrypts the encrypted response into UserInfo and hands it to LoginView. loadCompanyUrl fetches
 * the info URLs and stores three of them through UserPrefs. Unlike LoginFormPresenter, login here
 * stores no token and makes no quit-flag check.
 */
package com.torrelix.login.mvp;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.network.DataCallback;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.api.AgreementRepository;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.InfoUrl;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.UserPrefs;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import com.torrelix.login.data.api.LoginRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 登录
 */

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * 登录
     */
    public void login(String userName, String password, int accSource, BaseActivity activity) {
        LoginRepository.getInstance().login(userName, password, accSource)
                .b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<BaseDataBean>(activity, true) {

                    @Override
                    public void onSuccess(BaseDataBean response) {
                        String responseData = (String) response.getData();

                        // s stays empty if decryption throws; the failure is only printed, and the
                        // parse below still runs.
                        String s = "";
                        try {
                            s = DesedeCipher.decrypt(responseData);
                            LogUtils.debug("DES>> response decrypted");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        UserInfo userInfo = JsonUtils.fromJson(s, UserInfo.class);

                        // Success reports only through showLoginInfo; onLoginFinished is not
                        // called on this path.
                        mView.showLoginInfo(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Default handling runs before the view is told the login ended, for both
                        // thrown errors and failure responses.
                        super.onError(e);

                        mView.onLoginFinished();
                    }

                    @Override
                    public void onFailure(BaseDataBean response) {
                        super.onFailure(response);

                        mView.onLoginFinished();
                    }

                });
    }

    /**
     * 获取所有地址
     */
    public void loadCompanyUrl(BaseActivity activity) {
        AgreementRepository.getInstance().getInfoUrl().b(e.a.s.a_2.b())
                .a(AndroidSchedulers.mainThread()).a(activity.bindToLifecycle())
                .a(new DataCallback<InfoUrl>(activity, true) {
                    @Override
                    public void onSuccess(InfoUrl infoUrl) {
                        // Saves the company introduction, policy agreement and serverConceal
                        // values in that order; nothing reaches the view.
                        UserPrefs.saveCompanyUrls(infoUrl.getData().getCompanyIntroductionUrl(),
                                infoUrl.getData().getPolicyAgreementUrl(),
                                infoUrl.getData().getServerConceal());
                    }
                });
    }
}
