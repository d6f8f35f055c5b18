/*
 * Runs the home screen: a bottom tab bar built from the page list saved under "page_url", a
 * non-swipeable view pager for the pages, and handlers for event-bus messages, presenter callbacks
 * and activity results. addTabViews creates one button per page entry and records where the index,
 * work and tool tabs sit; selectTab, onNewIntent and several event handlers use those positions to
 * switch pages. A company switch goes dispatchEntLoad → presenter.loadWhiteList or loadSystemCode
 * → showWhiteList / showSystemCode. showSystemCode saves the new menus, token and company, then
 * posts "refresh_fragment_white", whose handler rereads the page list and rebuilds the tabs
 * through onResume. File-chooser and camera results from web pages come back through
 * onActivityResult and are passed to MyX5WebChromeClient's upload callback.
 */
package com.torrelix.app

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.efs.sdk.launch.LaunchManager
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.app.BaseApplication
import com.torrelix.lib_common.ui.eneity.AdvertDao
import com.torrelix.lib_common.ui.eneity.ConfigUrlListEntity
import com.torrelix.lib_common.ui.eneity.MyAdvertDaoV2
import com.torrelix.lib_common.ui.eneity.Point
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.lib_common.ui.eneity.WhiteEntEntity
import com.torrelix.lib_common.ui.eneity.selectTargetPageDao
import com.torrelix.lib_common.ui.view.CheckInfoDialog
import com.torrelix.lib_common.ui.view.CheckMessageAlertDialog
import com.torrelix.lib_common.ui.view.GuideDialog
import com.torrelix.lib_common.ui.view.customView.PointEvaluator
import com.torrelix.webview.activity.WebViewActivity
import com.torrelix.webview.entity.SystemCodeData
import com.torrelix.webview.entity.WebViewEvent
import com.torrelix.webview.fragment.WebViewFragment
import com.torrelix.webview.webX5.client.MyX5WebChromeClient
import com.torrelix.webview.webX5.js.WebViewHandler
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.pagesdk.PageManger
import app.net.AppConfig
import com.torrelix.common.utils.DensityUtils
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils2 as ToastUtils
import app.startup.HomePagerAdapter
import base.module.home.PageStack
import app.startup.PushManager
import app.main.HomePresenter
import app.main.HomeView
import app.dialog.ChangeInitialPwdDialog
import app.dialog.HomepageAdsDialog
import app.dialog.UpdateLogDialog
import app.common.util.AdvertCacheUtils
import app.common.util.BitmapUtils
import app.common.util.LogoutHelper
import app.common.util.JsonUtils
import app.common.util.RouterHelper
import app.common.util.WebUrlBuilder
import com.torrelix.lib_common.utils.codec.SafeBase64
import base.module.update.AppSettings
import app.update.UpdateManager
import base.stats.sdk.manager.AdvertManager
import kotlinx.android.synthetic.main.activity_home.*
import java.io.File
import java.io.IOException
import kotlin.system.exitProcess
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * ARouter path through which other modules open this screen.
 */
@Route(path = "/home/home")
class HomeActivity : BaseMvpActivity<HomePresenter>(), HomeView {

    /**
     * Holds the update-log dialog set by showIterationDate; getIndexDialog throws until it is set.
     */
    private var indexDialog : Dialog? = null
    /**
     * Replaced on each advert callback; getHomepageAdsDialog throws until the first one arrives,
     * so the update-log click listener checks adsLoaded before calling it.
     */
    private var homepageAdsDialog : Dialog? = null

    /**
     * Time of the previous back press; onKeyDown exits when the next press comes less than 2000 ms
     * later.
     */
    private var lastBackPressTime: Long = 0
    private var currentBackPressTime: Long = 0
    /**
     * refreshBottomTitle hides the agent entry, the location view and the tool red dot only while
     * this is true.
     */
    private var hasExtraTab: Boolean = false
    /**
     * Set by refreshBottomTitle while the tab bar is hidden; onKeyDown then consumes the back key
     * without showing the exit toast.
     */
    private var bottomBarHidden = false
    /**
     * Target company id taken from intents or the "homePage_change_entID" event. While it is
     * non-empty, onResume picks the tab from plateformPage and addTabViews jumps to the work tab;
     * both places clear it afterwards.
     */
    private var entId :String? = null
    /**
     * Read from the "entIdanUrl" extra; when true, the "loadUrl" extra is opened in a
     * WebViewActivity as well as loading the company.
     */
    private var openUrlOnLaunch :Boolean = false
    /**
     * Page key for the tab to show after a company switch; normalizePlateform turns the event's
     * page names into the uniqueKey values that onResume matches against pageUrls.
     */
    private var plateformPage :String ? = null
    /**
     * Set by refreshFragmentWhite and used once by onResume's rebuild block, which resets it.
     */
    private var needRefresh :Boolean = false
    /**
     * Assigned in registerQuitReceiver during initView; onDestroy unregisters it inside a try.
     */
    private lateinit var quitAppReceiver: QuitAppReceiver
    private var checkInfoDialog: CheckInfoDialog ? = null
    /**
     * Index of the selected tab. It is saved and restored under "CHOOSED_INDEX", and the
     * update-log and advert dialogs appear only while it is 0.
     */
    private var choosedIndex:Int = 0
    private var initialPwdDialog: ChangeInitialPwdDialog? = null
    /**
     * adsLoaded and showAdsDialog order the two startup dialogs. While the update log is showing
     * on the first tab, showAdsDialog is false, so adverts that arrive wait; closing the update
     * log shows them if adsLoaded is set.
     */
    private var adsLoaded :Boolean = false
    private var showAdsDialog :Boolean = true
    /**
     * Set when the fall animation ends; refreshBottomTitle then also hides the tool tab's red-dot
     * view.
     */
    private var redPointVisible :Boolean = false
    private var TAG: String = "HomeActivity"
    /**
     * Tab entries parsed once from the "page_url" preference JSON, null when that preference is
     * empty; refreshFragmentWhite parses it again after a company switch.
     */
    private var pageUrls: List<UserInfo.PageUrl>? =  if (TextUtils.isEmpty(SpUtils.getString("page_url"))) null else JsonUtils.toList(SpUtils.getString("page_url"), Array<UserInfo.PageUrl>::class.java)
    private var gson: Gson = GsonBuilder().create()
    /**
     * A stored value of 1 makes initView open the change-initial-password dialog.
     */
    private var isInitialized:Int = SpUtils.getInt("isInitialized")
    /**
     * Tab positions stay -1 until addTabViews finds a matching uniqueKey. selectTab ignores -1
     * because it fails the index check, and selectTargetPage checks for -1 itself.
     */
    private var indexTabPos = -1
    private var workTabPos = -1
    private var toolTabPos = -1
    /**
     * Chooses how tab icons are drawn in createTabView and selectTab; onResume reads it again
     * after a refresh.
     */
    private var customized = SpUtils.getBoolean("customized")
    /**
     * Without customization, tab i takes tabIcons[i] by position. With customization, entries 0–2
     * are chosen by uniqueKey, 3 is fixed for the last tab and 4 is for the agent tab.
     */
    private val tabIcons = intArrayOf(R.drawable.animator_selector_main,
            R.drawable.animator_selector_task,
            R.drawable.animator_selector_bench,
            R.drawable.animator_selector_me,
            R.drawable.sl_torrelix_main_bg)

