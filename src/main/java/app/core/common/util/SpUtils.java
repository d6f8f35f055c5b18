package app.core.common.util;

/** The saved preferences under the name this layer imports. */
public class SpUtils extends com.torrelix.common.utils.SpUtils {
}
