package com.torrelix.lib_common.ui.autoService;

import com.torrelix.lib_common.ui.activity.BaseActivity;

/** Opens the agreement screen of the login module; found through AutoServiceLoader (AgreementInfoImp). */
public interface AgreementInfo {
    void gotoAgreementInfoActivity(BaseActivity context);
}
