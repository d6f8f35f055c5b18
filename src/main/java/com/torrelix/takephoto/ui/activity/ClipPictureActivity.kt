/*
 * Shows a picture from the path in the "filePath" extra and lets the user drag and pinch-zoom it
 * through clipMatrix on an ImageView. The picture is loaded once the window first gains focus,
 * when the views have their sizes. On each finger lift it is snapped back so it covers the full
 * view width and a square band of that width centred vertically. Selecting runs the save on a new
 * HandlerThread: it screenshots the screen, crops a square, rounds it and shrinks it, then writes
 * a PNG. It then returns that path to the caller on the UI thread.
 */
package com.torrelix.takephoto.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.takephoto.R

import app.core.util.LogUtils
import app.core.util.Router
import app.common.util.BitmapUtils
import app.common.util.StatusBarUtils

import kotlinx.android.synthetic.main.clip_activity.*

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.floor
import kotlin.math.sqrt

class ClipPictureActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener {

    /**
     * 0 means no gesture, MODE_DRAG one finger, MODE_ZOOM two; after a second finger lifts it
     * drops to 0, so the remaining finger moves nothing until the next ACTION_DOWN.
     */
    private var touchMode = 0
    private val MODE_DRAG = 1
    private val MODE_ZOOM = 2

    /**
     * Squared, so the zoom factor takes a square root: going from 100px to 200px apart gives
     * sqrt(40000 / 10000) = 2.
     */
    private var initialDistance = 0f         // 两指手势的初始距离（平方）
    private val startPoint = PointF()
    private val clipMatrix = Matrix()
    /**
     * Snapshot of the matrix at gesture start; each move rebuilds clipMatrix from it, so offsets
     * and scales are absolute, not cumulative.
     */
    private val savedMatrix = Matrix()
    private var midPoint = PointF()

    // 截取的图片路径和结果
    private var imagePath: String? = null
    private lateinit var cutFile: File
    /**
     * Keeps loadImage to the first focus gain, when the view sizes are known, so later focus
     * changes do not reset the matrix.
     */
    private var pendingLoad = true
    /**
     * Becomes true only after the PNG is written, and picks the result code.
     */
    private var clipSaved = false

    override fun initToolbar() {
        tv_clip_select.setOnClickListener(this)
        tv_cancel_back.setOnClickListener(this)
        iv_clip_image.setOnTouchListener(this)
        iv_clip_image.scaleType = ImageView.ScaleType.MATRIX

        if (intent.extras != null) {
            val bundle = intent.extras!!
            imagePath = bundle.getString("filePath")
        }
    }

    override fun initPresenter() {
        StatusBarUtils.setTitlePadding(this, findViewById<LinearLayout>(R.id.clip_title))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (pendingLoad && !TextUtils.isEmpty(imagePath)) {
            loadImage(imagePath!!)
            pendingLoad = false
        }
    }

    /**
     * 将图片按照指定的路径等比例缩放适应ViewPort
     */
    private fun loadImage(path: String) {
        // Picture is fitted by its long side, but never below the clip rect's other dimension. For
        // a 2000x1000 bitmap in a 1000px-wide view with an 800px-high clip rect: 0.5 is raised to
        // 0.8, and transX = 500 - 800 = -300.
        val bitmap: Bitmap = BitmapUtils.loadRotatedBitmap(path)
        // 矩阵缩放
        var initScale: Float
        if (bitmap.width >= bitmap.height) {
            initScale = iv_clip_image.width / bitmap.width.toFloat()
            val initMinScale: Float = civ_clip_view.getClipRect().height() / bitmap.height.toFloat()
            initScale = if (initScale < initMinScale) initMinScale else initScale
        } else {
            initScale = iv_clip_image.height / bitmap.height.toFloat()
            val initMinScale: Float = civ_clip_view.getClipRect().width() / bitmap.width.toFloat()
            initScale = if (initScale < initMinScale) initMinScale else initScale
        }

        clipMatrix.postScale(initScale, initScale)

        // 初始位置
        val transX = iv_clip_image.width / 2 - bitmap.width * initScale / 2
        val transY = iv_clip_image.height / 2 - bitmap.height * initScale / 2
        clipMatrix.postTranslate(transX, transY)

        // 设置最终的变换矩阵
        iv_clip_image.setImageBitmap(bitmap)
        iv_clip_image.imageMatrix = clipMatrix
    }

