/*
 * Builds the request data for the account screens and forwards each call to an AccountApi proxy
 * that RetrofitClient creates once, in the private constructor. Most methods fill their request
 * from values saved through SpUtils: "company_id" and "realName" are stored encoded and decoded
 * with SafeBase64.decodeSafe before use, while "token", "uac_open_id" and "login_id" are sent as
 * stored. Calls that write organization data serialize their fields to JSON, pass that through
 * DesedeCipher.encrypt and post it as a single "parameter" entry. Callers get the retrofit result
 * object back without subscribing or transforming it here.
 */
package com.torrelix.mine.api;

import android.content.Context;
import android.util.ArrayMap;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.NetworkConstants;
import com.torrelix.common.network.RetrofitClient;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.lib_common.utils.DeviceInfo2;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.mine.net.entity.Evaluate;
import com.torrelix.mine.net.entity.GroupEntity;
import com.torrelix.mine.net.entity.InvitationBean;
import com.torrelix.mine.net.entity.ProviderEntity;
import com.torrelix.mine.net.entity.SearchBaseEntity;
import com.torrelix.mine.net.entity.UploadImage;
import com.torrelix.mine.net.entity.VerifyEntity;

import e.a.f_2;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MineRepository extends NetworkConstants {

    /**
     * Created once in the constructor and shared by every request method.
     */
    private final AccountApi api;

    public static MineRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder is initialized on the first getInstance call, so exactly one repository and one
     * AccountApi proxy exist per class loader.
     */
    private static class Holder {
        private static final MineRepository INSTANCE = new MineRepository();
    }

    private MineRepository() {
        api = RetrofitClient.getInstance().createService(AccountApi.class);
    }

    //注销登录设备
    public f_2<ApiResponse> registerDevice(int state) {
        // The map is sent as the JSON body of sso/v1/login/out through AccountApi.logout.
        Map<String, Object> params = new ArrayMap<>(4);
        String deviceToken = SpUtils.getString("login_id");//设备id存到map中传给后台


        params.put("deviceToken", deviceToken);
        // The caller's state goes out unchanged as "isDelete".
        params.put("isDelete", state);
        params.put("openid", SpUtils.getString("uac_open_id"));
        params.put("deviceType", "android");
        params.put("type", 2);
        params.put("equipName", DeviceInfo2.getDeviceBrand() + DeviceInfo2.getDeviceModel());
        // "uuid" and "equip" both carry the same DeviceInfo2.getDeviceId() value.
        params.put("uuid", DeviceInfo2.getDeviceId());
        params.put("equip", DeviceInfo2.getDeviceId());
        return api.logout(params);
    }

    /**
     * 获取邀请链接url
     */
    public f_2<InvitationBean> getInvitationUrl() {
        return api.getInvitationUrl();
    }

    /**
     * 搜索列表
     */
    public f_2<SearchBaseEntity> searchMembers(String realName) {
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("realName", realName);
        return api.searchMembers(params);
    }

    /**
     * 获取角色列表
     */
    public f_2<GroupEntity> getRoleList() {
        // The saved token goes into the {ticket} path segment, and the decoded company id goes
        // into {entId}.
        String token = SpUtils.getString("token");
        String companyId = SpUtils.getString("company_id");
        return api.getRoleList(SafeBase64.decodeSafe(companyId), token);
    }

    /**
     * 获取评价list
     */
    public f_2<BaseListResponseInfo<Evaluate>> getAssessList() {
        return api.getAssessList("android");
    }


    /**
     * 获取绑定的手机或安全手机
     */
    public f_2<BaseDataBean<String>> getMobileOrSafeMobile() {
        return api.getMobileOrSafeMobile();
    }


    /**
     * 获取用户信息
     */
    public f_2<BaseDataBean<String>> getUserInfo(String openId) {
        return api.getUserInfoById(openId);
    }

    /**
     * 获取供应商列表
     */
    public f_2<ProviderEntity> getCustomerInfos() {
        // The company id is stored encoded and must be decoded before it becomes the {entId} path
        // segment.
        String entId = SpUtils.getString("company_id");
        return api.getCustomerInfos(SafeBase64.decodeSafe(entId));
    }

    /**
     * 修改用户信息
     */
    public f_2<ApiResponse> updateUser(String headImageUrl) {
        Map<String, Object> params = new ArrayMap<>(4);
        // The email is always sent empty; only the head image URL comes from the caller, and the
        // open id and real name come from saved preferences.
        params.put("email", "");
        params.put("headImageUrl", headImageUrl);
        params.put("openId", SpUtils.getString("uac_open_id"));

        String realName = SpUtils.getString("realName");
        params.put("realName", SafeBase64.decodeSafe(realName));
        return api.updateUser(params);
    }

    /**
     * 获取分组成员
     */
    public f_2<BaseDataBean<String>> getGroupMembers(String groupId) {
        // The group id and an empty name filter are serialized to JSON first, and only the
        // encrypted JSON string reaches the server.
        Map<String, Object> params1 = new ArrayMap<>(2);
        params1.put("groupId", groupId);
        params1.put("name", "");

        String jsonString = JsonUtils.toJson(params1);
        Map<String, Object> params = new ArrayMap<>(1);
        try {
            // If encrypt throws, the stack trace is printed and the request is posted with no
            // "parameter" entry.
            params.put("parameter", DesedeCipher.encrypt(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getGroupMemberList(params);
    }


    /**
     * 添加用户
     */
    public f_2<ApiResponse> addPerson(String openId, List<String> rl, String realName, String mobile, String emial, List<String> rs) {

        Map<String, Object> params1 = new ArrayMap<>(5);
        // A null or empty list leaves an empty array, so the JSON holds [] rather than null; for
        // example rl = ["g1","g2"] gives groupIds of length 2 in the same order.
        String[] groupIds = new String[]{};
        if (rl != null && rl.size() > 0) {
            groupIds = new String[rl.size()];
            for (int i = 0; i < rl.size(); i++) {
                groupIds[i] = (rl.get(i));
            }
        }
        String[] roleIds = new String[]{};
        if (rs != null && rs.size() > 0) {
            roleIds = new String[rs.size()];
            for (int i = 0; i < rs.size(); i++) {
                roleIds[i] = (rs.get(i));
            }
        }
        params1.put("openid", openId);
        params1.put("groupIds", groupIds);
        params1.put("realName", realName);
        params1.put("mobile", mobile);
        params1.put("email", emial);
        params1.put("roleIds", roleIds);

        // The six fields are serialized together and then wrapped under "parameter", in the same
        // way as getGroupMembers.
        String jsonString = JsonUtils.toJson(params1);
        Map<String, Object> params = new ArrayMap<>(1);
        try {
            params.put("parameter", DesedeCipher.encrypt(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.saveUser(params);
    }


    /**
     * 获取分组
     */
    public f_2<GroupEntity> getGroupList() {
        return api.getGroupList();
    }

    /**
     * 校验密码
     */
    public f_2<VerifyEntity> checkPassword(String password, Context mContext) {
        // The API version segment is fixed to "v1", and the password is placed in the URL path.
        return api.checkPassword(password, "v1");
    }

    /**
     * 上传图片
     */
    public f_2<UploadImage> uploadImage(File file) {
        RequestBody requestBody;
        // The file is sent as the multipart form field "file" under its own file name, with media
        // type "image/jpg".
        requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part fileData = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return api.uploadImage(fileData);
    }
}
