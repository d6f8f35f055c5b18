/*
 * Serializable holder for a list of customer-and-manager entries plus an allFlag. Each entry pairs
 * a bound user, given by open id and user name, with a customer enterprise, given by id and name.
 * Fields are public and also have getters and setters, so callers can use either form. Each entry
 * also has an isChoosed selection flag that starts false and is changed only through setChoosed or
 * by direct assignment.
 */
package com.torrelix.mine.net.entity;

import java.io.Serializable;
import java.util.List;

public class AddPersonCompanyEntity implements Serializable {

    /**
     * Defaults to false, and nothing in this class derives it from the entries' isChoosed flags.
     */
    public boolean allFlag;
    public List<DataEntity> customerAndManagerVOS;

    public List<DataEntity> getCustomerAndManagerVOS() {
        return customerAndManagerVOS;
    }

    public boolean isAllFlag() {
        return allFlag;
    }

    public void setAllFlag(boolean allFlag) {
        this.allFlag = allFlag;
    }

    public void setCustomerAndManagerVOS(List<DataEntity> customerAndManagerVOS) {
        this.customerAndManagerVOS = customerAndManagerVOS;
    }

    public static class DataEntity implements Serializable {

        public String bindOpenId;
        public String bindUserName;
        public String customerEntId;
        public String customerEntName;
        /**
         * Starts false on every new entry; the getter is isChoosed() and the setter is setChoosed,
         * which writes this field.
         */
        public boolean isChoosed = false;

        public String getBindOpenId() {
            return bindOpenId;
        }

        public String getBindUserName() {
            return bindUserName;
        }

        public String getCustomerEntId() {
            return customerEntId;
        }



        public String getCustomerEntName() {
            return customerEntName;
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setBindOpenId(String bindOpenId) {
            this.bindOpenId = bindOpenId;
        }

        public void setBindUserName(String bindUserName) {
            this.bindUserName = bindUserName;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public void setCustomerEntId(String customerEntId) {
            this.customerEntId = customerEntId;
        }

        public void setCustomerEntName(String customerEntName) {
            this.customerEntName = customerEntName;
        }

        @Override
        public String toString() {
            // Prints every field, with the four strings in single quotes; for example, a null
            // bindUserName prints as bindUserName='null'.
            return "DataEntity{" +
                    "bindOpenId='" + bindOpenId + '\'' +
                    ", bindUserName='" + bindUserName + '\'' +
                    ", customerEntId='" + customerEntId + '\'' +
                    ", customerEntName='" + customerEntName + '\'' +
                    ", isChoosed=" + isChoosed +
                    '}';
        }
    }
}
