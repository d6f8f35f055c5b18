/*
 * Response whose only payload is a single string in data, on top of the BaseResponse envelope.
 */
package com.torrelix.register.net.entity;

import app.net.BaseResponse;

public class ForgetEntity extends BaseResponse {
    public String data;
}
