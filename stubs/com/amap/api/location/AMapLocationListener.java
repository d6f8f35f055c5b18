/* STAND-IN for the AMap location SDK (not served by a registry): the listener of a location fix. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
