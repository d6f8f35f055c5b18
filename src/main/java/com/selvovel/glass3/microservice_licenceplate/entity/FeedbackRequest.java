/*
 * Carries feedback text for one vehicle record, tagged with an app ID.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

public class FeedbackRequest {

    public String carRecordId;

    public String content;

    public String appId;
}
