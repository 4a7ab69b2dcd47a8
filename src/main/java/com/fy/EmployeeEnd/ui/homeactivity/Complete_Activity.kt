/*
 * Shows the details of one handled request, fetched by the id passed in the launching intent.
 * `setParams` supplies the title and layout, and `init` reads the extras and calls `initgrid`.
 * `initgrid` binds two three-column image grids to the `titles` and `titlesone` lists, then starts
 * the request. The response callback fills the text views, appends image URLs to those same lists
 * and notifies both adapters. The adapters must exist before the request starts, because the
 * callback uses them.
 */
package com.fy.EmployeeEnd.ui.homeactivity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.HandlingGridAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.HandllingDetailsModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import kotlinx.android.synthetic.main.activity_complete_.*

class Complete_Activity : BaseActivity(){

    // Backs the declaration image grid; the adapter keeps this list, so the callback appends to it
    // and then notifies the adapter.
    private val titles = ArrayList<String>()
    // Backs the second grid, filled from `compilerImageList`.
    private val titlesone=ArrayList<String>()
    private lateinit var adapter: HandlingGridAdapter
    private lateinit var adapterone:HandlingGridAdapter
    var type:String=""
    private var id:String?=null


    override fun init(savedInstanceState: Bundle?) {
        type=intent.getStringExtra("type")
        // Can be null here, but `initgrid` dereferences it with `!!`, so the launching intent must
        // carry an "id" extra.
        id=intent.getStringExtra("id")
        initgrid()
    }

    override fun setParams() {
        title="已处理详情"
        SlidrBack=true
        ContentLayoutId= R.layout.activity_complete_
    }


    private fun initgrid(){

        adapter= HandlingGridAdapter(titles)
        recycler_image.layoutManager= GridLayoutManager(this,3)
        recycler_image.adapter=adapter

        adapterone=HandlingGridAdapter(titlesone)
        complay_recycler_image.layoutManager=GridLayoutManager(this,3)
        complay_recycler_image.adapter=adapterone


        // Called only after both lateinit adapters are assigned, since the response callback calls
        // `notifyDataSetChanged` on each.
        getservice(id!!)

    }


    fun getservice(id:String){

        showLoading()
        val params= App.getInstance().createParams()
        params["id"]=id
        HttpRequst.getInstance().go(HttpUrl.getDeclaration,params,object :
            HttpResponse<HandllingDetailsModel>(){
            override fun onResponse(response: HandllingDetailsModel?) {

                // A null response or any code other than 200 shows the response message as a toast
                // instead.
                if (response!=null&&response.code==200){
                    val result = response.result
                    val data= result?.data

                    project_name.text=data?.projectName
                    project_address.text=data?.address
                    reallyName_name.text=data?.contacts
                    tellphone_tv.text=data?.customerTelephone
                    emergencyStatusText.text=data?.emergencyStatusText
                    faultDescription.text=data?.faultDescription
                    applyTime.text=data?.applyTime
                    acceptanceTime.text=data?.acceptanceTime
                    employeeTelephone.text=data?.employeeTelephone
                    reallyName.text=data?.reallyName
                    planArriveTime.text=data?.planArriveTime
                    reallyArriveTime.text=data?.reallyArriveTime
                    declarationResultStatus.text=data?.declarationResultStatusText
                    declarationDescription.text=data?.declarationDescription
                    workingHours.text=data?.workingHours
                    againStatusText.text=data?.againStatusText


                    // The grid containers change visibility only here, becoming VISIBLE when their
                    // list has at least one image.
                    if (data?.declarationImageList!=null && data.declarationImageList?.size!!>0){
                        image_layout_grid.visibility= View.VISIBLE
                    }
                    if (data?.compilerImageList!=null && data?.compilerImageList?.size!!>0){
                        conmplay_image_layout.visibility=View.VISIBLE
                    }


                    // The lists are appended, not cleared, so calling `getservice` again would
                    // show each URL twice; every `fileUrl` must be non-null.
                    data?.declarationImageList?.let {
                        for (item:HandllingDetailsModel.DeclarationImageList in it){
                            titles.add(item.fileUrl!!)
                        }
                    }

                    data?.compilerImageList?.let {
                        for (item:HandllingDetailsModel.DeclarationImageList in it){
                            titlesone.add(item.fileUrl!!)
                        }
                    }


                    adapter.notifyDataSetChanged()
                    adapterone.notifyDataSetChanged()

                }else{
                    toast(response?.message)
                }
                // Runs after both branches, so the loading indicator closes on success and on
                // failure.
                cancelLoading()
            }
        })
    }
}
