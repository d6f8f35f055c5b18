package app.common.util;

/**
 * The agreement pages. The constants are the company site's fixed pages; the fields are the pages the
 * server names (LoginStore.saveCompanyIntroduction, UserPrefs.saveCompanyUrls).
 */
public class AgreementUrls {
    public static final String USER_AGREEMENT_URL = "https://www.company.example/protocols.html#/UserAgreement?without=true";
    public static final String AGREEMENT_URL = USER_AGREEMENT_URL;
    public static final String SERVER_INFO_URL = "https://www.company.example/protocols.html#/PrivacyPolicy?without=true";
    public static final String PRIVACY_URL = SERVER_INFO_URL;

    public static String agreementUrl = "";
    public static String privacyUrl = "";
    public static String privacyPolicyUrl = "";
    public static String serviceAgreementUrl = "";
}
