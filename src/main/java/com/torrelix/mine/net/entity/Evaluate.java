package com.torrelix.mine.net.entity;

/** One page of the Mine tab named by the server (OWNER, FEEDBACK, SERVICE_STATION, ...): its key, title and address. */
public class Evaluate {
    public String uniqueKey;
    public String description;
    public String url;

    public String getUrl() {
        return url;
    }
}
