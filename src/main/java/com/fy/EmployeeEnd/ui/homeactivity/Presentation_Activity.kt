/*
 * Builds and submits a service report for a repair record, made of a required text description and
 * optional photos. setParams reads the title, declarationId and projectname extras; an empty title
 * means a first report, any other title means a final report that also carries a finished or
 * unfinished result. Photos reach the grid adapter through onActivityResult. On submit, each photo
 * is uploaded, and the returned ids are joined and passed to submit, which posts the report. After
 * a successful post, closing the success dialog finishes this screen.
 */
package com.fy.EmployeeEnd.ui.homeactivity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.AllDetialModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseActivity
import core.library.com.base.BaseDialog
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import core.library.com.picutils.GridViewAddImgesAdpter
import kotlinx.android.synthetic.main.activity_presentation.*

// 填写初步报告
class Presentation_Activity : BaseActivity() {
    // Acts as the mode flag for the whole screen: empty selects a first report, and anything else
    // selects a final report that shows the result choice.
    var tit: String? = ""
    var projectname: String? = ""
    var declarationId: String? = ""//报修记录ID
    private var gridViewAddImgesAdpter: GridViewAddImgesAdpter? = null
    // Must hold an ArrayList, because initGridlist casts it to a mutable list for the adapter.
    private var datas: List<Map<String, Any>>? =  null

    override fun setParams() {
        tit = intent.getStringExtra("title")
        declarationId = intent.getStringExtra("declarationId")
        projectname = intent.getStringExtra("projectname")
        // A missing or empty title extra falls back to the default first-report heading.
        if (!TextUtils.isEmpty(tit)) {
            title = tit
        } else {
            title = "填写初步报告"
        }
        SlidrBack = true
        ContentLayoutId = R.layout.activity_presentation
    }

    override fun init(savedInstanceState: Bundle?) {
        initview()
        initGridlist()
    }

    private fun initview() {
        // The handled or unhandled result section is only meaningful for a final report, so it is
        // hidden otherwise.
        if (TextUtils.isEmpty(tit)) {
            chulijieguo_layout.visibility=View.GONE
        }else{
            chulijieguo_layout.visibility=View.VISIBLE
        }
        // These two check boxes are kept mutually exclusive by hand: clicking one unchecks the
        // other.
        Finished_processing.setOnClickListener {
            Finished_processing.setChecked(true)
            No_Finished_processing.setChecked(false)
        }
        No_Finished_processing.setOnClickListener {
            Finished_processing.setChecked(false)
            No_Finished_processing.setChecked(true)
        }
        project_name_tv.text = projectname
        summit_image_data.setOnClickListener {
            // The description is required, but photos are optional.
            if (TextUtils.isEmpty(service_marck.text.toString())){
                toast("请输入服务报告描述")
                return@setOnClickListener
            }
            submit_Image(service_marck.text.toString())
        }

    }

    private fun initGridlist() {
        datas = ArrayList()
        gridViewAddImgesAdpter = GridViewAddImgesAdpter(datas as MutableList<MutableMap<String, Any>>, this)
        // Passes "dec" so the counter shows the current image count minus one.
        gridViewAddImgesAdpter?.setCallbackRemove(object: GridViewAddImgesAdpter.CallbackRemove{
            override fun OnCallBackRemove() {
                settextview("dec")
            }

        })
        phonegrild.adapter = gridViewAddImgesAdpter
        phonegrild.setOnItemClickListener { parent, view, position, id ->
            gridViewAddImgesAdpter?.showdialog()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Request code 21 returns the chosen picture's path under "image_Path"; a null intent
            // is ignored.
            21 -> {
                if (data == null) {
                    return
                }
                val image_Path: String? = data.getStringExtra("image_Path")
                gridViewAddImgesAdpter?.photoPath(image_Path)
                settextview()
            }
        }
    }

    fun settextview(dec:String=""){
        // With no images, the label keeps its previous text. For example, three images with "dec"
        // give "处理图片(2/9)".
        if (gridViewAddImgesAdpter!!.imageData != null && gridViewAddImgesAdpter!!.imageData!!.size != 0) {
            var shengyu = 0
            if (dec == ""){
                shengyu = gridViewAddImgesAdpter?.imageData!!.size
            }else{
                shengyu = gridViewAddImgesAdpter?.imageData!!.size-1
            }
            chuli_tv.text = "处理图片($shengyu/9)"
        }
    }

