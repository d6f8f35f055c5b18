/*
 * Collects an account name, asks ForgetPresenter.fetchResetToken about it, and passes the reply on
 * to ForgetNextActivity. loadExtras wires the back icon and the button to onClick and swaps the
 * button background as the field fills or empties. showResult saves the typed account under
 * "company_account_login_name" and starts ForgetNextActivity with "isRetrvCoAcc" set to true, the
 * returned data as "phone" and the account as "Accountname".
 */
package com.torrelix.register.ui.activity

import com.torrelix.common.utils.EditTextUtils
import com.torrelix.common.utils.SpUtils

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.register.mvp.ForgetPresenter
import app.register.mvp.ForgetView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.register.R
import kotlinx.android.synthetic.main.activity_retrv_coacc.*

@Route(path = "/forget/retrieve")
class RetrvCoAccActivity : BaseMvpActivity<ForgetPresenter>(), ForgetView, View.OnClickListener {

    override fun showMessage(data: String) {
        TODO("Not yet implemented")
    }

    override fun createPresenter(): ForgetPresenter {
        return ForgetPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_retrv_coacc
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    // Left empty, so a success report from the presenter changes nothing on this screen.
    override fun setSuccess(success: Boolean) {
    }

    override fun loadExtras() {
        super.loadExtras()
        backIcon_activity_retrv.setOnClickListener(this)
        btn_activity_retrv.setOnClickListener(this)
        et_activity_retrv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field itself rather than s; only the background changes and the button
                // stays clickable, so an empty account can still be sent.
                if (!TextUtils.isEmpty(EditTextUtils.textOf(et_activity_retrv))) {
                    btn_activity_retrv.setBackgroundResource(R.drawable.shape_login_btn_on)
                } else {
                    btn_activity_retrv.setBackgroundResource(R.drawable.shape_login_btn_off)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    override fun onClick(v: View?) {
        // A null view, or any id other than the two handled here, does nothing.
        if (v != null && v.getId() == R.id.btn_activity_retrv) {
            var companyAccount: String = et_activity_retrv.text.toString()
            presenter.fetchResetToken(companyAccount, this)
        } else if (v != null && v.getId() == R.id.backIcon_activity_retrv) {
            finish()
        }
    }

    // data is passed on as the phone number, while the account is read from the field again, so it
    // reflects the text when the reply arrives rather than when the button was clicked.
    override fun showResult(data: String) {
        //保存账号
        val et_company = et_activity_retrv
        SpUtils.putString("company_account_login_name", et_company.text.toString())
        val bundle = Bundle()
        bundle.putBoolean("isRetrvCoAcc", true);//是否为找回企业账号
        bundle.putString("phone", data);//找回账号的手机号
        bundle.putString("Accountname", et_company.text.toString()) // the name ForgetNextActivity reads
        startActivityWithBundle(ForgetNextActivity::class.java, bundle, false)
    }
}
