/*
 * Lists dictionary entries as checkable rows. Each entry's newRecord flag is its checked state,
 * and every toggle is handed back to PerfectInfor_Activity.
 */
package com.fy.EmployeeEnd.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;
import com.fy.EmployeeEnd.ui.loginactivity.PerfectInfor_Activity;
import com.fy.userside.model.DictionModel;

import java.util.List;

public class PerfectinforAdapter extends BaseQuickAdapter<DictionModel.DictionResultModel.DictionDataModel, BaseViewHolder> {
    private PerfectInfor_Activity activity;

    public PerfectinforAdapter(List<DictionModel.DictionResultModel.DictionDataModel> models, PerfectInfor_Activity activity) {
        super(R.layout.contacts_list_item, models);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final DictionModel.DictionResultModel.DictionDataModel item) {
        holder.setText(R.id.projectName, item.getTreeNames());
        CheckBox checkBox = holder.getView(R.id.checkbox_tv);
        // The checkbox only mirrors the flag; it is set again on every bind, so recycled rows
        // don't keep another entry's state.
        checkBox.setChecked(item.isNewRecord());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the model rather than on the checkbox, then passes the current
                // adapter position and the item to refreshList, which decides how the list is
                // updated.
                if (!item.isNewRecord()) {
                    item.setNewRecord(true);
                } else {
                    item.setNewRecord(false);
                }
                activity.refreshList(holder.getAdapterPosition(), item);
            }
        });
    }
}
