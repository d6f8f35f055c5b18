package app.base.core.util;

/** The scan layer's log calls, written through the app's log helper. */
public class LogUtils extends com.torrelix.common.utils.LogUtils {
}
