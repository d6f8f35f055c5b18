package cn.com.alvavia.bean;

/**
 * Answer of IStorageRequest.getVerify (the verification picture); nothing reads its fields.
 */
public class GetVerifyImgInfo {
}
