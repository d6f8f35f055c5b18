/*
 * Wraps SearchApi with fixed request values so callers pass at most a search key or an enterprise
 * id. The history calls read the open id from the SpUtils key uac_open_id at call time and send
 * type 2. Each method returns the Observable from the API.
 */
package app.search;

import android.util.ArrayMap;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;

import app.net.ApiClient;
import app.net.BaseResponse;
import com.torrelix.common.utils.SpUtils;
import app.util.TimeUtils;

import io.reactivex.Observable;

import java.util.Map;

public class SearchRepository {

    public final SearchApi api = ApiClient.getInstance().createService(SearchApi.class);

    /**
     * Class initialization of the holder creates the single instance the first time it is
     * accessed.
     */
    public static class SingletonHolder {
        public static final SearchRepository instance = new SearchRepository();

        public static SearchRepository get() {
            return instance;
        }
    }


    public static SearchRepository getInstance() {
        return SingletonHolder.get();
    }

    public Observable<BaseResponse> saveHistory(String searchKey) {
        // The capacity of 5 matches the five entries put below, and id is sent as 0 on every save.
        Map<String, Object> requestParams = new ArrayMap<>(5);
        requestParams.put("id", 0);
        requestParams.put("openId", SpUtils.getString("uac_open_id"));
        requestParams.put("searchKey", searchKey);
        requestParams.put("searchTime", TimeUtils.getCurrentTime());
        requestParams.put("type", 2);
        return api.saveSearchHistory(requestParams);
    }

    public Observable<BaseListResponseInfo<CompanyInfoData>> getHistoryList() {
        return api.getSearchHistory(2, SpUtils.getString("uac_open_id"));
    }

    public Observable<BaseResponse> deleteHistory() {
        Map<String, Object> requestParams = new ArrayMap<>(2);
        requestParams.put("openId", SpUtils.getString("uac_open_id"));
        requestParams.put("type", 2);
        return api.deleteSearchHistory(requestParams);
    }

    public Observable<BaseListResponseInfo<EntGroup>> getEntGroups() {
        return api.getEntGroups();
    }

    /**
     * type 2 and equipType android are fixed, so only the enterprise id varies between calls.
     */
    public Observable<BaseDataBean> getSystemList(String entId) {
        return api.getSystemList(entId, 2, "android");
    }
}
