package base.module.update;

/** App-wide display settings the home screen reads: grey mode (all colours desaturated) is off unless set. */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public boolean grayMode;

    public static AppSettings getInstance() {
        return INSTANCE;
    }
}
