/*
 * Handle for a shown float window; FloatWindowManager calls onDismiss to close it.
 */
package app.floatwindow;

public abstract class FloatWindowHandle {

    public abstract void onDismiss();

}