    /**
     * The payload is JSON with "entId" and "plateformPage". If entId is empty or equals the stored
     * company (the decoded "company_id"), only an already pending entId is reloaded; otherwise the
     * new id and page are stored and loaded. Example: stored company A, payload
     * {"entId":"B","plateformPage":"ToolkitPage"} → entId "B", plateformPage "APP_PAGE_TOOL", then
     * dispatchEntLoad.
     */
    @Subscriber(tag = "homePage_change_entID")
    private fun changeEntID(content:String?){
        if(TextUtils.isEmpty(content))return
        try{
            val json = JSONObject(content)
            // The cast throws when the key is missing or not a string, and control lands in the
            // catch below.
            if (TextUtils.isEmpty(json.get("entId") as String)) {
                if(TextUtils.isEmpty(entId))return
                normalizePlateform()
                dispatchEntLoad()
                return
            }
            if(TextUtils.equals(json.get("entId") as String, SafeBase64.decodeSafe(SpUtils.getString("company_id")))){
                if(TextUtils.isEmpty(entId))return
                normalizePlateform()
                dispatchEntLoad()
                return
            }else{
                entId = json.get("entId") as String
                // If "plateformPage" is missing, entId has already been changed when the cast
                // throws, so the catch reloads the new company with the previous plateformPage.
                plateformPage = json.get("plateformPage") as String
            }
        }catch (e:Exception){
            if(TextUtils.isEmpty(entId))return
            normalizePlateform()
            dispatchEntLoad()
            return
        }
        if(TextUtils.isEmpty(entId))return
        normalizePlateform()
        dispatchEntLoad()
    }

    /**
     * Empty or "HomePage" becomes the index key. Any other unlisted value is left as it is; it
     * matches no uniqueKey in onResume, so choosedIndex keeps its earlier value.
     */
    private fun normalizePlateform(){
        if(TextUtils.equals(plateformPage,"HomePage") || TextUtils.isEmpty(plateformPage)){
            plateformPage =  "APP_PAGE_INDEX"
        }else if(TextUtils.equals(plateformPage,"ToolkitPage")){
            plateformPage =  "APP_PAGE_TOOL"
        }else if(TextUtils.equals(plateformPage,"MessagePage")){
            plateformPage =  "APP_PAGE_WORK"
        }else if(TextUtils.equals(plateformPage,"CustomPage")){
            plateformPage =  "APP_PAGE_CUSTOM"
        }else if(TextUtils.equals(plateformPage,"OwenerPage")){
            plateformPage =  "APP_PAGE_OWNER"
        }
    }
    /**
     * When neither white list is stored, the white list is fetched first and showWhiteList then
     * calls loadSystemCode for the pending entId; otherwise the system code is loaded directly.
     */
    private fun dispatchEntLoad(){
        if(TextUtils.isEmpty(SpUtils.getString("uac_ents")) && TextUtils.isEmpty(SpUtils.getString("uac_specialents")))presenter.loadWhiteList(getCurrentActivity())
        else presenter.loadSystemCode(entId,this)
    }
    /**
     * recreate rebuilds the screen, so initView runs again and reapplies theme and gray mode.
     */
    @Subscriber(tag = "change_mode")
    private fun changeMode(code:Int){
        recreate()
    }
    /**
     * Posted by showSystemCode with the new company id. The product report uses the stored company
     * id at once; the index and popup adverts for companyId follow after 2000 ms.
     */
    @Subscriber(tag = "getAdvertData")
    private fun getAdvertData(companyId:String){
        presenter.loadProductReport(getCurrentActivity(), SpUtils.getString("uac_open_id"),
                SafeBase64.decodeSafe(SpUtils.getString("company_id")))
        Handler().postDelayed({presenter.loadAdvert(getCurrentActivity(), SpUtils.getString("uac_open_id"),companyId,"index" )
            presenter.loadAdvertV2(getCurrentActivity(),SpUtils.getString("uac_open_id"),companyId,"popup")
        },2000)
    }

