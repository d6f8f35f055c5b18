package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The current time as the backend's search history records it. */
public class TimeUtils {
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
