/*
 * Shows one project's yearly task statistics in a RecyclerView. newInstance stores the task type,
 * project id and query date as arguments. onActivityCreated reads them back in init, attaches a
 * PatrolAdapter and makes the first request. Each later onResume repeats that request. A
 * successful response replaces the list rows and sends the project's name and address to the host
 * activity.
 */
package com.fy.userside.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.PatrolAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.EmployeeEnd.ui.routineactivity.PatrolPlanActivity
import com.fy.userside.model.ParamsKey
import com.fy.userside.model.PatrolModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import java.util.ArrayList

/*年统计*/
class PatrolplanOne_Fragment : BaseFragment() {
    private var adapter: PatrolAdapter? = null
    var taskTypeStatus: String? = null
    /**
     * Stays false until the first onResume, which is skipped because init has already loaded the
     * data.
     */
    var resumedOnce = false
    /**
     * The backing list handed to the adapter when it is created in init.
     */
    var article = ArrayList<PatrolModel.PatrolTaskList>()
    var projectId: String? = null
    var date: String? = ""/*查询时间*/

    companion object {
        /**
         * The values go into the arguments Bundle rather than fields so they survive when the
         * system recreates the fragment; init reads them back under the same three keys.
         */
        fun newInstance(type: String, projectId: String, date: String): PatrolplanOne_Fragment {
            val fragment = PatrolplanOne_Fragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("projectId", projectId)
            bundle.putString("date", date)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setParams(): Int {
        return R.layout.fragment_patrolplan_one_
    }

    override fun setUpView() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    fun init() {
        // Each cast throws if its key is absent, so the fragment must be built through
        // newInstance.
        projectId = arguments?.get("projectId") as String
        taskTypeStatus = arguments?.get("type") as String
        date = arguments?.get("date") as String
        adapter = PatrolAdapter(activity, article, taskTypeStatus, projectId, date)
        getContentView().findViewById<RecyclerView>(R.id.patrol_list).layoutManager = LinearLayoutManager(activity)
        getContentView().findViewById<RecyclerView>(R.id.patrol_list).adapter = adapter
        // Only the maintain task type gets these three header texts; other types keep the layout's
        // own labels.
        if (taskTypeStatus == ParamsKey.TASK_TYPE_STATUS_MAINTAIN) {
            getContentView().findViewById<TextView>(R.id.jihua_tv).text = "计划维护\n" + "次数"
            getContentView().findViewById<TextView>(R.id.yiwh_tv).text = "已维护次\n" + "数"
            getContentView().findViewById<TextView>(R.id.jielun_tv).text = "维护结论"
        }
        // The first load happens here, before any onResume refresh.
        getservice(projectId!!, taskTypeStatus!!, date!!)
    }

    override fun onResume() {
        super.onResume()
        if (!resumedOnce) {
            resumedOnce = true
        } else {
            // On returning to this screen, the list reloads after a 100 ms delay posted on the
            // base class handler, using the values init stored.
            handler.postDelayed({ getservice(projectId!!, taskTypeStatus!!, date!!) }, 100)
        }
    }


    fun getservice(projectId: String, taskTypeStatus: String, date: String) {
        var params = App.getInstance().createParams()
        params["projectId"] = projectId
        params["selectDate"] = date
        params["taskTypeStatus"] = taskTypeStatus
        // The yearly endpoint receives the shared base parameters plus projectId, selectDate and
        // taskTypeStatus, all taken from the arguments.
        HttpRequst.getInstance().go(HttpUrl.statisticsByYear, params, object : HttpResponse<PatrolModel>() {
            override fun onResponse(bean: PatrolModel?) {
                if (bean != null && bean.code == 200) {
                    // The host PatrolPlanActivity's header shows the project's name and address,
                    // or nothing once the fragment has left its activity.
                    var data = bean.result?.data
                    (activity as? PatrolPlanActivity)?.setTvData(data?.fiyoungProject?.projectName ?: "", data?.fiyoungProject?.address ?: "")
                    // Clearing before adding means each refresh replaces the rows instead of
                    // appending duplicates; a null task list leaves the previous rows on screen.
                    if (data?.taskList != null) {
                        adapter?.data?.clear()
                        adapter?.addData(data?.taskList!!)
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    // Runs for a null bean or any code other than 200.
                    toast(bean?.message)
                }
            }
        })
    }
}
