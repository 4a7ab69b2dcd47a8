/*
 * Builds a tabbed mailbox screen whose three pages each hold a Mailbox_Fragment created from one
 * of the titles. The fragments and the same titles array go to a pager adapter, and the tab bar is
 * then linked to the ViewPager so tab labels and page positions match.
 */
package com.fy.EmployeeEnd.ui.minefragment.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.SlidingFragmentPagerAdapter
import com.fy.EmployeeEnd.ui.minefragment.Mailbox_Fragment

import core.library.com.base.BaseActivity

import java.util.ArrayList

/**
 *  信箱列表
 */
class Mailbox_Activity : BaseActivity() {
    /**
     * Index order matters: each fragment at position i is created with titles[i], and the adapter
     * uses the same array for its tab labels.
     */
    private val titles = arrayOf("全部", "未读", "已读")
    var mFragments = ArrayList<Fragment>()
    override fun init(savedInstanceState: Bundle?) {
        initpage()
    }

    override fun setParams() {
        title = "我的信箱"
        SlidrBack = false
        ContentLayoutId = R.layout.mine_mailbox_activity
    }


    private fun initpage() {
        mFragments.add(Mailbox_Fragment.newInstance(titles[0]))
        mFragments.add(Mailbox_Fragment.newInstance(titles[1]))
        mFragments.add(Mailbox_Fragment.newInstance(titles[2]))
        val adapter = SlidingFragmentPagerAdapter(this.supportFragmentManager, mFragments, titles)
        findViewById<ViewPager>(R.id.viewpager_mailbox).adapter = adapter //给Viewpager设置适配器
        // With three pages, a limit of 2 keeps both other pages alive from any position, so no
        // page is rebuilt when switching tabs.
        findViewById<ViewPager>(R.id.viewpager_mailbox).offscreenPageLimit = 2 //设置viewpager保留界面不重新加载的页面数量
        findViewById<TabLayout>(R.id.tablayout_mailbox)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewpager_mailbox))//将TabLayout和ViewPager关联起来。
        // The indicator is sized to the tab content instead of the full tab width.
        findViewById<TabLayout>(R.id.tablayout_mailbox)?.setTabIndicatorFullWidth(false)
    }
}
