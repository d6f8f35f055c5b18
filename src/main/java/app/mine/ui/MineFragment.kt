/*
 * Drives the profile tab: it shows the user and company names and the avatar from values cached in
 * SpUtils, and it opens rows for management, invitation, settings, web pages, call dialogs, the
 * service-provider list and logout. ProfilePresenter makes the requests, and the answers come back
 * through the MineView2 callbacks (showEvaluates, showConfigUrls, showProviders, onImageUploaded,
 * onUserInfoSaved, openOwnerUrl, onLogoutSuccess). SpUtils acts as the shared state:
 * showConfigUrls writes the URL keys and refreshEntryVisibility and the click handlers read them.
 * A new avatar goes through several steps in order: the photo dialog, a permission check, the
 * camera or the album, ClipPictureActivity, the upload, saveAvatar, and finally caching the
 * returned URL under head_image_url.
 */
package app.mine.ui

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.app.BaseApplication
import com.torrelix.lib_common.ui.eneity.ConfigUrlListEntity
import com.torrelix.lib_common.ui.view.CallCustomServiceDialog
import com.torrelix.lib_common.ui.view.CheckPermissionDialog
import com.torrelix.lib_common.ui.view.QuanxianDialog
import com.torrelix.lib_common.ui.view.SelectPickOrPhotoDialog
import com.torrelix.lib_common.ui.view.ServiceProviderListDialog
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.Evaluate
import com.torrelix.mine.net.entity.ProviderEntity
import com.torrelix.mine.ui.activity.MineInvitationActivity
import com.torrelix.mine.ui.activity.MineManagerActivity
import com.torrelix.mine.ui.activity.MineSettingActivity
import com.torrelix.takephoto.ui.activity.ClipPictureActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import app.core.common.utils.ActivityNavigator
import app.core.common.utils.ImageCacheUtil
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils2
import app.image.ImageLoader
import app.base.BaseMvpFragment
import app.common.util.BitmapUtils
import app.common.util.CameraUtils
import app.common.util.LogoutHelper
import app.common.util.PermissionUtil
import app.common.util.PhotoPicker
import app.common.util.RouterHelper
import app.common.util.WebUrlBuilder
import com.torrelix.lib_common.utils.codec.SafeBase64
import app.mine.contract.MineView2
import base.module.home.PageStack
import app.mine.contract.ProfilePresenter
import com.torrelix.mine.ui.adapter.ProviderAdapter
import app.common.util.ChannelUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.fragment_mine.*

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Registered with ARouter under "/mine/mine". The class itself implements the click, call-dialog
 * and photo-pick listener interfaces, so every row and dialog reports back to this one instance.
 */
