/*
 * Shows a paged list of routine tasks fetched from the server, with the endpoint chosen by the
 * type string passed to newInstance. setUpView reads that type, wires the adapter and the refresh
 * callbacks, and starts the first load. getservice stores the status filter, posts the page
 * request and merges the result into article, which the adapter shares. Pull-to-refresh goes back
 * to page 1 and load-more moves to the next page, and both reuse the last filter. In month mode a
 * year-month picker sets timerdate and reloads the list.
 */
package com.fy.EmployeeEnd.ui.routineactivity.routinefragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import cn.qqtheme.framework.picker.DatePicker
import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.RoutineTaskListAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.RoutineTaskListModel
import com.fy.userside.rul.HttpUrl
import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse
import kotlinx.android.synthetic.main.routine_task_list_.view.*
import java.util.Calendar

class RoutineTaskList_Fragment : BaseFragment() {

    companion object {
        val KEY_TYPE = "type"
        /**
         * The type is stored in the arguments under KEY_TYPE so that setUpView can read it back,
         * and setUpView casts that value to String.
         */
        fun newInstance(type: String): RoutineTaskList_Fragment {
            val fragment = RoutineTaskList_Fragment()
            val bundle = Bundle()
            bundle.putString(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    var adapter: RoutineTaskListAdapter? = null;
    private var type: String? = null
    var article = arrayListOf<RoutineTaskListModel.RoutineTaskItem>()
    /**
     * This is the 1-based page number sent as pageNo, and page 1 makes the response replace the
     * list instead of appending to it.
     */
    var index = 1
    /**
     * This holds the year-month text sent as selectDate for the month endpoint, and it stays empty
     * unless month mode sets it.
     */
    var timerdate = ""
    /**
     * This is the last filter passed to getservice, which the refresh and load-more listeners send
     * again.
     */
    var taskTypeStatus = ""

    override fun setUpView() {
        type = arguments?.get(KEY_TYPE) as String
        adapter = RoutineTaskListAdapter(activity, article, type, this)
        contentView.rlv_list.layoutManager = LinearLayoutManager(activity)
        contentView.rlv_list.adapter = adapter
        contentView.refreshLayout_early.setEnableLoadMore(false)
        contentView.refreshLayout_early.setOnRefreshListener {
            // Going back to page 1 makes the response handler clear the old rows before adding the
            // new ones.
            index = 1
            getservice(index, taskTypeStatus)
        }
        contentView.refreshLayout_early.setOnLoadMoreListener {
            index += 1
            getservice(index, taskTypeStatus)
        }
        if (type == "\u6309\u6708\u67e5\u770b") {
            //按月查看
            contentView.timer_layout.visibility = View.VISIBLE
            contentView.timer_layout.setOnClickListener {
                // year-month picker mode
                val picker = DatePicker(activity, 1)
                picker.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                picker.setWidth(picker.getScreenWidthPixels()) //屏幕宽度显示
                // The picker range runs from ten years before the current year to five years after
                // it.
                picker.setRangeStart(Calendar.getInstance().get(Calendar.YEAR) - 10, 1, 1)//设置选择器的上下线开始时间
                picker.setRangeEnd(Calendar.getInstance().get(Calendar.YEAR) + 5, 12)//设置选择器的上下线结束时间
                // Calendar.MONTH counts from zero, so adding 1 gives the months 1 to 12.
                picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1) //设置选择器中选中的选项
                picker.setOnDatePickListener(object : DatePicker.OnYearMonthPickListener {
                    override fun onDatePicked(year: String?, month: String?) {
                        contentView.timer_layout_tv.setText(year + "-" + month)
                        timerdate = year + "-" + month;
                        // Picking a date reloads at the current page with the current filter.
                        getservice(index, taskTypeStatus)
                    }
                })
                picker.show()
            }

            val month: Int = Calendar.getInstance().get(Calendar.MONTH) + 1
            // The month is padded to two digits, so month 3 becomes "03".
            val monthText: String = if (month < 10) "0" + month.toString() else month.toString()
            val yearMonth = Calendar.getInstance().get(Calendar.YEAR).toString() + "-" + monthText
            contentView.timer_layout_tv.setText(yearMonth)
            timerdate = yearMonth

        }
        // The first load uses a fixed filter, and getservice then stores it as taskTypeStatus for
        // later refreshes.
        getservice(index, "task_type_status_maintain")

    }

    override fun setParams(): Int {
        return R.layout.routine_task_list_
    }

    /** 获取选中的日期 */
    fun getSelectedMonth(): String {
        return contentView.timer_layout_tv.text.toString()
    }

    fun getservice(index: Int, taskTypeStatus: String) {
        // The filter is saved before the request so that later refresh and load-more calls keep
        // it.
        this.taskTypeStatus = taskTypeStatus
        val postParam = App.getInstance().createParams()
        postParam["pageNo"] = index
        postParam["pageSize"] = "15"
        postParam["taskTypeStatus"] = taskTypeStatus

        var url = ""
        if (type == "\u6309\u9879\u76ee\u67e5\u770b") {
            url = HttpUrl.pageByProject
        } else {
            url = HttpUrl.pageByMonth
            postParam["selectDate"] = timerdate

        }
        HttpRequst.getInstance().go(url, postParam, object : HttpResponse<RoutineTaskListModel>() {
            override fun onResponse(model: RoutineTaskListModel?) {
                if (model != null && model.code == 200) {
                    // Page 1 replaces the list, while any later page appends to it.
                    if (index == 1) {
                        article.clear()
                    }
                    article.addAll(model.result?.data?.list!!)
                    // The adapter shares the article list, so it only needs the notification and
                    // the current filter.
                    adapter?.notifyDataSetChanged(taskTypeStatus)

                    if (article.size == 0) {
                        contentView.enmp_layout.visibility = View.VISIBLE
                    } else {
                        contentView.enmp_layout.visibility = View.GONE
                    }
                } else {
                    toast(model?.message)
                }
                // Both finish calls run whatever the outcome, so whichever indicator is active
                // stops after 500 ms.
                contentView.refreshLayout_early.finishLoadMore(500)
                contentView.refreshLayout_early.finishRefresh(500)

            }
        })
    }
}
