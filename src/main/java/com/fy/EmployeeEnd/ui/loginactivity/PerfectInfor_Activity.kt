/*
 * Collects a new employee's profile (name, age, education, years of work, work abilities,
 * self-evaluation, gender) and their photos, then sends them to the completeInfomation endpoint.
 * Dictionary lists from getDictList fill the work-ability list and the education picker. Photos
 * come back from PictureSelector through onActivityResult under distinct request codes and go into
 * IDCardList, workimage or otherimage. On submit, completeInfomation validates the form and starts
 * a chain: submit_IdCard, then submit_Image, then submitImage, then submitData. Each upload stage
 * collects server image ids into a comma-joined string field that the final request reads.
 */
package com.fy.EmployeeEnd.ui.loginactivity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import cn.qqtheme.framework.picker.SinglePicker

import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.adapter.PerfectinItemAdapter
import com.fy.EmployeeEnd.adapter.PerfectinforAdapter
import com.fy.EmployeeEnd.app.App
import com.fy.userside.model.AllDetialModel
import com.fy.userside.model.DictionModel
import com.fy.userside.rul.HttpUrl
import com.orhanobut.logger.Logger
import com.wildma.pictureselector.PictureSelector

import core.library.com.Utils.GlideUtils
import core.library.com.base.BaseActivity
import core.library.com.base.BaseDialog
import core.library.com.http.BaseModel
import core.library.com.http.HttpRequst
import core.library.com.http.HttpResponse

import java.util.Calendar

class PerfectInfor_Activity : BaseActivity() {
    /**
     * Request codes for PictureSelector, matched in onActivityResult; the six values 21, 22, 23,
     * 24, 25 and 32 differ, so each result reaches exactly one branch.
     */
    companion object {
        var SELECT_REQUEST_CODE = 21; //身份证正面
        var SELECT_REQUEST_CODEONE = 22; //反面
        @JvmField
        var SELECT_REQUEST_CODETWO = 23; //电工证
        @JvmField
        var SELECT_REQUEST_CODEFOUR = 25;
        @JvmField
        var SELECT_REQUEST_CODETHREE = 24; //其他资质
        @JvmField
        var SELECT_REQUEST_CODEFIVE = 32; //其他资质

    }

    /**
     * Shows the work-ability dictionary entries held in article; completeInfomation reads them
     * back through adapter.data.
     */
    private var adapter: PerfectinforAdapter? = null;

    /**
     * Filled by getDictType("work_ability_status") at startup; refreshList replaces single entries
     * in place.
     */
    var article = arrayListOf<DictionModel.DictionResultModel.DictionDataModel>()
    /**
     * Ends with the placeholder entry added in init, and new picks are inserted before it, so size
     * - 1 is the number of real photos.
     */
    var workimage = arrayListOf<String>();//用于选择和显示用
    /**
     * Slot 0 holds the front, slot 1 the back; a new pick of a side replaces its slot, and
     * completeInfomation requires both.
     */
    var IDCardList = arrayListOf("", "");//身份证集合
    /**
     * Uses the same placeholder-last layout as workimage; uploading it is optional.
     */
    var otherimage = arrayListOf<String>();//其他照片

    /**
     * Set only by the education picker; completeInfomation refuses to submit while it is empty.
     */
    var educationId: String? = null;

    private var workadapter: PerfectinItemAdapter? = null;

