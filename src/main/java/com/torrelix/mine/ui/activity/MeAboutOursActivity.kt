/*
 * Shows the about page: the version text, links to company and policy pages, an update check, an
 * ICP record link, and a long-press entry to H5AnyGateActivity. initAfterView asks the presenter
 * to load the InfoUrl. showData, reached through VersionView, stores it and has the presenter fill
 * the two version text views. The company, policy and privacy rows read their addresses from that
 * stored InfoUrl, while the ICP row uses a fixed address. All web links go through the
 * "/webview/activity" route with the same bundle keys HelpActivity uses.
 */
package com.torrelix.mine.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.common.util.RouterHelper
import app.mine.contract.VersionPresenter
import app.mine.contract.VersionView
import app.update.UpdateManager
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.app.BaseApplication
import com.torrelix.lib_common.ui.eneity.InfoUrl
import com.torrelix.mine.R
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_about_ours.*

/**
 * @desc 关于我们
 */
class MeAboutOursActivity : BaseMvpActivity<VersionPresenter>(), VersionView {

    // Stays null until showData runs. The three link rows do nothing until the
    // presenter has delivered an InfoUrl.
    private var mData: InfoUrl? = null

    companion object {
        private lateinit var onListener: OnItemChoosedListener

        @JvmStatic
        fun setOnItemChoosedListener(listener: OnItemChoosedListener) {
            // The listener is kept in the companion, so it is shared by every instance of this
            // activity rather than tied to one.
            onListener = listener
        }
    }

    interface OnItemChoosedListener


    override fun createPresenter(): VersionPresenter {
        return VersionPresenter()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_about_ours
    }

    override fun loadExtras() {
        super.loadExtras()
        // Every click target gets its own ItemClickListener, and dispatch happens by view id
        // inside onClick.
        ivAboutBack.setOnClickListener(ItemClickListener())
        rlAboutCoIns.setOnClickListener(ItemClickListener())
        rlAboutPolicy.setOnClickListener(ItemClickListener())
        rlUpdateVersion.setOnClickListener(ItemClickListener())
        rlPolicyAgreement.setOnClickListener(ItemClickListener())
        // torrelix_tv only reacts to a long press. It has no click handler.
        torrelix_tv.setOnLongClickListener(HiddenEntryLongClickListener())
        icp.setOnClickListener(ItemClickListener())
    }

    override fun initAfterView() {
        super.initAfterView()
        presenter.loadInfoUrl(this)
    }

    override fun <E> showData(data: E) {
        // data must be an InfoUrl, or the cast throws ClassCastException. Its appVersion must also
        // be non-null, or the !! throws before the presenter is called.
        mData = data as InfoUrl
        presenter.showVersion(tvAboutEditionName, tvAboutEdition, mData?.appVersion!!)
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    inner class ItemClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.ivAboutBack -> {
                    finish()
                }
                R.id.rlAboutCoIns -> {
                    // Each link row reads its own field of mData. A null mData or a null field
                    // makes the click do nothing.
                    mData?.companyIntroductionUrl?.let { openWebPage(it) }
                }
                R.id.rlAboutPolicy -> {
                    mData?.policyAgreementUrl?.let { openWebPage(it) }
                }
                R.id.rlPolicyAgreement -> {
                    mData?.serverConceal?.let { openWebPage(it) }
                }
                R.id.rlUpdateVersion -> {
                    // Update checking is switched on or off from BaseApplication.AppIsDebug before
                    // every check, and the checker is made silent before check() runs.
                    UpdateManager.setEnabled(BaseApplication.AppIsDebug)
                    val checker = UpdateManager.createChecker(currentActivity)
                    checker.setSilent(true)
                    checker.check()
                }
                R.id.icp -> {
                    openWebPage("https://beian.miit.gov.cn")
                }

            }

        }

    }

    inner class HiddenEntryLongClickListener : View.OnLongClickListener {
        override fun onLongClick(view: View?): Boolean {
            when (view?.id) {

                R.id.torrelix_tv -> {
                    startActivity(Intent(this@MeAboutOursActivity, H5AnyGateActivity::class.java))
                }
            }
            // Returning true for any view means the long press is always consumed, even for an id
            // that matched no branch.
            return true
        }

    }

    fun openWebPage(url: String) {
        val bundle = Bundle()
        bundle.putString("loadUrl", url)
        bundle.putBoolean("isShowToolBar", true)
        bundle.putBoolean("isShowProgress", true)
        val postcard = RouterHelper.getRouter().build("/webview/activity")
        postcard.with(bundle)
        postcard.navigation()
    }

}
