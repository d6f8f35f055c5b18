package com.torrelix.login.mvp;

import com.torrelix.common.mvp.BaseView;

/**
 * Callbacks LoginPresenter uses to show login data and to end a login attempt.
 */
public interface LoginView extends BaseView {
    <E> void showLoginInfo(E data);

    void onLoginFinished();
}
