/*
 * Plain holder of eleven public string fields for a face record request, with no methods, so every
 * value, coordinates included, travels as text.
 */
package com.selvovel.glass3.microservice.force.entity;

public class GsFaceRecordRequest {

    public String sessionId;
    public String appId;
    public String sourcePicBase64;
    public String bigImageBase64;
    public String landmarkJson;
    public String appRecordId;
    public String results;
    public String expand;
    public String latitude;
    public String longitude;
    public String userId;
}
