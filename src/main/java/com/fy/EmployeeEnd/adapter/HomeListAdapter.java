/*
 * Binds the home screen's repair list rows and sends each tap to a details screen chosen by the
 * row's processing status. Text fields come straight from the item, with contact and phone
 * prefixed by fixed labels. The emergency label's color depends on whether its text is the urgent
 * value. The status code picks both the status badge background and which activity opens, with
 * type and id extras naming the record.
 */
package com.fy.EmployeeEnd.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;
import com.fy.EmployeeEnd.ui.homeactivity.Complete_Activity;
import com.fy.EmployeeEnd.ui.homeactivity.HandlingDetails_Activity;
import com.fy.userside.model.HomeListModel;

import java.util.List;

public class HomeListAdapter extends BaseQuickAdapter<HomeListModel.HomeListItemModel, BaseViewHolder> {
    public HomeListAdapter(List<HomeListModel.HomeListItemModel> data) {
        super(R.layout.home_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeListModel.HomeListItemModel item) {
        holder.setText(R.id.conmpay_name, item.getProjectName());
        holder.setText(R.id.apply_name, item.getApplyTime());
        // An empty or null emergency text leaves the label's text and color untouched.
        if (!TextUtils.isEmpty(item.getEmergencyStatusText())) {
            // Only the exact text "紧急任务" gets the first color; any other non-empty text gets the
            // second.
            if (item.getEmergencyStatusText().equals("紧急任务")) {
                holder.setTextColor(R.id.emergency_status, Color.parseColor("#f54966"));

            } else {
                holder.setTextColor(R.id.emergency_status, Color.parseColor("#006F6B"));
            }
            holder.setText(R.id.emergency_status, item.getEmergencyStatusText());

        }
        holder.setText(R.id.fault_Description, item.getFaultDescription());
        // The labels are joined by string concatenation, so a null contact or phone shows as the
        // text null after the label.
        holder.setText(R.id.contacts, "联系人:" + item.getContacts());
        holder.setText(R.id.contactInfo, "联系方式:" + item.getTelephone());
        // The status text is bound for every row; only its background depends on the code below.
        holder.setText(R.id.declarationDealStatusText, item.getDeclarationDealStatusText());
        // Status codes other than the three below get no background and no click handler, also on a
        // recycled row. getDeclarationDealStatus() must not be null.
        if (item.getDeclarationDealStatus().equals("declaration_deal_status_not")) {
//            待处理
            holder.setBackgroundRes(R.id.declarationDealStatusText, R.drawable.homelist_btn_style);
            // Pending rows open HandlingDetails_Activity; the type extra carries the display text,
            // not the status code, and id carries the record id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HandlingDetails_Activity.class);
                    intent.putExtra("type", item.getDeclarationDealStatusText());
                    intent.putExtra("id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (item.getDeclarationDealStatus().equals("declaration_deal_status_in")) {
//            处理中
            holder.setBackgroundRes(R.id.declarationDealStatusText, R.drawable.handling_btn_style1);
            // In-progress rows open the same details screen as pending ones and differ only in
            // badge background.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HandlingDetails_Activity.class);
                    intent.putExtra("type", item.getDeclarationDealStatusText());
                    intent.putExtra("id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (item.getDeclarationDealStatus().equals("declaration_deal_status_finish")) {
//            已完结
            holder.setBackgroundRes(R.id.declarationDealStatusText, R.drawable.handling_btn_style3);
            // Finished rows go to Complete_Activity instead, with the same two extras.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Complete_Activity.class);
                    intent.putExtra("type", item.getDeclarationDealStatusText());
                    intent.putExtra("id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.setBackgroundRes(R.id.declarationDealStatusText, 0);
            holder.itemView.setOnClickListener(null);
        }
    }
}
