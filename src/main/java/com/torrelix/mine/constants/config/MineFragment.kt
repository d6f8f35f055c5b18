/*
 * Drives the personal-center screen: cached profile and config values from SpUtils fill the user
 * name, company, avatar and entry rows, and row taps go to activities, ARouter web views, dial
 * intents or dialogs. ProfilePresenter does the network work, and its results return through the
 * ProfileView overrides, which cache URLs in SpUtils and redraw the entries. The avatar flow runs
 * from a pick-or-photo dialog through permission checks, then the camera or photo picker, then
 * ClipPictureActivity, then an upload, and each step comes back in onActivityResult. initViews
 * dereferences the logout sheet's two labels, so initBottomSheet must have run first. EventBus
 * events arrive only between onResume and onStop.
 */
package com.torrelix.mine.constants.config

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
import com.torrelix.common.utils.ImageUtils
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.NavigationUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils2
import com.torrelix.imgmanager.loader.ImageLoader
import com.torrelix.lib_common.base.BaseMvpFragment
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.app.BaseApplication
import com.torrelix.lib_common.ui.eneity.ConfigUrlListEntity
import com.torrelix.lib_common.ui.view.CallCustomServiceDialog
import com.torrelix.lib_common.ui.view.CheckPermissionDialog
import com.torrelix.lib_common.ui.view.QuanxianDialog
import com.torrelix.lib_common.ui.view.SelectPickOrPhotoDialog
import com.torrelix.lib_common.ui.view.ServiceProviderListDialog
import com.torrelix.lib_common.utils.ARouterUtils
import com.torrelix.lib_common.utils.AuthUrlBuilder
import com.torrelix.lib_common.utils.BitmapUtils
import com.torrelix.lib_common.utils.CameraUtils
import com.torrelix.lib_common.utils.EasyPhotosHelper
import com.torrelix.lib_common.utils.LogoutUtils
import com.torrelix.lib_common.utils.PermissionUtils
import com.torrelix.lib_common.utils.codec.SafeBase64
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.Evaluate
import com.torrelix.mine.net.entity.ProviderEntity
import com.torrelix.mine.presenter.ProfilePresenter
import com.torrelix.mine.presenter.ProfileView
import com.torrelix.mine.ui.activity.MineInvitationActivity
import com.torrelix.mine.ui.activity.MineManagerActivity
import com.torrelix.mine.ui.activity.MineSettingActivity
import com.torrelix.mine.ui.adapter.ProviderAdapter
import com.torrelix.mine.util.VersionUtils
import com.torrelix.takephoto.ui.activity.ClipPictureActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_mine.*

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * MineFragment
 */
