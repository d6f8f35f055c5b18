package plate.support.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * STAND-IN for the plate kernel vendor's time stamp helper (not served): now, for file names.
 */
public class TimeStamp {
    public static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
