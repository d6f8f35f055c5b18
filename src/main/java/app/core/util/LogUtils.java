package app.core.util;

/** The photo screens' log calls, written through the app's log helper. */
public class LogUtils extends com.torrelix.common.utils.LogUtils {
}
