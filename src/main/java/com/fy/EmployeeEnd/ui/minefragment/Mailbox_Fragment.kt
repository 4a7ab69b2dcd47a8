/*
 * Shows one filtered, paged list of mailbox letters with pull-to-refresh and load-more.
 * newInstance stores the filter type in the arguments; setUpView reads it back, attaches the
 * adapter over datalist and requests page 1. Refresh resets index to 1 and load-more increments it
 * before calling loadPage, whose callback clears datalist for page 1, appends otherwise, and steps
 * index back when a later page fails.
 */
package com.fy.EmployeeEnd.ui.minefragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.MailboxListAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.MailboxListModel
import com.fy.userside.rul.HttpUrl
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class Mailbox_Fragment : BaseFragment() {

    companion object {
        var KEY_TYPE: String = "type"
            private set

        /**
         * Any type other than the read and unread labels falls through to the third filter branch
         * in loadPage.
         */
        fun newInstance(type: String): Mailbox_Fragment {
            val fragment: Mailbox_Fragment = Mailbox_Fragment()
            val bundle: Bundle = Bundle()
            bundle.putString(KEY_TYPE, type)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    private lateinit var type: String

    override fun setUpView() {
        // Must be set before the first loadPage call below, because that method reads type.
        type = arguments?.get(KEY_TYPE) as String
        adapter = MailboxListAdapter(activity, datalist)
        contentView.findViewById<RecyclerView>(R.id.rlv_list).layoutManager =
            LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.rlv_list).adapter = adapter
        contentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout_early)
            .setOnRefreshListener {
                // Refresh restarts from page 1, so the response clears the list before adding.
                index = 1
                loadPage(index, "10")
            }
        contentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout_early)
            .setOnLoadMoreListener {
                // Incremented before the request: for example from 2 to 3, and back to 2 if page 3
                // fails.
                index++
                loadPage(index, "10")
            }
        loadPage(index, "10")
    }

    override fun setParams(): Int {
        return R.layout.fragment_milbox_list_
    }


    var adapter: MailboxListAdapter? = null
    /**
     * Filled in place by loadPage; the adapter is given this list once in setUpView, and the list
     * object is never replaced.
     */
    private val datalist = ArrayList<MailboxListModel.MailboxFiyoungLetterPageModelLsit>()
    var index: Int = 1

    //分类：全部 已读 未读
    fun loadPage(pageNo: Int, pageSize: String) {
        // Starts from the app's common request parameters and adds paging and the read-status
        // filter.
        val map: HashMap<String, Any> = App.instance.createParams()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        if (type == "已读") {
            map.put("letterViewStatus", "letter_status_read")
        } else if (type == "未读") {
            map.put("letterViewStatus", "letter_status_unread")
        } else {
            map.put("letterViewStatus", "")
        }

        HttpRequst.getInstance().go(
            HttpUrl.pageLetter,
            map,
            object : HttpResponse<MailboxListModel>() {
                override fun onResponse(model: MailboxListModel?) {
                    if (model != null && model.code == 200) {
                        // Page 1 replaces the list, and later pages are appended to it.
                        if (pageNo == 1) {
                            datalist.clear()
                        }
                        // A reply with no list, such as an empty mailbox, adds nothing.
                        model.result?.data?.list?.let { datalist.addAll(it) }
                        adapter?.notifyDataSetChanged()
                    } else {
                        toast(model?.message)
                        // A page that failed to load is asked for again by the next load-more.
                        if (pageNo > 1) index = pageNo - 1
                    }
                    // Both finish calls run whichever gesture started the load, so neither
                    // indicator stays spinning.
                    contentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout_early)
                        .finishLoadMore()
                    contentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout_early)
                        .finishRefresh()
                }

                override fun onError(e: Exception?, state: String?) {
                    // Network failures roll index back the same way as a non-200 reply.
                    if (pageNo > 1) index = pageNo - 1
                    contentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout_early)
                        .finishLoadMore()
                    contentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout_early)
                        .finishRefresh()
                }
            })


    }

}