    /**
     * Zoom pivots here, at the clip view's centre, not between the fingers.
     */
    private val clipCenter: PointF
        get() = PointF((civ_clip_view.width / 2).toFloat(),
                (civ_clip_view.height / 2).toFloat())

    /**
     * Gives the drawable's on-screen bounds under the matrix, or an empty rect when no drawable is
     * set.
     */
    private fun mapImageRect(matrix: Matrix): RectF {
        val rect = RectF()
        val drawable: Drawable? = iv_clip_image.drawable
        if (drawable != null) {
            rect.set(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            matrix.mapRect(rect)
        }
        return rect
    }

    override fun getLayoutId(): Int {
        return R.layout.clip_activity
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId != null && viewId == R.id.tv_clip_select) {
            saveAndFinish()
        } else if (viewId != null && viewId == R.id.tv_cancel_back) {
            onBackPressed()
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                touchMode = MODE_ZOOM
                initialDistance = spacing(event)
                // Fingers under about 3px apart (squared 10) take no new snapshot.
                if (initialDistance > 10f) {
                    midPoint = clipCenter
                    savedMatrix.set(iv_clip_image.imageMatrix)
                }
            }

            MotionEvent.ACTION_POINTER_UP -> touchMode = 0

            MotionEvent.ACTION_DOWN -> {
                touchMode = MODE_DRAG
                savedMatrix.set(iv_clip_image.imageMatrix)
                startPoint.set(event.x, event.y)
            }

            MotionEvent.ACTION_UP -> {
                // Scale is fixed before translation, because constrainTranslation measures the
                // rect that results.
                ensureMinScale()
                constrainTranslation()
            }

            MotionEvent.ACTION_MOVE -> if (touchMode == MODE_DRAG) {
                val dx = event.x - startPoint.x
                val dy = event.y - startPoint.y
                clipMatrix.set(savedMatrix)
                clipMatrix.postTranslate(dx, dy)
            } else if (touchMode == MODE_ZOOM) {
                // 两指距离
                val distance = spacing(event)
                // Same guard as on pointer-down, so tiny spacings never feed the ratio.
                if (distance > 10f) {
                    // 计算伸缩量
                    val scale = sqrt(distance / initialDistance)
                    clipMatrix.set(savedMatrix)
                    clipMatrix.postScale(scale, scale, midPoint.x, midPoint.y)
                }
            }
        }

        // 更新ImageView
        iv_clip_image.imageMatrix = clipMatrix

