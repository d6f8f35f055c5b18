package com.torrelix.mine.net.entity;

import app.net.BaseResponse;

/** The invitation answer: data is the address to send. */
public class InvitationBean extends BaseResponse {
    public String data;
}