    /**
     * Only code 1 acts; showSystemCode posts it. Analytics properties are registered with the
     * current open id and company, the tab list is reread and the bar cleared, and onResume is
     * called directly with needRefresh set so it rebuilds the tabs and chooses the page.
     */
    @Subscriber(tag = "refresh_fragment_white")
    private fun refreshFragmentWhite(code:Int){
        if(code == 1) {
            val json = JSONObject()
            try {
                json.put("AppName", "用能方App")
                json.put("client", "APP")
                json.put("Open_id", SpUtils.getString("uac_open_id"))
                json.put("C_id", SafeBase64.decodeSafe(SpUtils.getString("company_id")))
                json.put("C_id1", SafeBase64.decodeSafe(SpUtils.getString("company_id")))
                json.put("C_id2", SafeBase64.decodeSafe(SpUtils.getString("company_id")))
                json.put("C_id3", SafeBase64.decodeSafe(SpUtils.getString("company_id")))
                json.put("C_id4", SafeBase64.decodeSafe(SpUtils.getString("company_id")))
                json.put("C_id5", SafeBase64.decodeSafe(SpUtils.getString("company_id")))
                json.put("C_id6", SafeBase64.decodeSafe(SpUtils.getString("company_id")))
                json.put("C_id7", SafeBase64.decodeSafe(SpUtils.getString("company_id")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AdvertManager.getInstance().registerProperties(json)
            pageUrls = null
            // Reparsed from the "page_url" that showSystemCode has just written.
            pageUrls = if (!TextUtils.isEmpty(SpUtils.getString("page_url"))) JsonUtils.toList(SpUtils.getString("page_url"), Array<UserInfo.PageUrl>::class.java) else null
            // The old buttons must be removed before onResume's addTabViews appends new ones, or
            // the bar would list each tab twice.
            menu_layout.removeAllViews()
            needRefresh = true
            onResume()
        }
    }

    override fun createPresenter(): HomePresenter = HomePresenter()

    fun isFullScreen(): Boolean = false

    /**
     * Result codes are handled in this order: 100 passes a scan result to the web page as a JS
     * call; the single and multiple image chooser codes go to handleEasyPhotosResult whatever the
     * result; take-photo OK runs camera handling and cancel sends a null upload; 104 passes the
     * picked uri or null; 20 goes to the top page on PageStack.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val extras: Bundle? = intent?.extras
        if (requestCode == 100) {
            if (extras != null) {
                val result = extras.getString("result")
                // JSONObject.quote turns the result into a quoted JS string literal (a"b → "a\"b",
                // missing → "null"). Each '%' becomes "%25" so it is not read as an escape when
                // the javascript: URL is loaded.
                val js = "javascript:sweepCode(${JSONObject.quote(result ?: "null").replace("%", "%25")})"
                EventBus.getDefault().post(js, "homePage_h5_Qr")
            }
        } else if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_SINGLE_IMG) {
            handleEasyPhotosResult(requestCode, resultCode, intent)
        } else if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_MORE_IMG) {
            handleEasyPhotosResult(requestCode, resultCode, intent)
        } else if (resultCode == Activity.RESULT_OK && requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_TAKE_PHOTO) {
            handleCameraResult(requestCode, resultCode, extras)
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_TAKE_PHOTO) {
            // The pending web chooser callback still gets an answer, with a null uri and -1, when
            // the camera is cancelled.
            MyX5WebChromeClient.mUploadMessageForTakePhoto(null, -1);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 104) {
            val uri: Uri? = intent?.data
            if (uri != null) {
                val webViewEvent = WebViewEvent(requestCode, resultCode, uri)
                MyX5WebChromeClient.mUploadMessageForTakePhoto(webViewEvent.getUri(), webViewEvent.getResultCode())
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 104) {
            val webViewEvent = WebViewEvent(requestCode, resultCode, null as Uri?)
            MyX5WebChromeClient.mUploadMessageForTakePhoto(webViewEvent.getUri(), webViewEvent.getResultCode())
        } else if (requestCode == 20) {
            // Forwarded to the most recently pushed page on PageStack.
            PageStack.get(PageStack.pages.size - 1).onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Shows or hides the agent icon and the linearLayout header together.
     */
    fun updateAgentView(hasAgent: Boolean) {
        ma_iv_index.visibility = if (hasAgent) View.VISIBLE else View.GONE
        findViewById<View>(R.id.linearLayout)!!.visibility = if (!hasAgent) View.GONE else View.VISIBLE
    }

    /**
     * Any exception during teardown is swallowed, including unregistering a receiver that was
     * never registered.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            unregisterReceiver(quitAppReceiver)
            if (checkInfoDialog != null && checkInfoDialog!!.isShowing) {
                checkInfoDialog!!.dismiss()
            }
        }
        catch (e: Exception) {
        }
    }

    /**
     * Non-back keys go to the default handling. Example: a press at 1000 ms shows the toast; a
     * press at 2500 ms is 1500 ms later, under 2000, so the process exits; a press at 3500 ms
     * instead would show the toast again and restart the window.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event)
        if (bottomBarHidden)
            return true
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            currentBackPressTime = System.currentTimeMillis()
            if ((currentBackPressTime - lastBackPressTime) < 2000) {
                finish()
                // After finish, the process is killed and exitProcess ends the VM, so nothing
                // after this runs.
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(0)
            } else {
                ToastUtils.show("再按一次退出程序")
                lastBackPressTime = currentBackPressTime
            }
        }
        return true
    }

    /**
     * Extras flagged "isFromScheme" are ignored. With no stored white list, it is fetched and the
     * new entId loads once it returns. With an entId and "entIdanUrl", the company loads on the
     * index page and the URL is either stored on BaseApplication or opened. With no entId, the
     * work tab is shown and refreshed.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val extras :Bundle? = intent?.extras
        if(extras !=null){
            if(extras.getBoolean("isFromScheme"))return
            entId = extras.getString("entId")
            if(TextUtils.isEmpty(SpUtils.getString("uac_ents")) &&
                    TextUtils.isEmpty(SpUtils.getString("uac_specialents"))){
                presenter.loadWhiteList(getCurrentActivity())
                LogUtils.d("um-->","uMessage"+extras.getString("loadUrl"))
            }else{
                if(!TextUtils.isEmpty(entId)){
                    openUrlOnLaunch = extras.getBoolean("entIdanUrl")
                    if(openUrlOnLaunch) {
                        val webViewIntent =  Intent()
                        val bundle: Bundle  =  Bundle()
                        presenter.loadSystemCode(entId,this)
                        plateformPage = "APP_PAGE_INDEX"
                        LogUtils.d("um-->","uMessage1"+extras.getString("loadUrl"))
                        // URLs with this prefix are not opened here; they are only stored in
                        // BaseApplication.isZhiBan and isZhiBanUrl.
                        if(hasPrefix(extras.getString("loadUrl"),"https://notice.example")){
                            BaseApplication.isZhiBan = true
                            BaseApplication.isZhiBanUrl = extras.getString("loadUrl")
                        }else{
                            LogUtils.d("um-->","uMessage21234")
                            bundle.putString("loadUrl",WebUrlBuilder.buildWebUrl(extras.getString("loadUrl")))
                            bundle.putBoolean("isShowToolBar",true)
                            bundle.putBoolean("isShowProgress",true)
                            bundle.putInt("type",1001)
                            webViewIntent.setClass(this, WebViewActivity::class.java)
                            webViewIntent.putExtras(bundle)
                            // The web screen is started as a new task.
                            webViewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(webViewIntent)
                        }
                    }
                }else{
                    LogUtils.d("um-->","uMessage"+extras.getString("loadUrl"))
                    // workTabPos is -1 when the menu has no work page; selectTab then returns
                    // without changing anything.
                    vp_pager.currentItem = workTabPos
                    selectTab(workTabPos)
                    postRefreshFragment(workTabPos)
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The tab saved by onSaveInstanceState is selected again.
        selectTab(savedInstanceState.getInt("CHOOSED_INDEX"))
    }

    /**
     * Each resume checks for a proxy, rebuilds the tabs if a refresh is pending, and registers for
     * push. The tracing begin and end calls wrap the whole method.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume",true)
        super.onResume()
        try {
            if (presenter.hasHttpProxy()) {
                // One dialog instance is reused across resumes: it is shown while a proxy is
                // detected and dismissed on the first resume without one.
                if (checkInfoDialog == null) checkInfoDialog = CheckInfoDialog(this, true, true)
                checkInfoDialog?.setContentViewWithTitle("检测到您可能开启了网络代理，请关闭后重试!", "提示")
                checkInfoDialog?.setCancelGone()
                checkInfoDialog?.setOnSettingListener(object : CheckInfoDialog.OnSettingListener {
                    override fun onCancel() {
                        checkInfoDialog?.dismiss()
                    }

                    override fun onSure() {
                        checkInfoDialog?.dismiss()
                    }

                })
                checkInfoDialog?.show()
            } else if (checkInfoDialog != null) {
                checkInfoDialog!!.dismiss()
            }
            // Tab choice: no entId → 0; entId with empty plateformPage → workTabPos; otherwise
            // entId is cleared and the last entry whose uniqueKey equals plateformPage is used.
            // Example: keys [INDEX, WORK, TOOL, OWNER] with "APP_PAGE_TOOL" → 2. If nothing
            // matches, choosedIndex keeps its earlier value.
            if (needRefresh) {
                if (vp_pager != null && vp_pager.adapter != null)  vp_pager.adapter!!.notifyDataSetChanged()
                customized = SpUtils.getBoolean("customized")
                if(TextUtils.isEmpty(entId))
                    choosedIndex = 0
                else {
                    if(TextUtils.isEmpty(plateformPage)){
                        choosedIndex = workTabPos
                    }else{
                        // Clearing entId here keeps addTabViews below from jumping to the work tab
                        // again.
                        entId = null
                        if(!TextUtils.isEmpty(plateformPage)){
                            for (i in pageUrls!!.indices) {
                                if(TextUtils.equals(pageUrls!![i].uniqueKey, plateformPage)){
                                    choosedIndex = i
                                }
                            }
                        }
                    }
                }
                vp_pager.setCurrentItem(choosedIndex)
                needRefresh = false
                // Rebuilds the buttons that refreshFragmentWhite removed; the pager has already
                // been moved to choosedIndex.
                addTabViews()
            }
        } catch (e:Exception){
            if (vp_pager != null && vp_pager.adapter != null)
                vp_pager.adapter!!.notifyDataSetChanged()
        }
        // Registration runs on every resume. PushManager.isRegistered makes the success path store
        // the token as "login_id" and register the device only once per process, and only for a
        // non-empty token.
        PushManager.pushAgent.register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                if (!PushManager.isRegistered) {
                    PushManager.isRegistered =  true
                    if (StringUtils.isNotEmpty(deviceToken)) {
                        SpUtils.putString("login_id", deviceToken)
                        registerPushDevice()
                    }
                }
            }
            override fun onFailure(code: String, msg: String) {
                // Failure shows the code and message run together in an alert that only dismisses
                // itself.
                var dialog: CheckMessageAlertDialog? = CheckMessageAlertDialog(getCurrentActivity())
                dialog!!.setContentViewWithTitle(  "$code$msg", "友盟回调错误")
                dialog.isInvalid(false)
                dialog.setOnSettingListener(object : CheckMessageAlertDialog.OnSettingListener {
                    override fun onCancel() {
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                    }
                })
                dialog.show()
            }
        })
        LaunchManager.onTracePage(this,"page_onResume",false)
        PageManger.onTracePageEnd(this,"onResume",true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the selected tab is part of the saved state.
        outState.putInt("CHOOSED_INDEX", choosedIndex)
        super.onSaveInstanceState(outState)
    }

    override fun initEvents() {
        // The listener's methods all do nothing; tab state changes only through selectTab, since
        // swiping is disabled in initView.
        vp_pager.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * The order matters. Tabs are built from the stored list before handleIntentExtras, which
     * reads workTabPos. The pager keeps every tab alive. The white list and config URLs load after
     * 4 s, and adverts load only when this screen is the current one.
     */
    override fun initView() {
        super.initView()
        initPresenter() // the requests below need it; the base screen makes it only after initView
        addTabViews()
        registerQuitReceiver()
        vp_pager.setSlideEnable(false)
        // Keeping all pages off screen alive means switching tabs does not destroy and reload
        // them.
        if (pageUrls != null) vp_pager.offscreenPageLimit = pageUrls!!.size
        vp_pager.adapter = HomePagerAdapter(supportFragmentManager)
        handleIntentExtras()
        UpdateManager.checkUpdate(this, BaseApplication.AppIsDebug)
        if (AppSettings.getInstance() != null && AppSettings.getInstance().grayMode) setGrayscale(true)
        if(choosedIndex ==  -1) selectTab(0)
        if(isInitialized == 1) {
            initialPwdDialog =ChangeInitialPwdDialog(this)
            initialPwdDialog!!.setListener(InitialPwdCallback())
            initialPwdDialog!!.show()
        }
        // Runs 4000 ms after initView; its results arrive in showWhiteList and showConfigUrls.
        val loadListsTask: Runnable = Runnable { presenter.loadWhiteList(getCurrentActivity())
            presenter.loadConfigUrls(getCurrentActivity())
        }
        Handler().postDelayed(loadListsTask, 4000)
        // The popup advert request follows 5000 ms after the index advert.
        if(BaseApplication.getCurrentActivityName() == "HomeActivity"){
            presenter.loadProductReport(getCurrentActivity(), SpUtils.getString("uac_open_id"),
                    SafeBase64.decodeSafe(SpUtils.getString("company_id")))
            presenter.loadAdvert(getCurrentActivity(), SpUtils.getString("uac_open_id"),
                    SafeBase64.decodeSafe(SpUtils.getString("company_id")),"index")
            Handler().postDelayed({presenter.loadAdvertV2(getCurrentActivity(),SpUtils.getString("uac_open_id"),
                    SafeBase64.decodeSafe(SpUtils.getString("company_id")),"popup")},5000)
        }

    }

    /**
     * A saturation of 0 turns the whole window gray, drawn through a hardware layer with the color
     * filter; 1 restores full color. selectTab keeps gray mode only on the first tab.
     */
    private fun setGrayscale(isGrayscale: Boolean) {
        val paint = Paint()
        val matrix = ColorMatrix()
        if (isGrayscale) matrix.setSaturation(0f) else matrix.setSaturation(1f)
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * The dialog is built on the UI thread. It is shown only on the first tab, where showAdsDialog
     * is set to false so adverts wait; its click listener shows the advert dialog if one has
     * loaded. Exceptions are swallowed, so a failed dialog is simply skipped.
     */
    override fun showIterationDate(iterationDate: String?) {
        runOnUiThread {
            try {
                val updatLogDialog = UpdateLogDialog(this,iterationDate, View.OnClickListener {
                    if (adsLoaded) {
                        showAdsDialog = true
                        getHomepageAdsDialog().show()
                    }
                })
                setIndexDialog(updatLogDialog)
                if(choosedIndex == 0) {
                    showAdsDialog =(false)
                    getIndexDialog().show()
                }
            }catch (e:Exception){

            }
        }
    }

    /**
     * Opens password reset with initialPwd set. A stored "safeMobile" goes straight to the next
     * step with that phone number; without one, the first step opens.
     */
    private class InitialPwdCallback : ChangeInitialPwdDialog.Listener {
        override fun onConfirm() {
            // 跳转至修改密码界面
            if (!TextUtils.isEmpty(SpUtils.getString("safeMobile"))) {
                val bundle = Bundle()
                bundle.putString("phone", SpUtils.getString("safeMobile"))
                bundle.putBoolean("initialPwd",true)
                val postcard: Postcard = RouterHelper.getRouter().build("/forget/forget/next")
                postcard.with(bundle)
                postcard.navigation()
            } else {
                val bundle = Bundle()
                bundle.putBoolean("initialPwd",true)
                val postcard: Postcard = RouterHelper.getRouter().build("/forget/forget")
                postcard.with(bundle)
                postcard.navigation()
            }
        }
        override fun onCancel() {

        }
    }

    /**
     * Shown at once only on the first tab with showAdsDialog still true; otherwise it waits for
     * the update-log dialog's click.
     */
    override fun showPopupAdvert(advertDao: AdvertDao?) {
        runOnUiThread {
            try {
                setHomepageAdsDialog(HomepageAdsDialog(this, advertDao,null))
                adsLoaded = true
                if (showAdsDialog && choosedIndex == 0) {
                    getHomepageAdsDialog().show()
                }
            } catch (e:Exception) {

            }
        }
    }

    /**
     * The same flow as showPopupAdvert, building the dialog from a list of adverts instead of one.
     */
    override fun showAdvertList(adverts: MutableList<MyAdvertDaoV2>?) {
        runOnUiThread {
            try {
                setHomepageAdsDialog(HomepageAdsDialog(this,null,adverts))
                adsLoaded =(true)
                if (showAdsDialog && choosedIndex == 0) {
                    getHomepageAdsDialog().show()
                }
            } catch (e:Exception) {

            }
        }
    }

    /**
     * Saves each known uniqueKey's URL under its preference key. An empty or null list clears the
     * feedback, evaluate and service-station URLs.
     */
    override fun showConfigUrls(result: String?) {
        if(TextUtils.isEmpty(result)) return
        val  list:MutableList<ConfigUrlListEntity>? = gson.fromJson(result,object  : TypeToken<List<ConfigUrlListEntity>>(){}.type)
        if(list !=null && list.size >0){
            for( url in list) {
                if(TextUtils.equals("FEEDBACK",url.uniqueKey)){
                    SpUtils.putString("feedback_url",url.url)
                }
                if(TextUtils.equals("OWNER",url.uniqueKey)){
                    SpUtils.putString("url_evaluate",url.url)
                }
                if(TextUtils.equals("SERVICE_STATION",url.uniqueKey)){
                    SpUtils.putString("serverStation_url",url.url)
                }
                if(TextUtils.equals("ONLINE_CONSULTATION",url.uniqueKey)){
                    SpUtils.putString("onlineonsulting_url",url.url)
                }
            }
        }else{
            SpUtils.putString("url_evaluate","")
            SpUtils.putString("feedback_url","")
            SpUtils.putString("serverStation_url","")
        }
    }

    /**
     * Stores both company lists as JSON, which dispatchEntLoad checks and showSystemCode searches,
     * then loads the system code for a pending entId.
     */
    override fun showWhiteList(result: String?) {
        if(TextUtils.isEmpty(result)) return
        val whiteEntEntity: WhiteEntEntity = gson.fromJson(result, WhiteEntEntity::class.java)
        SpUtils.putString("uac_ents", JsonUtils.toJson(whiteEntEntity.ents))
        SpUtils.putString("uac_specialents", JsonUtils.toJson(whiteEntEntity.specialEnts))
        if(!TextUtils.isEmpty(entId)) presenter.loadSystemCode(entId, getCurrentActivity())
    }

    /**
     * Buttons are appended in call order, so child i of menu_layout must match pageUrls[i];
     * selectTab relies on that.
     */
    fun addTabButton(i: Int, pageUrl: UserInfo.PageUrl) {
        val tabView: View = createTabView(i, pageUrl)
        menu_layout.addView(tabView)
    }

    /**
     * With customization, the last tab always takes tabIcons[3]. Single-customized entries load
     * remote images; others take a drawable by uniqueKey, and an unknown key gets no icon. Without
     * customization the icon is chosen by position. Weight 1 shares the bar evenly, and a click on
     * the current tab does nothing.
     */
    private fun createTabView(i: Int, pageUrl: UserInfo.PageUrl): View {
        val tabView = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_normal, null, false)
        val ivView: ImageView = tabView!!.findViewById<View>(R.id.iv_bottom_navigation_normal) as ImageView
        if(customized){
            if(i == pageUrls!!.size - 1){
                ivView.setBackgroundResource(tabIcons[3])
            }else{
                if(pageUrl.isSingleCustomized){
                    // Only tab 0 starts with its checked icon, because addTabViews marks the first
                    // button selected.
                    val imageUrl:String = if(i == 0) pageUrl.iconUrl else pageUrl.uncheckUrl
                    Glide.with(this).load( imageUrl).into(ivView)
                }else{
                    val uniqueKey = pageUrl.uniqueKey
                    if(TextUtils.equals(uniqueKey,"APP_PAGE_INDEX")) ivView.setBackgroundResource(tabIcons[0]) else
                    if(TextUtils.equals(uniqueKey,"APP_PAGE_WORK")) ivView.setBackgroundResource(tabIcons[1]) else
                        if(TextUtils.equals(uniqueKey,"APP_PAGE_TOOL")) ivView.setBackgroundResource(tabIcons[2]) else
                            if(TextUtils.equals(uniqueKey,"APP_PAGE_AGENT") || TextUtils.equals(pageUrl.description,"智能体")) ivView.setBackgroundResource(tabIcons[4])
                }
            }
        }else{
            ivView.setBackgroundResource(tabIcons[i])
        }
        val titleTvView: TextView = tabView.findViewById<View>(R.id.tv_bottom_navigation_normal) as TextView
        titleTvView.text = pageUrl.description
        tabView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        tabView.setOnClickListener { if(choosedIndex != i) selectTab(i) }
        return tabView
    }

    /**
     * Records tab positions, creates one button per entry and marks the first as selected.
     * navigationFlag never resets, so updateAgentView ends up showing the agent views when any
     * entry is the agent page. A pending entId selects the work tab and is then cleared.
     */
    private fun addTabViews() {
        if(pageUrls==null || pageUrls!!.isEmpty())return
        val size = pageUrls!!.size
        val json = gson.toJson(pageUrls)
        LogUtils.d(TAG,"addTabViews pageUrl.size = $size ; pageUrl = $json")
        var navigationFlag = false
        for(i in 0 until size){
            val pageUrl = pageUrls!![i]
            // Entries with no uniqueKey still get a button but set no position.
            if(pageUrl !=null && !TextUtils.isEmpty(pageUrl.uniqueKey)) {
                if(TextUtils.equals(pageUrl.uniqueKey, "APP_PAGE_INDEX"))
                    indexTabPos = i
                else if(TextUtils.equals(pageUrl.uniqueKey, "APP_PAGE_WORK"))
                    workTabPos = i
                else if(TextUtils.equals(pageUrl.uniqueKey, "APP_PAGE_TOOL"))
                    toolTabPos = i
                else if(TextUtils.equals(pageUrl.uniqueKey, "APP_PAGE_AGENT") || TextUtils.equals(pageUrl.description,"智能体")){
                    navigationFlag = true
                }
            }
            updateAgentView(navigationFlag)
            addTabButton(i, pageUrl)
        }
        val tabButton:View = menu_layout.getChildAt(0)
        tabButton.isSelected = true
        if(!TextUtils.isEmpty(entId))selectTab(workTabPos).also { entId = null }
    }

    /**
     * Selecting the agent page opens it in a WebViewActivity and leaves the current tab selected.
     * An out-of-range index throws inside the try and then fails the range check. Example:
     * selectTab(-1) → pageUrls!![-1] throws, is ignored, and -1 !in indices returns. Otherwise the
     * pager, the global current page and the button states follow.
     */
    private fun selectTab(currentIndex: Int){
        if(pageUrls==null || pageUrls!!.isEmpty())return
        else try {
            val pageUrl: UserInfo.PageUrl = pageUrls!![currentIndex]
            if(
                TextUtils.equals(pageUrl.uniqueKey, "APP_PAGE_AGENT") ||
                TextUtils.equals(pageUrl.description,"智能体")){
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(pageUrl.url))
            bundle.putBoolean("isShowToolBar", false)
            bundle.putBoolean("isShowProgress", true)
            intent.setClass(this, WebViewActivity::class.java)
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            return
        }
        }catch (e:Exception){}
        if (currentIndex !in pageUrls!!.indices) return
        choosedIndex = currentIndex
        // 设置当前界面颜色
        if (AppSettings.getInstance() != null && AppSettings.getInstance().grayMode) setGrayscale(choosedIndex == 0)
        // 设置当前用户所在的界面
        BaseApplication.currentIndex = pageUrls!![currentIndex].uniqueKey
        WebViewFragment.updateToolUsage(BaseApplication.currentIndex)
        // 切换页面
        vp_pager.setCurrentItem(currentIndex)
        // Opening the tool tab hides its red-dot view.
        if(currentIndex == toolTabPos){
            val imageView = menu_layout.getChildAt(currentIndex).
                                                            findViewById<View>(R.id.view_bottom_navigation_tool) as View
            imageView.visibility = View.GONE
        }
        var tabButton: View
        var ivNormal: ImageView
        for(i in 0 until pageUrls!!.size){
            tabButton = menu_layout.getChildAt(i)
            tabButton.isSelected = currentIndex == i
            if(customized){

                // The last tab is skipped because createTabView gives it the fixed tabIcons[3]
                // drawable.
                if(i < pageUrls!!.size -1 ) {
                    val pageUrl = pageUrls!![i]
                    ivNormal = menu_layout.getChildAt(i).
                                                        findViewById<View>(R.id.iv_bottom_navigation_normal) as ImageView
                    if(pageUrls!![i].isSingleCustomized) {
                        if(currentIndex == i){
                            Glide.with(this).load(pageUrls!![i].iconUrl).into(menu_layout.getChildAt(i).
                                    findViewById<ImageView>(R.id.iv_bottom_navigation_normal)!!)
                        }else{
                            Glide.with(this).load(pageUrls!![i].uncheckUrl).into(menu_layout.getChildAt(i).
                            findViewById<ImageView>(R.id.iv_bottom_navigation_normal)!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Listens for AppConfig's quit action; QuitAppReceiver decides whether to show the logout
     * prompt.
     */
    private fun registerQuitReceiver() {
        quitAppReceiver = QuitAppReceiver()
        val filter = IntentFilter()
        filter.addAction(AppConfig.getQuitAction())
        registerReceiver(quitAppReceiver, filter)
    }

    /**
     * Launch extras with index 1 either show the work tab when there is no entId, or load that
     * company and, when "entIdanUrl" is set, open "loadUrl" in a web screen.
     */
    private fun handleIntentExtras() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            ma_iv_index.setImageResource(R.mipmap.icon_torrelix_main)
            entId = bundle.getString("entId")
            val i: Int = bundle.getInt("index", 0)
            if (i == 1) {
                if(TextUtils.isEmpty(bundle.getString("entId"))){
                    selectTab(workTabPos)
                    vp_pager.currentItem = workTabPos
                    postRefreshFragment(workTabPos)
                }else{
                    presenter.loadSystemCode(entId, this)
                    openUrlOnLaunch = bundle.getBoolean("entIdanUrl")
                    if (openUrlOnLaunch) {
                        val webViewIntent = Intent()
                        val webViewExtras: Bundle = Bundle()
                        webViewExtras.putString("loadUrl", WebUrlBuilder.buildWebUrl(bundle.getString("loadUrl")))
                        webViewExtras.putBoolean("isShowToolBar", true)
                        webViewExtras.putBoolean("isShowProgress", true)
                        webViewExtras.putInt("type", 1001)
                        webViewIntent.setClass(this, WebViewActivity::class.java)
                        webViewIntent.putExtras(webViewExtras)
                        webViewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(webViewIntent)
                    }
                }
            }

        }
    }

    /**
     * Without a system code: a pending plateformPage shows the not-in-company dialog, otherwise a
     * toast. With one: the company is looked up by id, first in the special list and then in the
     * normal list. Menus, ticket, encoded company id, name, flags, category and system code are
     * stored, then the refresh, name-change and advert events are posted.
     */
    override fun showSystemCode(systemCodeData: SystemCodeData?) {
        try {
            if (systemCodeData == null || systemCodeData.systems.size == 0 || !StringUtils.isNotEmpty(systemCodeData.systems[0].code)) {

                if (!TextUtils.isEmpty(plateformPage)) showNotInEntDialog()
                else ToastUtils.show("请先去配置该企业系统！")

                return
            } else {
                var ent: UserInfo.CusInfoBean.Ent? = null
                var entList: MutableList<UserInfo.CusInfoBean.Ent>? = gson.fromJson(SpUtils.getString("uac_specialents"),
                        object : TypeToken<List<UserInfo.CusInfoBean.Ent>>() {}.type)

                if (entList != null && entList.isNotEmpty()) {
                    for (candidate in entList) {
                        if (TextUtils.equals(candidate.id, entId)) {
                            ent = candidate
                            break
                        }
                    }
                }

                if (ent == null) {
                    entList = gson.fromJson(SpUtils.getString("uac_ents"),
                            object : TypeToken<List<UserInfo.CusInfoBean.Ent>>() {}.type)
                    if (entList != null && entList.isNotEmpty()) {
                        for (candidate in entList) {
                            if (TextUtils.equals(candidate.id, entId)) {
                                ent = candidate
                                break
                            }
                        }
                    }
                }

                SpUtils.putString("page_url", JsonUtils.toJson(systemCodeData.menus))
                SpUtils.putString("token",systemCodeData.ticket)
                SpUtils.putString("company_id",SafeBase64.encodeSafe(ent?.id))
                SpUtils.putString("company_name",ent?.entName)
                SpUtils.putBoolean("is_main_count",systemCodeData.isMain)
                SpUtils.putBoolean("is_subMain_count",systemCodeData.isSubMain)
                val entCategory = ent?.entCategory
                // A null category stringifies to "null", which is skipped; a category of 2 stores
                // the int 2.
                if(!TextUtils.isEmpty(entCategory.toString())&&!TextUtils.equals(entCategory.toString(), "null"))
                SpUtils.putInt("entCategory",entCategory.toString().toInt())
                SpUtils.putString("system_code",systemCodeData.systems[0].code)
                // refreshFragmentWhite handles this by rereading the "page_url" just written and
                // rebuilding the tabs.
                EventBus.getDefault().post(1,"refresh_fragment_white")
                AppConfig.setToken(SpUtils.getString("token"))
                SpUtils.putBoolean("customized",systemCodeData.isCustomized)
                if(!TextUtils.isEmpty(systemCodeData.getTenantId())){
                    SpUtils.putString("tenantId",systemCodeData.getTenantId())
                }
                EventBus.getDefault().post(ent?.entName, "changeEntName")

                // getAdvertData receives this id as companyId for the delayed advert requests.
                EventBus.getDefault().post(ent?.id, "getAdvertData")
            }

        } catch (e:Exception) {

        }
    }

    /**
     * The dialog only dismisses itself; no other action follows.
     */
    private fun showNotInEntDialog() {
        var dialog: CheckMessageAlertDialog? = CheckMessageAlertDialog(this )
        dialog!!.setContentViewWithTitle("您不在改企业中 或 无权访问该企业数据", "安全声明")
        dialog.isInvalid(false)
        dialog.setOnSettingListener(object : CheckMessageAlertDialog.OnSettingListener {
            override fun onCancel() {
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        })
        dialog.show()
    }

    /**
     * Delegates to LogoutHelper with this screen.
     */
    fun showMessageDialog(msg: String?) = LogoutHelper.showLogoutConfirm(this, true,msg)

    /**
     * The string goes to WebViewHandler as message what 1001, with obj replaced by the string
     * before sending.
     */
    @Subscriber(tag = "open_webview_activity")
    fun openWebviewActivity(msg: String) {
        val handler = WebViewHandler(this)
        val message = Message.obtain(null,1001,Message())
        message.obj = msg
        handler.sendMessage(message)
    }

    /**
     * Only "show" acts: the overlay appears, the tool tab is refreshed and the fall animation
     * starts.
     */
    @Subscriber(tag = "fall_down")
    fun fallDown(msg: String) {
        if (TextUtils.equals(msg, "show")) {
            all_fall_dialog.visibility = View.VISIBLE
            postRefreshFragment(toolTabPos)
            playFallAnimation() // 播放动画
        }
    }

    /**
     * Posts the tab position on "refresh_fragment"; a missing tab's -1 is posted as it is.
     */
    fun postRefreshFragment(code:Int){
        EventBus.getDefault().post(code,"refresh_fragment")
    }

    /**
     * The point passes through the three Points in argument order. For a 1080×1920 view, integer
     * division gives (490, 590) → (598, 540) → (706, 1920 − 30dp − 50). The fall runs together
     * with the icon fade and rotation; the fade and ripple follow it. That is 330 + 994 + 1485 =
     * 2809 ms in all, after which the overlay resets and the red dot becomes visible.
     */
    private fun playFallAnimation() {
        val screenWidth = fv_home.measuredWidth
        val screenHeight = fv_home.measuredHeight

        // 下落位置变化动画
        val xEnd = screenWidth / 2 - 50f
        val yEnd = screenHeight / 3 - 50f
        val xJump = screenWidth * 3 / 5 - 50f
        val yJump = screenHeight / 3 - 100f
        val xBegin = screenWidth * 7 / 10 - 50f
        val yBegin = screenHeight - DensityUtils.dp2px(getCurrentActivity(), 30f) - 50f
        val fallAnim = ValueAnimator.ofObject(PointEvaluator(), Point(xEnd, yEnd), Point(xJump, yJump), Point(xBegin, yBegin))


        fallAnim.addUpdateListener { animation ->
            val p = animation.animatedValue as Point
            fv_home.setPoint(p.x, p.y)
        }
        fallAnim.duration = 994

        // 下落消失透明度变化动画
        val fadeAnim = ValueAnimator.ofInt(255, 0)
        fadeAnim.addUpdateListener { animation ->
            fv_home.setFallDismissAlpha(animation.animatedValue as Int)
        }
        fadeAnim.duration = 165

        // 水波纹扩散动画
        val rippleAnim = ValueAnimator.ofFloat(14f, 34f)
        rippleAnim.addUpdateListener { animation ->
            fv_home.setRippleRadius(animation.animatedValue as Float, ContextCompat.getColor(getCurrentActivity(), R.color.blue_6))
        }
        rippleAnim.duration = 1485

        // 图标透明度变化动画
        val iconAlphaAnim = ObjectAnimator.ofFloat(iv_fall_info, "alpha", 0f, 1f)
        iconAlphaAnim.duration = 1330

        // 设置图标的旋转中心点
        iv_fall_info.pivotX = iv_fall_info.width / 2f
        iv_fall_info.pivotY = iv_fall_info.height * 1f

        // 设置图标的右边距
        val layoutParams = iv_fall_info.layoutParams as ViewGroup.MarginLayoutParams
        // With integer math, a 1080 px width gives a margin of 324 px minus 50dp.
        layoutParams.marginEnd = screenWidth * 3 / 10 - DensityUtils.dp2px(getCurrentActivity(), 50f)
        iv_fall_info.layoutParams = layoutParams

        // 图标旋转动画
        val iconRotateAnim = ObjectAnimator.ofFloat(iv_fall_info, "rotation", 270f, 360f)
        iconRotateAnim.duration = 1548
        iconRotateAnim.interpolator = BounceInterpolator()

        val animSet = AnimatorSet()
        val iconAnimSet = AnimatorSet()
        iconAnimSet.play(iconAlphaAnim).with(iconRotateAnim)
        val fallAnimSet = AnimatorSet()
        val dismissAnimSet = AnimatorSet()
        fallAnimSet.play(fallAnim)
        dismissAnimSet.play(fadeAnim).with(rippleAnim)
        // with() ties iconAnimSet to fallAnimSet, the play target, so the icon animates during the
        // fall; dismissAnimSet starts once the fall ends.
        animSet.play(fallAnimSet).before(dismissAnimSet).with(iconAnimSet)
        animSet.startDelay = 330
        animSet.start()
        // Added after start(), but the end callback still fires because the set is only running
        // its start delay at that point.
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                all_fall_dialog.visibility = View.GONE
                fv_home.init()
                fv_home.setFallDismissAlpha(255)
                redPointVisible = true
            }
        })
    }

    /**
     * The message JSON names a page and a callback. HomePage, ToolkitPage and MessagePage switch
     * to their tabs when present; other names change nothing. The info object is then sent back to
     * the first added, visible WebViewFragment by calling the callback with the info JSON inside
     * single quotes.
     */
    @Subscriber(tag = "JCCPASTP")
    fun selectTargetPage(msg:String) {
        val selectTargetPageDao: selectTargetPageDao = JsonUtils.fromJson(msg, selectTargetPageDao::class.java)

        if (selectTargetPageDao.info.plateformPage == "HomePage") {
            if (indexTabPos != -1) {
                selectTab(indexTabPos)
            }
        } else if (selectTargetPageDao.info.plateformPage == "ToolkitPage") {
            if (toolTabPos != -1) {
                selectTab(toolTabPos)
            }
        } else if (selectTargetPageDao.info.plateformPage == "MessagePage") {
            if (workTabPos != -1) {
                selectTab(workTabPos)
            }
        }

        var visibleFragment: WebViewFragment? = null
        @Suppress("UNCHECKED_CAST")
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is WebViewFragment && fragment.isAdded && fragment.isVisible) {
                visibleFragment = fragment
                break
            }
        }
        if (visibleFragment != null && visibleFragment.getWebView() != null) {
            val js = "javascript:${selectTargetPageDao.callBackFuncName}('${JsonUtils.toJson(selectTargetPageDao.info)}')"
            visibleFragment.getWebView().loadUrl(js)
        }
    }

    /**
     * 隐藏底部视图
     */
    @Subscriber(tag = "close_webview_activity")
    fun closeBumt(msg: Any) {
        // The message is ignored; any post on this tag hides the view.
        val bottomView  = findViewById<LinearLayout>(R.id.home_bottom_view)!!
        bottomView.visibility = View.GONE
    }

    /**
     * 刷新底部标题
     */
    @Subscriber(tag = "refresh_bottom_title")
    fun refreshBottomTitle(msg: String) {
        // "invisible" hides the tab bar and sets bottomBarHidden, which blocks the back key. Any
        // other value shows the tab bar again and clears the flag, but leaves the agent and
        // location views as they are.
        if (TextUtils.equals(msg, "invisible")) {
            bottomBarHidden = true
            menu_layout.visibility = View.GONE
            menu_layout.visibility = View.GONE
            if (hasExtraTab) {
                ma_iv_index.visibility = View.GONE
                linearLayout.visibility = View.GONE
                vLocation.visibility = View.GONE
                if(redPointVisible) menu_layout.getChildAt(toolTabPos).
                                        findViewById<View>(R.id.view_bottom_navigation_tool)!!.visibility = View.GONE
            }
        } else {
            bottomBarHidden = false
            menu_layout.visibility = View.VISIBLE
        }
    }

    @Subscriber(tag = "red_point_refresh")
    fun redPointRefresh(index:Int) {
        // Only index 3 refreshes the tool tab's page.
        if (index == 3) postRefreshFragment(toolTabPos)

    }

    /**
     * 显示或隐藏提醒图标
     */
    @Subscriber(tag = "showbut_webview_activity")
    fun showBut(msg: Any) {
        // The message must be a String holding an integer: 0 hides the alarm icon and any other
        // number shows it.
        val id = Integer.valueOf(msg as String)
        val alarmView  = findViewById<ImageView>(R.id.alarem_img)!!
        if (id == 0) {
            alarmView.visibility = View.GONE
        } else {
            alarmView.visibility = View.VISIBLE
        }
    }

    @Subscriber(tag = "torrelix_guide")
    fun guideJs(msg: String) {
        // Each message opens a new guide dialog.
        GuideDialog(getCurrentActivity()).show()
    }

    /**
     * @desc : 选中相册图片过后的结果回调
     */
    fun handleEasyPhotosResult(requestCode:Int, resultCode: Int, data: Intent?){

        // With more than one photo chosen in multi mode, their uris go to the page as picked.
        // Otherwise the last photo with a path is decoded and compressed, and its file uri is
        // sent. With no data or a failed compression, the null imageUri is sent. The result code
        // is passed through in both cases.
        val imageUri: Uri? = null
        var compressFile:File? = null

        if (data != null) {
            var photoUri: Uri? = null
            var bitmap:Bitmap? = null
            val photos: ArrayList<Photo> = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
            if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_MORE_IMG && photos.size > 1) {
                // several photos go to the page each as picked, as the web screens hand them
                MyX5WebChromeClient.mUploadMessageForTakePhoto(photos.filter { !TextUtils.isEmpty(it.path) }.map { pathToUri(it.path) }.toTypedArray())
                return
            }
            // Later photos overwrite earlier ones, so only the last one with a path is used.
            for (p in photos) {
                if (!TextUtils.isEmpty(p.path)) {
                    photoUri = pathToUri(p.path)
                }
            }
            try {
                bitmap = BitmapUtils.uriToBitmap(contentResolver, photoUri)
                compressFile = if (bitmap != null) BitmapUtils.compressToFile(bitmap, this) else null
            } catch (e: IOException) {
                LogUtils.e("压缩图片出错，请重试")
            } finally {
                // The decoded bitmap is only needed to write the compressed file, so it is
                // recycled on every path.
                BitmapUtils.recycleBitmaps(bitmap)
            }
        }
        val webViewEvent = WebViewEvent(requestCode, resultCode, if (compressFile != null) Uri.fromFile(compressFile) else imageUri)
        MyX5WebChromeClient.mUploadMessageForTakePhoto(webViewEvent.getUri(), webViewEvent.getResultCode())
    }

    /**
     * 拍照后的结果回调，在子线程中压缩并保存图片
     */
    private fun handleCameraResult(requestCode:Int, resultCode: Int, extras: Bundle?){

        // Decoding and compressing run on a background thread, and the upload callback is invoked
        // from that thread.
        Thread {

            var imageUri: Uri? = null
            var bitmap:Bitmap? = null
            var compressFile:File? = null

            // SDK_INT is never below BASE (1), so this branch runs on N and above. There the photo
            // is read from MyX5WebChromeClient.imagePath with rotation applied; older versions use
            // the Bitmap in the "data" extra.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.BASE || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
                val imagePath = MyX5WebChromeClient.imagePath
                if (imagePath != null) {
                    try {
                        bitmap = BitmapUtils.loadRotatedBitmap(imagePath)
                        compressFile = BitmapUtils.compressToFile(bitmap!!, this)
                    } catch (e: Exception) {
                        LogUtils.e("压缩图片出错，请重试")
                    }
                }
            } else {
                if (extras != null) {
                    bitmap = extras.get("data") as Bitmap?

                    if (bitmap != null) {
                        try {
                            compressFile = BitmapUtils.compressToFile(bitmap!!, this)
                        } catch (e: Exception) {
                            LogUtils.e("压缩图片出错，请重试")
                        }
                    }
                }
            }

            // The photo is copied to the gallery before the compressed file's uri is returned to
            // the page.
            saveImageToGallery(bitmap, compressFile)
            val webViewEvent = WebViewEvent(requestCode, resultCode, if (compressFile != null) Uri.fromFile(compressFile) else imageUri)
            MyX5WebChromeClient.mUploadMessageForTakePhoto(webViewEvent.getUri(), webViewEvent.getResultCode())
        }.start()
    }

    /**
     * @desc :本地照片路径转uri
     */
    private fun pathToUri(path: String?) : Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
        FileProvider.getUriForFile(this, "com.torrelix.app.updatefileprovider", File(path))
    } else {
        Uri.fromFile(File(path))
    }

