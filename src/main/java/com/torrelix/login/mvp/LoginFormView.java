package com.torrelix.login.mvp;

import com.torrelix.common.mvp.BaseView;

/**
 * Callbacks LoginFormPresenter uses for user info, check results and login button state.
 */
public interface LoginFormView extends BaseView {
    <E> void showUserInfo(E data);

    void onCheckPassed();

    void onNeedResetPassword();

    void disableLoginButton();

    void enableLoginButton();
}
