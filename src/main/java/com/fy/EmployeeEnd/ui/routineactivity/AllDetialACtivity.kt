/*
 * Shows one maintenance or inspection task loaded by its id and lets the worker drive to the site
 * through the AMap navigation page. What it offers next depends on the type extra. In fill mode
 * ("填写") the worker enters hours, a result and a description and adds photos, and all of these are
 * sent together. In any other mode the fields are read-only and only newly added photos are sent
 * to a picture-only endpoint. The grid adapter's imageData is the shared state: entries whose path
 * contains "http" came from the server, and every other entry is a local file still to upload. The
 * flow runs setParams, then init, then getDetial to fill the views, then submit_Image, which
 * uploads local files and calls submit once the id count matches.
 */
package com.fy.EmployeeEnd.ui.routineactivity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.qqtheme.framework.picker.SinglePicker
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.app.App
import com.fy.EmployeeEnd.dialog.RemplorDialog
import com.fy.userside.model.AllDetialModel
import com.fy.userside.model.ParamsKey
import com.fy.userside.rul.HttpUrl
import com.orhanobut.logger.Logger
import core.library.com.base.BaseActivity
import core.library.com.base.BaseDialog
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import core.library.com.picutils.GridViewAddImgesAdpter
import core.library.com.picutils.GridViewForScrollView
import core.library.com.widget.map.MyINaviInfoCallback

/**
 * 维护详情及填写
 */
class AllDetialACtivity : BaseActivity() {
    /**
     * Chooses between the maintenance and the other wording, both in the title and in the success
     * dialog's back-to-list label.
     */
    var taskTypeStatus: String? = null
    /**
     * Initial list given to the grid adapter; later code reads and adds images only through the
     * adapter's imageData and photoPath.
     */
    private var datas: List<MutableMap<String, Any>>? = null
    private var gridViewAddImgesAdpter: GridViewAddImgesAdpter? = null
    /**
     * Receives the image records from each successful detail load. Entries are appended, never
     * cleared.
     */
    private var images: ArrayList<AllDetialModel.AllDetialImageModel> =
        ArrayList()
    /**
     * Task id from the launching intent. When it is null or empty no detail is loaded, and submit
     * asserts it is non-null.
     */
    var id: String? = ""

    /**
     * Compared with "填写" to pick fill mode or the supplement mode, and also used as the title
     * prefix.
     */
    var type: String? = ""
    /**
     * Destination coordinates for navigation. They stay 0.0 until getDetial succeeds, and the
     * click handler reads whatever they hold at that moment.
     */
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Reads the intent extras and sets the base-class configuration before the layout is used. For
     * example, type "填写" with the maintain status gives the title "填写维护详情"; any other status gives
     * "填写任务详情".
     */
    @SuppressLint("WrongConstant")

    override fun setParams() {
        id = intent.getStringExtra("id")
        type = intent.getStringExtra("type")
        taskTypeStatus = intent.getStringExtra("taskTypeStatus")
        SlidrBack = true
        hideTopView = true
        if (taskTypeStatus == ParamsKey.TASK_TYPE_STATUS_MAINTAIN) {
            title = type + "维护详情"
        } else {
            title = type + "任务详情"
        }
        // Layout that init's findViewById calls depend on.
        ContentLayoutId = R.layout.activity_all_detial_activity

    }

