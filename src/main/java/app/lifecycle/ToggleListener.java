package app.lifecycle;

public interface ToggleListener {

    /**
     * Receives true when the app goes to the background and false when it comes to the foreground.
     */
    void onToggle(boolean inBackground);

}
