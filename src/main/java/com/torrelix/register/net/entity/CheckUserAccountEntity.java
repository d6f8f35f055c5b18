/*
 * Response for an account check: the BaseResponse envelope plus a nested data object holding the
 * account type, mobile number and user name, each with a plain getter and setter.
 */
package com.torrelix.register.net.entity;

import app.net.BaseResponse;
import app.net.GenericBaseBean;

public class CheckUserAccountEntity extends BaseResponse {
    public Cdta data;
    /**
     * Cdta is an inner, non-static class, so an instance can only exist alongside an enclosing
     * CheckUserAccountEntity.
     */
    public class Cdta extends GenericBaseBean<Cdta> {
        private int accountType;
        private String mobile;

        private String userName;

        public int getAccountType() {
            return accountType;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUserName() {
            return userName;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
