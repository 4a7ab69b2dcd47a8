/*
 * Shows the service agreement and lets the user go on to registration only after typing the
 * agreement word. init wires the two buttons, sets up the WebView, then calls getService, which
 * fetches the agreement HTML and loads it into that WebView. setParams supplies the title and
 * layout and records the activity in the companion instance, which onDestroy clears.
 */
package com.fy.EmployeeEnd.ui.loginactivity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView

import com.fy.EmployeeEnd.R
import com.fy.userside.model.ServiceAgreementModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import kotlinx.android.synthetic.main.activity_service_agree_.*

class ServiceAgree_Activity : BaseActivity() {

companion object {
 /**
  * Static reference to the live screen, set in setParams and cleared in onDestroy.
  */
 var instance: ServiceAgree_Activity? = null

}

    override fun init(savedInstanceState: Bundle?) {
        jump_btn.setOnClickListener {
            // Empty input gets its own prompt; any text other than the exact agreement word,
            // spaces included, gets the error toast.
            if (TextUtils.isEmpty(content_tv.text.toString())) {
                toast("请输入同意字样")
                return@setOnClickListener
            }
            if (content_tv.text.toString() =="同意"){
                startActivity(Intent(this, Register_Activity::class.java))

            }else{
                toast("输入字体有误")
            }

        }
        jujue_tv.setOnClickListener {
            finish()
        }

        setWebViewSettings(web_view_)
        getService()
    }

    protected fun setWebViewSettings(wv: WebView) {
        var mWebSettings = wv.getSettings()
        mWebSettings.setJavaScriptEnabled(true)
        mWebSettings.setDatabaseEnabled(false)
        mWebSettings.setDomStorageEnabled(true)
        mWebSettings.setLoadWithOverviewMode(true)
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        // Loads skip the cache and go to the network.
        mWebSettings.cacheMode = (WebSettings.LOAD_NO_CACHE)
    }

    override fun setParams() {
        title = "服务协议"
        // Holds the most recent instance until it is destroyed, null otherwise.
        instance = this
        ContentLayoutId = R.layout.activity_service_agree_
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer instance may already have replaced the reference; the identity check keeps that
        // one from being cleared.
        if (instance === this) instance = null
    }

    fun getService() {
        showLoading()
        HttpRequst.getInstance().go(HttpUrl.serviceAgreementInfo, object : HttpResponse<ServiceAgreementModel>() {
            override fun onResponse(response: ServiceAgreementModel?) {

                if (response != null && response.code == 200) {
                    web_view_.loadData(response.result?.data?.content.toString(), "text/html", "UTF-8")
                } else {
                    toast(response?.message)
                }
                // Runs on both branches, so the indicator opened by showLoading closes once a
                // response arrives.
                cancelLoading()
            }
        })
    }
}
