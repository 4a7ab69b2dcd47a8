/*
 * Lists one project's monthly task statistics in a RecyclerView. The task type, project id and
 * query date travel from newInstance through the arguments into init. init builds a
 * PatrolWhAdapter from the type alone and starts the first load. Every resume after the first
 * reloads from the monthly endpoint. Results overwrite the list and pass the project's name and
 * address up to the host activity.
 */
package com.fy.userside.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.PatrolWhAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.EmployeeEnd.ui.routineactivity.PatrolPlanActivity
import com.fy.userside.model.ParamsKey
import com.fy.userside.model.PatrolModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import java.util.ArrayList

/*月统计*/
class PatrolplanTwo_Fragment : BaseFragment() {
    var adapter: PatrolWhAdapter? = null
    var taskTypeStatus: String? = null
    /**
     * Set on the first onResume so that only later resumes refresh, since init has already loaded
     * once.
     */
    var resumedOnce = false
    /**
     * The list given to PatrolWhAdapter at construction.
     */
    var article = ArrayList<PatrolModel.PatrolTaskList>()
    var projectId: String? = null
    var date: String? = ""/*查询时间*/

    companion object {
        /**
         * Bundled arguments are restored when the fragment is recreated, which plain fields would
         * not be.
         */
        fun newInstance(type: String, projectId: String, date: String): PatrolplanTwo_Fragment {
            val fragment = PatrolplanTwo_Fragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("projectId", projectId)
            bundle.putString("date", date)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setParams(): Int {
        return R.layout.fragment_patrolplan_two_
    }

    override fun setUpView() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    fun init() {
        // A missing key makes the cast throw, so creation must go through newInstance.
        projectId = arguments?.get("projectId") as String
        taskTypeStatus = arguments?.get("type") as String
        date = arguments?.get("date") as String

        // Unlike the yearly list, this adapter receives neither the project id nor the date.
        adapter = PatrolWhAdapter(activity, article, taskTypeStatus)
        getContentView().findViewById<RecyclerView>(R.id.patrol_list).layoutManager = LinearLayoutManager(activity)
        getContentView().findViewById<RecyclerView>(R.id.patrol_list).adapter = adapter
        // When the type is maintain, the three column headings are replaced with maintenance
        // wording; any other type keeps the layout's defaults.
        if (taskTypeStatus == ParamsKey.TASK_TYPE_STATUS_MAINTAIN) {
            getContentView().findViewById<TextView>(R.id.jihua_tv).text = "计划维护\n" + "时间段"
            getContentView().findViewById<TextView>(R.id.yiwh_tv).text = "实际维护\n时间"
            getContentView().findViewById<TextView>(R.id.jielun_tv).text = "维护结论"
        }
        getservice(projectId!!, taskTypeStatus!!, date!!)

    }

    override fun onResume() {
        super.onResume()
        if (!resumedOnce) {
            resumedOnce = true
        } else {
            // Each return to the fragment refetches after a 100 ms delay through the base class
            // handler.
            handler.postDelayed({ getservice(projectId!!, taskTypeStatus!!, date!!) }, 100)
        }
    }

    fun getservice(projectId: String, taskTypeStatus: String, date: String) {
        var params = App.getInstance().createParams()
        params["projectId"] = projectId
        params["selectDate"] = date
        params["taskTypeStatus"] = taskTypeStatus
        // Sends the base parameters plus the three argument values to the monthly statistics URL.
        HttpRequst.getInstance().go(HttpUrl.statisticsByMonth, params, object : HttpResponse<PatrolModel>() {
            override fun onResponse(bean: PatrolModel?) {
                if (bean != null && bean.code == 200) {
                    // The host PatrolPlanActivity displays the project's name and address; a
                    // fragment that has left its activity shows nothing.
                    var data = bean.result?.data
                    (activity as? PatrolPlanActivity)?.setTvData(data?.fiyoungProject?.projectName ?: "", data?.fiyoungProject?.address ?: "")
                    // The old rows are cleared before the new ones are added, so a refresh never
                    // stacks duplicates; without a task list the old rows remain.
                    if (data?.taskList != null) {
                        adapter?.data?.clear()
                        adapter?.addData(data?.taskList!!)
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    // Reached when the bean is null or its code differs from 200.
                    toast(bean?.message)
                }
            }
        })
    }

}
