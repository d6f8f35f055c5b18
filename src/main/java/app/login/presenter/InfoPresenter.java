/*
 * Presenter for the agreement and privacy step; both requests run on the io scheduler, report on
 * the main thread, and are bound to the activity lifecycle so they end with it. Results go to the
 * InfoUrlView held by the base class.
 */
package app.login.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.InfoUrl;

import app.cache.ReferenceHolder;
import app.login.api.LoginRepository;
import app.net.BaseResponse;
import app.net.HttpObserver;
import app.net2.AgreementRepository;

public class InfoPresenter extends ReferenceHolder<InfoUrlView> {

    /**
     * Hands the view only the data part of InfoUrl; failures are left to HttpObserver's default
     * handling.
     */
    public void loadInfoUrl(BaseActivity baseActivity) {
        AgreementRepository.getInstance().getAgreementUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(new HttpObserver<InfoUrl>(baseActivity, true) {

                    @Override
                    public void onSuccess(InfoUrl result) {
                        getInfoUrlView().showInfoUrl(result.getData());
                    }
                });
    }

    /**
     * Although named checkSignature, it posts confirmPrivacyPolicy for the given mobile and
     * reports success through onSignatureChecked.
     */
    public void checkSignature(BaseActivity baseActivity,String mobile) {
        LoginRepository.getInstance().confirmPrivacyPolicy(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseResponse>(baseActivity, true) {

                    @Override
                    public void onSuccess(BaseResponse result) {
                        getSignatureView().onSignatureChecked();
                    }
                });
    }

    /**
     * Both accessors return the same held view reference.
     */
    private InfoUrlView getInfoUrlView() {
        return value;
    }

    private InfoUrlView getSignatureView() {
        return value;
    }
}
