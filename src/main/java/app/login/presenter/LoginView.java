/*
 * Callbacks LoginPresenter uses to deliver the decoded user or a failure.
 */
package app.login.presenter;

import app.cache.CacheValue;

public interface LoginView extends CacheValue {

    <E> void showUserInfo(E info);

    void onLoginFailed();
}
