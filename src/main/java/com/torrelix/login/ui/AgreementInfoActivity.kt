/*
 * Shows the service and policy agreement pages in web fragments and lets the user agree or
 * decline. Once the views exist, the presenter loads the links, which arrive in showInfoUrl; that
 * saves them to LoginStore and adds the service page to fl_content. The two tab labels swap the
 * page with replaceFragment and restyle themselves, agreeing asks the presenter to check the
 * signature, and onSignatureChecked opens home. The agreed flag decides in onStop whether the user
 * is sent back to login, and the activity finishes on stop either way.
 */
package com.torrelix.login.ui

import com.torrelix.common.utils.ActivityNavigator
import com.torrelix.common.utils.CompanyIdCodec
import com.torrelix.common.utils.SpUtils

import androidx.fragment.app.FragmentTransaction

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.eneity.InfoUrl
import com.torrelix.login.R

import app.common.util.LoginStore
import app.common.util.RouterHelper
import app.login.presenter.InfoPresenter
import app.login.presenter.InfoUrlView

import kotlinx.android.synthetic.main.activity_agreement_info.*

/**************************************************
 * 协议同意页
 */
class AgreementInfoActivity:BaseMvpActivity<InfoPresenter>(),
    InfoUrlView, View.OnClickListener {
    private var agreed=false
    private var infoUrl: InfoUrl?=null
    private var transaction: FragmentTransaction? = null
    // The generic result is cast to InfoUrl; the tab handlers later read these same stored links,
    // so they depend on this having run first.
    override fun <E> showInfoUrl(info: E) {
        infoUrl=info as InfoUrl
        LoginStore.saveCompanyIntroduction(infoUrl?.companyIntroductionUrl,infoUrl?.policyAgreementUrl,infoUrl?.serverConceal)
        addFragment(infoUrl?.serverConceal!!)
    }

    override fun createPresenter(): InfoPresenter{
        return InfoPresenter()
    }
    // Builds the web page fragment through the router path, passing the URL and a turned-off
    // toolbar in its arguments.
    fun createWebFragment(url:String): Fragment {
        val bundle = Bundle()
        bundle.putString("loadUrl", url)
        bundle.putBoolean("isShowToolBar", false)
        val postcard= RouterHelper.getRouter().build("/webview/fragment")
        postcard.with(bundle)
        return postcard.navigation() as Fragment
    }
    fun replaceFragment(url:String){
        val fragment=createWebFragment(url)
        supportFragmentManager.beginTransaction().run {
            replace(R.id.fl_content,fragment)
            commit()
        }
    }
    // Used once for the first page; the tab handlers then replace whatever it added.
    fun addFragment(url:String){
        val fragment=createWebFragment(url)
        transaction=supportFragmentManager.beginTransaction()
        transaction?.run {
            add(R.id.fl_content,fragment)
            commit()
        }
    }

    // Setting agreed first keeps onStop from sending the user back to login when home opens.
    override fun onSignatureChecked() {
        agreed=true
        SpUtils.put("go_type",0)
        RouterHelper.getRouter().build("/home/home").navigation()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agreement_info
    }

    override fun loadExtras() {
        super.loadExtras()
        wtv_disagree.setOnClickListener(this)
        wtv_agree.setOnClickListener(this)
        tv_server_info.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.wtv_disagree -> {
                ActivityNavigator.navigate(this,LoginActivity::class.java)
                finish()
            }
            R.id.wtv_agree -> {
               // Sends the stored mobile in encoded form, or an empty string when none is stored.
               presenter.checkSignature(this,
                   if (TextUtils.isEmpty(SpUtils.get("mobile"))) "" else CompanyIdCodec.encode(
                       SpUtils.get(
                           "mobile"
                       )
                   )
               )
            }
            R.id.tv_server_info -> {
                replaceFragment(infoUrl?.serverConceal!!)
                // Reads the theme's ItemTextColor; getColor falls back to 0 when the attribute is
                // missing, and the typed array must be recycled after use.
                val array=obtainStyledAttributes(intArrayOf(R.attr.ItemTextColor))
                tv_server_info.setTextColor(array.getColor(0,0))
                array.recycle()
                val underline: Drawable? = ContextCompat.getDrawable(this, R.mipmap.icon_agreem_down)
                // setCompoundDrawables draws with the drawable's own bounds, so they are set by
                // hand here to 30 by 6 px.
                underline?.setBounds(0, 0, 30, 6)
                tv_server_info.setCompoundDrawables(null, null, null, underline)
                tv_agreement.setTextColor(ContextCompat.getColor(this,R.color.gray_999999))
                tv_agreement.setCompoundDrawables(null,null,null,null)
            }
            R.id.tv_agreement -> {
                replaceFragment(infoUrl?.policyAgreementUrl!!)
                val array=obtainStyledAttributes(intArrayOf(R.attr.ItemTextColor))
                tv_agreement.setTextColor(array.getColor(0, 0))
                array.recycle()
                tv_server_info.setTextColor(ContextCompat.getColor(this,R.color.gray_999999))
                val underline: Drawable? = ContextCompat.getDrawable(this, R.mipmap.icon_agreem_down)
                underline?.setBounds(0, 0, 30, 6)
                tv_server_info.setCompoundDrawables(null, null, null, null)
                tv_agreement.setCompoundDrawables(null,null,null,underline)
            }
        }
    }

    override fun onStop() {
       // finish runs whether or not agreed is set, so the screen never survives being stopped.
       if (!agreed) ActivityNavigator.navigate(this,LoginActivity::class.java)
            finish()
        super.onStop()
    }

    override fun initPresenter() {
        super.initPresenter()
        getCurrentActivity().setStatusBarTransparent()
    }

    // Asks for the agreement links once the views exist; they come back through showInfoUrl.
    override fun initAfterView() {
        super.initAfterView()
        presenter.loadInfoUrl(this)
    }
}
