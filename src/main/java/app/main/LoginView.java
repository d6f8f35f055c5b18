/*
 * Receives the auto-login outcome: showData gets the parsed user, and showError is called on every
 * failure.
 */
package app.main;

import app.cache.CacheValue;

public interface LoginView extends CacheValue {
    <E> void showData(E e);
    void showError();
}