        // Every event is consumed, so the view never sees its own clicks; performClick is called
        // instead.
        v.performClick()
        return true
    }

    /**
     * 限制最小缩放比例
     */
    private fun ensureMinScale() {
        val rect = mapImageRect(clipMatrix)
        val width = iv_clip_image.width
        val height = iv_clip_image.height
        // 放大到最小显示比例
        if (rect.width() < width && rect.height() >= rect.width()) {
            val s = width / rect.width()
            clipMatrix.postScale(s, s, width / 2f, height / 2f)
        }
        if (rect.height() < width && rect.height() < rect.width()) {
            val s: Float = width / rect.height()
            clipMatrix.postScale(s, s, width / 2f, height / 2f)
        }
    }

    /**
     * 限制最大最小位移
     */
    private fun constrainTranslation() {
        val rect = mapImageRect(clipMatrix)
        val width = iv_clip_image.width
        val height = iv_clip_image.height
        var transX = 0f
        var transY = 0f

        // 左边不能超过右边不能超过
        if (rect.left > 0) {
            transX = -rect.left
        }
        if (rect.right < width) {
            transX = width - rect.right
        }

        // 上边不能超过下边不能超过
        if (rect.top > height / 2 - width / 2) {
            transY = -(rect.top - height / 2 + width / 2)
        }
        if (rect.bottom < height / 2 + width / 2) {
            transY = height / 2 + width / 2 - rect.bottom
        }

        // 平移
        clipMatrix.postTranslate(transX, transY)
    }

    /**
     * 获取两指距离的平方（向下取整）
     */
    private fun spacing(event: MotionEvent): Float {
        // Reads pointers 0 and 1, so it is only called with two fingers down. The floored squared
        // distance is returned.
        val x = event.getX(1) - event.getX(0)
        val y = event.getY(1) - event.getY(0)
        return floor((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * 保存裁剪的图片
     */
    private fun saveClippedPicture() {
        val start = System.nanoTime()
        // Sets cutFile, which the UI-thread callback in saveAndFinish reads afterwards.
        createCutFile()
        val viewBitmap = Router.screenShot(civ_all_view)

        val bitmapW = viewBitmap.width
        val bitmapH = viewBitmap.height

        //截取的图片高度
        val imageHeight = clip_title.height + StatusBarUtils.getStatusBarHeight(this) + bitmapW
        //如果上下左右都显示，顶部距离
        val topHeight = (bitmapH - imageHeight) / 2
        // Crop starts at (bitmapH + title + statusBar - W) / 2. With 1920 high, 1080 wide, a 120
        // title and a 60 bar, that is 510, giving a square covering rows 510..1590.
        var bitmapClip = Bitmap.createBitmap(viewBitmap, 0, topHeight + clip_title.height + StatusBarUtils.getStatusBarHeight(this), bitmapW, bitmapW)

        // Radius is half the side, so the corners meet in a circle.
        bitmapClip = BitmapUtils.roundCorners(bitmapClip, bitmapW / 2f)
        // A 1080 square becomes 360.
        val scaleBitmap = BitmapUtils.scaleBitmap(bitmapClip, 1f / 3, 1f / 3)

        try {
            val out = FileOutputStream(cutFile)
            BufferedOutputStream(out).use { bos ->
                scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                bos.flush()
            }
            // Not reached when writing throws, so the caller then gets RESULT_CANCELED.
            clipSaved = true
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            BitmapUtils.recycleBitmaps(viewBitmap, scaleBitmap)
        }
        val finish = System.nanoTime()
        val nano = finish - start
        val millis = TimeUnit.NANOSECONDS.toMillis(nano)
        LogUtils.debug(ClipPictureActivity::class.java.name + millis)
    }

    private fun saveAndFinish() {
        // Each tap starts its own thread, which quits itself once the save is done.
        val handlerThread = HandlerThread("check-message-coming")
        handlerThread.start()
        val handler = Handler(handlerThread.looper,object : Handler.Callback{
            override fun handleMessage(msg: Message): Boolean {
                saveClippedPicture()
                handlerThread.quit()
                // setResult and finish are called on the UI thread; the path is sent even when
                // saving failed.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        val mIntent = Intent()
                        val bundle = Bundle()
                        // 把文件路径放到Bundle
                        bundle.putSerializable("filePath", getCutFile().path)
                        mIntent.putExtras(bundle)
                        // 返回裁剪结果
                        setResult(if (clipSaved) Activity.RESULT_OK else Activity.RESULT_CANCELED, mIntent)
                        this@ClipPictureActivity.finish()
                    }
                })
                return true
            }
        })
        // Zero delay just queues the save on the background looper.
        handler.sendEmptyMessageDelayed(0,0)
    }

    /**
     * 创建截图文件
     */
    private fun createCutFile() {
        // Names have second resolution, so two saves in the same second share one file name.
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
        val name = format.format(Date(System.currentTimeMillis()))
        val fileName = filesDir.absoluteFile.toString() + File.separator + name + ".png"
        cutFile = File(fileName)
    }

    /**
     * cutFile is lateinit, so this throws until createCutFile has run.
     */
    fun getCutFile(): File {
        return cutFile
    }
}
