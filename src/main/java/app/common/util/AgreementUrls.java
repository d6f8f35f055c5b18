package app.common.util;

import com.torrelix.app.R;
import com.torrelix.lib_common.ui.app.BaseApplication;

/** The agreement pages the privacy dialog links to: served by the backend at the base URL setting. */
public class AgreementUrls {
    public static final String USER_AGREEMENT_URL = base() + "agreement/user";
    public static final String PRIVACY_URL = base() + "agreement/privacy";
    /** The same pages as the login screens name them. */
    public static final String AGREEMENT_URL = USER_AGREEMENT_URL;
    public static final String SERVER_INFO_URL = PRIVACY_URL;
    /** The company's own agreement pages, stored at login (LoginStore.saveCompanyIntroduction). */
    public static String agreementUrl;
    public static String privacyUrl;
    /** The pages UserPrefs.saveCompanyUrls stores. */
    public static String privacyPolicyUrl;
    public static String serviceAgreementUrl;

    private static String base() {
        return BaseApplication.getApplication().getString(R.string.backend_base_url);
    }
}
