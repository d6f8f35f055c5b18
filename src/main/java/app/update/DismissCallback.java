package app.update;

/** Told when the update dialog goes away. */
public interface DismissCallback {
    void onDismiss();
}
