/*
 * Both conversions are closed-form and keep no state. transform works on the point in polar form
 * and adds fixed shifts. toWgs84 estimates the GCJ-02 offset at the given point from polynomial
 * and sine series, turns it into degrees through radii built from A and EE, and subtracts it once.
 */
package app.core.lib.utils;

/** Turns a GCJ-02 point (what the location SDK gives) into BD-09 or WGS-84: {latitude, longitude}. */
public class CoordinateUtils {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static double[] transform(double latitude, double longitude) {
        // The radius and angle of (longitude, latitude) each get a small nudge driven by the
        // coordinates. The sine of the angle then rebuilds latitude and the cosine rebuilds
        // longitude, so the result stays {latitude, longitude}.
        double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * X_PI);
        double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** GCJ-02 to WGS-84: the GCJ-02 offset, taken at the given point, subtracted (within a few metres). */
    public static double[] toWgs84(double latitude, double longitude) {
        // Offsets are measured from 105°E, 35°N. At exactly that point every sine and square-root
        // term is zero, so dLat starts as −100 and dLng as 300 before scaling.
        double x = longitude - 105.0, y = latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y / 30.0 * Math.PI)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI);
        dLng = dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{latitude - dLat, longitude - dLng};
    }
}
