/*
 * Callbacks CompanyPresenter uses to push results to the screen; showCompanies receives null when
 * loading the list fails.
 */
package app.company;

import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;
import com.torrelix.webview.entity.SystemCodeData;

import java.util.List;

import app.cache.CacheValue;

public interface CompanyView extends CacheValue {
    void showCompanies(List<CompanyInfoData> companies);
    void showSystemCode(SystemCodeData systemCode);
    void showEntGroups(List<EntGroup> entGroups);
    void onLoginSuccess();
    void onSubmitSuccess();
}
