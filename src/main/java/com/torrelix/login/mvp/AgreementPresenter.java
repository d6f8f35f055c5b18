/*
 * Presenter for the agreement screen: it fetches the info URLs from AgreementRepository and
 * confirms the privacy policy through LoginRepository. Both requests pass through a chain with
 * AndroidSchedulers.mainThread() and the activity's bindToLifecycle, and success is reported to
 * AgreementView. Neither callback overrides onFailure, so failures get only DataCallback's default
 * handling.
 */
package com.torrelix.login.mvp;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.DataCallback;
import com.torrelix.lib_common.api.AgreementRepository;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.InfoUrl;
import com.torrelix.login.data.api.LoginRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AgreementPresenter extends BasePresenter<AgreementView> {

    /**
     * 获取所有地址
     */
    public void loadInfoUrl(BaseActivity activity) {
        AgreementRepository.getInstance().getInfoUrl().b(e.a.s.a_2.b())
                .a(AndroidSchedulers.mainThread()).a(activity.bindToLifecycle())
                .a(new DataCallback<InfoUrl>(activity, true) {
                    @Override
                    public void onSuccess(InfoUrl infoUrl) {
                        // Only the data part of the response is handed to the view.
                        mView.showUrl(infoUrl.getData());
                    }
                });
    }

    /**
     * 确认隐私设置
     */
    public void confirmPrivacy(BaseActivity activity,String mobile) {
        LoginRepository.getInstance().confirmPrivacyPolicy(mobile).b(e.a.s.a_2.b())
                .a(AndroidSchedulers.mainThread()).a(activity.bindToLifecycle())
                .a(new DataCallback<ApiResponse>(activity, true) {
                    @Override
                    public void onSuccess(ApiResponse infoUrl) {
                        // The response body is ignored; any success simply tells the view the
                        // policy was confirmed.
                        mView.onPrivacyConfirmed();
                    }
                });
    }
}
