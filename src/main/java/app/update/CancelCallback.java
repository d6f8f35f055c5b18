package app.update;

/** Told when the user turns the update down. */
public interface CancelCallback {
    void onCancel();
}
