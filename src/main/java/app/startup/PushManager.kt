package app.startup

import com.torrelix.common.util.AppContext
import com.umeng.message.PushAgent

/** The push service's agent, set up once consent is given (initUmeng). */
object PushManager {
    lateinit var pushAgent: PushAgent
    var isRegistered: Boolean = false
}

/** Sets up the Umeng SDKs after the privacy consent: the push agent the screens register with. */
fun initUmeng() {
    PushManager.pushAgent = PushAgent.getInstance(AppContext.get())
    PushManager.pushAgent.onAppStart()
}