    /**
     * Acts only with a bitmap and a non-empty file. Before Q, the file is decoded into the gallery
     * and a media scan is broadcast. From Q on, a new row is inserted and the bitmap is written as
     * JPEG at quality 100.
     */
    private fun saveImageToGallery(bitmap:Bitmap?, file: File?){

        if(bitmap != null && file!=null && file.length() !=0L){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                val bitmap:Bitmap = BitmapFactory.decodeFile(file.absolutePath);
                MediaStore.Images.Media.insertImage(contentResolver, bitmap, file.name,null)
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                val uri:Uri = Uri.fromFile(file);
                intent.data = uri;
                sendBroadcast(intent);
            }else{
                val contentValues: ContentValues = ContentValues();
                val insertUri:Uri? = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                if(insertUri !=null){
                    try{
                        contentResolver.openOutputStream(insertUri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } }catch ( e:Exception) {
                        LogUtils.d(TAG,"保存图片报错："+e.message)
                    }
                }
            }
            // The bitmap declared inside the pre-Q branch is out of scope here, so the parameter
            // is the one recycled.
            bitmap.recycle()
        }
    }

    /**
     * Throws UninitializedPropertyAccessException until showIterationDate has set the dialog.
     */
    fun getIndexDialog():Dialog = indexDialog ?: throw UninitializedPropertyAccessException("dialogHsindex")

    fun setIndexDialog(dialog:Dialog ){
        this.indexDialog  = dialog
    }

    fun getHomepageAdsDialog(): Dialog {
        return homepageAdsDialog ?: throw UninitializedPropertyAccessException("HomepageAdsDialog")
    }

    fun setHomepageAdsDialog(dialog: Dialog ){
        this.homepageAdsDialog  = dialog
    }

    override fun showAdvert(advertDao: AdvertDao?) {
        // The advert is cached through AdvertCacheUtils; nothing is shown here.
        AdvertCacheUtils.updateAdvert(this, advertDao)
    }

    override fun applyTheme() {
        super.applyTheme()
        // Skin type 3 uses the black title background; every other skin uses the normal one.
        if (skinType == 3) {
            findViewById<View>(R.id.linearLayout)!!.setBackgroundResource(R.mipmap.icon_torrelix_black_title)
        } else {
            findViewById<View>(R.id.linearLayout)!!.setBackgroundResource(R.mipmap.icon_torrelix_title)
        }
    }

    /**
     * Called once per process, from the push success callback, after the device token is stored as
     * "login_id".
     */
    private fun registerPushDevice() = presenter.retryRequest(0,getCurrentActivity())

    fun hasPrefix(str:String?,prefix:String):Boolean {
        // Case-sensitive; a null string returns false.
        return if (str != null) str.startsWith(prefix, false) else false
    }

    override fun getLayoutId(): Int = R.layout.activity_home

    /**
     * Each lifecycle override wraps super in tracing calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this,"page_onCreate",true)
        PageManger.onTracePageBegin(this,"onCreate",true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this,"onCreate",true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this,"onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this,"onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this,"page_onStart",true)
        PageManger.onTracePageBegin(this,"onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this,"page_onStop",true)
        super.onStop()
    }

    /**
     * Shows the logout confirmation with "mMsg" only for the quit action when "token_invalid" is
     * non-empty.
     */
    private inner class QuitAppReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            var msg: String? = null
            if (AppConfig.getQuitAction() == intent?.action) {
                val tokenInvalid = intent?.getStringExtra("token_invalid")
                if (intent != null) msg = intent.getStringExtra("mMsg")

                if (!TextUtils.isEmpty(tokenInvalid)) showMessageDialog(msg)
            }
        }
    }

    /**
     * Every callback does nothing; page changes come only from selectTab.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) = Unit
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
        override fun onPageSelected(position: Int) = Unit
    }
}
