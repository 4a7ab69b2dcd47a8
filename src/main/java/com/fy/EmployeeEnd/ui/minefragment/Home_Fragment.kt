/*
 * Builds the home tab page: four list pages under a tab strip, plus a header showing the
 * employee's name, phone and avatar. setUpView first creates the pages and joins the pager to the
 * tabs, then requests the profile summary, whose reply fills the header views found by id.
 */
package com.fy.EmployeeEnd.ui.minefragment

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.SlidingFragmentPagerAdapter
import com.fy.EmployeeEnd.ui.homeactivity.homefragment.HomeList_Fragment
import com.fy.userside.model.CenterIndexModel
import com.fy.userside.rul.HttpUrl

import core.library.com.Utils.GlideUtils
import core.library.com.base.BaseFragment
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

class Home_Fragment : BaseFragment() {
    /**
     * Each title is both a tab label and the argument handed to its HomeList_Fragment, so labels
     * and lists stay paired by position.
     */
    private val titles = arrayOf("全部", "待处理", "处理中", "已处理")
    var mFragments = ArrayList<Fragment>()
    override fun setUpView() {
        initpage()

          getServiceData()
    }

    private fun initpage() {
        mFragments.add(HomeList_Fragment.newInstance(titles[0]))
        mFragments.add(HomeList_Fragment.newInstance(titles[1]))
        mFragments.add(HomeList_Fragment.newInstance(titles[2]))
        mFragments.add(HomeList_Fragment.newInstance(titles[3]))

        // childFragmentManager ties the page fragments to this fragment rather than to its
        // activity.
        val adapter = SlidingFragmentPagerAdapter(
            childFragmentManager,
            mFragments,
            titles
        )
        contentView?.findViewById<ViewPager>(R.id.viewpager)?.adapter = adapter
        // With four pages, a limit of 3 keeps every page alive while any one is shown, so
        // switching tabs does not rebuild a list.
        contentView?.findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = 3
        // setupWithViewPager takes the tab labels from the adapter's page titles, so it has to run
        // after the adapter is set.
        contentView?.findViewById<TabLayout>(R.id.tablayout)
            ?.setupWithViewPager(contentView?.findViewById<ViewPager>(R.id.viewpager))
        contentView?.findViewById<TabLayout>(R.id.tablayout)?.setTabIndicatorFullWidth(false)
    }



    override fun setParams(): Int {
        return R.layout.fragment_home
    }

    override fun onMultiClick(v: View) {

    }

    fun getServiceData() {
        HttpRequst.getInstance()
            .go(HttpUrl.centerindex, object : HttpResponse<CenterIndexModel>() {
                override fun onResponse(response: CenterIndexModel?) {

                    // A null reply or a non-200 code shows the server message instead, and the
                    // header keeps what it had.
                    if (response != null && response.code == 200) {
                        val data =
                            response.result?.data
                        contentView.findViewById<TextView>(R.id.reallyName).text =
                            data?.reallyName
                        contentView.findViewById<TextView>(R.id.telephone_tv).text =
                            data?.telephone
                        GlideUtils.loadCircleImage(
                            activity,
                            data?.employeeImages?.fileUrl,
                            contentView.findViewById<ImageView>(R.id.heard_image)
                        )

                    } else {
                        toast(response?.message)
                    }

                }
            })
    }
}
