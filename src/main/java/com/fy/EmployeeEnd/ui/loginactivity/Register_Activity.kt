/*
 * Registers a new account in three steps: check that the phone number is not yet taken, send an
 * SMS code to it, then submit the number, code and both passwords. The get-code button calls
 * judgeTelephone, which calls validTelephoneCaptcha only for an unregistered number, and a
 * successful send starts countDownTimer. The next button checks the inputs and calls register,
 * which on success opens PerfectInfor_Activity with the phone and password. Each request shows a
 * loading indicator and closes it in its response callback.
 */
package com.fy.EmployeeEnd.ui.loginactivity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.JudgeTelephoneModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseActivity
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import kotlinx.android.synthetic.main.activity_register_.*

/**
 * 注册
 */
class Register_Activity : BaseActivity(){

    // Sets instance here so other screens can reach this activity through the companion object.
    override fun setParams() {
        title = "注册"
        instance = this
        ContentLayoutId =R.layout.activity_register_
    }

    companion object {
        /**
         * Holds the latest instance set in setParams until it is destroyed, null otherwise.
         */
        var instance: Register_Activity? = null
    }

    override fun init(savedInstanceState: Bundle?) {
       initview()
    }

    // Only sets up listeners, so no request is made until the user taps a button.
    fun initview(){
        //眼睛控制-是否可以看密码，============================================================================================================================================
        new_checkbox_password.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                //设置EditText文本为可见的
                new_editext_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                //设置EditText文本为隐藏的
                new_editext_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        confirm_chekbox_pwdEdit.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                //设置EditText文本为可见的
                confirm_pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                //设置EditText文本为隐藏的
                confirm_pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        tv_back.setOnClickListener(){
            finish()
        }
        // An empty phone stops here before any request is made. Otherwise the existence check runs
        // first, and it sends the SMS only if the number is free.
        find_password.setOnClickListener(){
            if (TextUtils.isEmpty(phone_edt.text.toString())) {
                toast("手机号不能为空")
                return@setOnClickListener
            }
            //验证手机号是否存在
            judgeTelephone(phone_edt.text.toString())

        }

        //进入下一步
        btn_login_next.setOnClickListener(){
            // Checks run in order: phone, code, password, confirmation. The first empty field
            // shows its toast and stops the others, so only one message appears. Fields are
            // checked only for being empty.
            if (TextUtils.isEmpty(phone_edt.text.toString())) {
                toast("手机号不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(captcha_edit.text.toString())) {
                toast("验证码不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(new_editext_password.text.toString())) {
                toast("密码不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(confirm_pwdEdit.text.toString())) {
                toast("确认密码不能为空")
                return@setOnClickListener
            }
            register()

        }
    }


    // Left empty: every click in this screen is handled by the listeners set in initview.
    override fun onMultiClick(v: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from changing find_password after the activity is
        // gone, since onFinish has no isFinishing guard.
        countDownTimer.cancel()
        // Cleared only when it still points to this activity, so a newer instance stored by a
        // later setParams is not wiped.
        if (instance === this) instance = null
    }
    // Counts down 60 s and ticks each second. The label uses integer division, so 45300 ms
    // remaining shows "45S". The button stays disabled until onFinish enables it again, and
    // onDestroy cancels it.
    var countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000.toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Skips view updates once the activity is closing, while the timer may still tick.
            if (!isFinishing) {
                find_password.setEnabled(false)
                find_password.setText("重新发送(" + millisUntilFinished / 1000 + "S)")
            }
        }

        override fun onFinish() {
            // Runs only after the full 60 s, so the user can ask for a new code again.
            find_password.setEnabled(true)
            find_password.setText("重新获取")
        }
    }

    /*
    * 进行下一步操作
    * */
    fun register() {
        // Sends the phone, both passwords and the SMS code as typed. The loading indicator stays
        // up until the callback runs.
        showLoading()
        var map = App.getInstance().createParams()
        map.put("telephone", phone_edt.text.toString())
        map.put("password", new_editext_password.text.toString())
        map.put("passwordReapeat", confirm_pwdEdit.text.toString())
        map.put("captcha", captcha_edit.text.toString())
        HttpRequst.getInstance().go(HttpUrl.register, map, object :
            HttpResponse<BaseModel>() {
            override fun onResponse(model: BaseModel?) {
                // On code 200 the phone and password are passed on as extras. This activity is not
                // finished, so back returns to it. A null model or any other code shows the server
                // message instead.
                if (model != null &&  model.code==200) {

                    val intent = Intent(this@Register_Activity,PerfectInfor_Activity::class.java)
                  intent.putExtra("telephone",phone_edt.text.toString())
                    intent.putExtra("password",new_editext_password.text.toString())

                    startActivity(intent)


                } else {

                    toast(model?.message)
                }
                // Runs after both branches, so the loading indicator closes on success and failure
                // alike.
                cancelLoading()
            }

        })

    }

    /*
   * 发送号码验证短信
   * */
    fun validTelephoneCaptcha(telephone: String) {
        // businessType REGISTERED marks the code as being for registration.
        showLoading()
        var map = App.getInstance().createParams()
        map.put("telephone", telephone)
        map.put("businessType", "REGISTERED")  //注册
        HttpRequst.getInstance().go(HttpUrl.sendSms, map, object :
            HttpResponse<BaseModel>() {
            override fun onResponse(model: BaseModel?) {
                if (model != null &&  model.code==200) {
                    // The countdown starts only after a confirmed send, so a failed send leaves
                    // find_password enabled for another try.
                    countDownTimer.start()
                    toast("短信验证码已发送,请注意查收!")
                } else {

                    toast(model?.message)
                }
                cancelLoading()
            }

        })

    }

    /*
   * 验证手机号是否存在
   * */
    fun judgeTelephone(telephone: String) {
        showLoading()
        var map = App.getInstance().createParams()
        map.put("telephone", telephone)
        HttpRequst.getInstance().go(
            HttpUrl.judgeTelephone, map, object :
                HttpResponse<JudgeTelephoneModel>() {
                override fun onResponse(model: JudgeTelephoneModel?) {
                    // Closed first, as the SMS request below shows its own.
                    cancelLoading()
                    // isExitTelephone is read only on code 200. When it is true the number is
                    // already registered and no SMS is sent; a missing flag counts as not registered.
                    if (model != null &&  model.code==200) {

                        val isExitTelephone = model.result?.data?.isExitTelephone
                        if (isExitTelephone == true) {
                            //要进行的操作:存在,所以要提示
                            toast("手机号已经存在")

                        } else {

                            //可以使用验证码

                            validTelephoneCaptcha(telephone)


                        }


                    } else {

                        // Shown for a null model or any non-200 code. In that case no SMS request
                        // is made.
                        toast(model?.message)
                    }
                }

            })

    }

}
