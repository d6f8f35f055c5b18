package plate.support.util;

import android.hardware.Camera;

import java.util.List;

/**
 * STAND-IN for the plate kernel vendor's preview size helper (not served): the camera size whose
 * aspect ratio is closest to the screen's (taken in landscape), the larger one on a tie.
 */
public class PreviewSizeChooser {
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int screenWidth, int fullHeight) {
        if (sizes == null || screenWidth == 0 || fullHeight == 0) {
            return null;
        }
        double target = (double) Math.max(screenWidth, fullHeight) / Math.min(screenWidth, fullHeight);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - target);
            double bestDiff = best == null ? Double.MAX_VALUE : Math.abs((double) best.width / best.height - target);
            if (diff < bestDiff || diff == bestDiff && size.width > best.width) {
                best = size;
            }
        }
        return best;
    }
}
