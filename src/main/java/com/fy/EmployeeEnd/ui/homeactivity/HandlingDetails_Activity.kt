/*
 * Shows one service declaration to an employee and lets them accept the assignment, record
 * departure, log working hours, open a service report, or navigate to the site. The launch extras
 * "type" and "id" choose the main button's label and which declaration is loaded. init runs
 * WhetherShowCLIng before initgrid because initgrid calls getservice with that id. getservice is
 * where the declaration is fetched and where the texts, visibility and enabled state are set;
 * readgo and saveWorkingHours call it again after a successful post, and onResume calls it on
 * every resume after the first.
 */
package com.fy.EmployeeEnd.ui.homeactivity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.content.Intent
import android.view.View

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.HandlingGridAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.EmployeeEnd.dialog.RemplorDialog
import com.fy.userside.model.HandllingDetailsModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseActivity
import core.library.com.base.BaseDialog
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import core.library.com.widget.map.MyINaviInfoCallback

import kotlinx.android.synthetic.main.activity_handling_details_.*

class HandlingDetails_Activity : BaseActivity() {


    // Created in initgrid from titles and attached to the three-column image grid.
    private lateinit var adapter: HandlingGridAdapter
    // Declaration id from the launch intent; every request here sends it as the "id" parameter,
    // and the id!! uses throw if the extra was absent.
    private var id: String? = null
    // Destination coordinates of the project site; they stay 0.0 until getservice succeeds, so the
    // navigation and route buttons send 0,0 before the first load.
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    // Image URLs of the declaration, emptied at the start of every getservice call and refilled
    // from declarationImageList on success.
    private val titles: ArrayList<String> = ArrayList()
    var type: String = ""
    // Starts false; onResume flips it on the first resume and reloads on every later one.
    var resumedOnce: Boolean? = false
    // Mirrors data.isPreReport from the latest successful load; true until then.
    var isPreReport:Boolean = true

    companion object {
        lateinit var instance: HandlingDetails_Activity
    }

    override fun init(savedInstanceState: Bundle?) {
        WhetherShowCLIng()
        initgrid()
    }