    //   提交图片
    fun submit_Image(declarationDescription: String) {
        showLoading()
        // With no photos, the report goes out with an empty id string, and loading stays visible
        // until submit gets its reply.
        if (gridViewAddImgesAdpter!!.imageData != null && gridViewAddImgesAdpter!!.imageData!!.size == 0) {
            submit( declarationDescription,"")
            return
        }
        val imageList= ArrayList<String>()
        imageList.clear()
        // Every upload starts at once, so the replies can arrive in any order, and the ids are
        // stored in the order they complete.
        gridViewAddImgesAdpter!!.imageData!!.forEach {
            HttpRequst.getInstance().upload(HttpUrl.upload, it["path"].toString(), object : HttpResponse<AllDetialModel>() {
                override fun onResponse(response: AllDetialModel?) {
                    super.onResponse(response)
                    if (response != null && response.code == 200) {
                        imageList.add(response.result!!.data!!.id!!)
                        // The report is sent only when the number of successful ids equals the
                        // number of images, so a single failed upload stops it from being sent.
                        if (gridViewAddImgesAdpter?.imageData!!.size ==imageList.size){
                            // Removes the list brackets, so ids "a" and "b" become "a, b",
                            // separated by a comma and a space.
                            val ids = imageList.toString().substring(imageList.toString().indexOf("[")+1,imageList.toString().indexOf("]"))
                            submit( declarationDescription,ids)
                        }
                    } else {
                        // A refused upload hides loading and shows why; the report is not sent.
                        cancelLoading()
                        toast(response?.message)
                    }
                }

                override fun onError(ex: Exception?, parse: String?) {
                    super.onError(ex, parse)
                    // A failed upload hides loading and shows why; the report is not sent.
                    cancelLoading()
                    toast(parse)
                }
            })
        }
    }

    //    提交信息
    fun submit( declarationDescription:String,fiyoungDeclarationImage:String) {
        val map = App.getInstance().createParams()
        // Throws if the screen was opened without a declarationId extra.
        map["declarationId"] = declarationId!!//报修记录ID
        map["declarationDescription"] =declarationDescription//描述
        if (TextUtils.isEmpty(tit)) {
            map["reportTypeStatus"] = "first_report"//报告类型
        }else{
            map["reportTypeStatus"] = "last_report"//报告类型
            // If neither box is checked, declarationResultStatus is left out of the request.
            if (Finished_processing.isChecked){
                map["declarationResultStatus"] = "declaration_result_status_yes"//完成处理
            }
            if (No_Finished_processing.isChecked){
                map["declarationResultStatus"] = "declaration_result_status_no"//未完成处理
            }
        }
        map["fiyoungDeclarationReportImage"] = fiyoungDeclarationImage//图片ID
        HttpRequst.getInstance().go(HttpUrl.saveDeclarationReport, map, object : HttpResponse<BaseModel>() {
            override fun onResponse(response: BaseModel?) {
                cancelLoading()
                if (response != null && response.code == 200) {
                    val dialog = BaseDialog(this@Presentation_Activity, R.layout.success_dialog1, intArrayOf(R.id.clos_image))
                    dialog.setOnCenterItemClickListener(object : BaseDialog.OnCenterItemClickListener {
                        override fun OnCenterItemClick(dialog: BaseDialog?, view: View?) {
                            when (view?.id) {
                                R.id.clos_image -> {
                                    if (TextUtils.isEmpty(tit)) {
                                        dialog?.dismiss()
                                        finish()
                                    } else {
                                        dialog?.dismiss()
                                        finish()
                                        // A final report also closes the details screen through
                                        // its static instance.
                                        HandlingDetails_Activity.instance.finish()
                                    }
                                }
                            }
                        }

                    })
                    dialog.show()
                    // The button text depends on the report mode and is set after the dialog is
                    // shown.
                    if (TextUtils.isEmpty(tit)){
                        dialog.setText(R.id.tv_qian, "前去任务详情查看")
                    }else{
                        dialog.setText(R.id.tv_qian, "前去任务已处理中查看")
                    }

                } else {
                    cancelLoading()
                    toast(response?.message)
                }
            }

            override fun onError(ex: Exception?, parse: String?) {
                cancelLoading()
                toast(parse)
            }
        })
    }

}
