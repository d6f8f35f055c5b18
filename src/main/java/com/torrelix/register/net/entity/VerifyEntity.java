/*
 * Response whose only payload is a boolean in data, which is false unless the parsed body sets it.
 */
package com.torrelix.register.net.entity;

import app.net.BaseResponse;

public class VerifyEntity extends BaseResponse {

    public boolean data;
}
