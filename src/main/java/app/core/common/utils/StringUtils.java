package app.core.common.utils;

/** The text checks under the name this layer imports. */
public class StringUtils extends com.torrelix.common.utils.StringUtils {
}
