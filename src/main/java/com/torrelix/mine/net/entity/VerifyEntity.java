/*
 * Response whose data is a single boolean result, false until set.
 */
package com.torrelix.mine.net.entity;

import app.net.BaseResponse;

public class VerifyEntity extends BaseResponse {

    public boolean data;

}
