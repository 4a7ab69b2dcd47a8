/*
 * Runs the first step of password recovery: check the phone number, send an SMS code, then verify
 * the code and open Reset_Activity. The resend link calls judgeTelephone, which calls
 * validTelephoneCaptcha only when the server says the number is registered. A successful send
 * starts countDownTimer. The next button calls validTelephone with the typed number and code, and
 * on success passes both on as extras. Each request opens a loading dialog, and that request's
 * onResponse closes it.
 */
package com.fy.EmployeeEnd.ui.loginactivity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.JudgeTelephoneModel
import com.fy.userside.rul.HttpUrl
import core.library.com.base.BaseActivity
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.activity_find_pswd_.*

class FindPswd_Activity : BaseActivity() {
    // Both buttons check locally before any request: next needs the number and the code, resend
    // needs only the number.
    override fun init(savedInstanceState: Bundle?) {
        btn_next.setOnClickListener {
            if (TextUtils.isEmpty(new_editext_tellphone.text.toString())) {
                toast("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(confirm_pwdEdit.text.toString())) {
                toast("请输入验证码")
                return@setOnClickListener
            }
            validTelephone(new_editext_tellphone.text.toString(), confirm_pwdEdit.text.toString())
        }
        trysms_tv.setOnClickListener {
            if (TextUtils.isEmpty(new_editext_tellphone.text.toString())) {
                toast("请输入手机号")
                return@setOnClickListener
            }
            judgeTelephone(new_editext_tellphone.text.toString())
        }

    }


    override fun setParams() {
        title = "找回密码"
        ContentLayoutId = R.layout.activity_find_pswd_
    }
    // 60 s countdown that ticks every 1 s. The resend button stays disabled until it ends. For
    // example, 59000 ms left shows "59S" because the division truncates. onDestroy cancels it.
    var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
       override fun onTick(millisUntilFinished: Long) {
           if (!isFinishing) {
               trysms_tv.isEnabled = false
               trysms_tv.text = "重新发送(" + millisUntilFinished / 1000 + "S)"
           }
       }
       override fun onFinish() {
           trysms_tv.isEnabled = true
           trysms_tv.text = "重新获取"
       }
   }


    // Cancelling keeps onTick and onFinish from changing trysms_tv after the activity is
    // destroyed.
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    // First check before any code is sent: only a registered number reaches validTelephoneCaptcha,
    // and any other 200 reply shows a message instead.
    fun judgeTelephone(telephone: String) {
        showLoading()
        val map = App.instance.createParams()
        map["telephone"] = telephone
        HttpRequst.getInstance().go(HttpUrl.judgeTelephone_mine, map, object : HttpResponse<JudgeTelephoneModel>() {
            override fun onResponse(re: JudgeTelephoneModel?) {
                // Closed first, as the SMS request below shows its own.
                cancelLoading()
                if (re != null && re.code == 200) {
                    // A 200 response with no result or data counts as an unregistered number.
                    val isExitTelephone = re.result?.data?.isExitTelephone == true
                    if (isExitTelephone) {
                        validTelephoneCaptcha(telephone)
                    } else {
                        toast("请用自己的手机号")
                    }
                }else{
                    toast(re?.message)
                }
            }
            
        })
    }

    // The timer starts only on a 200 reply, so after a failed send nothing disables the resend
    // link and it can be tapped again at once.
    fun validTelephoneCaptcha(telephone: String) {
        showLoading()

        val map = App.instance.createParams()
        map["telephone"] = telephone
        map["businessType"] = "FINDPASSWORD"
        HttpRequst.getInstance().go(HttpUrl.sendSms, map, object : HttpResponse<BaseModel>() {
            override fun onResponse(re: BaseModel?) {
                if (re != null && re.code == 200) {
                    countDownTimer.start()
                }else{
                    toast(re?.message)
                }
                cancelLoading()
            }
        })
    }


    // The server checks the number and the code together, and Reset_Activity is started only after
    // it accepts them.
    fun validTelephone(telephone: String, captcha: String) {
        showLoading()

        val map = App.instance.createParams()
        map["telephone"] = telephone
        map["captcha"] = captcha
        HttpRequst.getInstance().go(HttpUrl.validTelephone, map, object : HttpResponse<JudgeTelephoneModel>() {
            override fun onResponse(re: JudgeTelephoneModel?) {
                if (re != null && re.code == 200) {
                    val intent = Intent(this@FindPswd_Activity, Reset_Activity::class.java)
                    // The extras are read from the input fields when the reply arrives. The keys
                    // tellphone and captcha must match the ones the receiving screen reads.
                    intent.putExtra("tellphone",new_editext_tellphone.text.toString())
                    intent.putExtra("captcha",confirm_pwdEdit.text.toString())


                    startActivity(intent)
                }else{
                    toast(re?.message)
                }
                cancelLoading()
            }
        })
    }

}
