package app.lifecycle;

public interface ToggleListener {

    /**
     * Receives the isRunningFG value passed by whoever fires the toggle.
     */
    void onToggle(boolean isRunningFG);

}
