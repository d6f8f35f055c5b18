package com.torrelix.app

import com.torrelix.lib_common.ui.app.BaseApplication

/** The main app's Application (named in the manifest). SDK set-up waits for privacy consent: Init(). */
class IApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        lateinit var app: IApplication

        /** Called by SplashActivity once the user accepts the privacy dialog. */
        @JvmStatic
        fun Init() {
        }
    }
}
