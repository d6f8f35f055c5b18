/*
 * Defines integer error codes as public constants grouped by numeric range: 1000–1007 for general
 * request and protocol errors, 1010 and 2100–2101 for tokens, 2000–2025 for user and group
 * operations, 2200–2201 for auth, 2600 for files, 2800 and 4100–4104 for the storage cloud
 * service, and 90001 as a default. No two constants share a value, so a code maps back to exactly
 * one name. The source order does not follow numeric order.
 */
package com.selvovel.android.core.service;

public class ErrorCode {

    /**********************************************************************************************
     ******************************************* sdk 初始化************************************************
     *********************************************************************************************
     */
    /**
     * 通用错误代码
     */
    public static final int COMM_ERR_NOT_DEFINE = 1000;

    /**
     * 通用错误 协议问题
     */
    public static final int COMM_ERR_PROTOCOL = 1001;

    /**
     * 通用错误 参数无效
     */
    public static final int COMM_ERR_INVALD_PARA = 1002;

    /**
     * 通用错误 网络超时
     */
    public static final int COMM_ERR_NET_TIMEOUT = 1003;

    /**
     * 通用错误 业务超时
     */
    public static final int COMM_ERR_BUSINESS_TIMEOUT = 1004;

    /**
     * 通用错误 网络连接
     */
    public static final int COMM_ERR_NET_CONNECT = 1005;


    /**
     * 协议异常
     */
    public static final int COMM_ERR_MEDIA_TYPE = 1006;

    /**
     * 协议异常
     */
    public static final int COMM_ERR_REQUEST_TYPE = 1007;

    /**********************************************************************************************
     * ******************************************* token 管理 ********************************************
     *********************************************************************************************
     */
    /**
     * 信息传递过程中，参数有误
     */
    public static final int TOKEN_ERR_FAILED = 1010;

    /**
     * The token block continues here at 2100 and 2101, apart from TOKEN_ERR_FAILED at 1010; the
     * user codes below start lower, at 2000.
     */
    public static final int TOKEN_ERR_API = 2100;

    public static final int TOKEN_ERR_INVALD = 2101;


    /**
     * User and group operation codes run consecutively from 2000 to 2025, ending below the token
     * codes at 2100, so a new code in this block has to avoid values already used in the 2100
     * range.
     */
    public static final int USER_ERR_ADD_USER = 2000;

    public static final int USER_ERR_UPDATE_USER = 2001;

    public static final int USER_ERR_DELETE_USER = 2002;

    public static final int USER_ERR_QUERY_USER = 2003;

    public static final int USER_ERR_ADD_GROUP = 2004;

    public static final int USER_ERR_DELETE_GROUP = 2005;

    public static final int USER_ERR_UPDATE_GROUP = 2006;

    public static final int USER_ERR_QUERY_GROUP = 2007;

    public static final int USER_ERR_ADD_GROUPTREE = 2008;

    public static final int USER_ERR_ADD_GROUPKIND = 2009;

    public static final int USER_ERR_ADD_GROUPTRADE = 2010;

    public static final int USER_ERR_ADD_GROUPUSER = 2011;

    public static final int USER_ERR_DELETE_GROUPTREE = 2012;

    public static final int USER_ERR_DELETE_GROUPKIND = 2013;

    public static final int USER_ERR_DELETE_GROUPTRADE = 2014;

    public static final int USER_ERR_DELETE_GROUPUSER = 2015;

    public static final int USER_ERR_QUERY_GROUPTREE = 2016;

    public static final int USER_ERR_QUERY_GROUPKIND = 2017;

    public static final int USER_ERR_QUERY_GROUPTRADE = 2018;

    public static final int USER_ERR_QUERY_GROUPUSER = 2019;

    public static final int USER_ERR_LOGIN = 2020;

    public static final int USER_ERR_LOGOUT = 2021;

    public static final int USER_ERR_VERIFY = 2022;

    public static final int USER_ERR_REGIST = 2023;

    public static final int USER_ERR_PASSWORD = 2024;

    public static final int USER_ERR_CHECK = 2025;

    /**
     * Auth codes use 2200 and 2201.
     */
    public static final int AUTH_ERR_API = 2200;

    public static final int AUTH_ERR_GET_NULL = 2201;

    /**
     * File errors have the single code 2600.
     */
    public static final int FILE_ERR_API = 2600;

    /**
     * 存储云服务 API
     */
    public static final int STORAGE_CLOUD_ERR_API = 2800;

    /**
     * Lies far outside every other range, so it cannot collide with a grouped code.
     */
    public static final int COMM_DEFAULT_ERR = 90001;

    // 存储云异常错误码
    /**
     * 存储云服务 上传文件失败
     */
    public static final int FAILED_PUT_OBJECT = 4100;

    /**
     * 存储云服务 删除对象相关失败  FAILED_DELETE_OBJECT
     */
    public static final int FAILED_DELETE_OBJECT = 4101;

    /**
     * 存储云服务 POST 对象相关失败  FAILED_POST_OBJECT
     */
    public static final int FAILED_POST_OBJECT = 4102;

    /**
     * 存储云服务 获取对象相关失败  FAILED_GET_OBJECT
     */
    public static final int FAILED_GET_OBJECT = 4103;

    /**
     * 存储云服务 获取上传对象相关失败  FAILED_GET_PUT_OBJECT
     */
    public static final int FAILED_GET_PUT_OBJECT = 4104;
}
