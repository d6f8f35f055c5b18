/*
 * Callback pair that reports either a success or a cancel outcome.
 */
package app.floatwindow;

public interface FloatWindowListener {

    void onSuccess();

    void onCancel();

}
