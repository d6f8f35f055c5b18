/*
 * Callbacks through which WebPresenter hands request results to its view after they are observed
 * on the Android main thread.
 */
package com.torrelix.webview.presenter;

import com.torrelix.common.mvp.BaseView;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;
import com.torrelix.webview.entity.SystemCodeData;

import java.util.List;

public interface WebLoadView extends BaseView {
    void onLogoutSuccess();

    void onUnbindSuccess();

    /**
     * Receives null when the company info request fails or throws.
     */
    void showCompanyInfos(List<CompanyInfoData> list);

    void showEntGroups(List<EntGroup> list);

    void showSystemCode(SystemCodeData systemCodeData);
}
