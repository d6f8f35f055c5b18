package app.startup

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.torrelix.app.R

/**
 * The privacy consent shown on the first start: the terms, links to the user agreement and the
 * privacy policy, and agree / disagree. The listener decides what each answer does.
 */
class PrivacyDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    interface PrivacyListener {
        fun onDecision(agreed: Boolean)
        fun onLinkClick(isUserAgreement: Boolean, isPrivacy: Boolean)
    }

    private var listener: PrivacyListener? = null

    init {
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_privacy_user_agreement)!!.setOnClickListener { listener?.onLinkClick(true, false) }
        findViewById<TextView>(R.id.tv_privacy_policy)!!.setOnClickListener { listener?.onLinkClick(false, true) }
        findViewById<View>(R.id.tv_privacy_agree)!!.setOnClickListener { listener?.onDecision(true) }
        findViewById<View>(R.id.tv_privacy_disagree)!!.setOnClickListener { listener?.onDecision(false) }
    }

    fun setListener(listener: PrivacyListener) {
        this.listener = listener
    }
}
