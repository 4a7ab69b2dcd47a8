/*
 * Changes the account's phone number in two user-driven steps that share the phone field and a
 * 60-second timer. Tapping get_captcha calls judgeTelephone, which asks the server whether the
 * number is already registered. Only an unregistered number goes on to validTelephoneCaptcha,
 * which requests an SMS code and, on success, starts the countdown that locks the button. Tapping
 * next calls getServiceData, which sends the number and the typed code to the update endpoint and
 * closes the screen on code 200. Each step reads the phone field when it runs, so the submitted
 * number is whatever the field holds at submit time.
 */
package com.fy.EmployeeEnd.ui.minefragment.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.JudgeTelephoneModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseActivity
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

/**
 * 修改手机号
 */
class ChangePhoneOneActivity : BaseActivity() {
    override fun setParams() {
        title = "修改手机号"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_change_phone
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.btn_login_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The phone field is checked before the code field, so with both empty only the
                // phone prompt appears.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone_tv).text.toString())) {
                    toast("请手机号")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_captcha).text.toString())) {
                    toast("请输入验证码")
                    return
                }

                getServiceData()
            }
        })
        findViewById<TextView>(R.id.get_captcha).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone_tv).text.toString())) {
                    toast("请手机号")
                    return
                }
                // The number is read once here and passed down through both server calls, so the
                // SMS request uses the same text that was checked for registration.
                judgeTelephone(findViewById<EditText>(R.id.phone_tv).text.toString())

            }

        })
    }

    /**
     * 修改手机号
     */
    fun getServiceData() {
        showLoading()
        var params = App.getInstance().createParams()

        params["telephone"] = findViewById<EditText>(R.id.phone_tv).text.toString()
        params["captcha"] = findViewById<EditText>(R.id.et_captcha).text.toString()
        HttpRequst.getInstance().go(HttpUrl.updatePhone, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(t: BaseModel?) {
                // A null reply falls into the else branch, so the message is read with a safe call
                // there.
                if (t != null && t.code == 200) {
                    toast(t.message)
                    finish()
                } else {
                    toast(t?.message)
                }
                cancelLoading()
            }
        })
    }

    /**
     * 判断手机是否存在
     */
    fun judgeTelephone(telephone: String) {
        showLoading()
        val params = App.getInstance().createParams()
        params["telephone"] = telephone
        HttpRequst.getInstance().go(HttpUrl.judgeTelephone, params, object : HttpResponse<JudgeTelephoneModel>() {
            override fun onResponse(t: JudgeTelephoneModel?) {
                // Closed first, as the SMS request below shows its own.
                cancelLoading()
                if (t != null && t.code == 200) {
                    // When code is 200 but the flag is null, the number counts as unregistered.
                    val existTelephone = t.result?.data?.isExitTelephone ?: false
                    if (!existTelephone) {
                        validTelephoneCaptcha(telephone)
                    } else {
                        toast("手机号已经存在")
                    }
                } else {
                    toast(t?.message)
                }
            }
        })
    }

    /**
     * 发送验证码
     */
    fun validTelephoneCaptcha(telephone: String) {
        // A new loading indicator opens here because judgeTelephone has already closed its own
        // before calling in.
        showLoading()
        val params = App.getInstance().createParams()
        params["telephone"] = telephone
        params["businessType"] = "PHONECHANGE"
        HttpRequst.getInstance().go(HttpUrl.sendSms, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(t: BaseModel?) {
                if (t != null && t.code == 200) {
                    // The countdown starts only after the server accepts the SMS request, so a
                    // failed send leaves the button enabled for another try.
                    countDownTimer.start()
                } else {
                    toast(t?.message)
                }
                cancelLoading()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from reaching views of a destroyed activity.
        countDownTimer.cancel()
    }

    /** 获取验证码计时器*/
    var countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            findViewById<TextView>(R.id.get_captcha).isEnabled = true;
            findViewById<TextView>(R.id.get_captcha).text = "重新获取";
        }

        // Each tick disables the button and shows whole seconds left; integer division drops the
        // remainder, so 42 300 ms shows as 42秒.
        override fun onTick(millisUntilFinished: Long) {
            // Ticks that arrive while the activity is finishing skip the view updates.
            if (!isFinishing) {
                findViewById<TextView>(R.id.get_captcha).isEnabled = false;
                findViewById<TextView>(R.id.get_captcha).text = "${millisUntilFinished / 1000}秒";
            }
        }
    }

}
