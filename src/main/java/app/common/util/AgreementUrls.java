package app.common.util;

import com.torrelix.app.R;
import com.torrelix.lib_common.ui.app.BaseApplication;

/** The agreement pages the privacy dialog links to: served by the backend at the base URL setting. */
public class AgreementUrls {
    public static final String USER_AGREEMENT_URL = base() + "agreement/user";
    public static final String PRIVACY_URL = base() + "agreement/privacy";
    /** The company's own agreement pages, stored at login (LoginStore.saveCompanyIntroduction). */
    public static String agreementUrl;
    public static String privacyUrl;

    private static String base() {
        return BaseApplication.getApplication().getString(R.string.backend_base_url);
    }
}
