/*
 * Renders a task's individual patrol or maintenance records and routes a tap on the action label
 * either to a confirmation dialog or straight to the record detail screen. Rows alternate
 * background colors by adapter position. Each row shows the planned start and end stacked with a
 * dash between them, plus the actual time. As in the monthly list, the constructor's mode picks
 * the conclusion status in maintenance mode and the result status otherwise, and each code sets
 * the status color and the action label. The click handler reads that label back from the view to
 * decide what to do, so convert and onClick must agree on the label strings.
 */
package com.fy.EmployeeEnd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;
import com.fy.EmployeeEnd.ui.routineactivity.AllDetialACtivity;
import com.fy.userside.model.ParamsKey;
import com.fy.userside.model.PatrolModel;

import core.library.com.base.BaseDialog;

import java.util.List;

public class PatrolWhAdapter extends BaseQuickAdapter<PatrolModel.PatrolTaskList, BaseViewHolder> {
    private Context context;
    private String taskTypeStatus;

    public PatrolWhAdapter(Context context, List<PatrolModel.PatrolTaskList> data, String taskTypeStatus) {

        super(R.layout.patrol_item_wh, data);
        this.context = context;
        this.taskTypeStatus = taskTypeStatus;
    }

    @Override
    protected void convert(BaseViewHolder holder, PatrolModel.PatrolTaskList item) {
        // Positions alternate between colorf7f8fa and backgtound_All_page; Context.getColor used
        // here needs API level 23 or later.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.setBackgroundColor(R.id.layout_patril_all, context.getColor(R.color.colorf7f8fa));

        } else {
            holder.setBackgroundColor(R.id.layout_patril_all, context.getColor(R.color.backgtound_All_page));
        }
        // Start and end land on three lines: start, a lone dash, then end.
        holder.setText(R.id.planCount, item.getPlanStartdate() + "\n-\n" + item.getPlanEnddate());
        holder.setText(R.id.reallyCount, item.getReallyTime());
        // The mode must be non-null, and so must the statuses, since equals is called on them
        // before the isEmpty branch.
        if (taskTypeStatus.equals(ParamsKey.Companion.getTASK_TYPE_STATUS_MAINTAIN())) {
            holder.setText(R.id.maintenanceResultStatusText, item.getMaintenanceConclusionStatusText());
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
                holder.setText(R.id.look_tv, "填写");
                holder.setBackgroundRes(R.id.look_tv, R.drawable.home_yuan_red);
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
                int[] buttonIds = {R.id.clos_btn, R.id.config_btn};


                // The decision rests on the label text set in convert, not on the item's status
                // fields.
                if (((TextView) holder.getView(R.id.look_tv)).getText().equals("填写")) {

                    // In any other mode a "填写" tap does nothing.
                    if (taskTypeStatus.equals(ParamsKey.Companion.getTASK_TYPE_STATUS_MAINTAIN()) || taskTypeStatus.equals(ParamsKey.Companion.getTASK_TYPE_STATUS_TOURCHECK())) {

                        // Each mode tests the status its label was set from: maintenance the
                        // conclusion status, tour-check the result status.
                        String status = taskTypeStatus.equals(ParamsKey.Companion.getTASK_TYPE_STATUS_MAINTAIN()) ? item.getMaintenanceConclusionStatus() : item.getMaintenanceResultStatus();
                        // In the branches of convert, "填写" is set only for an empty status, so
                        // this test passes for those rows; the not_finish code is also accepted
                        // here.
                        if ("maintenance_conclusion_status_not_finish".equals(status) || TextUtils.isEmpty(status)) {
                            // The two ids in buttonIds are the ones the listener's switch handles.
                            BaseDialog dialog = new BaseDialog(mContext, R.layout.base_dialog, buttonIds);
                            dialog.setOnCenterItemClickListener(new BaseDialog.OnCenterItemClickListener() {
                                @Override
                                public void OnCenterItemClick(BaseDialog dialog, View view) {
                                    // Close only dismisses; confirm dismisses and then opens
                                    // AllDetialACtivity with id, mode and type "填写".
                                    switch (view.getId()) {
                                        case R.id.clos_btn:
                                            dialog.dismiss();
                                            break;
                                        case R.id.config_btn:
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, AllDetialACtivity.class);
                                            intent.putExtra("id", item.getId());
                                            intent.putExtra("taskTypeStatus", taskTypeStatus);
                                            intent.putExtra("type", "填写");
                                            context.startActivity(intent);
                                            break;
                                    }

                                }
                            });
                            dialog.show();
                            // Title and prompt text are set after show(), and the wording follows
                            // the mode: maintenance mode gets the maintenance prompt, and
                            // tour-check mode gets the patrol prompt.
                            if (taskTypeStatus.equals(ParamsKey.Companion.getTASK_TYPE_STATUS_MAINTAIN())) {
                                dialog.setText(R.id.Title_view, "维护提示");
                                dialog.setText(R.id.tips_tv, "确定要执行本维护任务吗？");
                            } else {
                                dialog.setText(R.id.Title_view, "巡视提示");
                                dialog.setText(R.id.tips_tv, "确定要执行本巡视任务吗？");
                            }
                        }
                    }
                } else {
                    // Any label other than "填写", including one never set, opens the detail screen
                    // directly with type "查看".
                    Intent intent = new Intent(context, AllDetialACtivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("taskTypeStatus", taskTypeStatus);
                    intent.putExtra("type", "查看");
                    context.startActivity(intent);
                }
            }
        });
    }


}
