/*
 * Shows the invite-member screen and lets the user send the invitation link by SMS. On start the
 * presenter fetches the link and returns it through showInvitation, which caches it under
 * "invite_url". Tapping the invite button opens the SMS composer with that cached link as the
 * body. On API 24 and above it first asks for SEND_SMS through RxPermissions. An observer on the
 * SMS provider is registered in initView and unregistered in onDestroy.
 */
package com.torrelix.mine.ui.activity

import android.Manifest
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils2
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import app.mine.contract.InvitationPresenter
import app.mine.contract.InvitationView
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_mine_invitation.*

@Route(path = "/mine/mineInvitation")
class MineInvitationActivity : BaseMvpActivity<InvitationPresenter>(), InvitationView {
    // Assigned only in registerSmsObserver, so initView must have run before onDestroy unregisters
    // it.
    private lateinit var mContentObserver: ContentObserver

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_invitation
    }

    override fun loadExtras() {
        super.loadExtras()

        tv_left_btn.setOnClickListener { finish() }

        tvInvitation.setOnClickListener {
            // On API 24 and above SEND_SMS is requested at runtime. Below that the composer opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                com.tbruyelle.rxpermissions2.RxPermissions(this).request(Manifest.permission.SEND_SMS)
                    .subscribe(object : Consumer<Boolean> {

                        override fun accept(granted: Boolean?) {
                            // If permission is denied, a toast asks the user to enable it and no
                            // composer is opened.
                            if (granted!!) {
                                sendInviteSms()
                            } else {
                                ToastUtils2.show("请打开App发送短信权限！否则无法直接发送短信")
                            }
                        }
                    })
            } else {
                sendInviteSms()
            }
        }
    }

    override fun createPresenter(): InvitationPresenter {
        return InvitationPresenter()
    }


    override fun initAfterView() {
        // The result comes back through showInvitation, which caches the link for sendInviteSms.
        presenter.loadInvitationUrl(currentActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        contentResolver.unregisterContentObserver(mContentObserver)
    }


    override fun initView() {
        super.initView()

        LogUtils.d("action", "邀请成员页面开启")
        iv_right_img_filter.visibility = View.GONE
        tv_middle_title.text = "邀请成员"

        registerSmsObserver()

    }

    /**
     * 注册短信状态监听
     */
    fun registerSmsObserver() {
        val uri = Uri.parse("content://sms/")
        // Handler() with no arguments uses the calling thread's Looper, so onChange is delivered
        // on that thread.
        mContentObserver = InvitationSmsObserver(Handler())
        contentResolver.registerContentObserver(uri, true, mContentObserver)
    }

    /**
     * 发送邀请短信
     */
    fun sendInviteSms() {
        // Does nothing until the link is cached, for example if tapped before loadInvitationUrl
        // has returned.
        if (StringUtils.isNotEmpty(SpUtils.getString("invite_url"))) {
            // "smsto:" with no number opens the SMS app with no recipient, and the link is filled
            // in through the "sms_body" extra.
            val smsToUri = Uri.parse("smsto:")
            val sendIntent = Intent(Intent.ACTION_SENDTO, smsToUri)
            sendIntent.putExtra("sms_body", SpUtils.getString("invite_url"))
            startActivity(sendIntent)
        }
    }


    override fun <E> showInvitation(data: E) {
        // data must be a String, or the cast throws ClassCastException.
        SpUtils.putString("invite_url", data as String)
    }


    override fun hasTitleBar(): Boolean {
        return false
    }


    class InvitationSmsObserver(handler: Handler) : ContentObserver(handler) {

        /**
         * Only logs selfChange. The SMS content itself is never queried.
         */
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            LogUtils.d("-->", selfChange.toString())

        }
    }
}
