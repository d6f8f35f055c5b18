/*
 * Callbacks the login page presenter uses for sign-in results, the pre-check, account lock and the
 * login button state.
 */
package app.login.presenter;

import app.cache.CacheValue;

public interface LoginPageView extends CacheValue {
    <E> void onLoginSuccess(E info);

    void onCheckSuccess();

    void onAccountLocked();

    void enableLoginButton();

    void disableLoginButton();
}
