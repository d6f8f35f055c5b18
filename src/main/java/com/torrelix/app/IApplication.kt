package com.torrelix.app

import app.common.util.RouterHelper
import app.update.UpdateManager
import app.startup.initUmeng
import app.net.AppConfig as ApiConfig
import com.alibaba.android.arouter.core.LogisticsCenter
import com.amap.api.location.AMapLocationClient
import com.torrelix.common.util.AppContext
import com.torrelix.common.utils.SpUtils
import com.torrelix.lib_common.ui.app.BaseApplication

/** The main app's Application (named in the manifest). SDK set-up waits for privacy consent: Init(). */
class IApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        app = this
        // Consent given on an earlier start: the SDKs start with the app, as the splash then routes at once.
        if (SpUtils.getBoolean("splashAgreeDialog")) {
            Init()
            initUmeng()
        }
    }

    companion object {
        lateinit var app: IApplication

        /** The token-invalid broadcast action the screens' quit receivers listen for. */
        const val QUIT_ACTION = "www.torrelix.com.app"

        /** The route tables that ARouter's compiler may make for this app (module "app"), and ARouter's own. */
        private val ROUTE_TABLES = arrayOf(
            "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app",
            "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$app",
            "com.alibaba.android.arouter.routes.ARouter\$\$Interceptors\$\$app"
        )

        /** Called by SplashActivity once the user accepts the privacy dialog. */
        @JvmStatic
        fun Init() {
            val baseUrl = app.getString(R.string.backend_base_url)
            // the push-device (message) service LoginRepository posts to: the same backend unless one is stored
            if (SpUtils.getString("um_url").isEmpty()) SpUtils.putString("um_url", baseUrl)
            AppContext.init(app)
            com.torrelix.common.network.AppConfig.Builder()
                .setContext(app)
                .setAppKey(baseUrl)
                .setAppId(SpUtils.getString("token"))
                .setUserId(baseUrl)
                .setServerUrl(QUIT_ACTION)
                .setChannel("android")
                .setEnvironment("android")
                .build()
            ApiConfig.ConfigBuilder()
                .setAppContext(app)
                .setAppId(baseUrl)
                .setServerUrl(QUIT_ACTION)
                .setAppName(SpUtils.getString("token"))
                .setChannel(SpUtils.getString("uac_open_id"))
                .build()
            registerRouteTables()
            RouterHelper.getRouter()
            AMapLocationClient.updatePrivacyAgree(app, true)
            // the update check asks the same backend
            UpdateManager.setBaseUrl(baseUrl)
        }

        /**
         * ARouter finds its route tables by scanning the APK's dex files; its build plugin instead
         * registers each generated table by name (LogisticsCenter.register). Done the plugin's way here.
         */
        private fun registerRouteTables() {
            val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
            register.isAccessible = true
            for (table in ROUTE_TABLES) {
                // a kind of table the compiler had nothing for (e.g. no interceptors) is not generated
                val generated = try { Class.forName(table); true } catch (e: ClassNotFoundException) { false }
                if (generated) register.invoke(null, table)
            }
        }
    }
}
