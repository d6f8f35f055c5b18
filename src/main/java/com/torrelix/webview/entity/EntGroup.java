/*
 * Plain holder for one system code and two Ent lists, regular and special. Getters return the
 * stored lists as they are, so either may be null when never set.
 */
package com.torrelix.webview.entity;

import com.torrelix.lib_common.ui.eneity.UserInfo;

import java.util.List;

/**
 * 接口返回对应不同的系统和该系统下的树形
 */
public class EntGroup {

    /**
     * system : solar
     * ents : []
     * specialEnts : []
     */

    private String system;
    /**
     * The two lists are kept apart; nothing here merges or deduplicates them.
     */
    private List<UserInfo.CusInfoBean.Ent> ents;
    private List<UserInfo.CusInfoBean.Ent> specialEnts;

    public List<UserInfo.CusInfoBean.Ent> getEnts() {
        return ents;
    }

    public List<UserInfo.CusInfoBean.Ent> getSpecialEnts() {
        return specialEnts;
    }

    public String getSystem() {
        return system;
    }

    public void setEnts(List<UserInfo.CusInfoBean.Ent> ents) {
        this.ents = ents;
    }

    public void setSpecialEnts(List<UserInfo.CusInfoBean.Ent> specialEnts) {
        this.specialEnts = specialEnts;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
