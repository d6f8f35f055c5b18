package app.core.lib.utils;

/** Turns a GCJ-02 point (what the location SDK gives) into BD-09: {latitude, longitude}. */
public class CoordinateUtils {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static double[] transform(double latitude, double longitude) {
        double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * X_PI);
        double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
