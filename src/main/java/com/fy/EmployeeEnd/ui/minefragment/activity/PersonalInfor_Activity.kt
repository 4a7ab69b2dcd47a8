/*
 * Shows the employee's profile and lets them replace the avatar. init wires three two-column image
 * grids to lists the activity owns, then getServiceData fetches the center info, fills the text
 * views and gender buttons, appends image URLs to those lists and notifies each adapter. Tapping
 * the avatar label opens a picture selector under request code 21; onActivityResult previews the
 * chosen path, submitimage uploads the file, and uploadheardImage sends the returned file id to
 * the avatar endpoint, with the old avatarId when one is known. A separate button opens
 * ChangePhoneOneActivity.
 */
package com.fy.EmployeeEnd.ui.minefragment.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.PersonalinForGridAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.AllDetialModel
import com.fy.userside.model.CenterInfoModel
import com.fy.userside.rul.HttpUrl
import com.orhanobut.logger.Logger
import com.wildma.pictureselector.PictureSelector

import core.library.com.Utils.GlideUtils
import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import kotlinx.android.synthetic.main.activity_personal_infor_.*

class PersonalInfor_Activity : BaseActivity() {
    // Written only by getServiceData and read by uploadheardImage; uploadheardImage does not
    // update it after a new avatar is saved.
    var avatarId: String? = null
    // The three URL lists are handed to their adapters by reference in init, so getServiceData
    // fills them in place and then calls notifyDataSetChanged instead of building new adapters.
    private val employeeIDcardImages = ArrayList<String>()
    private val electricianLicenseImages = ArrayList<String>()
    private val otherLicenseImages = ArrayList<String>()
    private lateinit var adapter: PersonalinForGridAdapter
    private lateinit var electricianAdapter: PersonalinForGridAdapter
    private lateinit var otherLicenseAdapter: PersonalinForGridAdapter

    override fun init(savedInstanceState: Bundle?) {
        // Each grid gets its own adapter over its own list, laid out with a span count of 2, so
        // images show two per row.
        adapter = PersonalinForGridAdapter(this, employeeIDcardImages)
        shengfen_list.layoutManager = GridLayoutManager(this, 2)
        shengfen_list.adapter = adapter
        electricianAdapter = PersonalinForGridAdapter(this, electricianLicenseImages)
        electricianImages.layoutManager = GridLayoutManager(this, 2)
        electricianImages.adapter = electricianAdapter

        otherLicenseAdapter = PersonalinForGridAdapter(this, otherLicenseImages)
        otherList_list.layoutManager = GridLayoutManager(this, 2)
        otherList_list.adapter = otherLicenseAdapter
        // Request code 21 here must match the check in onActivityResult; the chosen picture
        // arrives there, not in this listener.
        replace_heard_tv.setOnClickListener {
            PictureSelector
                    .create(this, 21)
                    .selectPicture(false, 200, 200, 1, 1)
        }
        submit_btn.setOnClickListener {

        }
        // Called once per init; getServiceData only appends to the lists, so each image shows once
        // as long as it is not called again.
        getServiceData()
        chang_phone.setOnClickListener {
            var intent = Intent()
            intent.setClass(this, ChangePhoneOneActivity::class.java)
            startActivity(intent)
        }
    }

    override fun setParams() {
        title = "个人资料"

        SlidrBack = true
        ContentLayoutId = R.layout.activity_personal_infor_
    }
    fun getServiceData() {
        HttpRequst.getInstance()
                .go(HttpUrl.centerInfo, object : HttpResponse<CenterInfoModel>() {
                    override fun onResponse(response: CenterInfoModel?) {
                        // A null response or any code other than 200 goes to the else branch,
                        // which toasts the server message and leaves all views and lists
                        // untouched.
                        if (response != null && response.code == 200) {
                                val result = response.result
                                var data = result?.data
                                tellphone.text = data?.telephone
                                reallyName_tv.text = data?.reallyName
                                workingExperience.text = data?.workingExperience
                                age_tv.text = "" + data?.age
                                educationStautsText.text = "" + data?.educationStautsText
                                workAbilityStatusTexts_tv.text = "" + data?.workAbilityStatusTexts
                                selfEvaluation_tv.text = "" + data?.selfEvaluation
                                GlideUtils.loadCircleImage(this@PersonalInfor_Activity, data?.employeeImages?.fileUrl, heard_imageview)
                                // Only an exact match on this fixed string selects male; any other
                                // text, including a null data or genderText, hides the male button
                                // and checks female, so exactly one radio button stays visible.
                                if (data?.genderText == "男") {
                                    rb_female.visibility = View.GONE
                                    rb_male.isChecked = true
                                } else {
                                    rb_male.visibility = View.GONE

                                    rb_female.isChecked = true
                                }
                                avatarId = data?.employeeImages?.id

                                data?.employeeIDcardImages?.forEach {
                                    employeeIDcardImages.add(it.fileUrl!!)
                                }
                                data?.electricianLicenseImages?.forEach {
                                    electricianLicenseImages.add(it.fileUrl!!)
                                }
                                data?.otherLicenseImages?.forEach {
                                    otherLicenseImages.add(it.fileUrl!!)
                                }
                                // All three adapters are notified, even those whose list received
                                // no entries.
                                adapter.notifyDataSetChanged()
                                electricianAdapter.notifyDataSetChanged()
                                otherLicenseAdapter.notifyDataSetChanged()
                            } else
                                toast(response?.message)
                    }
                })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 21) {
            if (data == null) {
                return;
            }
            // The path comes from the image_Path extra and feeds both the circular preview and the
            // upload, so the preview changes before the server confirms anything.
            val picturePath = data.getStringExtra("image_Path")
            GlideUtils.loadCircleImage(this@PersonalInfor_Activity, picturePath, heard_imageview)
            submitimage(picturePath)
        }
    }

    /**
     * 上传头像图片
     */
    fun submitimage(path: String) {
        // The loading indicator opened here is closed in both onResponse and onError.
        showLoading()
        Logger.e("================" + path)
        HttpRequst.getInstance()
                .upload(HttpUrl.upload, path, object : HttpResponse<AllDetialModel>() {
                    override fun onResponse(response: AllDetialModel?) {
                        super.onResponse(response)
                        // On any code other than 200 the indicator still closes, but no avatar
                        // update request is sent.
                        if (response?.code == 200)
                            uploadheardImage(response?.result?.data?.id!!)
                        cancelLoading()
                    }

                    override fun onError(e: Exception?, state: String?) {
                        cancelLoading()
                        toast(state)
                    }
                })
    }

    // Second step of the avatar change: id is the uploaded file's id passed in by submitimage,
    // sent as employeeImages on the params built by App.instance.createParams.
    fun uploadheardImage(id: String) {
        val params = App.instance.createParams()
        params["employeeImages"] = id
        // avatarId is set only when getServiceData succeeds and the employee has an avatar. Then the
        // old image id goes out as employeeImagesDel alongside the new one.
        avatarId?.let { params["employeeImagesDel"] = it }
        HttpRequst.getInstance()
                .go(HttpUrl.updateAvatar, params, object : HttpResponse<CenterInfoModel>() {
                    override fun onResponse(response: CenterInfoModel?) {
                        // Only a 200 code counts as success; neither avatarId nor the image grids
                        // are refreshed after it.
                        if (response?.code == 200)
                            toast("修改成功")
                        else toast(response?.message)
                    }

                })

    }
}
