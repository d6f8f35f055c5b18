/*
 * Wraps one shared PersonApi proxy as a singleton and adds the data that each call needs.
 * getChargeEntList reads the encoded company id and the open id from SpUtils. saveUser encrypts a
 * JSON string that the caller has already built, unlike MineRepository.addPerson, which serializes
 * its own fields.
 */
package com.torrelix.mine.api;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.NetworkConstants;
import com.torrelix.common.network.RetrofitClient;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.mine.net.entity.AddPersonCompanyEntity;
import com.torrelix.mine.net.entity.AddPersonGroupEntity;
import com.torrelix.mine.net.entity.AddPersonRoleEntity;

import e.a.f_2;

import java.util.HashMap;
import java.util.Map;

public class PersonRepository extends NetworkConstants {
    private final PersonApi api;

    public static PersonRepository getInstance(){
        return PersonRepository.Holder.INSTANCE;
    }

    /**
     * Holder is initialized on the first getInstance call, so only one repository and one proxy
     * exist.
     */
    private static class Holder{
        private static final PersonRepository INSTANCE = new PersonRepository();
    }
    private PersonRepository(){
        api = RetrofitClient.getInstance().createService(PersonApi.class);
    }

    /**
     * 获取多隶属
     */
    public f_2<BaseDataBean<AddPersonCompanyEntity>> getChargeEntList(){
        // "company_id" is stored encoded and is decoded before use, while the open id is passed on
        // as stored.
        String company_id = SpUtils.getString("company_id");
        String uac_open_id = SpUtils.getString("uac_open_id");
        return api.getChargeEntList(SafeBase64.decodeSafe(company_id),uac_open_id);
    }

    /**
     * 注册用户
     */
    public f_2<ApiResponse> saveUser(String parameter){
        // The caller must pass the complete JSON text, because only that string is encrypted and
        // posted as "parameter"; if encrypt throws, the map is posted empty.
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("parameter", DesedeCipher.encrypt(parameter));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return api.saveUser(params);
    }

    /**
     * 获取部门树
     */
    public f_2<AddPersonGroupEntity> getGroupTree(){
        return api.getUserGroupTree();
    }

    /**
     * 获取权限树
     */
    public f_2<AddPersonRoleEntity> getRoleList(){
        return api.getRoleList();
    }


}
