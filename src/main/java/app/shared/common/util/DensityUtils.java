package app.shared.common.util;

/** dp to pixels under the name this layer imports. */
public class DensityUtils extends app.core.common.util.DensityUtils {
}
