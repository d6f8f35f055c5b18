/*
 * Callbacks the info presenter drives with agreement data and the policy confirmation result.
 */
package app.login.presenter;

import app.cache.CacheValue;

public interface InfoUrlView extends CacheValue {

    <E> void showInfoUrl(E info);

    void onSignatureChecked();
}
