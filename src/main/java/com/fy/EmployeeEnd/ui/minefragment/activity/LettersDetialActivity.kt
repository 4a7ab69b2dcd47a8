/*
 * Shows a single letter whose id arrives in the "letterId" intent extra. init wires a three-column
 * grid to an adapter built over the shared image list, then starts the findLetter request.
 * findLetter fills the title, nickname, content and send-time views from the reply and appends any
 * attached images to that same list before notifying the adapter. A separate tap handler on the
 * detail label shows or hides the extra layout and swaps the label text.
 */
package com.fy.EmployeeEnd.ui.minefragment.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.LettersGridAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.LettersDetialModel
import com.fy.userside.rul.HttpUrl

import core.library.com.base.BaseActivity
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import java.util.ArrayList

class LettersDetialActivity : BaseActivity() {

    private var adapter: LettersGridAdapter? = null
    /**
     * The adapter receives this list instance, so adding to it and then notifying is how new
     * images reach the grid; assigning a different list would leave the adapter on the old one.
     */
    var image = ArrayList<LettersDetialModel.LetterImageDataModel>()
    override fun init(savedInstanceState: Bundle?) {
        adapter = LettersGridAdapter(this, image)
        findViewById<RecyclerView>(R.id.letters_lsit_iamge).layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.letters_lsit_iamge).adapter = adapter
        var letterId: String = intent.getStringExtra("letterId")
        findLetter(letterId)

        findViewById<TextView>(R.id.detial_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Any state other than VISIBLE, including INVISIBLE, takes the else branch and
                // becomes VISIBLE with the label set to hide.
                if (findViewById<LinearLayout>(R.id.show_layout_timer).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.show_layout_timer).visibility = View.GONE
                    findViewById<TextView>(R.id.detial_tv).text = "详情"
                } else {
                    findViewById<LinearLayout>(R.id.show_layout_timer).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.detial_tv).text = "隐藏"
                }
            }

        })


    }

    override fun setParams() {
        title = "信箱详情"
        SlidrBack = true
        ContentLayoutId = R.layout.activity_letters_detial
    }

    fun findLetter(letterId: String) {
        var params = App.getInstance().createParams()
        params["id"] = letterId
        HttpRequst.getInstance().go(
            HttpUrl.findLetterByID,
            params,
            object : HttpResponse<LettersDetialModel>() {
                override fun onResponse(t: LettersDetialModel?) {
                    if (t != null && t.code == 200) {
                        // When result, data or letter is null, the safe calls pass null to each
                        // setText instead of halting the remaining updates.
                        var data: LettersDetialModel.LettersDetialDataModel? = t.result?.data

                        findViewById<TextView>(R.id.title_tv).text = data?.letter?.title
                        findViewById<TextView>(R.id.nickName).text = data?.customerNickName
                        findViewById<TextView>(R.id.nickName_tv).text = data?.customerNickName
                        findViewById<TextView>(R.id.content).text = data?.letter?.content
                        findViewById<TextView>(R.id.send_time).text= data?.letter?.sendTime
                        // Images are added only when the list is present and non-empty; they are
                        // appended to whatever the shared list already holds, and the adapter is
                        // notified only in that case.
                        if (data?.letterImage != null) {
                            if (data?.letterImage!!.size > 0 ) {
                                image.addAll(data?.letterImage!!)
                                adapter?.notifyDataSetChanged()
                            }
                        }

                    } else {
                        // A null reply also lands here, hence the safe call on message.
                        toast(t?.message)
                    }
                }
            })
    }
}
