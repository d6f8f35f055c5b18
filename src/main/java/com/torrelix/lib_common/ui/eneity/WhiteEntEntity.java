/*
 * Response bean on top of ApiResponse that carries two lists of EntEntity entries, ents and
 * specialEnts. The lists are package-private and have getters only, so outside this package they
 * can be set only by reflection. The getters hand back the stored list itself, so a caller that
 * adds or removes entries changes this object, and they return null while a list is unset.
 * EntEntity exposes each field both publicly and through a getter and setter pair, so a direct
 * write and a setter call change the same value.
 */
package com.torrelix.lib_common.ui.eneity;

import com.torrelix.common.network.ApiResponse;

import java.util.List;

public class WhiteEntEntity  extends ApiResponse{

    List<EntEntity> ents;
    /**
     * Kept separate from ents; an entry may appear in either list, both, or neither.
     */
    List<EntEntity> specialEnts;

    public List<EntEntity> getEnts() {
        return ents;
    }

    public List<EntEntity> getSpecialEnts() {
        return specialEnts;
    }

    /**
     * Static nested, so it can be created without a WhiteEntEntity. Several fields share names
     * with UserInfo.CusInfoBean.Ent (entCategory, entName, entNameShort, id, main), but the two
     * types are unrelated and cannot be assigned to each other.
     */
    public static class EntEntity {

        /**
         * int fields read 0 and booleans false when never set.
         */
        public int entCategory;
        public int entFlag;
        public String entName;
        public String entNameReal;
        public String entNameShort;
        public boolean group;
        public String id;
        public boolean main;
        public int serviceProviderType;
        public int serviceType;
        public int shortNameWork;
        public boolean subMain;
        public int thirdEnt;

        public int getEntCategory() {
            return entCategory;
        }

        public int getEntFlag() {
            return entFlag;
        }

        public String getEntName() {
            return entName;
        }

        public String getEntNameReal() {
            return entNameReal;
        }

        public String getEntNameShort() {
            return entNameShort;
        }

        public String getId() {
            return id;
        }

        public int getServiceProviderType() {
            return serviceProviderType;
        }

        public int getServiceType() {
            return serviceType;
        }

        public int getShortNameWork() {
            return shortNameWork;
        }

        public int getThirdEnt() {
            return thirdEnt;
        }

        /**
         * Boolean fields use is-prefixed getters (isGroup, isMain, isSubMain) with set-prefixed
         * setters.
         */
        public boolean isGroup() {
            return group;
        }

        public boolean isMain() {
            return main;
        }

        public boolean isSubMain() {
            return subMain;
        }

        public void setEntCategory(int entCategory) {
            this.entCategory = entCategory;
        }

        public void setEntFlag(int entFlag) {
            this.entFlag = entFlag;
        }

        public void setEntName(String entName) {
            this.entName = entName;
        }

        public void setEntNameReal(String entNameReal) {
            this.entNameReal = entNameReal;
        }

        public void setEntNameShort(String entNameShort) {
            this.entNameShort = entNameShort;
        }

        public void setGroup(boolean group) {
            this.group = group;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMain(boolean main) {
            this.main = main;
        }

        public void setServiceProviderType(int serviceProviderType) {
            this.serviceProviderType = serviceProviderType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public void setShortNameWork(int shortNameWork) {
            this.shortNameWork = shortNameWork;
        }

        public void setSubMain(boolean subMain) {
            this.subMain = subMain;
        }

        public void setThirdEnt(int thirdEnt) {
            this.thirdEnt = thirdEnt;
        }
    }
}
