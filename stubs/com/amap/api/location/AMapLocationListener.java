/* STAND-IN for the AMap location SDK (not served): receives each fix. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