    private fun WhetherShowCLIng() {
        type = intent.getStringExtra("type")
        id = intent.getStringExtra("id")
        // The "处理中" type reveals Handing_layout and switches the main button to the service-report
        // label; for any other type the button keeps the label it already has.
        if (type.equals("处理中")) {
            Handing_layout.visibility = View.VISIBLE
            btn_login_add.text = "填写服务报告"
        }

        // The action depends on the label at click time, so one button either opens the report
        // form or accepts the assignment; a label matching neither does nothing.
        btn_login_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (btn_login_add.text == "填写服务报告") {
                    val intent = Intent()
                    intent.setClass(this@HandlingDetails_Activity, Presentation_Activity::class.java)
                    intent.putExtra("title","填写服务报告")
                    intent.putExtra("projectname", project_name.text)
                    intent.putExtra("declarationId", id)
                    startActivity(intent)

                } else if (btn_login_add.text == "接受指派") {
                    // On success getTask closes this screen through its dialog's dismiss listener.
                    getTask(id!!)
                }
            }
        })


        // Enabled here only when the label reads "接受指派"; otherwise getservice enables it once an
        // arrival time or working hours exist.
        if (btn_login_add.text == "接受指派") {
            btn_login_add.isEnabled = true
            btn_login_add.setBackgroundColor(Color.parseColor("#006F6B"))
        }



        open_navit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Start is the device position held in App; end is the site from the last load,
                // routed in driving mode.
                val startPoi = Poi("当前位置", LatLng(App.latitude,App.longitude), "")
                val endPoi = Poi(project_address.text.toString(), LatLng(latitude,longitude), "")
                AmapNaviPage.getInstance().showRouteActivity(
                    applicationContext,
                    AmapNaviParams(startPoi, null, endPoi, AmapNaviType.DRIVER),
                    object : MyINaviInfoCallback() {}
                )
            }
        })

        // Passes the site coordinates, address and id to RouteSearchActivity; getservice hides
        // this button for pre-reported declarations.
        need_scene_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent()
                intent.setClass(this@HandlingDetails_Activity, RouteSearchActivity::class.java)
                intent.putExtra("latitude", latitude)
                intent.putExtra("longitude", longitude)
                intent.putExtra("project_address", project_address.text.toString())
                intent.putExtra("id", id)
                startActivity(intent)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows init, which has already loaded the details
        if (!resumedOnce!!) {
            resumedOnce = true
        } else {
            // Later resumes, such as returning from the report form, reload so the buttons reflect
            // changes made on the server.
            getservice(id!!)
        }

    }


    private fun initgrid() {
        adapter = HandlingGridAdapter(titles)
        recycler_image.layoutManager = GridLayoutManager(this,3)
        recycler_image.adapter = adapter
        // Needs id, which WhetherShowCLIng must already have read; that is why init calls it
        // first.
        getservice(id!!)
        tianxiechububaogao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Reuses this activity's own launch intent rather than a new one, so its "type"
                // and "id" extras travel along with projectname and declarationId, and no "title"
                // extra is added as on the main-button path.
                intent.setClass(this@HandlingDetails_Activity, Presentation_Activity::class.java)
                intent.putExtra("projectname", project_name.text)
                intent.putExtra("declarationId", id)
                startActivity(intent)
            }
        })

        read_go.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Confirm posts the departure through readgo, which dismisses the dialog only on
                // success, so a failed post leaves it open with a toast.
                val baseDialog =
                    BaseDialog(this@HandlingDetails_Activity, R.layout.base_navit_dialog, intArrayOf(R.id.clos_btn, R.id.config_btn))
                baseDialog.setOnCenterItemClickListener(object : BaseDialog.OnCenterItemClickListener {
                    override fun OnCenterItemClick(dialog: BaseDialog?, view: View?) {
                        when (view!!.id) {
                            R.id.clos_btn -> dialog!!.dismiss()
                            R.id.config_btn -> readgo(id!!, dialog!!)
                        }
                    }
                })
                baseDialog.show()
            }
        })
        add_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val remplorDialog = RemplorDialog(this@HandlingDetails_Activity)
                remplorDialog.setOnGetContentCallBack(object : RemplorDialog.OnGetContentCallBackListener {
                    // str!! throws if the dialog delivers null; the dialog is dismissed right away
                    // whatever the later result, so the dismiss in saveWorkingHours repeats it on
                    // success.
                    override fun OnGetContent(str: String?) {
                        saveWorkingHours(id!!, str!!, remplorDialog)
                        remplorDialog.dismiss()
                    }

                })

                remplorDialog.show()
            }
        })


    }

    // Records departure for the declaration and reloads; after that load a non-empty departTime
    // greys out read_go.
    fun readgo(id: String, dialog: BaseDialog) {
        showLoading()
        val params = App.getInstance().createParams()
        params["id"] = id
        HttpRequst.getInstance().go(HttpUrl.go, params, object : HttpResponse<HandllingDetailsModel?>() {
            override fun onResponse(response: HandllingDetailsModel?) {
                // Success means a non-null response with code 200; in every other case the server
                // message is toasted, and cancelLoading runs in both branches to end the loading
                // state started above.
                if (response != null && response.getCode() == 200) {
                    dialog.dismiss()
                    getservice(id)
                }else {
                    toast(response?.message)
                }
                cancelLoading()
            }
        })
    }

    override fun setParams() {
        SlidrBack = true
        title = ("待处理详情")
        // instance always points at the most recently set-up instance of this screen.
        instance = this
        ContentLayoutId = R.layout.activity_handling_details_

    }


    // Sends the hours string as entered; on success the reload displays it with the "小时" suffix
    // and locks add_time.
    fun saveWorkingHours(id: String, workingHours: String, remplorDialog: RemplorDialog) {
        showLoading()
        val params = App.getInstance().createParams()
        params["id"] = id
        params["workingHours"] = workingHours
        HttpRequst.getInstance().go(HttpUrl.saveWorkingHours, params, object : HttpResponse<HandllingDetailsModel?>() {
            override fun onResponse(response: HandllingDetailsModel?) {
                if (response != null && response.getCode() == 200) {
                    remplorDialog.dismiss()
                    getservice(id)
                }else {
                    toast(response?.message)
                }
                cancelLoading()
            }
        })
    }

    fun getservice(id: String) {
        showLoading()
        // Cleared before the request so that a reload never appends to the previous URLs.
        titles.clear()
        val params = App.getInstance().createParams()
        params["id"] = id
        HttpRequst.getInstance().go(HttpUrl.getDeclaration, params, object : HttpResponse<HandllingDetailsModel?>() {
            override fun onResponse(response: HandllingDetailsModel?) {
                if (response != null && response.getCode() == 200) {
                    val result: HandllingDetailsModel.HandllingDetailsResultModel? = response.result
                    val data: HandllingDetailsModel.HandllingDetailsDataModel? = result?.data
                    // The !! throws if the payload carries no coordinates.
                    longitude = data?.longitude!!
                    latitude = data?.latitude!!
                    project_name.text = data.projectName
                    project_address.text = data.address
                    reallyName_name.text = data.contacts
                    tellphone_tv.text = data.customerTelephone

                    // Non-urgent tasks get the highlight colour and a visible preliminary-report
                    // button, while urgent ones hide it; the background_task check below runs
                    // afterwards and hides it again, so a background task never shows it.
                    if ("紧急任务".equals(data?.emergencyStatusText, ignoreCase = false)){
                        tianxiechububaogao.visibility = View.GONE
                    }else{
                        emergencyStatusText.setTextColor(Color.parseColor("#006F6B"))
                        tianxiechububaogao.visibility = View.VISIBLE
                    }

                    if (data.declarationTypeStatus == "background_task") {
                        tianxiechububaogao.visibility = View.GONE
                    }
                    emergencyStatusText.text = data.emergencyStatusText
                    faultDescription.text = data.faultDescription
                    applyTime.text = data.applyTime
                    acceptanceTime.text = data.acceptanceTime
                    employeeTelephone.text = data.employeeTelephone
                    reallyName.text = data.reallyName
                    againStatusText.text = data.againStatusText
                    // Only ever made visible here; an empty or missing list leaves the grid at its
                    // layout visibility.
                    if (data.declarationImageList != null) {
                        if (data.declarationImageList?.size!! > 0)
                            image_layout_grid.visibility = View.VISIBLE
                    }
                    // Pre-reported declarations disable and grey the preliminary-report button and
                    // hide the on-site route button.
                    isPreReport = data.isPreReport!!
                    if (data.isPreReport!!){
                        tianxiechububaogao.isEnabled= false
                        need_scene_btn.visibility = View.GONE
                        tianxiechububaogao.setBackgroundResource(R.drawable.handling_btn_style2)
                    }
                    // Exactly one of the two arrival layouts is shown: the entry layout when
                    // planArriveTime is null or empty, otherwise the one displaying it.
                    if (TextUtils.isEmpty(data?.planArriveTime)) {
                        yuji_tianxie_layout.visibility =View.VISIBLE
                        yuji_layout.visibility = View.GONE
                    } else {
                        Estimatedtime.text = data?.planArriveTime!!
                        yuji_layout.visibility =View.VISIBLE
                        yuji_tianxie_layout.visibility = View.GONE
                    }

                    // Departure is already recorded, so the depart button is disabled; nothing in
                    // this screen enables it again.
                    if (!TextUtils.isEmpty(data?.departTime)){
                        read_go.isEnabled= false
                        read_go.setBackgroundResource(R.drawable.handling_btn_style2)
                    }

                    reallyArriveTime_tv.text = data?.reallyArriveTime
                    // Any value other than the literal "暂无", null included, counts as arrived and
                    // unlocks hours entry and the main button.
                    if (data?.reallyArriveTime != "暂无"){
                        add_time.isEnabled = true
                        add_time.setBackgroundResource(R.drawable.handling_btn_style3)
                        btn_login_add.isEnabled = true
                        btn_login_add.setBackgroundColor(Color.parseColor("#006F6B"))
                    }

                    // Once hours exist, entry is locked; for example, workingHours "3" shows
                    // "3小时". This check runs after the arrival check, so it overrides the enabled
                    // state set there.
                    if (!TextUtils.isEmpty(data?.workingHours)){
                        add_time.isEnabled = false
                        add_time.setBackgroundResource(R.drawable.handling_btn_style2)
                        workingHours_tv.text = "${data?.workingHours}小时"
                        btn_login_add.isEnabled = true
                        btn_login_add.setBackgroundColor(Color.parseColor("#006F6B"))
                    }


                    // Refills titles from each image's fileUrl; a null fileUrl throws.
                    data?.let {
                        it.declarationImageList?.forEach { img ->
                            titles.add(img.fileUrl!!)
                        }
                    }
                    adapter.images.clear()
                    adapter.notifyDataSetChanged()

                } else {
                    toast(response?.message)
                }
                cancelLoading()
            }
        })
    }

    fun getTask(id: String) {
        showLoading()
        val params = App.getInstance().createParams()
        params["id"] = id
        HttpRequst.getInstance().go(HttpUrl.getTask, params, object : HttpResponse<HandllingDetailsModel?>() {
            override fun onResponse(response: HandllingDetailsModel?) {
                if (response != null && response.getCode() == 200) {
                    // Closing the success dialog by any means finishes this screen through the
                    // dismiss listener.
                    val dialog = BaseDialog(this@HandlingDetails_Activity, R.layout.success_dialog, intArrayOf(R.id.clos_image))
                    dialog.setOnCenterItemClickListener(object : BaseDialog.OnCenterItemClickListener {
                        override fun OnCenterItemClick(dialog: BaseDialog?, view: View?) {
                            when (view?.id) {
                                R.id.clos_image -> dialog?.dismiss()
                            }
                        }

                    })
                    dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            finish()
                        }
                    })
                    dialog.show()
                }else {
                    toast(response?.message)

                }
                cancelLoading()
            }
        })
    }
}
