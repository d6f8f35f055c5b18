package com.torrelix.webview.entity;

/** A past enterprise search (a history tag on the switch screen). */
public class CompanyInfoData {
    private String searchKey;

    public String getSearchKey() {
        return searchKey;
    }
}
