package com.torrelix.mine.net.entity;

import app.net.BaseResponse;

import java.util.List;

/** The group tree answer: data holds the root groups, each with its children. */
public class AddPersonGroupEntity extends BaseResponse {
    public List<Node> data;
}
