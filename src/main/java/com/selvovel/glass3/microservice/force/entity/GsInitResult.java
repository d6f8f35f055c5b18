/*
 * Response type whose data field holds a GsInitEntity; @Keep preserves it from code shrinking.
 */
package com.selvovel.glass3.microservice.force.entity;

import androidx.annotation.Keep;

@Keep
public class GsInitResult extends GsBaseEntity {

    public GsInitEntity data;

    public GsInitEntity getData() {
        return data;
    }

    public void setData(GsInitEntity data) {
        this.data = data;
    }
}
