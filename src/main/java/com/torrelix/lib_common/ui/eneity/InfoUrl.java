/*
 * Response type that extends BaseDataBean parameterized on itself, carrying an app version string
 * and three further strings with private fields reached through plain getters and setters. No
 * value is parsed, compared or validated here.
 */
package com.torrelix.lib_common.ui.eneity;

public class InfoUrl extends BaseDataBean<InfoUrl> {
    /**
     * Kept as text; any version comparison has to be done by the caller.
     */
    private String appVersion;
    private String companyIntroductionUrl;
    private String policyAgreementUrl;
    private String serverConceal;

    public String getAppVersion() {
        return appVersion;
    }

    public String getCompanyIntroductionUrl() {
        return companyIntroductionUrl;
    }

    public String getPolicyAgreementUrl() {
        return policyAgreementUrl;
    }

    public String getServerConceal() {
        return serverConceal;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCompanyIntroductionUrl(String companyIntroductionUrl) {
        this.companyIntroductionUrl = companyIntroductionUrl;
    }

    public void setPolicyAgreementUrl(String policyAgreementUrl) {
        this.policyAgreementUrl = policyAgreementUrl;
    }

    public void setServerConceal(String serverConceal) {
        this.serverConceal = serverConceal;
    }
}
