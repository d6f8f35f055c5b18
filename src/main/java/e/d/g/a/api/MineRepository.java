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

import app.common.util.DeviceUtils;
import app.common.util.JsonUtils;
import app.core.common.util.codec.CompanyIdCodec;
import app.core.common.util.codec.ParamCipher;
import app.net.ApiClient;
import app.net.BaseResponse;
import app.net.NetworkConstants;
import app.core.lib.storage.SpUtils;

import f.a.f_2;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MineRepository extends NetworkConstants {
    private final MineApi api;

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


    public f_2<VerifyEntity> checkPassword(String password, Context context) {
        return api.checkPassword(password, "v1");
    }


    /**
     * 组织成员-获取集团 列表
     */
    public f_2<GroupEntity> getGroupList() {
        return api.getGroupList();
    }

    public f_2<InvitationBean> getInvitationUrl() {
        return api.getInvitationUrl();
    }

    public f_2<BaseDataBean<String>> queryGroupList(String groupId) {
        Map<String, Object> body = new ArrayMap<>(2);
        body.put("groupId", groupId);
        body.put("name", "");
        Map<String, Object> parameter = new ArrayMap<>(1);
        try {
            parameter.put("parameter", ParamCipher.encrypt(JsonUtils.toJson(body)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getGroupUserList(parameter);
    }

    /**
     * ----成员信息 通过openId查询成员信息
     */
    public f_2<BaseDataBean<String>> getUserInfo(String openid) {
        return api.getUserInfoById(openid);
    }

    /**
     * 供应商信息
     */
    public f_2<ProviderEntity> getCustomerInfo() {
        return api.getCustomerInfo(CompanyIdCodec.encode(SpUtils.getString("company_id")));
    }

    /**
     * 角色列表
     */
    public f_2<GroupEntity> getRoleList() {
        return api.getUserGroupRoles(SpUtils.getString("token"), CompanyIdCodec.encode(SpUtils.getString("company_id")));
    }

    /**添加用户
     */
    public f_2<BaseResponse> addUser(String openid,
                                       List<String> groupIds,
                                       String realName,
                                       String mobile,
                                       String email,
                                       List<String> roleIds) {
        Map<String, Object> map = new ArrayMap<>(5);
        String[] groupIdsArrr = new String[]{};
        if (groupIds != null && groupIds.size() > 0) {
            groupIdsArrr = new String[groupIds.size()];
            for (int i = 0; i < groupIds.size(); i++) {
                groupIdsArrr[i] = groupIds.get(i);
            }
        }
        String[] roleIdsArrr = new String[]{};
        if (roleIds != null && roleIds.size() > 0) {
            roleIdsArrr = new String[roleIds.size()];
            for (int i = 0; i < roleIds.size(); i++) {
                roleIdsArrr[i] = roleIds.get(i);
            }
        }

        map.put("openid", openid);
        map.put("groupIds", groupIdsArrr);
        map.put("realName", realName);
        map.put("mobile", mobile);
        map.put("email", email);
        map.put("roleIds", roleIdsArrr);
        Map<String, Object> parameter = new ArrayMap<>(1);
        try {
            parameter.put("parameter", ParamCipher.encrypt(JsonUtils.toJson(map)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.addUsersToGroup(parameter);
    }

    public f_2<SearchBaseEntity> searchMembers(String realName) {
        Map<String, Object> map = new ArrayMap<>(1);
        map.put("realName", realName);
        return api.searchMembers(map);
    }

    public f_2<BaseListResponseInfo<Evaluate>> getAssessList() {
        return api.getUserAssess("android");
    }


    public f_2<BaseResponse> registerDevice(int isDelete) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("deviceToken", SpUtils.getString("login_id"));
        params.put("isDelete", isDelete);
        params.put("openid", SpUtils.getString("uac_open_id"));
        params.put("deviceType", "android");
        params.put("type", 2);
        params.put("equipName", DeviceUtils.getBrand() + DeviceUtils.getModel());
        params.put("uuid", DeviceUtils.getDeviceId());
        params.put("equip", DeviceUtils.getDeviceId());
        return api.logout(params);
    }

    /**
     * 获取绑定手机号
     */
    public f_2<BaseDataBean<String>> getMobile() {
        return api.getMobileOrSafeMobile();
    }

    public f_2<UploadImage> uploadAvatar(File avatar) {
        final RequestBody requestBody =
                RequestBody.create(MediaType.parse("image/jpg"), avatar);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file" , avatar.getName(), requestBody);
        return api.uploadImage(body);
    }

    public f_2<BaseResponse> updateUser(String avatarUrl) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("email", "");
        params.put("headImageUrl", avatarUrl);
        params.put("openId", SpUtils.getString("uac_open_id"));
        params.put("realName", CompanyIdCodec.encode(SpUtils.getString("realName")));
        return api.updateUser(params);
    }
}
