/*
 * Registers, through an AutoService service-loader entry for AgreementInfo, an implementation that
 * opens AgreementInfoActivity from the given BaseActivity, so other modules reach that screen
 * through the interface.
 */
package com.torrelix.login.autoService

import com.torrelix.common.utils.ActivityNavigator

import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.autoService.AgreementInfo
import com.torrelix.login.ui.AgreementInfoActivity
import com.google.auto.service.AutoService


@AutoService(AgreementInfo::class)
class AgreementInfoImp:AgreementInfo {
    override fun gotoAgreementInfoActivity(context: BaseActivity) {
        ActivityNavigator.navigate(context,AgreementInfoActivity::class.java)
    }
}
