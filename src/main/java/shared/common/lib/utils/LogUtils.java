package shared.common.lib.utils;

/** The log helper under the name this layer imports. */
public class LogUtils extends com.torrelix.common.utils.LogUtils {
}
