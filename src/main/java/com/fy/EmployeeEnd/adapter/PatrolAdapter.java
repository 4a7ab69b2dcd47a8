/*
 * Renders monthly patrol or maintenance task rows and opens the plan screen for a month on a tap.
 * Rows alternate background colors by adapter position. The constructor's taskTypeStatus picks
 * which status pair drives the row: maintenance mode reads the conclusion status and its text, and
 * any other mode reads the result status and its text. Each status code then sets the text color,
 * the action label and the label's background. projectid, date and taskTypeStatus are kept for the
 * click handler.
 */
package com.fy.EmployeeEnd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;
import com.fy.EmployeeEnd.ui.routineactivity.PatrolPlanActivity;
import com.fy.userside.model.ParamsKey;
import com.fy.userside.model.PatrolModel;

import java.util.List;

public class PatrolAdapter extends BaseQuickAdapter<PatrolModel.PatrolTaskList, BaseViewHolder> {
    private Context context;
    private String taskTypeStatus;
    private String projectid;
    private String date;

    public PatrolAdapter(Context context, List<PatrolModel.PatrolTaskList> data, String taskTypeStatus,
                         String projectid, String date) {

        super(R.layout.patrol_item, data);
        this.context = context;
        this.taskTypeStatus = taskTypeStatus;
        this.projectid = projectid;
        this.date = date;
    }

    @Override
    protected void convert(BaseViewHolder holder, PatrolModel.PatrolTaskList item) {
        // Even positions take colorf7f8fa and odd ones backgtound_All_page, so positions 0, 1, 2
        // get the first, second, first color.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.setBackgroundColor(R.id.layout_patril_all, context.getResources().getColor(R.color.colorf7f8fa));
        } else {
            holder.setBackgroundColor(R.id.layout_patril_all, context.getResources().getColor(R.color.backgtound_All_page));
        }
        holder.setText(R.id.planCount, item.getPlanCount());
        holder.setText(R.id.month, item.getMonth());
        holder.setText(R.id.reallyCount, item.getReallyCount());
        // taskTypeStatus must not be null, since equals is called on it for every row.
        if (taskTypeStatus.equals(ParamsKey.Companion.getTASK_TYPE_STATUS_MAINTAIN())) {
            holder.setText(R.id.maintenanceResultStatusText, item.getMaintenanceConclusionStatusText());
            // equals is called before isEmpty, so the status must be non-null; the last branch
            // then handles the empty string.
            if (item.getMaintenanceConclusionStatus().equals("maintenance_conclusion_status_not_finish")) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#F54966"));
                holder.setText(R.id.look_tv, "查看");
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_red);
            } else if (item.getMaintenanceConclusionStatus().equals("maintenance_conclusion_status_finish")) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#222222"));
                holder.setText(R.id.look_tv, "查看");
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_green);
            } else if (TextUtils.isEmpty(item.getMaintenanceConclusionStatus())) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#222222"));
                holder.setText(R.id.look_tv, "查看");
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_green);
            }

        } else {
            holder.setText(R.id.maintenanceResultStatusText, item.getMaintenanceResultStatusText());
            if (item.getMaintenanceResultStatus().equals("maintenance_result_status_abnormity")) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#F54966"));
                holder.setText(R.id.look_tv, "查看");
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_green);
            } else if (item.getMaintenanceResultStatus().equals("maintenance_result_status_normal")) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#222222"));
                holder.setText(R.id.look_tv, "查看");
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_green);
            } else if (TextUtils.isEmpty(item.getMaintenanceResultStatus())) {
                holder.setTextColor(R.id.maintenanceResultStatusText, Color.parseColor("#222222"));
                holder.setText(R.id.look_tv, "填写");
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_red);
            }
        }
        holder.setOnClickListener(R.id.look_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PatrolPlanActivity.class);
                intent.putExtra("projectId", projectid);
                // Months below 10 are zero-padded so the extra reads date-MM: month "3" gives date
                // + "-03" and month "11" gives date + "-11". A non-numeric month makes parseInt
                // throw NumberFormatException.
                if (Integer.parseInt(item.getMonth()) < 10) {
                    intent.putExtra("date", date + "-0" + item.getMonth());
                } else {
                    intent.putExtra("date", date + "-" + item.getMonth());
                }
                // The extra's key is the tour-check constant in either mode; its value is the
                // adapter's own mode.
                intent.putExtra(ParamsKey.Companion.getTASK_TYPE_STATUS_TOURCHECK(), taskTypeStatus);
                context.startActivity(intent);

            }
        });
    }


}