@Route(path = "/mine/mine")
class MineFragment : BaseMvpFragment<ProfilePresenter>(), MineView2, View.OnClickListener, CallCustomServiceDialog.OnCallPhoneListener,
    SelectPickOrPhotoDialog.OnPickPhotoListener {

    /**
     * Logout confirmation sheet, created in initBottomSheet; showLogoutDialog dereferences it with
     * !!, so initBottomSheet has to run before a logout tap.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Confirm button inside the bottom-sheet layout, not the fragment layout; its click reaches
     * onClick under id tv_quit_true.
     */
    private var tvQuitTrue: TextView? = null

    /**
     * Cancel button inside the bottom-sheet layout; its click reaches onClick under id
     * tv_quit_cancel and only dismisses the sheet.
     */
    private var tvQuitCancel: TextView? = null

    /**
     * Target file path chosen by takePhoto before the camera starts; onActivityResult reads it
     * back for TYPE_ONE because that result may come without data.
     */
    private var photoPath: String? = null

    private var photoDialog: SelectPickOrPhotoDialog? = null

    private var callDialog: CallCustomServiceDialog? = null

    private var operatorCallDialog: CallCustomServiceDialog? = null

    private var providerDialog: ServiceProviderListDialog? = null

    /**
     * Set by showProviders; while it is null or empty, the provider row opens the "unallocated"
     * dialog instead of the list.
     */
    private var providers: List<ProviderEntity.DataEntity>? = null

    /**
     * File handed to ClipPictureActivity after a camera shot: the file at photoPath on N and
     * above, a compressed thumbnail below N.
     */
    private var photoFile: File? = null

    /**
     * Filled from skin_type in getThemeRes and 0 until then; the value 3 selects the night avatar
     * placeholder in refreshHeadImage and in the TYPE_THREE result.
     */
    private var skinType = 0

    /**
     * Path of the clipped avatar; onImageUploaded also uses it to clear the image cache for that
     * path.
     */
    private var headImagePath: String? = null

    /**
     * Explanation dialog shown while the system permission request runs; the request's result
     * callback dismisses it.
     */
    private var permissionDialog: QuanxianDialog? = null


    override fun getLayoutId() = R.layout.fragment_mine

    /**
     * Every row routes to onClick, which dispatches by view id. The scan button is not here
     * because initScanButton sets its listener only when the button is visible.
     */
    override fun initListeners() {
        super.initListeners()
        tvwManager.setOnClickListener(this)
        tvwInvitation.setOnClickListener(this)
        tvwSetting.setOnClickListener(this)
        btnQuitLogin.setOnClickListener(this)
        tvwEvaluate.setOnClickListener(this)
        tvwOm.setOnClickListener(this)
        tvwCS.setOnClickListener(this)
        tvwCcs.setOnClickListener(this)
        tvCzwt.setOnClickListener(this)
        tvgxjl.setOnClickListener(this)
        tvwFeedBack.setOnClickListener(this)
        iv_me_img.setOnClickListener(this)
        // These two views are created in initBottomSheet, which initData calls; the !! throws if
        // initListeners runs before that.
        tvQuitTrue!!.setOnClickListener(this)
        tvQuitCancel!!.setOnClickListener(this)
        ycvtvwServiceStation.setOnClickListener(this)
        tvwServiceProvider.setOnClickListener(this)
    }

    /**
     * Called by the presenter once the logout request succeeds; LogoutHelper takes over from there
     * with the host activity.
     */
    override fun onLogoutSuccess() {
        LogoutHelper.logout(appCompatActivity)
    }

    /**
     * Maps the stored skin_type 0..3 to a theme, and any other value falls back to the sapphire
     * theme, the same as 1. For example, skin_type 3 returns MineDarkGreyTheme and leaves skinType
     * at 3, so avatars later use the night placeholder.
     */
    override fun getThemeRes(): Int {
        skinType = SpUtils.getInt("skin_type", 0)
        when (skinType) {
            0 -> {
                return R.style.MineLightBlueTheme
            }
            1 -> {
                return R.style.MineSapphireBlueTheme
            }
            2 -> {
                return R.style.MineurPlishBluelueTheme
            }
            3 -> {
                return R.style.MineDarkGreyTheme
            }
        }
        return R.style.MineSapphireBlueTheme
    }

    override fun useTitleBar(): Boolean = false

    /**
     * feedback_url is cleared at the end, so the next setUserVisibleHint(true) sees it empty and
     * fetches the config URLs again instead of trusting the old cache.
     */
    override fun initData() {
        super.initData()
        initScanButton()
        refreshUserName()
        initBottomSheet()
        refreshHeadImage()
        presenter.loadEvaluates(appCompatActivity as BaseActivity)
        SpUtils.putString("feedback_url", "")
    }


    override fun createPresenter(): ProfilePresenter = ProfilePresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results are ignored. A camera result may come with null data, so only TYPE_ONE
        // goes on without an Intent; the other codes need one.
        if (resultCode != Activity.RESULT_OK) return
        if (data == null && requestCode != TYPE_ONE) return

        when (requestCode) {
            // The shot is first copied to the gallery. From N on, the full file at photoPath goes
            // to the clipper; below N, the thumbnail Bitmap under the "data" extra is compressed
            // to a file. Either way the clip result returns as TYPE_THREE.
            TYPE_ONE -> { // 从相机获得
                photoPath?.also {
                    saveImageToAlbum(it)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (photoPath != null) {
                        photoFile = File(photoPath!!)
                        val bundle = Bundle()
                        bundle.putString("filePath", photoFile?.path)
                        ActivityNavigator.startActivityForResult(this, ClipPictureActivity::class.java, bundle, TYPE_THREE)
                    }
                } else {
                    val extras = data?.extras
                    val bitMap = extras?.get("data") as? Bitmap ?: return
                    photoFile = BitmapUtils.compressToFile(bitMap, activity)
                    val bundle = Bundle()
                    bundle.putString("filePath", photoFile?.path)
                    ActivityNavigator.startActivityForResult(this, ClipPictureActivity::class.java, bundle, TYPE_THREE)
                }

            }
            // Album result: the picked photos arrive under "keyOfEasyPhotosResult", and each
            // non-empty path starts the clipper with request TYPE_THREE. openAlbum asks for one
            // photo at most.
            PAGE_SIZE -> {
                data?.also {
                    val resultPhotos = it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    if (resultPhotos == null || resultPhotos.isEmpty()) return
                    for (photo in resultPhotos) {
                        if (!TextUtils.isEmpty(photo.path)) {
                            val bundle = Bundle()
                            bundle.putString("filePath", photo.path)
                            ActivityNavigator.startActivityForResult(this, ClipPictureActivity::class.java, bundle, TYPE_THREE)
                        }
                    }
                }

            }
            // Clip result: the new avatar is shown at once with the placeholder that matches the
            // skin, then uploaded only if the file exists. The presenter reports the upload
            // through onImageUploaded.
            TYPE_THREE -> {
                data?.also {
                    val bundle = it.extras
                    headImagePath = bundle?.getString("filePath")
                    val roundImgResId = if (skinType == 3) R.drawable.icon_me_head_night else R.drawable.icon_me_head
                    ImageLoader.loadInto(activity, roundImgResId, headImagePath, iv_me_img)
                    headImagePath?.also { imagePath ->
                        val file = File(imagePath)
                        if (file.exists()) presenter.uploadImage(appCompatActivity as BaseActivity, file)
                    }
                }

            }
        }
    }

    /**
     * The saved avatar URL is cached for refreshHeadImage on later loads; an empty URL keeps the
     * previous value.
     */
    override fun onUserInfoSaved(url: String) {
        if (!TextUtils.isEmpty(url)) {
            SpUtils.putString("head_image_url", url)
        }
    }

    /**
     * The cache entry for the local clipped path is cleared first. A null URL ends the chain
     * there, so saveAvatar is not called and head_image_url is not updated.
     */
    override fun onImageUploaded(url: String?) {
        ImageCacheUtil.clearCache(headImagePath)
        url?.also {
            presenter.saveAvatar(appCompatActivity as BaseActivity, it)
        }
    }

    /**
     * Dispatch by id. tv_quit_true and tv_quit_cancel belong to the bottom sheet, and saoyisao is
     * only reachable when initScanButton attached the listener.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tvwManager -> startPage(MineManagerActivity::class.java, false) //管理
            R.id.tvwInvitation -> startPage(MineInvitationActivity::class.java, false) //邀请
            R.id.tvwSetting -> startPage(MineSettingActivity::class.java, false) //设置
            R.id.btnQuitLogin -> showLogoutDialog() // 点击退出登录
            R.id.tv_quit_true -> confirmLogout() // 确定
            R.id.tv_quit_cancel -> dismissLogoutDialog() // 取消
            // The presenter resolves the URL and answers through openOwnerUrl, which opens the web
            // view.
            R.id.tvwEvaluate -> presenter.loadOwnerUrl(appCompatActivity as BaseActivity) //使用说明
            R.id.tvwFeedBack -> { // 意见反馈
                val bundle = Bundle()
                // The web rows all open the "/webview/activity" route with a toolbar and a
                // progress bar; they differ only in which cached SpUtils key goes through
                // WebUrlBuilder.
                bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(SpUtils.getString("feedback_url")))
                bundle.putBoolean("isShowToolBar", true)
                bundle.putBoolean("isShowProgress", true)
                RouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
            }
            R.id.tvCzwt -> { // 常见问题
                val bundle = Bundle()
                bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(SpUtils.getString("BZZX_URL")))
                bundle.putBoolean("isShowToolBar", true)
                bundle.putBoolean("isShowProgress", true)
                RouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
            }
            R.id.tvgxjl -> { // 更新记录
                val bundle = Bundle()
                bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(SpUtils.getString("showIN_URL")))
                bundle.putBoolean("isShowToolBar", true)
                bundle.putBoolean("isShowProgress", true)
                RouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
            }
            R.id.tvwOm -> showOperatorCallDialog() // 联系运营商
            R.id.tvwCS -> showServiceCallDialog() // 专属客服
            R.id.tvwCcs -> { // 在线咨询
                // Only acts once showConfigUrls has stored an ONLINE_CONSULTATION URL; an empty
                // value makes the tap do nothing. The JSON carries the open id, the displayed
                // name, the masked mobile, the company id encoded with SafeBase64, the stored
                // token and the inner flag.
                if (!TextUtils.isEmpty(SpUtils.getString("onlineonsulting_url"))) {
                    val bundle = Bundle()
                    val json = JSONObject()
                    json.put("customerId", SpUtils.getString("uac_open_id"))
                    json.put("customerName", tvCoName.text)
                    json.put("customerChannel", "android_app")
                    json.put("mobile", SpUtils.getString("safeMobile"))
                    json.put("userId", SpUtils.getString("uac_open_id"))
                    json.put("entId", SafeBase64.encodeSafe(SpUtils.getString("company_id")))
                    json.put("ticket", SpUtils.getString("token"))
                    json.put("inner", SpUtils.getBoolean("inner"))
                    // The open id is appended straight after the stored URL with no separator,
                    // then the JSON goes in as the URI-encoded addHyExtraDataJson parameter.
                    bundle.putString("loadUrl", SpUtils.getString("onlineonsulting_url")+ SpUtils.getString("uac_open_id")+"&addHyExtraDataJson=" + Uri.encode(json.toString()))
                    RouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
                }
            }
            R.id.iv_me_img -> showPhotoDialog() // 点击头像
            R.id.ycvtvwServiceStation -> { // 进入服务站
                val bundle = Bundle()
                bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(SpUtils.getString("serverStation_url")))
                bundle.putBoolean("isShowToolBar", true)
                bundle.putBoolean("isShowProgress", true)
                RouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
            }
            R.id.tvwServiceProvider -> {
                // No providers, or an empty list, shows a fixed "unallocated" dialog; otherwise
                // the dialable list is shown.
                if (providers == null || providers!!.size == 0) {
                    providerDialog = ServiceProviderListDialog(appCompatActivity, "联系服务商", R.mipmap.unallocated, "暂未分配服务人员")
                    providerDialog!!.show()
                } else {
                    showProviderList()
                }
            }
            R.id.saoyisao -> {
                val bundle = Bundle()
                bundle.putBoolean("homeSweep", false)
                bundle.putBoolean("Mine", true)
                RouterHelper.getRouter().build("/qrview/activity").with(bundle).navigation()
            }
        }
    }

    // 展示注销的Dialog
    fun showLogoutDialog() {
        // Guarded so that a repeated tap while the sheet is up does not call show again.
        if (!bottomSheetDialog!!.isShowing) {
            bottomSheetDialog!!.show()
        }
    }

    // 关闭注销的Dialog
    fun dismissLogoutDialog() {
        bottomSheetDialog?.also {
            it.dismiss()
        }
    }

    // ----------------------业务相关-------------

    // 确定注销
    fun confirmLogout() {
        // The sheet closes before the request starts; the outcome comes back in onLogoutSuccess.
        dismissLogoutDialog()
        presenter.logout(appCompatActivity as BaseActivity)
    }

    // 展示扫一扫
    fun initScanButton() {
        // For this one channel value the scan button is hidden and gets no click listener; every
        // other channel shows it and wires it to onClick.
        if (ChannelUtils.getChannel() == "Acme") {
            saoyisao.visibility = View.GONE
        } else {
            saoyisao.visibility = View.VISIBLE
            saoyisao.setOnClickListener(this)
        }
    }

    //点击头像
    fun showPhotoDialog() {
        // A new dialog on each tap; the field keeps only the latest one, which onPhoto, openAlbum,
        // takePhoto and onDestroyView dismiss.
        photoDialog = SelectPickOrPhotoDialog(appCompatActivity)
        photoDialog!!.setOnPickPhotoListener(this)
        photoDialog!!.show()
    }

    //修改头像
    fun refreshHeadImage() {
        // Only a non-empty cached URL replaces the layout's default image; the placeholder follows
        // skinType.
        if (!StringUtils.isEmpty(SpUtils.getString("head_image_url"))) {
            val roundImgResId = if (skinType == 3) R.drawable.icon_me_head_night else R.drawable.icon_me_head
            ImageLoader.loadInto(activity, roundImgResId, SpUtils.getString("head_image_url"), iv_me_img)
        }
    }

    /**
     * The permission check may start the camera at once or only after the asynchronous grant; the
     * pick dialog is dismissed either way.
     */
    override fun onPhoto() {
        checkCameraPermission()
        photoDialog?.also {
            it.dismiss()
        }
    }

    /**
     * From N on, both storage permissions are needed before the album opens; without them the
     * explanation dialog appears and the system request follows. Below N the album opens directly.
     */
    override fun onSelectPic() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (PermissionUtil.hasPermissions(BaseApplication.getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                openAlbum()
            } else {
                val permissionArray = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                //弹窗提示授权
                permissionDialog = QuanxianDialog(appCompatActivity)
                permissionDialog!!.setContentViewWithTitle("Acme申请获取相机相册权限", "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。")
                permissionDialog!!.show()
                requestPermissions(permissionArray)
            }
        } else {
            openAlbum()
        }
    }

    // 打开相册
    fun openAlbum() {
        // the home screen hands the album's result (request PAGE_SIZE) to the newest page
        if (!PageStack.pages.contains(this)) PageStack.pages.add(this)
        // Asks for at most one photo, with PAGE_SIZE as the request code that onActivityResult
        // matches.
        PhotoPicker.selectPhotos(appCompatActivity, 1, PAGE_SIZE)
        photoDialog?.also {
            it.dismiss()
        }
    }

    // 检查是否允许相机和读取存储卡权限
    fun checkCameraPermission() {
        // Same pattern as onSelectPic, but the camera permission is also required;
        // requestPermissions sees CAMERA in the array and continues with takePhoto on a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (PermissionUtil.hasPermissions(BaseApplication.getApplication(),
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                takePhoto()
            } else {
                val permissionArray = arrayOf(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                //弹窗提示授权
                permissionDialog = QuanxianDialog(appCompatActivity)
                permissionDialog!!.setContentViewWithTitle("Acme申请获取相机相册权限", "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。")
                permissionDialog!!.show()
                requestPermissions(permissionArray)
            }
        } else {
            takePhoto()
        }
    }

    //拍照
    fun takePhoto() {
        val extras = Bundle()
        // The file name is the current time as yyyyMMddHHmmss plus ".png" in the app's files
        // directory, so two shots in the same second get the same path.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(java.util.Date(System.currentTimeMillis()))
        photoPath = appCompatActivity.filesDir.absoluteFile.toString() + File.separator + timeStamp + ".png"
        // CameraUtils is given the path and the TYPE_ONE request code, which is why
        // onActivityResult takes the image from photoPath.
        CameraUtils.startCameraFragment(this, photoPath, TYPE_ONE)
        if (photoDialog != null) {
            photoDialog!!.dismiss()
        }
    }

    //保存图片
    fun saveImageToAlbum(path: String) {
        // Loads the bitmap with its rotation applied. Below Q it is inserted through
        // MediaStore.insertImage, and a JPEG copy written by saveBitmapToFile is announced with a
        // media-scan broadcast. From Q on, an empty row is inserted into external images and the
        // JPEG at quality 100 goes into its output stream; a FileNotFoundException is only logged.
        Thread(Runnable {
            appCompatActivity.runOnUiThread {
                val bitmap = BitmapUtils.loadRotatedBitmap(path)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    //低于 Android 10 版本的处理方式
                    MediaStore.Images.Media.insertImage(appCompatActivity.contentResolver, bitmap, null, null)
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri = Uri.fromFile(saveBitmapToFile(bitmap))
                    intent.data = uri
                    appCompatActivity.sendBroadcast(intent)
                } else {
                    val contentValue = ContentValues()
                    val uri = appCompatActivity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValue)
                    uri?.also { contentUri ->
                        try {
                            appCompatActivity.contentResolver.openOutputStream(contentUri)?.use { os ->
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                            }
                        } catch (e: FileNotFoundException) {
                            LogUtils.d("MineFragment", "android 11保存图片到相册失败，失败原因：${e.localizedMessage}")
                        }
                    }
                }
            }
        }).start()
    }

    // 保存 bitmap 文件到本地
    fun saveBitmapToFile(bitmap: Bitmap): File? {
        // The File is assigned before writing, so if compress or close throws, the path is still
        // returned and the error is only logged; null comes back only when building the path
        // itself fails.
        var file: File? = null
        try {
            val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date(System.currentTimeMillis()))
            // The name is the timestamp plus ".jpg" in the app's files directory; a second call
            // within the same second writes to the same file.
            file = File(BaseApplication.getApplication().filesDir.absoluteFile.toString() + File.separator + timeStamp + ".jpg")
            val os = BufferedOutputStream(FileOutputStream(file))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
            os.flush()
            os.close()
        } catch (e: Exception) {
            LogUtils.d("MineFragment", "bitmap 转文件失败，失败原因：${e.localizedMessage}")
        }
        return file
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    fun requestPermissions(permissions: Array<String>) {
        // The dialog is dismissed on any result. A grant goes on with the camera or the album; a
        // denial opens the prompt that links to app settings.
        RxPermissions(appCompatActivity).request(*permissions)
            .subscribe { granted ->
                permissionDialog?.also {
                    it.dismiss()
                }
                if (granted) {
                    // Which flow continues depends only on whether CAMERA was requested: with it,
                    // takePhoto; without it, openAlbum.
                    if (permissions.contains(Manifest.permission.CAMERA)) takePhoto() else openAlbum()
                } else {
                    // Cancel only shows a toast; Sure leads to the app's system settings page, and
                    // the user has to come back and try again.
                    val dialog = CheckPermissionDialog(appCompatActivity, true, true)
                    dialog.setOnSettingListener(object : CheckPermissionDialog.OnSettingListener {
                        override fun onCancel() {
                            ToastUtils2.show("拍照、选取图片功能无法正常使用！")
                            dialog.dismiss()
                        }

                        override fun onSure() {
                            dialog.dismiss()
                            PermissionUtil.openAppSettings(appCompatActivity)
                        }
                    })
                    dialog.setContentView("修改头像前请开启存储、拍照权限")
                    dialog.show()
                }
            }
    }

    // 刷新用户名和公司名
    fun refreshUserName() {
        // Name preference order is: real name, unless it equals the company name; then login name;
        // then mobile; then "--". The stored values are Base64 (as the login stores them) and are
        // shown decoded.
        val name = if (!StringUtils.isEmpty(SafeBase64.decodeSafe(SpUtils.getString("realName"))) &&
            SafeBase64.decodeSafe(SpUtils.getString("realName")) != SpUtils.getString("company_name")) {
            SafeBase64.decodeSafe(SpUtils.getString("realName"))
        } else if (!StringUtils.isEmpty(SafeBase64.decodeSafe(SpUtils.getString("loginName")))) {
            SafeBase64.decodeSafe(SpUtils.getString("loginName"))
        } else {
            if (!StringUtils.isEmpty(SafeBase64.decodeSafe(SpUtils.getString("mobile")))) {
                SafeBase64.decodeSafe(SpUtils.getString("mobile"))
            } else {
                "--"
            }
        }
        // Null checks on the synthetic views, since this also runs from the EventBus subscriber.
        // tvCoName receives the person's name and tvMeName the company name.
        if (tvCoName != null) {
            tvCoName.text = name
        }
        if (tvMeName != null) {
            tvMeName.text = SpUtils.getString("company_name")
        }
    }

    // 初始化注销弹窗
    fun initBottomSheet() {
        // Inflates the sheet from its own layout and keeps the two buttons for initListeners. The
        // design_bottom_sheet container is made transparent so only the layout's own background
        // shows.
        val view = View.inflate(appCompatActivity as RxAppCompatActivity, R.layout.view_bottom_sheet, null)
        // 确实退出登录
        tvQuitTrue = view.findViewById<View>(R.id.tv_quit_true)!! as TextView
        // 取消退出登录
        tvQuitCancel = view.findViewById<View>(R.id.tv_quit_cancel)!! as TextView
        bottomSheetDialog = BottomSheetDialog(appCompatActivity as RxAppCompatActivity)
        bottomSheetDialog!!.setContentView(view)
        bottomSheetDialog!!.setCanceledOnTouchOutside(true)
        val parent = bottomSheetDialog!!.window!!.findViewById<View>(R.id.design_bottom_sheet)!! as FrameLayout
        parent.setBackgroundResource(android.R.color.transparent)
    }

    /**
     * Nothing to do when a call dialog closes.
     */
    override fun onDissmiss() {}

    /**
     * The content is expected to start with a two-character label. For example, "呼叫 13812345678"
     * from showOperatorCallDialog becomes " 13812345678" after substring(2) and "13812345678"
     * after trim, which then opens the dialer. Content shorter than two characters throws, is
     * caught, and its text shown in a toast.
     */
    override fun onSelectCall(content: String, dialog: CallCustomServiceDialog) {
        try {
            var phoneNum = ""
            if (!TextUtils.isEmpty(content)) {
                phoneNum = content.substring(2, content.length)
                phoneNum = phoneNum.trim()
            }
            if (!TextUtils.isEmpty(phoneNum)) {
                val uri = Uri.parse("tel:$phoneNum")
                val intent = Intent(Intent.ACTION_DIAL, uri)
                appCompatActivity.startActivity(intent)
            }
            dialog.dismiss()
        } catch (e: Exception) {
            ToastUtils2.show(e.toString())
            dialog.dismiss()
        }
    }

    /**
     * The service station row needs all three: a cached URL, a main or sub-main account, and
     * entCategory equal to 2. The evaluate row and its divider follow url_evaluate; the feedback
     * row follows feedback_url but its divider is not touched here.
     */
    fun refreshEntryVisibility() {
        if (!TextUtils.isEmpty(SpUtils.getString("serverStation_url"))
            && (SpUtils.getBoolean("is_main_count") || SpUtils.getBoolean("is_subMain_count"))
            && SpUtils.getInt("entCategory") == 2) {
            ycvtvwServiceStation?.also {
                it.visibility = View.VISIBLE
            }
        } else {
            ycvtvwServiceStation?.also {
                it.visibility = View.GONE
            }
        }

        if (TextUtils.isEmpty(SpUtils.getString("url_evaluate"))) {
            tvwEvaluate?.also {
                it.visibility = View.GONE
            }
            vEvaluate?.also {
                it.visibility = View.GONE
            }
        } else {
            tvwEvaluate?.also {
                it.visibility = View.VISIBLE
            }
            vEvaluate?.also {
                it.visibility = View.VISIBLE
            }
        }

        if (TextUtils.isEmpty(SpUtils.getString("feedback_url"))) {
            tvwFeedBack?.also {
                it.visibility = View.GONE
            }
        } else {
            tvwFeedBack?.also {
                it.visibility = View.VISIBLE
            }
        }
    }

    // 显示专属客服弹窗
    fun showServiceCallDialog() {
        // The dialog fills its own content; its result reaches onSelectCall.
        callDialog = CallCustomServiceDialog(hostContext)
        callDialog!!.setCallPhoneListener(this)
        callDialog!!.show()
    }

    // 显示运营商电话
    fun showOperatorCallDialog() {
        val opName = SpUtils.getString("operatorName")
        operatorCallDialog = CallCustomServiceDialog(hostContext, opName, true)
        // The "呼叫 " prefix is exactly two characters, which onSelectCall strips before dialing.
        operatorCallDialog!!.setContent("呼叫 " + SpUtils.getString("operatorMobile"))
        operatorCallDialog!!.setCallPhoneListener(this)
        operatorCallDialog?.also {
            it.show()
        }
    }

    // 显示运营商信息
    fun refreshOperatorInfo() {
        // The row shows only when the operator mobile and name are both non-empty and neither is
        // the text "null" in any case. For example, "NULL" hides it. Otherwise the row and its
        // divider are hidden, and the shown number is masked.
        if (!TextUtils.isEmpty(SpUtils.getString("operatorMobile"))) {
            val opPhone = SpUtils.getString("operatorMobile").toLowerCase()
            if ("null" != opPhone) {
                if (!TextUtils.isEmpty(SpUtils.getString("operatorName"))) {
                    val provideName = SpUtils.getString("operatorName").toLowerCase()
                    if ("null" != provideName) {
                        tvwOm?.visibility = View.VISIBLE
                        vOm?.visibility = View.VISIBLE
                        tvwOm?.setmRightTxt(maskMobile(SpUtils.getString("operatorMobile")))
                        return
                    }
                }
            }
        }
        tvwOm?.also {
            it.visibility = View.GONE
        }
        vOm?.also {
            it.visibility = View.GONE
        }
    }

    // 显示服务商列表
    fun showProviderList() {
        // Tapping an item dials that provider's mobile if it has one; the list dialog closes in
        // both cases.
        val adapter = ProviderAdapter(hostContext, providers)
        adapter.setClickListener(object : ProviderAdapter.ProviderItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                val mobile = providers?.get(position)!!.mobile
                if (!TextUtils.isEmpty(mobile)) {
                    val uri = Uri.parse("tel:$mobile")
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    context!!.startActivity(intent)
                }
                if (providerDialog != null) providerDialog!!.dismiss()
            }
        })
        providerDialog = ServiceProviderListDialog(appCompatActivity, getString(R.string.contact_sp), adapter)
        providerDialog!!.show()
    }

    /**
     * Registration here pairs with unregistration in onStop, so the subscribers below receive
     * events only between those two calls. Providers are requested again on every resume.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        presenter.loadProviders(appCompatActivity as BaseActivity)
        // The home pager resumes only the tab it shows and sets no visible hint, so this tab is
        // being shown now: its entries and config URLs are refreshed as setUserVisibleHint does.
        setUserVisibleHint(true)
    }

    // 刷新姓名  /
    @Subscriber(tag = "refresh_fragment_white")
    private fun refreshFragmentWhite(code: Int) {
        // Only code 1 reloads the names from SpUtils; other codes are ignored.
        if (code == 1) {
            refreshUserName()
        }
    }

    /**
     * Same function name as above; EventBus tells the two apart by tag, and this one puts the
     * given name straight into the view.
     */
    @Subscriber(tag = "refresh_me_realName")
    private fun refreshFragmentWhite(realName: String) {
        tvCoName.text = realName
    }

    @Subscriber(tag = "Mine_sao")
    private fun saoyisao(msg: String) {
        ToastUtils2.show(msg)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Removes the entry added by openAlbum, and detaches this fragment from the dialogs that hold
     * it as a listener before they are dismissed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        PageStack.pages.remove(this)
        // 释放点击头像弹窗的监听
        if (photoDialog != null) {
            photoDialog!!.setOnPickPhotoListener(null)
            photoDialog!!.dismiss()
        }
        // 释放点击专属客服的监听
        if (callDialog != null) {
            callDialog!!.setCallPhoneListener(null)
            callDialog!!.dismiss()
        }
        operatorCallDialog?.setCallPhoneListener(null)
        operatorCallDialog?.dismiss()
        providerDialog?.dismiss()
        permissionDialog?.dismiss()
        bottomSheetDialog?.dismiss()
    }

    /**
     * The manager row and its divider show only for main or sub-main accounts. Operator info is
     * refreshed only when the mobile or the name is cached; otherwise those rows keep their
     * current state.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (SpUtils.getBoolean("is_main_count") || SpUtils.getBoolean("is_subMain_count")) {
                tvwManager?.also {
                    it.visibility = View.VISIBLE
                }
                vManager?.also {
                    it.visibility = View.VISIBLE
                }
            } else {
                tvwManager?.also {
                    it.visibility = View.GONE
                }
                vManager?.also {
                    it.visibility = View.GONE
                }
            }
            if (!TextUtils.isEmpty(SpUtils.getString("operatorMobile")) || !TextUtils.isEmpty(SpUtils.getString("operatorName"))) {
                refreshOperatorInfo()
            }
            // Config URLs are fetched when the cached feedback URL is empty, or when the service
            // station and evaluate URLs are both empty. Otherwise visibility is rebuilt from the
            // cache. The consulting URL is not part of this check.
            if ((TextUtils.isEmpty(SpUtils.getString("serverStation_url"))
                && TextUtils.isEmpty(SpUtils.getString("url_evaluate")))
                || TextUtils.isEmpty(SpUtils.getString("feedback_url"))
            ) {
                presenter.loadConfigUrls(appCompatActivity as BaseActivity)
            } else {
                refreshEntryVisibility()
            }
        }
    }

    // ----------------实现MVP的接口-----------------
    //展示意见列表
    override fun showEvaluates(evaluates: List<Evaluate>) {
        // Both evaluate views are hidden first, so only entries in this list can show them again.
        // When several OWNER or OWNER_LIST entries come, the last one's description wins, and
        // SERVICE_STATION is skipped.
        tvwEvaluate.visibility = View.GONE
        vEvaluate.visibility = View.GONE
        evaluates.forEach {
            when (it.uniqueKey) {
                // 服务站：此处不处理
                "SERVICE_STATION" -> {
                }
                // 使用说明
                "OWNER", "OWNER_LIST" -> {
                    tvwEvaluate.setLeftText(it.description)
                    tvwEvaluate.visibility = View.VISIBLE
                    vEvaluate.visibility = View.VISIBLE
                }
                // 反馈地址
                "FEEDBACK" -> {
                    tvwFeedBack.visibility = View.VISIBLE
                    vFeedBack.visibility = View.VISIBLE
                    tvwFeedBack.setLeftText(it.description)
                }
            }
        }

    }

    /**
     * An empty result rebuilds visibility from the cache. For a non-empty list, each known key
     * stores its URL and keys not in the list keep their old values. An empty or null list clears
     * three keys, but the consulting URL stays.
     */
    override fun showConfigUrls(result: String) {
        if (TextUtils.isEmpty(result)) {
            refreshEntryVisibility()
            return
        }

        val gson = GsonBuilder().create()
        val configUrlList: List<ConfigUrlListEntity>? = gson.fromJson(result, object : TypeToken<List<ConfigUrlListEntity>>() {}.type)
        if (configUrlList != null && configUrlList.isNotEmpty()) {
            for (u in configUrlList) {
                if (TextUtils.equals("FEEDBACK", u.uniqueKey)) {
                    SpUtils.putString("feedback_url", u.url)
                }
                if (TextUtils.equals("OWNER", u.uniqueKey)) {
                    SpUtils.putString("url_evaluate", u.url)
                }
                if (TextUtils.equals("SERVICE_STATION", u.uniqueKey)) {
                    SpUtils.putString("serverStation_url", u.url)
                }
                if (TextUtils.equals("ONLINE_CONSULTATION", u.uniqueKey)) {
                    SpUtils.putString("onlineonsulting_url", u.url)
                }
            }
        } else {
            SpUtils.putString("url_evaluate", "")
            SpUtils.putString("feedback_url", "")
            SpUtils.putString("serverStation_url", "")
        }

        refreshEntryVisibility()

    }

    /**
     * With isShow false, the row and its divider are hidden. With one provider, the masked mobile
     * shows as the right text and the divider appears; with none, the text is cleared. With two or
     * more, the text and the divider are left as they were.
     */
    override fun showProviders(data: ProviderEntity) {
        if (data.isShow) {
            tvwServiceProvider?.visibility = View.VISIBLE
            providers = data.providers
            if (providers == null || providers!!.size == 0) {
                tvwServiceProvider?.setmRightTxt(null)
            } else if (providers!!.size == 1) {
                val providerMobile = providers?.get(0)?.mobile
                tvwServiceProvider?.setmRightTxt(providerMobile?.let { maskMobile(it) })
                vtvwServiceProvider.visibility = View.VISIBLE
            }
        } else {
            tvwServiceProvider?.visibility = View.GONE
            vtvwServiceProvider?.visibility = View.GONE
        }
    }

    /**
     * Uses the same web-view route and flags as the other web rows, with the URL resolved by the
     * presenter.
     */
    override fun openOwnerUrl(url: String) {
        val bundle = Bundle()
        bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(url))
        bundle.putBoolean("isShowToolBar", true)
        bundle.putBoolean("isShowProgress", true)
        RouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
    }

    // The masking needs at least 7 characters; a shorter value is shown unmasked. For example,
    // "13812345678" shows "138****5678". Only the four characters from index 3 are masked.
    private fun maskMobile(mobile: String): String =
        if (mobile.length >= 7) mobile.replaceRange(3, 7, "****") else mobile

}
