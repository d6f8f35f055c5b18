/*
 * Callbacks AgreementPresenter uses to deliver info URLs and privacy confirmation.
 */
package com.torrelix.login.mvp;

import com.torrelix.common.mvp.BaseView;

public interface AgreementView extends BaseView {
    <E> void showUrl(E data);

    void onPrivacyConfirmed();
}
