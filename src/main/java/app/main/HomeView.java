/*
 * Callbacks HomePresenter uses to hand results to the home screen: advert objects, the flattened
 * V2 advert list, decoded system codes, the iteration date, and config and white-list data as JSON
 * strings.
 */
package app.main;

import app.cache.CacheValue;

import com.torrelix.lib_common.ui.eneity.AdvertDao;
import com.torrelix.lib_common.ui.eneity.MyAdvertDaoV2;
import com.torrelix.webview.entity.SystemCodeData;

import java.util.List;

public interface HomeView  extends CacheValue {

    void showPopupAdvert(AdvertDao advertDao);

    void showAdvert(AdvertDao advertDao);

    void showSystemCode(SystemCodeData systemCodeData);

    void showConfigUrls(String result);

    void showAdvertList(List<MyAdvertDaoV2> adverts);

    void showIterationDate(String iterationDate);

    void showWhiteList(String result);
}
