/*
 * Profile screen fragment. setUpView makes three rows open the personal info, mailbox and change
 * password screens. It makes the exit row open a confirm dialog that logs the user out. It then
 * calls getServiceData, whose callback fills the name, phone, company, position and avatar views
 * from the centerindex response.
 */
package com.fy.EmployeeEnd.ui.minefragment

import android.content.Intent
import android.view.View

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.ui.loginactivity.Login_Activity
import com.fy.EmployeeEnd.ui.minefragment.activity.ChangePasswordOneActivity
import com.fy.EmployeeEnd.ui.minefragment.activity.Mailbox_Activity
import com.fy.EmployeeEnd.ui.minefragment.activity.PersonalInfor_Activity
import com.fy.userside.model.CenterIndexModel
import com.fy.userside.rul.HttpUrl

import core.library.com.Utils.ActivityManager
import core.library.com.Utils.Cacher
import core.library.com.Utils.GlideUtils
import core.library.com.base.BaseDialog
import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import kotlinx.android.synthetic.main.fragment_mine_.view.*

class Mine_Fragment() : BaseFragment() {
    override fun setParams() = R.layout.fragment_mine_

    // The click listeners are attached before the request starts. Each call to setUpView sends a
    // new centerindex request.
    override fun setUpView() {
        contentView.Personalinformation.setOnClickListener {
            val intent = Intent()
            intent.setClass(activity!!, PersonalInfor_Activity::class.java)
            activity?.startActivity(intent)
        }
        contentView.mymailbox_icon.setOnClickListener {
            val intent = Intent()
            intent.setClass(activity!!, Mailbox_Activity::class.java)
            activity?.startActivity(intent)
        }
        contentView.password_layout.setOnClickListener {
            val intent = Intent()
            intent.setClass(activity!!, ChangePasswordOneActivity::class.java)
            activity?.startActivity(intent)
        }

        // The dialog is built on every tap, so each exit attempt gets a fresh dialog bound to the
        // same two button ids.
        contentView.exit_layout.setOnClickListener {
            val dialog = BaseDialog(mContext, R.layout.base_exit_dialog,
                    intArrayOf(R.id.clos_btn, R.id.config_btn))
            dialog.setOnCenterItemClickListener(object : BaseDialog.OnCenterItemClickListener {
                override fun OnCenterItemClick(dialog: BaseDialog, v: View) {
                    when (v.id) {
                        // Cancel only dismisses. Nothing is cleared and no navigation happens.
                        R.id.clos_btn -> {
                            dialog.dismiss()
                        }
                        R.id.config_btn -> {
                            // The cached data is cleared before the login screen starts. The
                            // dialog is never dismissed on this path; it goes away when
                            // ActivityManager finishes the open activities.
                            Cacher.clear()
                            val intent = Intent(activity!!, Login_Activity::class.java)
                            activity!!.startActivity(intent)
                            ActivityManager.getInstance().finishAllActivity()
                        }
                    }
                }
            })
            dialog.show()
        }

        getServiceData()
    }


    fun getServiceData(){
        HttpRequst.getInstance().go<CenterIndexModel>(HttpUrl.centerindex,object:HttpResponse<CenterIndexModel>(){
            override fun onResponse(response: CenterIndexModel?) {
                // The views are filled only when the response is non-null and its code is 200.
                // Otherwise the message is shown as a toast, and for a null response that message
                // is null.
                if(response!=null&&response.code==200){
                    // If result or data is null, the safe calls pass null to every text view and
                    // to the image loader instead of throwing.
                    var data = response.result?.data
                    contentView.reallyName.text = data?.reallyName
                    contentView.telephone_tv.text = data?.telephone
                    contentView.fiyoungSysCompanyName.text = data?.fiyoungSysCompanyName
                    contentView.positionStatusText.text = data?.positionStatusText
                    GlideUtils.loadCircleImage(activity,data?.employeeImages?.fileUrl,contentView.heard_image)
                }else{
                    toast(response?.message)
                }
            }
        })

    }

}
