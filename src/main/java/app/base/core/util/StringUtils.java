package app.base.core.util;

/** The scan layer's text checks, those of the app's helper. */
public class StringUtils extends com.torrelix.common.utils.StringUtils {
}
