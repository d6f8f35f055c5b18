package com.torrelix.webview.entity;

/** One entry of the enterprise search history: the text that was searched. */
public class CompanyInfoData {
    public String searchKey;

    public String getSearchKey() {
        return searchKey;
    }
}