@Route(path = "/mine/mine")
class MineFragment : BaseMvpFragment<ProfilePresenter>(), ProfileView, View.OnClickListener,
    CallCustomServiceDialog.OnCallPhoneListener,
    SelectPickOrPhotoDialog.OnPickPhotoListener {

    // 退出登录确认的底部弹窗
    private lateinit var bottomSheetDialog: BottomSheetDialog

    /**
     * Recreated on each avatar tap and kept so the photo callbacks and onDestroyView can dismiss
     * it and clear its listener.
     */
    private var pickPhotoDialog: SelectPickOrPhotoDialog? = null
    private var callServiceDialog: CallCustomServiceDialog? = null

    /**
     * Kept apart from callServiceDialog so each call dialog has its own listener cleared in
     * onDestroyView.
     */
    private var operatorCallDialog: CallCustomServiceDialog? = null

    /**
     * Filled by showProviders; null or empty makes the provider row open the unallocated dialog,
     * otherwise item positions in the list dialog index into it.
     */
    private var providers: List<ProviderEntity.DataEntity>? = null

    /**
     * Image handed to the crop page after a camera shot: the captured file on API 24 and up, or
     * the compressed copy of the returned Bitmap below that.
     */
    private var imageFile: File? = null
    /**
     * Set in getThemeResId; the value 3 selects the night avatar placeholder wherever an avatar is
     * drawn.
     */
    private var skinType = 0
    /**
     * Path of the cropped image returned by ClipPictureActivity; it is uploaded, then deleted in
     * showAvatarUrl.
     */
    private var headImagePath: String? = null

    /**
     * Explanation dialog shown while the system permission prompt is pending; it is dismissed as
     * soon as the request result arrives.
     */
    private var permissionDialog: QuanxianDialog? = null
    /**
     * Both labels stay null until initBottomSheet inflates the sheet, and initViews reads them
     * with !!.
     */
    private var confirmText: TextView? = null
    private var cancelText: TextView? = null

    /**
     * Output path given to the camera in takePhoto; on API 24 and up the camera result is read
     * from this path rather than from the returned Intent.
     */
    private var picturePath: String? = null // 保存图片的路径

    private var serviceProviderDialog: ServiceProviderListDialog? = null

    override fun onLogoutSuccess() {
        LogoutUtils.logoutNoUmLog(hostActivity)
    }

    /**
     * Also caches skin_type in skinType for later placeholder choice; e.g. 2 maps to
     * MineurPlishBluelueTheme, and any value outside 0 to 3 falls back to MineSapphireBlueTheme.
     */
    override fun getThemeResId(): Int {
        skinType = SpUtils.getInt("skin_type", 0)
        return when (skinType) {
            0 -> R.style.MineLightBlueTheme
            1 -> R.style.MineSapphireBlueTheme
            2 -> R.style.MineurPlishBluelueTheme
            3 -> R.style.MineDarkGreyTheme
            else -> R.style.MineSapphireBlueTheme
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun bindLeftButton(): ProfilePresenter {
        return ProfilePresenter()
    }

    /**
     * Wires the rows and the sheet labels to onClick; the scan button is wired only in
     * initScanButton, and a null confirmText or cancelText here makes the !! throw.
     */
    override fun initViews() {
        super.initViews()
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
        confirmText!!.setOnClickListener(this)
        cancelText!!.setOnClickListener(this)
        ycvtvwServiceStation.setOnClickListener(this)
        tvwServiceProvider.setOnClickListener(this)
    }

    /**
     * Only caches a non-empty URL under head_image_url, which loadHeadImage reads; the image view
     * is not redrawn here.
     */
    override fun showAvatar(url: String) {
        if (!TextUtils.isEmpty(url)) {
            SpUtils.putString("head_image_url", url)
        }
    }

    /**
     * 退到登录界面，清空信息
     */
    private fun quitLogin() {
        // Hides the confirm sheet, then starts the logout with the host cast to BaseActivity; the
        // cast throws if the host is of another type.
        bindRightImageClick()
        presenter.logout(hostActivity as BaseActivity)
    }

    /**
     * 初始化用户名和企业名
     */
    private fun refreshUserName() {
        // 1. 解码用户名（可能为null）
        val encodedRealName = SpUtils.getString("realName")
        val decodedRealName = SafeBase64.decodeSafe(encodedRealName)
        // Chosen in order: the decoded realName unless empty or equal to the stored company_name;
        // else the decoded mobile when the decoded loginName is empty; else loginName. E.g.
        // realName decoding to the company name, empty loginName and mobile 13800000000 shows
        // 13800000000; with all three empty it shows --.
        val mUserName = when {
            // 真实姓名有效 → 直接使用
            !StringUtils.isEmpty(decodedRealName) &&
                decodedRealName != SpUtils.getString("company_name") ->
                decodedRealName

            // 登录名无效 → 尝试手机号
            StringUtils.isEmpty(SafeBase64.decodeSafe(SpUtils.getString("loginName"))) -> {
                val mobile = SafeBase64.decodeSafe(SpUtils.getString("mobile"))
                if (StringUtils.isEmpty(mobile)) "--" else mobile
            }

            // 否则使用登录名
            else ->
                SafeBase64.decodeSafe(SpUtils.getString("loginName"))
        }

        // 显示用户名
        if (tvCoName != null) {
            // Synthetic view lookups return null when the fragment has no view, so text is only
            // set while the layout exists.
            tvCoName.text = mUserName
        }

        // 2. 显示企业名
        if (tvMeName != null) {
            tvMeName.text = SpUtils.getString("company_name")
        }
    }

    /**
     * 初始化BottomSheetDialog
     */
    private fun initBottomSheet() {
        // Inflates the sheet and keeps its two labels in fields so onClick can match them by id;
        // the host must be an RxAppCompatActivity for both casts.
        val bottomSheetView = View.inflate(hostActivity as RxAppCompatActivity, R.layout.view_bottom_sheet, null)
        confirmText = bottomSheetView.findViewById(R.id.tv_quit_true)
        cancelText = bottomSheetView.findViewById(R.id.tv_quit_cancel)

        // 初始化BottomSheetDialog
        bottomSheetDialog = BottomSheetDialog(hostActivity as RxAppCompatActivity)
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.setCanceledOnTouchOutside(true) // 允许点击外部关闭

        // 设置透明背景
        val window = bottomSheetDialog.window!!
        // design_bottom_sheet is the Material container around the content; clearing its
        // background lets the inflated layout's own background show.
        window.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            .setBackgroundResource(android.R.color.transparent)
    }

    /**
     * 关闭退出登录的BottomSheet
     */
    private fun bindRightImageClick() {
        // Guarded because reading the lateinit field before initBottomSheet would throw.
        if (::bottomSheetDialog.isInitialized) bottomSheetDialog.dismiss()
    }

    /**
     * 打开退出登录的BottomSheet
     */
    private fun bindFilterClick() {
        // Has no isInitialized guard, so it relies on initBottomSheet having run; the isShowing
        // check stops a repeated tap from showing it again.
        if (!bottomSheetDialog.isShowing) bottomSheetDialog.show()
    }

    /**
     * 打开弹窗选择照片或拍照
     */
    private fun showPickPhotoDialog() {
        // Each tap builds a new dialog, replacing the old reference; this fragment receives its
        // onPhoto and onSelectPic callbacks.
        pickPhotoDialog = SelectPickOrPhotoDialog(hostActivity)
        pickPhotoDialog?.setOnPickPhotoListener(this)
        pickPhotoDialog?.show()
    }

    /**
     * Camera and picker results both lead to ClipPictureActivity, and the clip result is displayed
     * and uploaded. Only non-OK results are dropped outright; a null Intent is accepted only for
     * the camera code, since the API 24+ camera branch reads picturePath instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        if (data == null && requestCode != RequestCodes.camera()) return
        if (requestCode == RequestCodes.camera()) {
            // The shot is also copied into the system gallery before cropping.
            picturePath?.let { saveImageToGallery(it) }
            //  判断Android版本，7.0以下直接解压缩
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                picturePath?.let { picPath ->
                    imageFile = File(picPath)
                    // 跳转裁剪页面
                    val python =
                        Bundle()
                    python.putString("filePath", imageFile?.path)
                    NavigationUtils.startPageWithBundle(
                        this,
                        ClipPictureActivity::class.java, python, RequestCodes.clipPicture()
                    )
                }
            } else {
                // Below API 24 the Bitmap in the data extra is used; a missing or non-Bitmap extra
                // ends handling through return.
                val bitmapExtra = data?.extras?.get("data") as? Bitmap ?: return
                // 获取照片压缩后保存路径
                imageFile = BitmapUtils.compressAndSave(
                    bitmapExtra,
                    activity
                )
                // 跳转裁剪页面
                val javalib =
                    Bundle()
                javalib.putString("filePath", imageFile?.path)
                NavigationUtils.startPageWithBundle(
                    this,
                    ClipPictureActivity::class.java, javalib, RequestCodes.clipPicture()
                )
            }
        } else if (requestCode == RequestCodes.pickPhoto()) {

            // Key under which the EasyPhotos picker returns its selection; data cannot be null
            // here because of the earlier guard.
            val photos: ArrayList<Photo>? =
                data!!.getParcelableArrayListExtra("keyOfEasyPhotosResult")
            photos?.let {
                if (photos.isNotEmpty()) {
                    // Every entry with a non-empty path launches its own crop page.
                    for (photo in photos) {
                        if (!TextUtils.isEmpty(photo.path)) {
                            // 裁剪图片
                            val python =
                                Bundle()
                            python.putString("filePath", photo.path)
                            NavigationUtils.startPageWithBundle(
                                this,
                                ClipPictureActivity::class.java, python, RequestCodes.clipPicture()
                            )
                        }
                    }
                }
            }
        } else if (requestCode == RequestCodes.clipPicture()) {
            // 取出裁剪后的图片路径
            if (data != null) {
                val extras = data.extras
                headImagePath = extras?.getString("filePath")
                // Placeholder shown while the cropped file loads; skin 3 uses the night variant.
                var header = R.drawable.icon_me_head
                if (skinType == 3) {
                    header = R.drawable.icon_me_head_night
                }
                ImageLoader.display(
                    activity,
                    header,
                    headImagePath,
                    iv_me_img
                )
                // Uploads only when the cropped file exists; a missing path or file leaves the new
                // avatar shown locally without an upload.
                if (headImagePath != null) {
                    val file = File(headImagePath!!)
                    if (file.exists()) {
                        presenter.uploadImage(
                            hostActivity as BaseActivity,
                            file
                        )
                    }
                }
            }
        }
    }

    /**
     * Dispatches by view id and assumes view is non-null. The web entries all go to
     * /webview/activity with loadUrl plus toolbar and progress flags, each cached URL wrapped by
     * AuthUrlBuilder except the online consulting one.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tvwManager -> {
                // 角色管理
                startPage(MineManagerActivity::class.java, false)
            }

            R.id.tvwInvitation -> {
                // 邀请联系人
                startPage(MineInvitationActivity::class.java, false)
            }

            R.id.tvwSetting -> {
                // 设置页
                startPage(MineSettingActivity::class.java, false)
            }

            R.id.btnQuitLogin -> bindFilterClick()

            // These ids belong to the labels inside the logout sheet, which share this listener
            // through initViews.
            R.id.tv_quit_true -> quitLogin()  // 退出登录
            R.id.tv_quit_cancel -> bindRightImageClick()  // 取消退出
            R.id.tvCzwt -> {
                val python =
                    Bundle()
                python.putString("loadUrl", AuthUrlBuilder.buildAuthUrl(SpUtils.getString("BZZX_URL")))
                python.putBoolean("isShowToolBar", true)
                python.putBoolean("isShowProgress", true)
                ARouterUtils.getRouter()
                    .build("/webview/activity")
                    .with(python).navigation()
            }

            R.id.tvgxjl -> {
                val lv =
                    Bundle()
                lv.putString("loadUrl",
                    AuthUrlBuilder.buildAuthUrl(SpUtils.getString("showIN_URL"))
                )
                lv.putBoolean("isShowToolBar", true)
                lv.putBoolean("isShowProgress", true)
                ARouterUtils.getRouter()
                    .build("/webview/activity")
                    .with(lv).navigation()
            }

            R.id.tvwOm -> showOperatorCallDialog()
            R.id.tvwCS -> showCallServiceDialog()

            R.id.tvwEvaluate -> {
                presenter.openOwnerLinks(hostActivity as BaseActivity)
            }

            // 反馈
            R.id.tvwFeedBack -> {
                val lv =
                    Bundle()
                lv.putString(
                    "loadUrl",
                    AuthUrlBuilder.buildAuthUrl(SpUtils.getString("feedback_url"))
                )
                lv.putBoolean("isShowToolBar", true)
                lv.putBoolean("isShowProgress", true)
                ARouterUtils.getRouter()
                    .build("/webview/activity")
                    .with(lv).navigation()
            }

            R.id.tvwCcs -> {
                // Nothing happens when no online consulting URL is cached.
                if (!TextUtils.isEmpty(SpUtils.getString("onlineonsulting_url"))) {
                    val testall = Bundle()
                    // 在线咨询附带的用户信息
                    val extraData = JSONObject()
                    extraData.put("customerId", SpUtils.getString("uac_open_id"))
                    // Takes the text on screen, so it reflects whatever refreshUserName or the
                    // realName event set last.
                    extraData.put("customerName", tvCoName.text)
                    extraData.put("customerChannel", "android_app")
                    extraData.put("mobile", SpUtils.getString("safeMobile"))
                    extraData.put("userId", SpUtils.getString("uac_open_id"))
                    extraData.put("entId", SafeBase64.decodeSafe(SpUtils.getString("company_id")))
                    extraData.put("ticket", SpUtils.getString("token"))
                    extraData.put("inner", SpUtils.getBoolean("inner"))
                    // The cached prefix is joined directly with uac_open_id and an
                    // addHyExtraDataJson parameter; Uri.encode escapes the JSON's braces, quotes
                    // and colons so they survive in the query.
                    testall.putString(
                        "loadUrl",
                        SpUtils.getString("onlineonsulting_url") +
                            SpUtils.getString("uac_open_id") + "&addHyExtraDataJson=" +
                            Uri.encode(extraData.toString())
                    )
                    ARouterUtils.getRouter()
                        .build("/webview/activity")
                        .with(testall).navigation()
                }
            }

            R.id.iv_me_img -> {
                showPickPhotoDialog()  // 选择头像
            }
            R.id.ycvtvwServiceStation -> {
                val because =
                    Bundle()
                because.putString(
                    "loadUrl",
                    AuthUrlBuilder.buildAuthUrl(SpUtils.getString("serverStation_url"))
                )
                because.putBoolean("isShowToolBar", true)
                because.putBoolean("isShowProgress", true)
                ARouterUtils.getRouter()
                    .build("/webview/activity")
                    .with(because).navigation()
            }

            // A null and an empty list both show the unallocated dialog instead of an empty list.
            R.id.tvwServiceProvider ->
                // 联系服务商（无服务商时提示未分配）
                if (providers == null || providers?.isEmpty() == true) {
                    serviceProviderDialog = ServiceProviderListDialog(
                        hostActivity,
                        "联系服务商",
                        R.mipmap.unallocated,
                        "暂未分配服务人员"
                    )
                    serviceProviderDialog?.show()
                } else {
                    showServiceProviderList()  // 显示服务商列表
                }

            // Reachable only when initScanButton attached this listener, which it skips for one
            // app name.
            R.id.saoyisao -> {
                val cds =
                    Bundle()
                cds.putBoolean("homeSweep", false)
                cds.putBoolean("Mine", true)
                ARouterUtils.getRouter()
                    .build("/qrview/activity")
                    .with(cds).navigation()

            }


        }
    }

    /**
     * Shared by both call dialogs. The first two characters are dropped as the call prefix, e.g.
     * the operator text "呼叫 13800000000" becomes "13800000000" after trim. A one-character text
     * makes substring throw, which is caught, shown as a toast, and the dialog dismissed.
     */
    override fun onSelectCall(content: String, dialog: CallCustomServiceDialog) {
        try {
            var phoneNum = ""
            if (!TextUtils.isEmpty(content)) {
                // 截取掉“呼叫”
                phoneNum = content.substring(2, content.length).trim()
            }
            // 调用系统拨打电话
            if (!TextUtils.isEmpty(phoneNum)) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                val uri = Uri.parse("tel:$phoneNum")
                val intent = Intent(Intent.ACTION_DIAL, uri)
                hostActivity.startActivity(intent)
            }
            dialog.dismiss()
        } catch (e: Exception) {
            ToastUtils2.show(e.toString())
            dialog.dismiss()
        }

    }

    /**
     * Each dialog's listener is cleared and the dialog dismissed, so none stays shown or calls
     * back into the fragment once its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (pickPhotoDialog != null) {
            pickPhotoDialog!!.setOnPickPhotoListener(null)
        }
        if (pickPhotoDialog != null) {
            pickPhotoDialog!!.dismiss()
        }
        if (callServiceDialog != null) {
            callServiceDialog!!.setCallPhoneListener(null)
        }
        if (callServiceDialog != null) {
            callServiceDialog!!.dismiss()
        }
        operatorCallDialog?.setCallPhoneListener(null)
        operatorCallDialog?.dismiss()
        serviceProviderDialog?.dismiss()
        permissionDialog?.dismiss()
        if (::bottomSheetDialog.isInitialized) bottomSheetDialog.dismiss()
    }

    /**
     * The pick dialog closes right after the check starts, whatever the permission outcome.
     */
    override fun onPhoto() {
        // 动态申请权限
        checkCameraPermission()
        if (pickPhotoDialog != null) {
            pickPhotoDialog!!.dismiss()
        }
    }

    /**
     * 权限申请
     */
    private fun checkCameraPermission() {

        // 判断Android版本，7.0以下直接拍照
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 判断是否已有权限
            if (PermissionUtils.hasPermissions(
                    BaseApplication.getApplication(),
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                // 拍照取图
                takePhoto()
            } else {

                // 动态申请
                val permissions = arrayOf(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // 显示一个弹框说明为什么要这个权限
                permissionDialog = QuanxianDialog(hostActivity)
                // The explanation stays up while the system prompt shows and is closed in
                // requestGalleryPermissions; below API 24 no runtime check runs and the camera
                // starts directly.
                permissionDialog!!.setContentViewWithTitle("星禾申请获取相机相册权限",
                    "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。")
                permissionDialog!!.show()
                // 动态申请权限
                requestGalleryPermissions(permissions)
            }
        } else {
            // 拍照取图
            takePhoto()
        }
    }


    /**
     * Serves both flows: a grant continues to takePhoto when CAMERA was requested and to pickPhoto
     * otherwise. RxPermissions emits one combined boolean, true only when every permission is
     * granted; a refusal offers the app settings or, on cancel, a toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private fun requestGalleryPermissions(permissions: Array<String>) {
        val rxPermission = RxPermissions(hostActivity)
        rxPermission.request(*permissions).subscribe { aBoolean ->
            if (permissionDialog != null) {
                permissionDialog!!.dismiss()
            }
            if (aBoolean) {
                if (permissions.contains(Manifest.permission.CAMERA)) takePhoto() else pickPhoto()
            } else {
                // 权限被拒绝，引导用户去设置页开启
                val checkPermissionsDialog = CheckPermissionDialog(hostActivity, true, true)
                checkPermissionsDialog.setOnSettingListener(object : CheckPermissionDialog.OnSettingListener {
                    override fun onCancel() {
                        ToastUtils2.show("拍照、选取图片功能无法正常使用！")
                        checkPermissionsDialog.dismiss()
                    }

                    override fun onSure() {
                        checkPermissionsDialog.dismiss()
                        PermissionUtils.openAppSettings(hostActivity)
                    }
                })
                checkPermissionsDialog.setContentView("修改头像前请开启存储、拍照权限")
                checkPermissionsDialog.show()
            }
        }
    }


    /**
     * 拍照取图
     */
    private fun takePhoto() {
        val cameraIntent = Bundle()
        val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date(System.currentTimeMillis()))
        // The name is a second-resolution timestamp plus .png in the app's private files
        // directory; it is stored in picturePath before the camera starts so the result handler
        // can find the file.
        val fileName = hostActivity.filesDir.absoluteFile.toString() + File.separator + timeStamp + ".png"
        picturePath = fileName
        CameraUtils.startCamera(this, fileName, RequestCodes.camera())
        pickPhotoDialog?.dismiss()

    }

    /**
     * 选择照片
     */
    public override fun onSelectPic() {
        // 判断Android版本，7.0以下直接选取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 判断是否已有权限
            if (PermissionUtils.hasPermissions(
                    BaseApplication.getApplication(),
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                // 选取照片
                pickPhoto()
            } else {

                // 动态申请
                val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // 显示一个弹框说明为什么要这个权限
                permissionDialog = QuanxianDialog(hostActivity)
                // Same flow as checkCameraPermission but for storage permissions only, so a grant
                // ends in pickPhoto rather than the camera.
                permissionDialog!!.setContentViewWithTitle("星禾申请获取相机相册权限",
                    "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。")
                permissionDialog!!.show()
                // 动态申请权限
                requestGalleryPermissions(permissions)
            }
        } else {
            // 选取照片
            pickPhoto()
        }


    }

    /**
     * 选取照片
     */
    private fun pickPhoto() {
        // The selection comes back to onActivityResult under the pickPhoto request code.
        EasyPhotosHelper.startPhotoPicker(hostActivity, 1, RequestCodes.pickPhoto())
        pickPhotoDialog?.dismiss()
    }

    /**
     * Registers for EventBus on every resume, matched by the unregister in onStop, and reloads
     * providers so the provider row follows the latest list.
     */
    override fun onResume() {
        super.onResume()
        // 注册eventBus
        EventBus.getDefault().register(this)
        presenter.loadProviders(hostActivity as BaseActivity)
    }

    override fun onStop() {
        super.onStop()
        // 注销eventBus
        EventBus.getDefault().unregister(this)

    }

    /**
     * Runs the view setup in order. Clearing feedback_url last makes the fetch condition in
     * setUserVisibleHint true on the next visible call, so config URLs are reloaded instead of
     * read from an older cache.
     */
    override fun initPresenter() {
        super.initPresenter()
        initScanButton() // 初始化扫码按钮
        refreshUserName() // 初始化用户名
        initBottomSheet() // 初始化退出登录弹窗
        loadHeadImage() // 加载用户头像
        presenter.loadEvaluates(hostActivity as BaseActivity)
        SpUtils.putString("feedback_url", "")
    }

    /**
     * 页面可见时刷新角色管理、运营人员和系统链接入口
     *
     * @param isVisibleToUser 是否是显示状态
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The manager row shows only for main or sub-main accounts. The operator row is refreshed
        // only when either operator value is cached; with neither cached it keeps its current
        // visibility.
        if (isVisibleToUser) {
            if (!SpUtils.getBoolean("is_main_count") && !SpUtils.getBoolean(
                    "is_subMain_count"
                )
            ) {
                tvwManager?.visibility = View.GONE
                vManager?.visibility = View.GONE
            } else {
                tvwManager?.visibility = View.VISIBLE
                vManager?.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(SpUtils.getString("operatorMobile")) || !TextUtils.isEmpty(
                    SpUtils.getString("operatorName")
                )
            ) {
                refreshOperator()
            }
            // Config links are fetched when the cached feedback URL is empty, or when the service
            // station and evaluate URLs are both empty. Otherwise the entries are redrawn from the cache alone.
            if ((TextUtils.isEmpty(SpUtils.getString("serverStation_url")) && TextUtils.isEmpty(SpUtils.getString("url_evaluate"))) || TextUtils.isEmpty(SpUtils.getString("feedback_url"))) {
                presenter.loadConfigUrls(hostActivity as BaseActivity)
            } else {
                refreshServiceViews()
            }
        }
    }

    /**
     * 将拍摄的照片保存到相册
     *
     * @param path 图片路径
     */
    private fun saveImageToGallery(path: String) {
        // Decodes the file with rotation applied. Below API 29 it inserts through insertImage and
        // broadcasts a media scan for a second JPEG copy from saveBitmapToFile; from API 29 it
        // inserts an empty MediaStore row and writes the bitmap into it as JPEG at quality 100.
        Thread {
            hostActivity.runOnUiThread {
                val bitmap: Bitmap = BitmapUtils.decodeRotatedFile(path)

                if (Build.VERSION.SDK_INT < 29) {
                    // 将 Bitmap 存储到相册中
                    val bitmapName =
                        MediaStore.Images.Media.insertImage(hostActivity.contentResolver, bitmap, null, null)

                    //更新相册
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val file = saveBitmapToFile(bitmap)
                    val uri: Uri = Uri.fromFile(file)
                    intent.data = uri
                    hostActivity.sendBroadcast(intent)
                } else {
                    // 将 Bitmap 存储到相册中
                    val contentValues = ContentValues()
                    // 创建一个新 Media Store 实例
                    val insert = hostActivity.contentResolver
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    // A null row from insert skips the write without logging.
                    if (insert != null) {
                        try {
                            hostActivity.contentResolver.openOutputStream(insert)?.use { stream ->
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                            }
                        } catch (e: FileNotFoundException) {
                            LogUtils.e("MineFragment","android 11保存图片到相册失败，失败原因："+e.localizedMessage)
                        }
                    }
                }
            }
        }.start()
    }

    /**
     * eventBus 接收更新后的用户名
     *
     * @param name 用户名
     */
    @Subscriber(tag = "refresh_me_realName")
    private fun refreshFragmentWhite(name: String) {
        // Sets the name as received, without reading realName from preferences as refreshUserName
        // does.
        tvCoName.text = name
    }

    /**
     * The two refreshFragmentWhite overloads are told apart by their tags and parameter types.
     */
    @Subscriber(tag = "refresh_fragment_white")
    private fun refreshFragmentWhite(isRefresh: Int) {
        // Only 1 reloads the name and company from preferences; other values are ignored.
        if (isRefresh == 1) {
            refreshUserName()
        }
    }

    @Subscriber(tag = "Mine_sao")
    private fun saoyisao(code: String) {
        // Shows the scanned code as a toast.
        ToastUtils2.show(code)
    }

    /**
     * 展示owner页面链接
     *
     * @param url url
     */
    override fun showOwnerUrl(url: String) {
        // Opens the given URL, wrapped by AuthUrlBuilder, in the shared web view route with
        // toolbar and progress shown.
        val air =
            Bundle()
        air.putString("loadUrl", AuthUrlBuilder.buildAuthUrl(url))
        air.putBoolean("isShowToolBar", true)
        air.putBoolean("isShowProgress", true)
        ARouterUtils.getRouter()
            .build("/webview/activity")
            .with(air).navigation()
    }

    override fun showEvaluates(list: List<Evaluate>) {
        // The evaluate row and divider reappear only for an OWNER or OWNER_LIST entry; the
        // feedback row is shown for FEEDBACK but never hidden here, and SERVICE_STATION entries
        // change nothing.
        tvwEvaluate.visibility = View.GONE
        vEvaluate.visibility = View.GONE
        // 先隐藏评价入口，再根据 uniqueKey 逐一展示
        for (evaluate in list) {
            when (evaluate.uniqueKey) {
                "OWNER", "OWNER_LIST" -> {
                    tvwEvaluate.setLeftText(evaluate.description)
                    tvwEvaluate.visibility = View.VISIBLE
                    vEvaluate.visibility = View.VISIBLE
                }
                "SERVICE_STATION" -> {
                }
                "FEEDBACK" -> {
                    tvwFeedBack.visibility = View.VISIBLE
                    vFeedBack.visibility = View.VISIBLE
                    tvwFeedBack.setLeftText(evaluate.description)
                }
            }
        }
    }


    /**
     * With isShow false the row and divider are hidden. Otherwise the list is stored for the row's
     * click; none clears the right text, exactly one shows its masked mobile and the divider, and
     * two or more leave both as they were.
     */
    public override fun showProviders(data: ProviderEntity) {
        if (data.isShow) {
            tvwServiceProvider?.visibility = View.VISIBLE
            providers = data.providers

            if (providers == null || providers!!.isEmpty()) {
                // 服务商不存在，清空右侧文本
                tvwServiceProvider?.setmRightTxt(null)
            } else if (providers?.size == 1) {
                // 获取第一个服务商的手机号
                val mobile = providers?.get(0)?.mobile
                // 手机号脱敏（3-6位替换为 *）
                val desensitizedMobile = mobile?.let { maskMobile(it) }
                // 设置到UI
                tvwServiceProvider?.setmRightTxt(desensitizedMobile)
                vtvwServiceProvider.visibility = View.VISIBLE
            }
        } else {
            tvwServiceProvider?.visibility = View.GONE
            vtvwServiceProvider?.visibility = View.GONE
        }
    }

    /**
     * The local crop is deleted whether or not a URL came back; only a non-null URL goes on to
     * updateAvatar.
     */
    public override fun showAvatarUrl(avatarUrl: String?) {
        ImageUtils.deleteImage(headImagePath) // 删除本地裁剪的图片
        if (avatarUrl != null) {
            presenter.updateAvatar(hostActivity as BaseActivity, avatarUrl)
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to a timestamped file in the app files directory.
     * The File is created before writing, so it is returned even when a write error is logged, and
     * is null only if the failure comes earlier.
     */
    fun saveBitmapToFile(bitmap: Bitmap): File? {
        var file: File? = null
        try {
            val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(java.sql.Date(System.currentTimeMillis()))
            val fileName: String =
                BaseApplication.getApplication().filesDir.absoluteFile.toString() + File.separator + timeStamp + ".jpg"
            file = File(fileName)
            val bos = BufferedOutputStream(FileOutputStream(file))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
            bos.close()
        } catch (e: java.lang.Exception) {
            LogUtils.e("MineFragment","bitmap 转文件失败，失败原因："+e.localizedMessage)
        }
        return file
    }

    /**
     * An empty result only redraws the entries from the cache. Otherwise the JSON array is read as
     * ConfigUrlListEntity items and the url of each known uniqueKey is cached; unknown keys are
     * skipped, and a later duplicate key overwrites an earlier one.
     */
    override fun showUserInfo(result: String) {
        // 1. 空值处理
        if (TextUtils.isEmpty(result)) {
            // 刷新依赖URL的视图
            refreshServiceViews()
            return
        }

        // 2. JSON解析
        val gson = GsonBuilder().create()
        // 定义List类型
        val listType = object : TypeToken<List<ConfigUrlListEntity>>() {}.type
        // Gson throws on malformed JSON, and nothing here catches it.
        val configList: List<ConfigUrlListEntity>? =
            gson!!.fromJson(result, listType)

        // 3. 遍历配置列表，保存URL到SP
        if (configList != null && configList.isNotEmpty()) {
            for (entity in configList) {
                // 反馈链接
                if (TextUtils.equals(entity.uniqueKey, "FEEDBACK")) {
                    SpUtils.putString("feedback_url", entity.url)
                }
                // 用户评价链接
                if (TextUtils.equals(entity.uniqueKey, "OWNER")) {
                    SpUtils.putString("url_evaluate", entity.url)
                }
                // 服务站链接
                if (TextUtils.equals(entity.uniqueKey, "SERVICE_STATION")) {
                    SpUtils.putString("serverStation_url", entity.url)
                }
                // 在线咨询链接
                if (TextUtils.equals(entity.uniqueKey, "ONLINE_CONSULTATION")) {
                    SpUtils.putString("onlineonsulting_url", entity.url)
                }
            }
        } else {
            // 解析为空时，清空对应SP
            SpUtils.putString("url_evaluate", "")
            // The online consulting URL is not cleared on an empty list, so an older value keeps
            // that entry working.
            SpUtils.putString("feedback_url", "")
            SpUtils.putString("serverStation_url", "")
        }

        // 4. 配置保存完成后，刷新相关入口的显示
        refreshServiceViews()
    }

    /**
     * With no cached URL the layout's default image stays; otherwise the URL is drawn with the
     * skin-dependent placeholder.
     */
    private fun loadHeadImage() {
        if (StringUtils.isEmpty(SpUtils.getString("head_image_url"))) {
            return
        }
        var header = R.drawable.icon_me_head
        if (skinType == 3) {
            header = R.drawable.icon_me_head_night
        }
        ImageLoader.display(
            activity,
            header,
            SpUtils.getString("head_image_url"),
            iv_me_img
        )
    }

    /**
     * 初始化扫码按钮
     */
    private fun initScanButton() {
        // The scan button is hidden for this app name and shown with the click listener for any
        // other.
        if (VersionUtils.getAppName().equals("星禾")) {
            saoyisao.visibility = View.GONE
        } else {
            saoyisao.visibility = View.VISIBLE
            saoyisao.setOnClickListener(this)
        }
    }

    /**
     * 拨打客服
     */
    private fun showCallServiceDialog() {
        // Built with the application context and no operator name; both call dialogs report taps
        // to onSelectCall.
        callServiceDialog = CallCustomServiceDialog(appContext)
        callServiceDialog?.setCallPhoneListener(this)
        callServiceDialog?.show()
    }

    private fun showOperatorCallDialog() {
        val operatorName = SpUtils.getString("operatorName")
        operatorCallDialog = CallCustomServiceDialog(appContext, operatorName, true)
        // The two-character prefix and space here are what onSelectCall strips before dialling.
        operatorCallDialog?.setContent("呼叫 " + SpUtils.getString("operatorMobile"))
        operatorCallDialog?.setCallPhoneListener(this)
        operatorCallDialog?.show()
    }

    /**
     * 刷新运营文本信息
     */
    private fun refreshOperator() {
        // Both values must be non-empty and not the text null in any letter case; e.g. an
        // operatorName of "NULL" hides the row. When shown, the mobile is masked.
        if (!TextUtils.isEmpty(SpUtils.getString("operatorMobile"))
            && !TextUtils.equals("null", SpUtils.getString("operatorMobile").toLowerCase())
            && !TextUtils.isEmpty(SpUtils.getString("operatorName")) && !TextUtils.equals(
                "null",
                SpUtils.getString("operatorName").toLowerCase()
            )) {
            tvwOm?.visibility = View.VISIBLE
            vOm.visibility = View.VISIBLE
            val operatorMobile = SpUtils.getString("operatorMobile")
            tvwOm?.setmRightTxt(
                maskMobile(operatorMobile)
            )
        } else {
            tvwOm?.visibility = View.GONE
            vOm?.visibility = View.GONE
        }
    }

    // 手机号脱敏（3-6位替换为 *），长度不足时原样返回
    private fun maskMobile(mobile: String): String =
        if (mobile.length >= 7) mobile.replaceRange(3, 7, "****") else mobile

    /**
     * 展示服务商列表
     */
    private fun showServiceProviderList() {
        val adapter =
            ProviderAdapter(
                appContext,
                providers
            )
        adapter.setClickListener(object : ProviderAdapter.ProviderItemClickListener {
            override fun onItemClick(position: Int, view: View?) {
                // position indexes providers directly, so the adapter must list the same items;
                // the dialog closes whether or not a number was dialled.
                val providerEntity = providers?.get(position)!!

                val mobile: String = providerEntity.mobile

                // 调用电话
                if (!TextUtils.isEmpty(mobile)) {
                    val uri = Uri.parse("tel:$mobile")
                    val callIntent = Intent(Intent.ACTION_DIAL, uri)
                    context!!.startActivity(callIntent)
                }

                // 关闭对话框
                if (serviceProviderDialog != null) {
                    serviceProviderDialog?.dismiss()
                }
            }
        })

        serviceProviderDialog = ServiceProviderListDialog(
            hostActivity,
            getString(R.string.contact_sp),
            adapter
        )
        serviceProviderDialog?.show()
    }

    /**
     * 刷新Service相关视图
     */
    private fun refreshServiceViews() {
        // 服务站入口：主企业或子主企业才显示
        val subMainOrMain = (SpUtils.getBoolean("is_main_count")
                || SpUtils.getBoolean("is_subMain_count"))

        // The service station row needs all three: a cached URL, a main or sub-main account, and
        // an entCategory of 2.
        if (!TextUtils.isEmpty(SpUtils.getString("serverStation_url"))
            && subMainOrMain
            && SpUtils.getInt("entCategory") == 2
        ) {
            ycvtvwServiceStation?.visibility = View.VISIBLE
        } else {
            ycvtvwServiceStation?.visibility = View.GONE
        }
        // 评价入口
        if (TextUtils.isEmpty(SpUtils.getString("url_evaluate"))) {
            // Depends only on url_evaluate, while showEvaluates uses the evaluate list; whichever
            // runs last sets the row.
            tvwEvaluate?.visibility = View.GONE
            vEvaluate?.visibility = View.GONE
        } else {
            tvwEvaluate?.visibility = View.VISIBLE
            vEvaluate?.visibility = View.VISIBLE
        }
        // 反馈入口
        if (TextUtils.isEmpty(SpUtils.getString("feedback_url"))) {
            // Only the row is toggled here; its divider vFeedBack keeps its current visibility.
            tvwFeedBack?.visibility = View.GONE
        } else {
            tvwFeedBack?.visibility = View.VISIBLE
        }
    }

    override fun onDissmiss() {
    }

    override fun isFeatureEnabled(): Boolean {
        return false
    }
}
