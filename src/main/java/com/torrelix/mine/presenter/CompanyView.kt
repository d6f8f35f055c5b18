/*
 * Receives the loaded company data of any type and stops the loading indicator.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface CompanyView : BaseView {
    fun <E> showCompany(company: E)
    fun hideLoading()
}