    private var otherdapter: PerfectinItemAdapter? = null;
    var telephone: String? = null;
    var password: String? = null;
    /**
     * Row reported by whichever image adapter called back last; the CODEFOUR and CODEFIVE results
     * overwrite that row, and -1 means none was reported.
     */
    var imageindex: Int = -1;
    /**
     * These three hold comma-joined server ids from the upload stages and are read by submitData.
     */
    var otherImageIds: String? = "";
    var zhengshu: String? = "";
    var idcardid: String? = "";
    /**
     * Comma-joined work-ability values built by completeInfomation just before the upload chain
     * starts.
     */
    private var workid: String = "";
    override fun init(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.xueli_tv).setOnClickListener {
            getDictType("education_status")
        }
        // The adapter holds a reference to article itself, so later additions only need
        // notifyDataSetChanged.
        adapter = PerfectinforAdapter(article, this);
        findViewById<RecyclerView>(R.id.list_data).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_data).adapter = adapter;
        findViewById<RecyclerView>(R.id.list_data).isNestedScrollingEnabled=false;

        // The placeholder must go in before any photo, because onActivityResult inserts at size -
        // 1 to keep it last.
        workimage.add("添加")
        workadapter = PerfectinItemAdapter(this, this.workimage);
        findViewById<RecyclerView>(R.id.work_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.work_list).adapter = workadapter
        findViewById<RecyclerView>(R.id.work_list).isNestedScrollingEnabled=false;
        // The adapter reports a tapped row here so a replacement photo can be written back to that
        // row.
        workadapter!!.setCallBackIndex(object : PerfectinItemAdapter.CallBackIndex {
            override fun onCallBackIndex(index: Int) {
                this@PerfectInfor_Activity.imageindex = index;
            }
        });

        otherimage.add("添加")
        otherdapter = PerfectinItemAdapter(this, this.otherimage, "start");
        findViewById<RecyclerView>(R.id.other_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.other_list).adapter = otherdapter
        findViewById<RecyclerView>(R.id.other_list).isNestedScrollingEnabled=false;

        otherdapter!!.setCallBackIndex(object : PerfectinItemAdapter.CallBackIndex {
            override fun onCallBackIndex(index: Int) {
                this@PerfectInfor_Activity.imageindex = index;
            }
        });
        // Validation and the whole upload chain start from this one button.
        findViewById<Button>(R.id.submit_button).setOnClickListener {
            completeInfomation();
        }
        initListener();
        // Loads the work-ability list at startup; the education list is fetched on each tap of
        // xueli_tv instead.
        getDictType("work_ability_status");
    }

    private fun initListener() {
        // Each image has an add control and a modify control, and both open the same picker (see
        // onMultiClick).
        findViewById<ImageView>(R.id.add_card_image).setOnClickListener(this);
        findViewById<Button>(R.id.xiugai_card_iamge).setOnClickListener(this);
        findViewById<ImageView>(R.id.add_car_iamgeBacl).setOnClickListener(this);
        findViewById<Button>(R.id.xiugai_cardBack).setOnClickListener(this);
        findViewById<ImageView>(R.id.Add_certificate).setOnClickListener(this);
        findViewById<Button>(R.id.certificate_btn).setOnClickListener(this);
        findViewById<ImageView>(R.id.add_other_image).setOnClickListener(this);
        findViewById<Button>(R.id.other_image_btn).setOnClickListener(this);
    }

    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        // Front and back ID, certificate and other photo each map to their own request code; the
        // matching onActivityResult branch shows or stores the picked image.
        when (v?.id) {
            R.id.add_card_image, R.id.xiugai_card_iamge -> {
                PictureSelector.create(this, SELECT_REQUEST_CODE).selectPicture(false, 200, 200, 1, 1)
            }
            R.id.Add_certificate, R.id.certificate_btn -> {
                PictureSelector.create(this, SELECT_REQUEST_CODETWO).selectPicture(false, 200, 200, 1, 1)
            }
            R.id.add_car_iamgeBacl, R.id.xiugai_cardBack -> {
                PictureSelector.create(this, SELECT_REQUEST_CODEONE).selectPicture(false, 200, 200, 1, 1)
            }
            R.id.add_other_image, R.id.other_image_btn -> {
                PictureSelector.create(this, PerfectInfor_Activity.SELECT_REQUEST_CODETHREE).selectPicture(false, 200, 200, 1, 1);

            }
        }
    }

    override fun setParams() {
        title = "完善信息"
        // submitData sends both values with !!, so this screen expects them in the starting
        // Intent.
        telephone = intent.getStringExtra("telephone");
        password = intent.getStringExtra("password");
        ContentLayoutId = R.layout.activity_perfect_infor_;
    }

    /**
     * Replaces one work-ability entry and redraws the list; completeInfomation later sends the
     * dictValue of each entry whose isNewRecord is true.
     */
    fun refreshList(index: Int, isnew: DictionModel.DictionResultModel.DictionDataModel) {
        this.article.set(index, isnew);
        adapter?.notifyDataSetChanged();
    }

    /**
     * The dictType decides where the reply goes. "education_status" opens the picker; any other
     * type is appended to article, so calling it twice with the same type would list the entries
     * twice.
     */
    fun getDictType(dictType: String) {
        showLoading();
        var params = App.getInstance().createParams();
        params.put("dictType", dictType);
        HttpRequst.getInstance().go(HttpUrl.getDictList, params, object : HttpResponse<DictionModel>() {
            override fun onResponse(response: DictionModel?) {
                if (response?.code == 200) {
                    if (dictType == "education_status") {
                        // A 200 reply without result data throws instead of showing the picker.
                        pickshow(response?.result?.data ?: throw NullPointerException())
                    } else {
                        // Loading is cancelled after either branch; a code other than 200 only
                        // shows the server message.
                        this@PerfectInfor_Activity.article.addAll(response?.result?.data ?: throw NullPointerException());
                        adapter?.notifyDataSetChanged();
                    }
                } else {
                    toast(response?.message);
                }
                cancelLoading();
            }

            override fun onError(ex: Exception?, parse: String?) {
                cancelLoading()
                toast(parse)
            }
        })
    }

    private var picker: SinglePicker<String>? = null

    fun pickshow(diction: List<DictionModel.DictionResultModel.DictionDataModel>) {
        val data = ArrayList<String>()
        // Builds the picker's labels from treeNames, with one label per dictionary entry in the
        // same order, so the picked index also indexes diction.
        for ((index, value) in diction.withIndex()) {
            data.add(value.treeNames!!)
        }
        // The picker is built from the first list it receives and reused on later calls, which
        // only set its listeners again.
        if (picker == null) {
            picker = SinglePicker(this, data)
        }
        picker?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                picker
            }
        })
        picker?.setCanceledOnTouchOutside(false)
        // Starts at the last entry: 4 entries select index 3, and an empty list selects 0.
        picker?.setSelectedIndex(if (data.size > 0) data.size - 1 else 0)
        picker?.setCycleDisable(true)
        picker?.setOnItemPickListener(object : SinglePicker.OnItemPickListener<String> {
            // Stores the dictValue as educationId for submission and shows the matching label in
            // xueli_tv.
            override fun onItemPicked(index: Int, item: String?) {
                var textView: TextView = this@PerfectInfor_Activity.findViewById(R.id.xueli_tv)
                textView.text = diction[index].treeNames;
                educationId = diction[index].dictValue;
            }

        })
        picker?.show()
    }

    /**
     * Every branch ignores a null Intent, so a cancelled pick leaves the previous state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_REQUEST_CODE) {//身份证正面
            if (data != null) {
                val imagePath = data.getStringExtra("image_Path");
                GlideUtils.loadImage(this, imagePath, this.findViewById<ImageView>(R.id.Positive_Card))
                this.findViewById<ImageView>(R.id.add_card_image).visibility = View.GONE;
                this.findViewById<Button>(R.id.xiugai_card_iamge).visibility = View.VISIBLE;
                // The matching add button is hidden and its modify button shown, so a later pick
                // of this side overwrites the slot.
                IDCardList[0] = imagePath;
            }
        } else if (requestCode == SELECT_REQUEST_CODEONE) {//反面
            if (data != null) {
                val imagePath = data.getStringExtra("image_Path");
                GlideUtils.loadImage(this, imagePath, this.findViewById<ImageView>(R.id.Back_ImageView))
                this.findViewById<ImageView>(R.id.add_car_iamgeBacl).visibility = View.GONE;
                this.findViewById<Button>(R.id.xiugai_cardBack).visibility = View.VISIBLE;
                IDCardList[1] = imagePath;
            }
        } else if (requestCode == SELECT_REQUEST_CODETWO) {//工作资质
            if (data != null) {
                val imagePath = data.getStringExtra("image_Path");
                // Inserting at size - 1 puts the photo just before the placeholder: with
                // [placeholder] the photo lands at 0 and the placeholder moves to 1.
                workimage.add(workimage.size - 1, imagePath);
                workadapter!!.notifyDataSetChanged();
            }
        } else if (requestCode == SELECT_REQUEST_CODETHREE) {//其他资质
            if (data != null) {
                val imagePath = data.getStringExtra("image_Path");
                otherimage.add(otherimage.size - 1, imagePath);
                otherdapter!!.notifyDataSetChanged();
            }
        } else if (requestCode == SELECT_REQUEST_CODEFOUR) {//更改照片
            if (data != null) {
                var imagePath = data.getStringExtra("image_Path");
                // With no row reported yet, only the list is redrawn and the picked image is
                // dropped.
                if (this.imageindex != -1) {
                    this.workimage.set(imageindex, imagePath);
                }
                workadapter!!.notifyDataSetChanged()
            }
        } else if (requestCode == SELECT_REQUEST_CODEFIVE) {//更改其他照片
            if (data != null) {
                var imagePath = data.getStringExtra("image_Path");
                if (this.imageindex != -1) {
                    this.otherimage.set(this.imageindex, imagePath);
                }
                otherdapter!!.notifyDataSetChanged();
            }
        }
    }

    fun completeInfomation() {
        var workAbilities = arrayListOf<String>();
        workAbilities.clear();
        // Only entries marked isNewRecord count as chosen abilities; entries without a dictValue
        // are skipped.
        for (item in adapter!!.data) {
            if (item.isNewRecord) {
                item.dictValue?.let { workAbilities.add(it) }
            }
        }
        // The checks run in a fixed order, and the first failing one shows its message and returns
        // before any upload starts.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.reallyName).text.toString())) {
            toast("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.birthday_edi).text.toString())) {
            toast("年龄不能为空");
            return;
        }
        if (TextUtils.isEmpty(educationId)) {
            toast("请选择学历");
            return;
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.workingEmploymentDate).text.toString())) {
            toast("请输入工作年限");
            return;
        }

        if (workAbilities.size == 0) {
            toast("工作能力不能为空");
            return;
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.selfEvaluation).text.toString())) {
            toast("请输入自我评价");
            return;
        }
        // An empty slot means that side of the ID card was never picked.
        if (IDCardList.contains("")) {
            toast("请上传身份证正反面两张");
            return;
        }

        // Only the placeholder is left, so no certificate photo has been added.
        if (workimage.size - 1 == 0) {
            toast("请上传电工证书");
            return;
        }
        // Cuts the brackets from the list text: ["3", "7"] prints as "[3, 7]" and becomes "3, 7",
        // and submitData strips the spaces to send "3,7".
        workid = workAbilities.toString().substring(workAbilities.toString().indexOf("[") + 1, workAbilities.toString().indexOf("]"));
        submit_IdCard();
    }

    //提交信息请求
    fun submitData(index: String) {
        // The index argument is only logged; it is "1" when there were no other photos and "2"
        // after they were uploaded.
        Logger.e("***********" + index)
        var params = App.getInstance().createParams();
        // Sends the credentials passed from the earlier screen along with the profile.
        params.put("telephone", telephone!!);
        params.put("password", password!!);
        params.put("agreement", "同意")

        var calendar = Calendar.getInstance();
        //当前的年份
        var year = calendar.get(Calendar.YEAR);
        // The field takes an age, so the year of birth is the current year minus it; an age of 30
        // gives that year as the current year minus 30, sent with "-01-01" appended. Text that is
        // not a number throws here.
        var birth: String = (year - findViewById<EditText>(R.id.birthday_edi).text.toString().toInt()).toString();
        params.put("reallyName", findViewById<EditText>(R.id.reallyName).text.toString())
        params.put("birthday", birth + "-01-01");
        params.put("educationStatus", educationId!!);
        // Gender goes as 1 when the male button is checked and 0 otherwise, including when neither
        // is checked.
        if (findViewById<RadioButton>(R.id.rb_male).isChecked) {
            params.put("genderStatus", 1)
        } else {
            params.put("genderStatus", 0)
        }
        // The field takes years of work, turned into a starting year the same way as the birthday.
        params.put("workingEmploymentDate", (year - findViewById<EditText>(R.id.workingEmploymentDate).text.toString().toInt()).toString() + "-01-01");

        // Removing spaces turns the "a, b" text from the list into "a,b"; the same is done for
        // each id field below.
        params.put("workAbilityStatus", workid.replace(" ", ""));

        params.put("selfEvaluation", findViewById<EditText>(R.id.selfEvaluation).text.toString());

        params.put("employeeIDcardImages", idcardid!!.replace(" ", ""));

        params.put("electricianLicenseImages", zhengshu!!.replace(" ", ""));

        // Other licence images are sent only when submitImage uploaded some.
        if (!TextUtils.isEmpty(otherImageIds!!)) {
            params.put("otherLicenseImages", otherImageIds!!.replace(" ", ""));
        }
        // On 200 a success dialog is shown; any other code shows the server message and the screen
        // stays open.
        HttpRequst.getInstance().go(HttpUrl.completeInfomation, params, object : HttpResponse<BaseModel>() {
            override fun onResponse(response: BaseModel?) {
                if (response?.code == 200) {
                    this@PerfectInfor_Activity.toast("成功");
                    // The dialog is built with clos_image as its only clickable view, and the when
                    // below reacts to that view alone.
                    var dialog = BaseDialog(this@PerfectInfor_Activity, R.layout.success_dialog1, intArrayOf(R.id.clos_image));
                    dialog.setOnCenterItemClickListener(object : BaseDialog.OnCenterItemClickListener {
                        override fun OnCenterItemClick(dialog: BaseDialog, view: View?) {
                            when (view?.id) {
                                R.id.clos_image -> {
                                    dialog.dismiss();
                                    this@PerfectInfor_Activity.finish();
                                    // Closing the success dialog also closes the earlier
                                    // registration screens still open, through their static instances.
                                    Register_Activity.instance?.finish();
                                    ServiceAgree_Activity.instance?.finish();
                                }
                            }
                        }

                    });
                    dialog.show();
                    // The message text is set after show(), and this branch shows it.
                    dialog.setText(R.id.successfulText, "我公司将在10个工作日内进行审核");
                } else {
                    this@PerfectInfor_Activity.toast(response?.message)
                }
                cancelLoading()
            }

            override fun onError(ex: Exception?, parse: String?) {
                cancelLoading()
                toast(parse)
            }
        })
    }

    //上传身份证正反面
    fun submit_IdCard() {
        // Loading is shown once here for the whole chain; cancelLoading runs when the profile
        // reply arrives or when any upload fails or is refused.
        showLoading();
        // The list is local to this call, and each upload callback appends to it, so ids are
        // joined in the order the replies arrive.
        var imageList = arrayListOf<String>();
        imageList.clear();
        for (item in IDCardList) {
            // Both ID uploads start at once, one per slot, and neither waits for the other.
            HttpRequst.getInstance().upload(HttpUrl.upload, item, object : HttpResponse<AllDetialModel>() {
                override fun onResponse(response: AllDetialModel?) {
                    super.onResponse(response)
                    if (response?.code == 200) {
                        imageList.add(response!!.result?.data?.id ?: throw NullPointerException());
                        // Moves to the next stage only when every ID image has returned an id; a
                        // reply with a code other than 200 stops the chain with its message.
                        if (imageList.size == IDCardList.size) {
                            // Joins the ids as "id1, id2" without brackets; submitData removes the
                            // spaces.
                            idcardid = imageList.toString().substring(imageList.toString().indexOf("[") + 1, imageList.toString().indexOf("]"));
                            this@PerfectInfor_Activity.submit_Image();
                        }
                    } else {
                        cancelLoading()
                        toast(response?.message)
                    }
                }

                override fun onError(ex: Exception?, parse: String?) {
                    super.onError(ex, parse)
                    cancelLoading();
                }
            })
        }
    }

    //上传工作资质
    fun submit_Image() {
        // Runs only after both ID ids are stored; loading is still showing from submit_IdCard.
        var imageList = arrayListOf<String>();
        imageList.clear();
        for (item in workimage) {
            // The placeholder is skipped, so exactly workimage.size - 1 uploads start.
            if (item != "添加") {
                HttpRequst.getInstance().upload(HttpUrl.upload, item, object : HttpResponse<AllDetialModel>() {
                    override fun onResponse(response: AllDetialModel?) {
                        super.onResponse(response)
                        if (response?.code == 200) {
                            imageList.add(response!!.result?.data?.id ?: throw NullPointerException());
                            // The count target excludes the placeholder: placeholder plus 2 photos
                            // gives size 3, so the stage waits for 2 ids.
                            if (imageList.size == workimage.size - 1) {
                                Logger.e("=====================" + imageList.toString().substring(imageList.toString().indexOf("[") + 1, imageList.toString().indexOf("]")))
                                // Stores the certificate ids and moves on to the optional other
                                // photos.
                                this@PerfectInfor_Activity.zhengshu = imageList.toString().substring(imageList.toString().indexOf("[") + 1, imageList.toString().indexOf("]"));
                                this@PerfectInfor_Activity.submitImage();
                            }
                        } else {
                            cancelLoading()
                            toast(response?.message)
                        }
                    }

                    override fun onError(ex: Exception?, parse: String?) {
                        super.onError(ex, parse)
                        cancelLoading();
                    }
                })
            }
        }
    }

    //上传其他资质
    fun submitImage() {
        // With only the placeholder in otherimage, nothing is uploaded and the profile is sent
        // straight away, leaving otherImageIds empty.
        if (otherimage.size - 1 == 0) {
            submitData("1");
            return;
        }
        var imageList = arrayListOf<String>();
        imageList.clear();
        for (item in otherimage) {
            if (item != "添加") {
                HttpRequst.getInstance().upload(HttpUrl.upload, item, object : HttpResponse<AllDetialModel>() {
                    override fun onResponse(response: AllDetialModel?) {
                        super.onResponse(response)
                        if (response?.code == 200) {
                            imageList.add(response?.result?.data?.id ?: throw NullPointerException());
                            // The same placeholder-excluding count as submit_Image; once every
                            // other photo has an id, the ids are joined and the profile is sent.
                            if (imageList.size == otherimage.size - 1) {
                                this@PerfectInfor_Activity.otherImageIds = imageList.toString().substring(imageList.toString().indexOf("[") + 1, imageList.toString().indexOf("]"));
                                this@PerfectInfor_Activity.submitData("2");
                            }
                        } else {
                            cancelLoading()
                            toast(response?.message)
                        }
                    }

                    // A failed upload cancels loading and ends the chain, so the profile is not
                    // sent.
                    override fun onError(ex: Exception?, parse: String?) {
                        super.onError(ex, parse)
                        cancelLoading()
                    }

                })
            }
        }

    }
}