    /**
     * Builds the photo grid, wires the screen's controls for the current mode, starts the detail
     * request when an id exists and fills the custom title bar.
     */
    override fun init(savedInstanceState: Bundle?) {
        datas = ArrayList()
        gridViewAddImgesAdpter = GridViewAddImgesAdpter(datas, this)
        var gridRecycler: GridViewForScrollView = findViewById(R.id.grid_recycler)
        gridRecycler.adapter = gridViewAddImgesAdpter
        // The cell one past the last image is the add cell. With two images, positions 0 and 1 are
        // photos and a tap on position 2 opens the adapter's picker dialog.
        gridRecycler.setOnItemClickListener { parent, view, position, id ->
            if (position == gridViewAddImgesAdpter!!.imageData!!.size) {
                Logger.e("----------------")
                gridViewAddImgesAdpter?.showdialog()
            }
        }
        initview()
        if (!TextUtils.isEmpty(id)) {
            getDetial(id!!)

        }

        // Shows the title chosen in setParams in the layout's own title bar.
        var basetitleTvView: TextView = findViewById(R.id.basetitle_tv_view)
        basetitleTvView.setText("" + title)
        var baseBackImgAge: ImageView = findViewById(R.id.baseback_img_age)
        baseBackImgAge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.baseback_img_age ->
                        finish()
                }
            }

        })
    }

    /**
     * Sets up the navigation button for every mode, then branches on type to set up either the
     * editable form or the read-only view with its supplement upload.
     */
    private fun initview() {
        var open_navit_tv: TextView = findViewById(R.id.open_navit_tv)
        open_navit_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The start point comes from the app-wide App.latitude/App.longitude. The end
                // point pairs the displayed address text with this task's coordinates, and the
                // route page opens in driving mode.
                var start = Poi(
                    "当前位置",
                    LatLng(
                        App.latitude,
                        App.longitude
                    ),
                    ""
                )

                var project_address: TextView = findViewById(R.id.project_address)
                var address: String = project_address.text.toString()
                var end = Poi(address, LatLng(latitude, longitude), "")

                AmapNaviPage.getInstance().showRouteActivity(applicationContext,
                    AmapNaviParams(start, null, end, AmapNaviType.DRIVER),
                    object : MyINaviInfoCallback() {})
            }

        })

        // Fill mode: the description becomes editable, the hour dialog and the result picker are
        // wired, and the button submits the whole form.
        if (type == "填写") {
            var editextTime: TextView = findViewById(R.id.editext_time)
            editextTime.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    var dialog: RemplorDialog = RemplorDialog(this@AllDetialACtivity)
                    dialog.setOnGetContentCallBack(object : RemplorDialog.OnGetContentCallBackListener {
                        override fun OnGetContent(content: String?) {
                            dialog.dismiss()
                            var yuji_timer: TextView = findViewById(R.id.yuji_timer)
                            // The hours are stored in the TextView with a "小时" suffix, and submit
                            // strips that suffix before sending.
                            yuji_timer.setText("" + content + "小时")
                        }
                    })
                    dialog.show()
                }
            })


            var summitEvaluate: Button = findViewById(R.id.summit_evaluate)
            summitEvaluate.setText("提交")
            var serviceMarck: EditText = findViewById(R.id.service_marck)
            serviceMarck.isEnabled = true
            // Result options for the picker. submit compares the chosen text with "正常" only, so
            // any other text is sent as the abnormal status.
            var title = ArrayList<String>()
            title.add("正常")
            title.add("异常")

            var select: TextView = findViewById(R.id.select_tv)
            select.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    var picker: SinglePicker<String> = SinglePicker(this@AllDetialACtivity, title)
                    picker.setCanceledOnTouchOutside(false)
                    // Index 1 is preselected, so the picker opens on "异常".
                    picker.setSelectedIndex(1)
                    picker.setOnItemPickListener(object : SinglePicker.OnItemPickListener<String> {
                        override fun onItemPicked(index: Int, item: String?) {
                            var resultTv: TextView = findViewById(R.id.Result_tv)
                            resultTv.setText(item)
                        }

                    })
                    picker.show()
                }
            })
            summitEvaluate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.summit_evaluate -> {
                            // Checks run in this order: hours, then result, then description, then
                            // at least one local image. The first empty one shows its toast and
                            // stops the submission.
                            var yujiTimer: TextView = findViewById(R.id.yuji_timer)
                            if (TextUtils.isEmpty(yujiTimer.text.toString())) {
                                toast("请填写预计工时")
                                return
                            }
                            var resultTv: TextView = findViewById(R.id.Result_tv)
                            if (TextUtils.isEmpty(resultTv.text.toString())) {
                                toast("请选择检查结果")
                                return
                            }
                            var serviceMarck: EditText = findViewById(R.id.service_marck)
                            if (TextUtils.isEmpty(serviceMarck.text.toString())) {
                                toast("请输入维护说明")
                                return
                            }
                          // Before upload, a list with no picture of this device blocks submission in
                          // fill mode: pictures already on the server are not sent again.
                          if (gridViewAddImgesAdpter!!.imageData!=null&&gridViewAddImgesAdpter!!.imageData.count { !it.get("path")!!.toString().contains("http") }==0){
                              toast("请上传图片")
                              return
                          }

                            // No arguments means fill mode: submit_Image counts the local images
                            // again from the grid each time an upload returns.
                            submit_Image()
                        }

                    }
                }
            })
        } else {
            // Other modes: the description is locked and the picker and hour entry are hidden,
            // because only photos can be added here.
            var serviceMarck: EditText = findViewById(R.id.service_marck)
            serviceMarck.isEnabled = false
            var select: TextView = findViewById(R.id.select_tv)
            select.visibility = View.GONE
            var yuji_time: TextView = findViewById(R.id.editext_time)
            yuji_time.visibility = View.GONE

            var summitEvaluate: Button = findViewById(R.id.summit_evaluate)
            summitEvaluate.setText("补充提交")
            summitEvaluate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.summit_evaluate -> {
                            // Collects local paths only to count them. For example, a grid of
                            // three images with one "http" URL gives 2. submit_Image then scans
                            // the grid itself and waits for that many ids.
                            var updata: ArrayList<String> = ArrayList()
                            updata.clear()
                            for (ima in gridViewAddImgesAdpter!!.imageData) {
                                if (!ima.get("path")!!.toString().contains("http")) {
                                    updata.add(ima.get("path").toString())
                                }
                            }
                            if (updata.size > 0) {
                                submit_Image("补充提交", updata.size)
                            }else{
                                toast("请上传要更新的图片")
                            }
                        }
                    }
                }
            })
        }

    }

    /**
     * Posts the id to the task-detail endpoint with the loading indicator showing. On code 200 it
     * copies the task's fields into the views and coordinates; otherwise it shows the server
     * message.
     */
    fun getDetial(id: String) {
        showLoading()
        var params: HashMap<String, Any> = App.getInstance().createParams()
        params.put("id", id)
        HttpRequst.getInstance().go(HttpUrl.getTaskDetail, params, object : HttpResponse<AllDetialModel>() {
            override fun onResponse(response: AllDetialModel?) {
                cancelLoading()
                if (response != null && response.code == 200) {

                    var projectName: TextView = findViewById(R.id.project_name)
                    projectName.text = response?.result?.data?.maintenanceTask?.projectName

                    var projectAddress: TextView = findViewById(R.id.project_address)
                    projectAddress.text = response?.result?.data?.maintenanceTask?.address
                    var shijiTime: TextView = findViewById(R.id.shiji_time)
                    shijiTime.text = response?.result?.data?.maintenanceTask?.reallyTime
                    var service_perpor: TextView = findViewById(R.id.service_perpor)
                    service_perpor.text = response?.result?.data?.maintenanceTask?.reallyName
                    var resultTv: TextView = findViewById(R.id.Result_tv)
                    resultTv.text = response?.result?.data?.maintenanceTask?.maintenanceResultStatusText
                    var serviceMarck: EditText = findViewById(R.id.service_marck)
                    serviceMarck.setText(response?.result?.data?.maintenanceTask?.description)
                    latitude = response!!.result!!.data!!.maintenanceTask!!.latitude!!
                    longitude = response!!.result!!.data!!.maintenanceTask!!.longitude!!


                    // Hours are shown only when the server sent a value, e.g. "2" becomes "2小时".
                    // Otherwise yuji_timer keeps the text it already has.
                    if (!TextUtils.isEmpty(response?.result?.data?.maintenanceTask?.workingHours)) {
                        var yujiTimer: TextView = findViewById(R.id.yuji_timer)
                        yujiTimer.text = response?.result?.data?.maintenanceTask?.workingHours + "小时"
                    }

                    // This appends to whatever images already holds. Each server image is also
                    // added to the grid by its URL, which later marks it as already uploaded.
                    images.addAll(response?.result?.data?.maintenanceTask?.fiyoungMaintenanceTaskImage!!)
                    for (img in response?.result?.data?.maintenanceTask?.fiyoungMaintenanceTaskImage!!) {
                        gridViewAddImgesAdpter?.photoPath(img.fileUrl)

                    }


                } else {
                    toast(response?.message)
                }
            }

        })
    }

    /**
     * The image picker returns with request code 21 and the file path in "image_Path", and that
     * path is added to the grid as a local image. Other request codes and null data are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 21 && data != null) {
            var path = data.getStringExtra("image_Path")
            gridViewAddImgesAdpter?.photoPath(path)
        }
    }

    /**
     * Starts one upload per grid entry whose path lacks "http". Every upload callback shares the
     * same imageList, so each success adds one id to it. An empty type selects fill mode; a
     * non-empty type plus count selects supplement mode, which compares against the count passed
     * in.
     */
    fun submit_Image(type: String = "", count: Int = 0) {
        val imageList: ArrayList<String> = ArrayList()
        imageList.clear()
        for (map in gridViewAddImgesAdpter!!.imageData) {
            if (!map.get("path")!!.toString().contains("http")) {

                HttpRequst.getInstance().upload(HttpUrl.upload, map.get("path").toString(), object : HttpResponse<AllDetialModel>() {
                    override fun onResponse(response: AllDetialModel?) {
                        super.onResponse(response)
                        // A failed upload adds no id, so the count never matches and nothing is
                        // submitted for this attempt; the server's message is shown.
                        if (response != null && response.code == 200) {
                            //添加容器
                            imageList.add(response.result!!.data!!.id!!)
                            // The two branches differ only in where the expected total comes from:
                            // a fresh grid count here, or the count argument below.
                            if (TextUtils.isEmpty(type)) {
                                // Uploads finish in any order and each success appends one id, so
                                // this fires only when the id count reaches the count of images
                                // uploaded here. The ids are therefore in response order, not grid order.
                                if (gridViewAddImgesAdpter!!.imageData.count { !it.get("path")!!.toString().contains("http") } == imageList.size) {

                                    //提交操作
                                    //提取list
                                    // The list prints as "[a, b]". Cutting between the brackets
                                    // gives "a, b", and submit() strips the spaces, so the server
                                    // receives "a,b".
                                    var fiyoungDeclarationImage = imageList.toString().substring(imageList.toString().indexOf("[") + 1, imageList.toString().indexOf("]"))

                                    submit(fiyoungDeclarationImage)
                                }
                            } else {
                                //补充提交
                                if (count == imageList.size) {
                                    //提交操作
                                    //提取list
                                    var fiyoungDeclarationImage = imageList.toString().substring(imageList.toString().indexOf("[") + 1, imageList.toString().indexOf("]"))

                                    submit(fiyoungDeclarationImage)
                                }
                            }


                        } else {
                            toast(response?.message)
                        }
                    }

                    // A network error only shows the state text, adds no id, and so leaves this
                    // attempt without a submit.
                    override fun onError(e: Exception?, state: String?) {
                        toast(state)
                    }
                })

            }
        }


    }

    /**
     * Sends the task id and the comma-joined image ids with spaces removed. Fill mode sends to
     * updateMaintenanceTask and adds hours, status and description; any other mode sends only
     * images to updateMaintenanceTaskPic.
     */
    fun submit(fiyoungDeclarationImage: String) {
        //提交操作
        showLoading()
        var updateMaintenanceTask: String

        var params: HashMap<String, Any> = App.getInstance().createParams()
        params.put("id", id!!)
        params.put("fiyoungMaintenanceTaskImage", fiyoungDeclarationImage.replace(" ", ""))
        if (type == "填写") {
            updateMaintenanceTask = HttpUrl.updateMaintenanceTask
            var yuji_timer: TextView = findViewById(R.id.yuji_timer)
            // "3小时" is sent as "3".
            params.put("workingHours", yuji_timer.text.toString().replace("小时", ""))
            var Result_tv: TextView = findViewById(R.id.Result_tv)
            // The displayed text is mapped to the status codes the server expects.
            if (Result_tv.text.toString() == "正常") {
                params.put("maintenanceResultStatus", "maintenance_result_status_normal")
            } else {
                params.put("maintenanceResultStatus", "maintenance_result_status_abnormity")
            }
            var serviceMarck: EditText = findViewById(R.id.service_marck)
            params.put("description", serviceMarck.text.toString())
        } else {
            updateMaintenanceTask = HttpUrl.updateMaintenanceTaskPic
        }
        HttpRequst.getInstance().go(updateMaintenanceTask, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(response: BaseModel?) {
                if (response != null && response.code == 200) {
                    if (type == "填写") {
                        // In the success dialog the close icon is the only view handled here. Any
                        // dismissal finishes this activity through the dismiss listener below.
                        var successDialog: BaseDialog = BaseDialog(this@AllDetialACtivity, R.layout.success_dialog2, intArrayOf(R.id.clos_image, R.id.back_list))
                        successDialog.setOnCenterItemClickListener(object : BaseDialog.OnCenterItemClickListener {
                            override fun OnCenterItemClick(dialog: BaseDialog?, view: View?) {
                                when (view?.id) {
                                    R.id.clos_image ->
                                        dialog?.dismiss()
                                }
                            }
                        })
                        successDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialog: DialogInterface?) {
                                finish()
                            }

                        })
                        successDialog.show()
                        // The back-to-list label is set after show(), according to the same task
                        // status as the title.
                        if (taskTypeStatus == ParamsKey.TASK_TYPE_STATUS_MAINTAIN){
                            successDialog.setText(R.id.back_list, "返回维护任务列表")
                        }else{
                            successDialog.setText(R.id.back_list, "返回巡视任务列表")
                        }

                    } else {
                        // After a supplement submit the server message is shown and the screen
                        // closes at once.
                        toast(response?.message)
                        finish()
                    }

                } else {
                    toast(response?.message)
                }
                // The loading indicator is cancelled after both the success and the failure
                // branches.
                cancelLoading()
            }

            // On a request error the loading indicator is cancelled first and then the state text
            // is shown.
            override fun onError(e: Exception?, state: String?) {
                cancelLoading()
                toast(state)
            }
        })
    }
}
