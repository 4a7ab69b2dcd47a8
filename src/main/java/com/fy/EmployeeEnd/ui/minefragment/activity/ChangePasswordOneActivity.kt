/*
 * Collects the old password, the new password and its repeat from three text fields and sends them
 * in one request to the update-password endpoint. The save button's listener checks the fields in
 * order and stops at the first empty one with a prompt. Only when all three hold text does it call
 * getServiceData, which reads the fields again to build the parameters. A reply with code 200
 * shows the server's message and closes the screen; any other reply shows its message and keeps
 * the screen open.
 */
package com.fy.EmployeeEnd.ui.minefragment.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.app.App
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseActivity
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class ChangePasswordOneActivity : BaseActivity() {
    override fun setParams() {
        title = "修改密码"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_change_one_password
    }

    override fun init(savedInstanceState: Bundle?) {

        findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The checks run top to bottom and each returns early, so one tap shows at most
                // one prompt: with the old and repeat fields empty, only the old-password prompt
                // appears.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.passwordOld).text.toString())) {
                    toast("请输入原密码")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.password).text.toString())) {
                    toast("请输入新密码")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.passwordReapeate).text.toString())) {
                    toast("请输入确认密码")
                    return
                }
                getServiceData()
            }
        })
    }

    /**
     *  修改密码
     */
    fun getServiceData() {
        showLoading()
        // The three password keys are added on top of whatever createParams supplies.
        var params = App.getInstance().createParams()
        params["passwordOld"] = findViewById<EditText>(R.id.passwordOld).text.toString()
        params["password"] = findViewById<EditText>(R.id.password).text.toString()
        params["passwordReapeate"] = findViewById<EditText>(R.id.passwordReapeate).text.toString()
        HttpRequst.getInstance().go(HttpUrl.updatePassword, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(t: BaseModel?) {
                // The else branch also covers a null reply, which is why its message is read with
                // a safe call.
                if (t != null && t.code == 200) {
                    toast(t.message)
                    finish()
                } else {
                    toast(t?.message)
                }
                // This runs after both branches, so the loading shown before the request is
                // dismissed on success and on failure alike.
                cancelLoading()
            }
        })
    }
}
