/*
 * Routine task screen with two pages, each a RoutineTaskList_Fragment made from one of the titles.
 * The pages live in a ViewPager linked to a TabLayout. A page listener switches the two indicator
 * views so that po_one shows on page 0 and po_two on page 1. The weihu and xunshi buttons swap
 * their colours and make both list fragments reload with a task type string, so both pages always
 * show the same type.
 */
package com.fy.EmployeeEnd.ui.minefragment

import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.SlidingFragmentPagerAdapter
import com.fy.EmployeeEnd.ui.routineactivity.routinefragment.RoutineTaskList_Fragment

import core.library.com.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_routine_task_.view.*

class RoutineTask_Fragment : BaseFragment() {
    // These references are kept so the button handlers can call getservice on each page directly.
    // They stay null until initpage runs.
    private var fragmentone: RoutineTaskList_Fragment? = null
    private var fragmenttwo: RoutineTaskList_Fragment? = null
    // The order of this list is the page order: index 0 is fragmentone and index 1 is fragmenttwo.
    var mFragments = ArrayList<Fragment>()
    // Each title is used twice, as the newInstance argument and as the tab label through the
    // adapter, so its index must match mFragments.
    private val titles = arrayOf("按项目查看", "按月查看")
    override fun setParams() = R.layout.fragment_routine_task_

    override fun setUpView() {
        // initpage must run first, because the button handlers in initView dereference the
        // fragments it creates.
        initpage()
        initView()
    }

    private fun initpage() {

        fragmentone = RoutineTaskList_Fragment.newInstance(titles[0])
        fragmenttwo = RoutineTaskList_Fragment.newInstance(titles[1])
        mFragments.add(fragmentone!!)
        mFragments.add(fragmenttwo!!)
        // The indicators start in the page 0 state because the pager opens on position 0.
        contentView?.po_one?.visibility = View.VISIBLE
        contentView?.po_two?.visibility = View.INVISIBLE

        contentView?.viewpager_routinetask?.adapter = SlidingFragmentPagerAdapter(childFragmentManager, mFragments, titles)
        // A limit of 1 keeps one page on each side of the current one. With two pages, both
        // fragments stay created.
        contentView?.viewpager_routinetask?.offscreenPageLimit = 1

        //关联tabLayout和ViewPager
        contentView?.viewpager_routinetask?.let {
            contentView?.tablayout_routinetask?.setupWithViewPager(it)
        }

        contentView?.viewpager_routinetask?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Any position other than 0 is treated as the second page. That holds only while
                // there are exactly two pages.
                if (position == 0) {
                    contentView?.po_one?.visibility = View.VISIBLE
                    contentView?.po_two?.visibility = View.INVISIBLE
                } else {
                    contentView?.po_one?.visibility = View.INVISIBLE
                    contentView?.po_two?.visibility = View.VISIBLE
                }
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })
        contentView?.tablayout_routinetask?.setTabIndicatorFullWidth(false)

    }
     private fun initView(){
         // The pressed button turns white with a #006F6B text colour and the other button takes
         // the inverse colours.
         contentView.weihu_btn.setOnClickListener {
             contentView.weihu_btn.setBackgroundColor(Color.parseColor("#ffffff"))
             contentView.weihu_btn.setTextColor(Color.parseColor("#006F6B"))
             contentView.xunshi_btn.setBackgroundColor(Color.parseColor("#006F6B"))
             contentView.xunshi_btn.setTextColor(Color.parseColor("#ffffff"))
             // Both fragments are refreshed, not just the visible one, so switching tabs
             // afterwards still shows the chosen task type.
             fragmentone!!.getservice(1, "task_type_status_maintain")
             fragmenttwo!!.getservice(1, "task_type_status_maintain")
         }
         contentView.xunshi_btn.setOnClickListener {
             contentView.xunshi_btn.setBackgroundColor(Color.parseColor("#ffffff"))
             contentView.xunshi_btn.setTextColor(Color.parseColor("#006F6B"))
             contentView.weihu_btn.setBackgroundColor(Color.parseColor("#006F6B"))
             contentView.weihu_btn.setTextColor(Color.parseColor("#ffffff"))
             fragmentone!!.getservice(1, "task_type_status_tourcheck")
             fragmenttwo!!.getservice(1, "task_type_status_tourcheck")
         }
     }

}
