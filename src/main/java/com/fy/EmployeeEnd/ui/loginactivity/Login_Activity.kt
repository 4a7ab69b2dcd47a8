/*
 * Sign-in screen. If a JWT token is already cached, init opens MainActivity and finishes this
 * screen. It also wires the login button, which checks both fields before calling loginservice,
 * and links to ServiceAgree_Activity and FindPswd_Activity. loginservice posts the account name
 * and password. On a 200 reply it stores the JWT, the refresh token and the employee id in Cacher,
 * then opens MainActivity.
 */
package com.fy.EmployeeEnd.ui.loginactivity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.app.App
import com.fy.EmployeeEnd.ui.MainActivity
import com.fy.userside.model.LoginModel
import com.fy.userside.model.ParamsKey
import com.fy.userside.rul.HttpUrl
import core.library.com.Utils.Cacher
import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.activity_login_.*

//登陆界面
class Login_Activity : BaseActivity() {
    override fun init(savedInstanceState: Bundle?) {
        //如果登录有值
        if (!TextUtils.isEmpty(Cacher.get(ParamsKey.JWTTOKEN) as String?)){
            // A null token and an empty token both count as no saved session.
            val intent = Intent()
            intent.setClass(this@Login_Activity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }


        btn_login.setOnClickListener {
            if (TextUtils.isEmpty(et_pwd_phone.text.toString())) {
                toast("用户名不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(pwdEdit.text.toString())) {
                toast("密码不能为空")
                return@setOnClickListener
            }

            loginservice(et_pwd_phone.text.toString(),pwdEdit.text.toString())
        }

        tv_register.setOnClickListener {
            startActivity(Intent(this,ServiceAgree_Activity::class.java))

        }
        find_password.setOnClickListener {
            startActivity(Intent(this,FindPswd_Activity::class.java))
        }


    }

    override fun setParams() {
        hideTopView = true
        ContentLayoutId=R.layout.activity_login_
    }


    // The credentials are sent exactly as typed, without trimming.
    fun loginservice(accountName: String, password: String) {

        showLoading()
        val map = App.instance.createParams()
        map["accountName"] = accountName
        map["password"] = password
        HttpRequst.getInstance().go(HttpUrl.login, map, object : HttpResponse<LoginModel>() {
            override fun onResponse(re: LoginModel?) {
                if (re != null && re.code == 200) {

                    //存储jwt_token refresh_token
                    Cacher.set(ParamsKey.JWTTOKEN,re.result?.data?.jwtToken)
                    Cacher.set(ParamsKey.REFRESHTOKEN,re.result?.data?.refreshToken)
                    Cacher.set(ParamsKey.EMPLOYEEID,re.result?.data?.employeeId)

                    // MainActivity is started only after the values are cached, so the token check
                    // at the top of init can find them on a later launch. finish removes this
                    // screen from the back stack.
                    val intent = Intent()
                    intent.setClass(this@Login_Activity, MainActivity::class.java)
                    startActivity(intent)
                    finish()

                } else {

                    toast(re?.message)
                }
                // The loading dialog closes for success and failure replies alike.
                cancelLoading()
            }

        })
    }
}
