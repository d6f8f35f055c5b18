package shared.support.core.ui.text;

/** The text checks under the name this layer imports. */
public class TextHelper extends com.torrelix.common.utils.StringUtils {
}
