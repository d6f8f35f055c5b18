package lib.common.business.utils;

/** The status-bar helper under the name this layer imports. */
public class StatusBarUtils extends app.core.lib.utils.StatusBarUtils {
}
