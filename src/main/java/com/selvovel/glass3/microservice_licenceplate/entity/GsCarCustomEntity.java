/*
 * Wrapper holding a single string field named data.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

public class GsCarCustomEntity {
    public String data;
}
