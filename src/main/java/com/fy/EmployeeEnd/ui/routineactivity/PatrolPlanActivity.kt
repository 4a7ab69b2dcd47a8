/*
 * Hosts a patrol or maintenance plan screen and fills one container with one of two fragments,
 * chosen by whether a date extra was passed. Without a date the first fragment gets the current
 * year; with a date the second gets that date. Tapping the period label opens a single-choice
 * picker of years or two-digit months, and each pick replaces the fragment with one for the new
 * value. init uses the fields that setParams reads from the intent.
 */
package com.fy.EmployeeEnd.ui.routineactivity

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils

import cn.qqtheme.framework.picker.SinglePicker

import com.fy.EmployeeEnd.R
import com.fy.userside.model.ParamsKey
import com.fy.userside.ui.fragment.PatrolplanOne_Fragment
import com.fy.userside.ui.fragment.PatrolplanTwo_Fragment

import core.library.com.base.BaseActivity

import kotlinx.android.synthetic.main.activity_patrol_plan.*

import java.util.ArrayList
import java.util.Calendar

class PatrolPlanActivity : BaseActivity() {
    var taskTypeStatus: String? = null
    var projectId: String? = null
    /**
     * Null and empty both mean year mode, because TextUtils.isEmpty treats them alike.
     */
    var date: String? = ""
    override fun setParams() {
        taskTypeStatus = intent.getStringExtra(ParamsKey.TASK_TYPE_STATUS_TOURCHECK)
        projectId = intent.getStringExtra("projectId")
        date = intent.getStringExtra("date")
        title = "巡视计划"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_patrol_plan
    }

    override fun init(savedInstanceState: Bundle?) {
        if (taskTypeStatus == ParamsKey.TASK_TYPE_STATUS_MAINTAIN) {
            setTitle("维护计划");
        }
        if (TextUtils.isEmpty(date)) {
            // Both extras must be present, since !! throws on null.
            replaceFragment(PatrolplanOne_Fragment.newInstance(taskTypeStatus!!, projectId!!, Calendar.getInstance().get(Calendar.YEAR).toString()));
            showpacke.setText(Calendar.getInstance().get(Calendar.YEAR).toString());
        } else {
            replaceFragment(PatrolplanTwo_Fragment.newInstance(taskTypeStatus!!, projectId!!, date!!));
            showpacke.setText(date);
        }
        initListener();
    }

    private fun initListener() {
        showpacke.setOnClickListener {
            pickshow();
        }
    }

    //用传入的Fragment替换内容容器中的Fragment
    fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager;
        val transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so only one plan fragment shows
        // at a time.
        transaction.replace(R.id.layout_content_fragment, fragment);
        transaction.commit();
    }

    //设置数据
    fun setTvData(projectName: String, address: String) {
        project_name.text = projectName;
        project_address.text = address;
    }

    private var picker: SinglePicker<String>? = null


    /**选择日期**/
    fun pickshow() {
        val firstData = ArrayList<String>();
        if (TextUtils.isEmpty(date)) {
            //yyyy
            val firstMin = 1995;
            // Years run from 1995 through five past the current year, so in 2024 that is 36
            // entries.
            val firstMax = Calendar.getInstance().get(Calendar.YEAR) + 5;
            for (i in firstMin..firstMax) {
                firstData.add(i.toString())
            }
        } else {
            //mm
            for (item in 1..12) {
                if (item < 10) {
                    firstData.add("0" + item.toString());
                } else {
                    firstData.add(item.toString());
                }
            }
        }

        // Built once and reused; date never changes after setParams, so the list from the first
        // call stays valid.
        if (picker==null){
           picker = SinglePicker(this, firstData);
        }
        picker!!.apply {
            setCanceledOnTouchOutside(false)
            // Picks the sixth entry from the end: the current year in year mode, or "07" in month
            // mode (index 6 of 12).
            setSelectedIndex(firstData.size - 6)
            setCycleDisable(true) //禁用循环
            setTextColor(Color.parseColor("#006F6B"), Color.parseColor("#006F6B"))
            setCancelTextColor(Color.parseColor("#006F6B"))
            setLabelTextColor(Color.parseColor("#006F6B"))
            setSubmitTextColor(Color.parseColor("#006F6B"))
            setCancelTextSize(18);
            setSubmitTextSize(18);
            setTextSize(17);

        }
        picker!!.setOnItemPickListener({ index, item ->
            if (TextUtils.isEmpty(date)) {
                // The picked year becomes both the label text and the new fragment's argument.
                showpacke.text = firstData[index]
                replaceFragment(PatrolplanOne_Fragment.newInstance(taskTypeStatus!!, projectId!!, showpacke.text.toString()));
            }else{
                // Keeps the part of the original date before its first hyphen and appends the
                // picked month, so "2023-05" with "11" becomes "2023-11". Date must contain a
                // hyphen, or substring(0, -1) throws.
                showpacke.text  = StringBuilder().append(date!!.substring(0,date!!.indexOf("-"))).append("-").append(firstData[index]).toString();
                replaceFragment(PatrolplanTwo_Fragment.newInstance(taskTypeStatus!!, projectId!!, showpacke.text.toString()));
            }

        })

        picker!!.show()

    }
}
