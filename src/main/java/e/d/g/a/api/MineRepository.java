/*
 * Wraps MineApi in a lazily created process-wide singleton and turns screen-level arguments into
 * the request shapes the endpoints expect. Identity values such as company_id, token, uac_open_id,
 * realName and login_id are read from SpUtils preferences, so they must already be stored for
 * those calls to carry real values. Member writes and group queries serialize a map to JSON,
 * encrypt it with DesedeCipher and send it wrapped under a single "parameter" key. The other calls
 * pass values straight through. Every method returns MineApi's Observable unchanged, so nothing is
 * sent until the caller subscribes.
 */
package e.d.g.a.api;

import android.content.Context;
import android.util.ArrayMap;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.mine.net.entity.Evaluate;
import com.torrelix.mine.net.entity.GroupEntity;
import com.torrelix.mine.net.entity.InvitationBean;
import com.torrelix.mine.net.entity.ProviderEntity;
import com.torrelix.mine.net.entity.SearchBaseEntity;
import com.torrelix.mine.net.entity.UploadImage;
import com.torrelix.mine.net.entity.VerifyEntity;

import com.torrelix.common.util.DeviceId;
import com.torrelix.common.util.SystemInfo;
import app.common.util.JsonUtils;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import app.net.ApiClient;
import app.net.BaseResponse;
import app.net.NetworkConstants;
import com.torrelix.common.utils.SpUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MineRepository extends NetworkConstants {
    /**
     * Built once in the private constructor from ApiClient and shared by every call, because only
     * one instance exists.
     */
    private final MineApi api;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, on
     * the first getInstance call only. Class initialization runs once even when several threads
     * make that first call together.
     */
    private static class InstanceHolder {
        private static final MineRepository instance
                = new MineRepository();

        public static MineRepository getInstance() {
            return instance;
        }
    }

    private MineRepository() {
        api = ApiClient.getInstance().createService(MineApi.class);
    }

    public static MineRepository getInstance() {
        return MineRepository.InstanceHolder.getInstance();
    }


    /**
     * Always asks for version v1 of the check endpoint. The password goes into the path as given.
     */
    public Observable<VerifyEntity> checkPassword(String password, Context context) {
        return api.checkPassword(password, "v1");
    }


    /**
     * 组织成员-获取集团 列表
     */
    public Observable<GroupEntity> getGroupList() {
        return api.getGroupList();
    }

    public Observable<InvitationBean> getInvitationUrl() {
        return api.getInvitationUrl();
    }

    public Observable<BaseDataBean<String>> queryGroupList(String groupId) {
        // The name is sent as an empty string alongside groupId.
        Map<String, Object> body = new ArrayMap<>(2);
        body.put("groupId", groupId);
        body.put("name", "");
        Map<String, Object> parameter = new ArrayMap<>(1);
        // If JSON conversion or encryption throws, the stack trace is printed and the request
        // still goes out with an empty map that has no "parameter" key.
        try {
            parameter.put("parameter", DesedeCipher.encrypt(JsonUtils.toJson(body)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getGroupUserList(parameter);
    }

    /**
     * ----成员信息 通过openId查询成员信息
     */
    public Observable<BaseDataBean<String>> getUserInfo(String openid) {
        return api.getUserInfoById(openid);
    }

    /**
     * 供应商信息
     */
    public Observable<ProviderEntity> getCustomerInfo() {
        // company_id from preferences is passed through SafeBase64.encodeSafe before it becomes
        // the entId path segment. getRoleList below encodes it the same way.
        return api.getCustomerInfo(SafeBase64.encodeSafe(SpUtils.getString("company_id")));
    }

    /**
     * 角色列表
     */
    public Observable<GroupEntity> getRoleList() {
        return api.getUserGroupRoles(SafeBase64.encodeSafe(SpUtils.getString("company_id")), SpUtils.getString("token"));
    }

    /**添加用户
     */
    public Observable<BaseResponse> addUser(String openid,
                                       List<String> groupIds,
                                       String realName,
                                       String mobile,
                                       String email,
                                       List<String> roleIds) {
        Map<String, Object> map = new ArrayMap<>(5);
        // The lists are copied into String arrays so the JSON carries arrays. A null or empty list
        // becomes a zero-length array, never null. For example, groupIds ["g1","g2"] with roleIds
        // null gives groupIds [g1,g2] and roleIds [].
        String[] groupIdArray = new String[]{};
        if (groupIds != null && groupIds.size() > 0) {
            groupIdArray = new String[groupIds.size()];
            for (int i = 0; i < groupIds.size(); i++) {
                groupIdArray[i] = groupIds.get(i);
            }
        }
        String[] roleIdArray = new String[]{};
        if (roleIds != null && roleIds.size() > 0) {
            roleIdArray = new String[roleIds.size()];
            for (int i = 0; i < roleIds.size(); i++) {
                roleIdArray[i] = roleIds.get(i);
            }
        }

        map.put("openid", openid);
        map.put("groupIds", groupIdArray);
        map.put("realName", realName);
        map.put("mobile", mobile);
        map.put("email", email);
        map.put("roleIds", roleIdArray);
        Map<String, Object> parameter = new ArrayMap<>(1);
        // Same encryption wrapper as queryGroupList: on failure the body is posted without a
        // "parameter" entry.
        try {
            parameter.put("parameter", DesedeCipher.encrypt(JsonUtils.toJson(map)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.addUsersToGroup(parameter);
    }

    public Observable<SearchBaseEntity> searchMembers(String realName) {
        Map<String, Object> map = new ArrayMap<>(1);
        map.put("realName", realName);
        return api.searchMembers(map);
    }

    public Observable<BaseListResponseInfo<Evaluate>> getAssessList() {
        return api.getUserAssess("android");
    }


    /**
     * Posts the device record to the logout endpoint and forwards isDelete unchanged. uuid and
     * equip both carry DeviceId.getUniqueId(). equipName joins brand and model with no separator,
     * so brand X and model Y give XY.
     */
    public Observable<BaseResponse> registerDevice(int isDelete) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("deviceToken", SpUtils.getString("login_id"));
        params.put("isDelete", isDelete);
        params.put("openid", SpUtils.getString("uac_open_id"));
        params.put("deviceType", "android");
        params.put("type", 2);
        params.put("equipName", SystemInfo.getDeviceBrand() + SystemInfo.getDeviceModel());
        params.put("uuid", DeviceId.getUniqueId());
        params.put("equip", DeviceId.getUniqueId());
        return api.logout(params);
    }

    /**
     * 获取绑定手机号
     */
    public Observable<BaseDataBean<String>> getMobile() {
        return api.getMobileOrSafeMobile();
    }

    /**
     * Wraps the file as an image/jpg body under the multipart field name "file" and keeps the
     * file's own name. OkHttp reads the file contents when the request is written, not at this
     * point.
     */
    public Observable<UploadImage> uploadAvatar(File avatar) {
        final RequestBody requestBody =
                RequestBody.create(MediaType.parse("image/jpg"), avatar);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file" , avatar.getName(), requestBody);
        return api.uploadImage(body);
    }

    /**
     * Only the avatar URL carries new data. email is sent empty, and openId and the
     * encodeSafe-encoded realName are taken from preferences.
     */
    public Observable<BaseResponse> updateUser(String avatarUrl) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("email", "");
        params.put("headImageUrl", avatarUrl);
        params.put("openId", SpUtils.getString("uac_open_id"));
        params.put("realName", SafeBase64.encodeSafe(SpUtils.getString("realName")));
        return api.updateUser(params);
    }
}
