/*
 * Shows one status tab of a paged declaration list in a pull-to-refresh RecyclerView. newInstance
 * stores a tab label, and loadPage turns that label into a status filter. setUpView binds the
 * adapter to article and wires refresh and load-more. All loading goes through loadPage, which
 * requests one page and merges the reply into article. index is the last page asked for: refresh
 * and onResume reset it to 1, load-more raises it, and failed requests lower it again. setUpView
 * must run before loadPage, because loadPage reads the lateinit type.
 */
package com.fy.EmployeeEnd.ui.homeactivity.homefragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.HomeListAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.HomeListModel
import com.fy.userside.rul.HttpUrl
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class HomeList_Fragment : BaseFragment() {
    private var adapter: HomeListAdapter? = null
    /**
     * Changed in place by loadPage: it is cleared when page 1 comes back and appended to for later
     * pages.
     */
    var article: ArrayList<HomeListModel.HomeListItemModel> = ArrayList()
    /**
     * Page number last requested, counted from 1.
     */
    var index = 1
    companion object {
        val KEY_TYPE = "type"

        /**
         * The type string must be one of the tab labels checked in loadPage, or no status
         * filter is sent.
         */
        fun newInstance(type: String): HomeList_Fragment {
            val fragment = HomeList_Fragment()
            val bundle = Bundle()
            bundle.putString(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var type: String

    /**
     * Each resume starts again from page 1, so rows loaded by scrolling are replaced once that
     * reply arrives.
     */
    override fun onResume() {
        super.onResume()
        index=1
        loadPage(index,"10")
    }
    override fun setUpView() {
        // Sets type, which loadPage needs before it can build any request.
        type = arguments?.get(KEY_TYPE) as String
        adapter = HomeListAdapter(article)
        getContentView().findViewById<RecyclerView>(R.id.rlv_list).layoutManager = LinearLayoutManager(activity)
        getContentView().findViewById<RecyclerView>(R.id.rlv_list).adapter = adapter

        // Refresh restarts at page 1, and the page-1 reply clears article before adding rows.
        getContentView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_early).setOnRefreshListener{
            index=1
            loadPage(index,"10")
        }
        // Load-more asks for the page after index. For example, with index at 3, page 4 is
        // requested, and a failure sets index back to 3 so the next load-more asks for 4 again.
        getContentView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_early).setOnLoadMoreListener{
            index+=1
            loadPage(index,"10")
        }
        loadPage(index,"10")
    }

    override fun setParams(): Int = R.layout.fragment_home_list_

    fun getAdapter(): HomeListAdapter? {
        return adapter
    }

    fun setAdapter(adapter: HomeListAdapter?) {
        this.adapter = adapter
    }


    /**
     * pageNo goes into the params map as a number and pageSize as a string, together with an
     * optional status filter.
     */
    fun loadPage(pageNo: Int, pageSize: String) {
        val map = App.instance.createParams()
        map["pageNo"] =pageNo
        map["pageSize"] =pageSize

        // Only the three labels checked here map to status values; any other label leaves
        // declarationDealStatus out of the request.
        if (type.equals("待处理")){
            map["declarationDealStatus"] = "declaration_deal_status_not"
        }else if (type.equals("处理中")){
            map["declarationDealStatus"] = "declaration_deal_status_in"
        }else if (type.equals("已处理")){
            map["declarationDealStatus"] = "declaration_deal_status_finish"
        }



        HttpRequst.getInstance().go(HttpUrl.pageDeclarationList, map, object : HttpResponse<HomeListModel>() {
            override fun onResponse(re: HomeListModel?) {
                if (re != null && re.code == 200) {

                    // Only the first page replaces the list and later pages append, so a refresh
                    // does not duplicate rows.
                    if (pageNo==1){
                        article.clear()
                    }

                    // A reply with no list adds nothing.
                    val list = re.result?.data?.list
                        list?.let { article.addAll(it) }
                        adapter?.notifyDataSetChanged()

                        // The empty view follows the whole merged list, not this page alone: an
                        // empty page 3 after two full pages keeps it hidden.
                        if (article.size==0){
                            getContentView().findViewById<View>(R.id.enmp_layout).visibility=View.VISIBLE
                        }else{
                            getContentView().findViewById<View>(R.id.enmp_layout).visibility=View.GONE
                        }
                }else{
                    toast(re?.message)
                    // A page that failed to load is asked for again by the next load-more.
                    if (pageNo > 1) index = pageNo - 1
                }
                // Both finish calls run after every reply, because one callback serves refresh and
                // load-more alike; 500 is the delay passed to each.
                getContentView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_early).finishLoadMore(500)
                getContentView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_early).finishRefresh(500)
            }

            override fun onError(e: Exception?, state: String?) {
                // Errors roll index back as a failed reply does, but show no message.
                if (pageNo > 1) index = pageNo - 1
                getContentView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_early).finishLoadMore(500)
                getContentView().findViewById<SmartRefreshLayout>(R.id.refreshLayout_early).finishRefresh(500)
            }
        })
    }
}
