/*
 * Process-wide singleton around UserGroupApi, built lazily by the holder class on the first
 * getInstance call. It reads company_id and uac_open_id from SpUtils preferences for the charge
 * entity lookup. It encrypts the add-member payload with DesedeCipher before posting, while the
 * role and group tree lookups pass straight through. The returned Observables send nothing until
 * subscribed.
 */
package e.d.g.a.api;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.mine.net.entity.AddPersonCompanyEntity;
import com.torrelix.mine.net.entity.AddPersonGroupEntity;
import com.torrelix.mine.net.entity.AddPersonRoleEntity;

import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import app.net.ApiClient;
import app.net.BaseResponse;
import app.net.NetworkConstants;
import com.torrelix.common.utils.SpUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class UserGroupRepository extends NetworkConstants {

    private final UserGroupApi api;

    private UserGroupRepository() {
        api = ApiClient.getInstance().createService(UserGroupApi.class);
    }

    /**
     * The instance is created when this nested class is first initialized, which happens on the
     * first getInstance call and only once.
     */
    private static class InstanceHolder {
        private static final UserGroupRepository instance
                = new UserGroupRepository();

        public static UserGroupRepository getInstance() {
            return instance;
        }
    }

    public static UserGroupRepository getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 添加组织成员
     */
    public Observable<BaseResponse> addUsersToGroup(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("parameter", DesedeCipher.encrypt(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.addUsersToGroup(map);
    }

    /**
     * 获取收费单位列表
     */
    public Observable<BaseDataBean<AddPersonCompanyEntity>> getChargeEntities() {
        // entId is company_id passed through SafeBase64.encodeSafe. openId comes from uac_open_id
        // as stored.
        return api.getChargeEntities(SafeBase64.encodeSafe(SpUtils.getString("company_id")), SpUtils.getString("uac_open_id"));
    }

    /**
     * 获取角色列表
     */
    public Observable<AddPersonRoleEntity> getRoleList() {
        return api.getRoleList();
    }

    public Observable<AddPersonGroupEntity> getGroupTree(){
        return api.getGroupTree();
    };
}
