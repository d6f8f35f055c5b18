package app.common.util;

/** The JSON helper under the name this layer imports. */
public class JsonUtils extends com.torrelix.lib_common.utils.JsonUtils {
}
