/*
 * Simpler sign-in presenter: loads the agreement URLs into LoginStore and runs the encrypted
 * login, decrypting the reply into a UserInfo for the view. Each request runs on the io scheduler,
 * reports on the main thread and is bound to the activity lifecycle. Every failure path, whether a
 * decryption error, a rejected response or a transport error, ends in onLoginFailed on the held
 * view.
 */
package app.login.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.torrelix.lib_common.utils.codec.DesedeCipher;
import app.common.util.JsonUtils;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.InfoUrl;
import com.torrelix.lib_common.ui.eneity.UserInfo;

import app.cache.ReferenceHolder;
import app.common.util.LoginStore;
import app.login.api.LoginRepository;
import app.net.HttpObserver;
import app.net2.AgreementRepository;

public class LoginPresenter extends ReferenceHolder<LoginView> {
    public void loadAgreementUrls(BaseActivity baseActivity) {
        AgreementRepository.getInstance().getAgreementUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(new HttpObserver<InfoUrl>(baseActivity, true) {

                    @Override
                    public void onSuccess(InfoUrl result) {
                        // Stores the three URLs together, all taken from the same getData()
                        // result.
                        LoginStore.saveCompanyIntroduction(result.getData().getCompanyIntroductionUrl(), result.getData().getPolicyAgreementUrl(),result.getData().getServerConceal());
                    }
                });
    }

    public void login(String username, String password, int accSource, BaseActivity baseActivity) {
        LoginRepository.getInstance().login(username, password, accSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseDataBean>(baseActivity, true) {
                    @Override
                    public void onSuccess(BaseDataBean result) {
                        //登陆成功

                        String encrypted = (String) result.getData();
                        String decrypted = "";
                        // A decryption error tells the view onLoginFailed, and no user is parsed.
                        try {
                            decrypted = DesedeCipher.decrypt(encrypted);
                        } catch (Exception e) {
                            e.printStackTrace();
                            getLoginFailView().onLoginFailed();
                            return;
                        }
                        // The parsed UserInfo goes to the view unchanged; nothing is stored here.
                        UserInfo userInfo = JsonUtils.fromJson(decrypted, UserInfo.class);
                        getLoginSuccessView().showUserInfo(userInfo);
                    }

                    @Override
                    public void onFailure(BaseDataBean errorResult) {
                        // super runs HttpObserver's default failure handling before the view is
                        // told.
                        super.onFailure(errorResult);
                        getLoginFailView().onLoginFailed();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Transport errors take the same view path as rejected responses.
                        super.onError(error);
                        getLoginErrorView().onLoginFailed();
                    }
                });
    }

    /**
     * All three accessors return the same held view.
     */
    private LoginView getLoginSuccessView() {
        return value;
    }

    private LoginView getLoginErrorView() {
        return value;
    }

    private LoginView getLoginFailView() {
        return value;
    }
}
