package app.navigation;

/** Screen starts under the name this layer imports (see NavigationUtils). */
public class ActivityNavigator extends com.torrelix.common.utils.NavigationUtils {
}
