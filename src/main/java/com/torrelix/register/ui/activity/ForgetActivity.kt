/*
 * First step of password recovery. The user types a phone number or company account, and Next asks
 * RegisterRepository.checkUserAccount what kind of account it is. For accountType 1 it opens
 * ForgetNextActivity with the company flag, mobile and user name. For accountType 0 it opens
 * ForgetNextActivity with the mobile and the initialPwd, isFromSetting and sign values that
 * initToolbar read from this screen's intent. The screen closes when a non-empty string arrives on
 * the finish_forget_page EventBus tag, and it resets the forgotpassword preference when destroyed.
 */
package com.torrelix.register.ui.activity

import com.torrelix.common.utils.EditTextUtils
import com.torrelix.common.utils.SpUtils

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.register.R
import com.torrelix.register.net.entity.CheckUserAccountEntity
import app.net.HttpObserver
import register.api.RegisterRepository
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.Subscriber

@Route(path = "/forget/forget")
class ForgetActivity :BaseActivity(){



    /**
     * These three values come from the launching intent and are only passed on to the next screen
     * for personal accounts.
     */
    private var sign: String? = null
    private  var initialPwd: Boolean = false

    private var isFromSetting: Boolean = false

    /**
     * Empty input sends no request. The check runs on the IO scheduler and its result is handled
     * on the main thread, because it starts activities.
     */
    fun checkAccount(msg:String){
        if (!TextUtils.isEmpty(msg)){
            RegisterRepository.checkUserAccount(msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<CheckUserAccountEntity>() {
                    override fun onSuccess(data: CheckUserAccountEntity?) {
                        val bundle = Bundle()
                            //企业账号
                        if (data != null && data.data?.accountType == 1){
                            bundle.putBoolean("isRetrvCoAcc", true)
                            bundle.putString("phone",data.data?.mobile)
                            bundle.putString("Accountname",data.data?.userName)
                            startActivityWithBundle(ForgetNextActivity::class.java,bundle,false)
                        }else if (data != null && data.data?.accountType ==  0) {
                            bundle.putBoolean("isRetrvCoAcc", false)
                            bundle.putString("phone",data.data?.mobile)
                            // These flags are only put when true, so the next screen finds them
                            // absent rather than false.
                            if(initialPwd){
                                bundle.putBoolean("initialPwd",initialPwd)
                            }
                            // sign is forwarded only together with isFromSetting; otherwise it is
                            // dropped even if the intent carried it.
                            if (isFromSetting){
                                bundle.putBoolean("isFromSetting", isFromSetting)
                                bundle.putString("sign",sign)
                            }
                            val intent = Intent(this@ForgetActivity, ForgetNextActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                })
        }
    }
    /**
     * ForgetOverActivity.setSuccess posts "finish" on this tag, so this first step closes once the
     * password has been reset.
     */
    @Subscriber(tag = "finish_forget_page")
    fun getMessage(msg : String){
        if (!TextUtils.isEmpty(msg)){
            finish()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_forget
    }

    @SuppressLint("CheckResult")
    override fun loadExtras() {
        super.loadExtras()

        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
            finish()
        }

        // textChanges also emits the current text on subscribe, so the delete icon and button
        // style match the field from the start.
        RxTextView.textChanges(findViewById<EditText>(R.id.etInput)!!).subscribe {
            if (!TextUtils.isEmpty(it)){
                findViewById<ImageView>(R.id.ivDelete)!!.visibility = View.VISIBLE
                findViewById<Button>(R.id.btnNext)!!.setBackgroundResource(R.drawable.shape_btn_on)
            }else{
                findViewById<ImageView>(R.id.ivDelete)!!.visibility = View.GONE
                findViewById<Button>(R.id.btnNext)!!.setBackgroundResource(R.drawable.shape_btn_off)
            }
        }

        findViewById<ImageView>(R.id.ivDelete)!!.setOnClickListener {
            findViewById<EditText>(R.id.etInput)!!.setText("")
        }


        // The button stays clickable even when styled off, so the empty check is repeated here.
        findViewById<Button>(R.id.btnNext)!!.setOnClickListener {
            if ( TextUtils.isEmpty(EditTextUtils.getText(findViewById(R.id.etInput)!!))){
                Toast.makeText(this,"请输入手机号或企业账号！",Toast.LENGTH_SHORT).show()
            }else{
               val account = EditTextUtils.getText(findViewById(R.id.etInput)!!)
                checkAccount(account)
            }
        }

    }

    override fun initToolbar() {
        super.initToolbar()
        initialPwd = intent.getBooleanExtra("initialPwd", false)
        isFromSetting  =  intent.getBooleanExtra("isFromSetting", false)
        sign = intent.getStringExtra("sign")
    }
    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including the finish triggered by the EventBus event.
        SpUtils.put("forgotpassword", false)
    }
    override fun initPresenter() {
        super.initPresenter()
        //深色模式
        val skinType: Int = SpUtils.getInt("skin_type", 0)
        // Only skin_type 3 picks the night back icon; a missing value reads as 0 and gets the
        // default one.
        if (skinType == 3) {
            findViewById<ImageView>(R.id.ivBack)!!.setBackgroundResource(R.mipmap.icon_back_night)
        } else {
            findViewById<ImageView>(R.id.ivBack)!!.setBackgroundResource(R.mipmap.icon_back)
        }
    }
    override fun hasTitleBar(): Boolean {
        return false
    }

}
