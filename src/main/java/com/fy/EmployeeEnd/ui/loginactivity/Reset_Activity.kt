/*
 * Sets a new password for a phone number passed in by an earlier screen. init reads the number
 * from the intent, wires the visibility toggles, and runs resetPassword once both password fields
 * are filled. resetPassword posts the number and both passwords. On code 200 it opens the login
 * screen and asks ActivityManager to finish all activities. Any other result shows the server
 * message and keeps the user on this screen.
 */
package com.fy.EmployeeEnd.ui.loginactivity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.JudgeTelephoneModel
import com.fy.userside.rul.HttpUrl

import core.library.com.Utils.ActivityManager
import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import kotlinx.android.synthetic.main.activity_reset_.*

/**
 * 重新设置密码
 */
class Reset_Activity : BaseActivity() {
    // Filled in init from the intent extra "tellphone" and sent as "telephone" in resetPassword.
    var tellphone = ""
    var captcha=""
    override fun init(savedInstanceState: Bundle?) {

        tellphone = intent.getStringExtra("tellphone")
        captcha = intent.getStringExtra("captcha")
        // The new password is checked before the confirmation. The first empty one shows its toast
        // and stops, so no request is sent.
        complay_btn.setOnClickListener() {
            //新密码
            if (TextUtils.isEmpty(new_editext_password.text.toString())) {
                toast("请输入新密码")
                return@setOnClickListener
            }
            //确认新密码
            if (TextUtils.isEmpty(confirm_pwdEdit.text.toString())) {
                toast("请输入确认密码")
                return@setOnClickListener
            }

            resetPassword()
        }
        // Back goes to the login screen rather than the previous one. Login is started first, then
        // ActivityManager is asked to finish every activity.
        tv_back.setOnClickListener() {
            var intent = Intent(this, Login_Activity::class.java)
            startActivity(intent)
            ActivityManager.getInstance().finishAllActivity()
        }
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
    }

    override fun setParams() {
        ContentLayoutId = R.layout.activity_reset_
    }

    /*
   * 进行下一步操作
   * */
    fun resetPassword() {
        // Sends the stored number and both passwords as typed. The loading indicator stays up
        // until the response callback runs.
        showLoading()
        var map = App.getInstance().createParams()
        map.put("telephone", tellphone)

        map.put("password",new_editext_password.text.toString())
        map.put("passwordReapeate",confirm_pwdEdit.text.toString())
        HttpRequst.getInstance().go(
            HttpUrl.update_password, map, object :
                HttpResponse<JudgeTelephoneModel>() {
                override fun onResponse(model: JudgeTelephoneModel?) {
                    // Success ends the whole flow the same way as the back button. A null model or
                    // non-200 code shows the message, and loading is cancelled after either
                    // branch.
                    if (model !=null && model.code==200) {

                        var intent = Intent(this@Reset_Activity, Login_Activity::class.java)
                        startActivity(intent)
                        ActivityManager.getInstance().finishAllActivity()
                    } else {
                        toast(model?.message)
                    }
                    cancelLoading()
                }

            })

    }
}
