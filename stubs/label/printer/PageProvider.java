package label.printer;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for the vendor label driver's page source (module "LPAPI", not served by any registry):
 * the pages a print job sends.
 */
public interface PageProvider {
    List<Bitmap> getPages();
}
