/*
 * Renders routine inspection or maintenance tasks in one of two views and routes each tap to the
 * matching screen. type fixes the view for the adapter's lifetime, while taskTypeStatus is
 * supplied later through notifyDataSetChanged(String) and selects the patrol or maintenance
 * wording and navigation. In month view a tap opens AllDetialACtivity for the task, behind a
 * confirmation dialog when the conclusion text is "无". In project view it opens PatrolPlanActivity
 * for the project. The task kind is forwarded so the next screen knows which kind of task it
 * handles.
 */
package com.fy.EmployeeEnd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fy.EmployeeEnd.R;
import com.fy.EmployeeEnd.ui.routineactivity.AllDetialACtivity;
import com.fy.EmployeeEnd.ui.routineactivity.PatrolPlanActivity;
import com.fy.EmployeeEnd.ui.routineactivity.routinefragment.RoutineTaskList_Fragment;
import com.fy.userside.model.ParamsKey;
import com.fy.userside.model.RoutineTaskListModel;

import core.library.com.base.BaseDialog;

import java.util.List;

public class RoutineTaskListAdapter extends BaseQuickAdapter<RoutineTaskListModel.RoutineTaskItem, BaseViewHolder> {
    private Context context;
    private String type;
    private RoutineTaskList_Fragment routineTaskList_fragment;

    public RoutineTaskListAdapter(Context context, List<RoutineTaskListModel.RoutineTaskItem> items, String type, RoutineTaskList_Fragment routineTaskList_fragment) {
        super(R.layout.routinetask_list_item, items);
        this.context = context;
        this.type = type;
        this.routineTaskList_fragment = routineTaskList_fragment;
    }

    /**
     * Null until notifyDataSetChanged(String) runs, and both convert and the click handler call
     * equals on it, so that method must be called before rows are bound or tapped.
     */
    private String taskTypeStatus;

    /**
     * Assigns the field and then redraws every row, so each row is rebound with the new status.
     * For example, switching to task_type_status_maintain changes every label from patrol to
     * maintenance wording.
     */
    public void notifyDataSetChanged(String taskTypeStatus) {
        this.taskTypeStatus = taskTypeStatus;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder holder, final RoutineTaskListModel.RoutineTaskItem item) {
        holder.setText(R.id.conmpay_name, item.getProjectName());
        // The display splits on "按项目查看" while the click handler splits on "按月查看". A type equal to
        // neither gets the month-style text here but the project navigation on tap.
        if (type.equals("按项目查看")) {
            holder.setText(R.id.address_tv, "项目地址：" + item.getAddress());
            // Only the exact tourcheck status picks the inspection date; any other status,
            // including task_type_status_maintain, shows the maintenance date.
            if (taskTypeStatus.equals("task_type_status_tourcheck")) { //巡视任务类型
                holder.setText(R.id.timer_xs, "最近巡视日期：" + item.getRecentlyInspectionTime());
            } else {
                holder.setText(R.id.timer_xs, "最近维护日期：" + item.getRecentlyMaintainTime());
            }
        } else {
            if (taskTypeStatus.equals("task_type_status_tourcheck")) { //巡视任务类型
                holder.setText(R.id.address_tv, "计划巡视时间段: " + item.getPlanStartdate() + "-" + item.getPlanEnddate());
            } else {
                holder.setText(R.id.address_tv, "计划维护时间段: " + item.getPlanStartdate() + "-" + item.getPlanEnddate());
            }
            // An unfinished conclusion is built as HTML so that Html.fromHtml can colour the
            // status text red; every other status is set as plain text.
            if (item.getMaintenanceResultStatusText().equals("未完成")) {
                holder.setText(R.id.timer_xs, Html.fromHtml(taskTypeStatus.equals("task_type_status_tourcheck") ? "巡视结论：<font color='#FF0000'>" + item.getMaintenanceResultStatusText() + "</font>" : "维护结论：<font color='#FF0000'>" + item.getMaintenanceResultStatusText() + "</font>"));
            } else {
                if (taskTypeStatus.equals("task_type_status_tourcheck")) { //巡视任务类型
                    holder.setText(R.id.timer_xs, "巡视结论：" + item.getMaintenanceResultStatusText());
                } else {
                    holder.setText(R.id.timer_xs, "维护结论：" + item.getMaintenanceResultStatusText());
                }
            }

        }
        // A taskTypeStatus other than the tourcheck and maintain values falls through both
        // branches, so the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (taskTypeStatus.equals("task_type_status_tourcheck")) { //巡视任务类型
                    if (type.equals("按月查看")) {//按月查看巡视任务
                        // A conclusion text of "无" asks for confirmation first. config_btn then
                        // performs the same launch as the else branch, and clos_btn only
                        // dismisses.
                        if (item.getMaintenanceResultStatusText().equals("无")) {
                            // The int array names the two clickable ids, clos_btn and config_btn,
                            // and the listener below switches on those same ids.
                            final BaseDialog baseDialog = new BaseDialog(mContext, R.layout.base_dialog, new int[]{R.id.clos_btn, R.id.config_btn});
                            baseDialog.setOnCenterItemClickListener(new BaseDialog.OnCenterItemClickListener() {
                                @Override
                                public void OnCenterItemClick(BaseDialog dialog, View view) {
                                    switch (view.getId()) {
                                        case R.id.clos_btn:
                                            dialog.dismiss();
                                            break;
                                        case R.id.config_btn:
                                            dialog.dismiss();

                                            Intent intent = new Intent(context, AllDetialACtivity.class);
                                            intent.putExtra("id", item.getTaskId());
                                            intent.putExtra("taskTypeStatus", taskTypeStatus);
                                            // The mode comes from the raw status, not its display
                                            // text. An empty or null result status opens the
                                            // detail screen for filling in, and anything else
                                            // opens it for viewing.
                                            if (TextUtils.isEmpty(item.getMaintenanceResultStatus())) {
                                                intent.putExtra("type", "填写");
                                            } else {
                                                intent.putExtra("type", "查看");
                                            }
                                            context.startActivity(intent);

                                            break;
                                    }
                                }
                            });
                            baseDialog.show();
                            baseDialog.setText(R.id.Title_view, "巡视提示");
                            baseDialog.setText(R.id.tips_tv, "确定要执行本巡视任务吗？");
                        } else {
                            Intent intent = new Intent(context, AllDetialACtivity.class);
                            intent.putExtra("id", item.getTaskId());
                            intent.putExtra("taskTypeStatus", taskTypeStatus);
                            if (TextUtils.isEmpty(item.getMaintenanceResultStatus())) {
                                intent.putExtra("type", "填写");
                            } else {
                                intent.putExtra("type", "查看");
                            }
                            context.startActivity(intent);
                        }
                    } else {//按项目去哪巡视任务
                        Intent intent = new Intent(mContext, PatrolPlanActivity.class);
                        // Project view sends the item's id as projectId, where month view sends
                        // getTaskId() as id.
                        intent.putExtra("projectId", item.getId());
                        // Key and value are both the tourcheck constant. The maintenance branch
                        // reuses this key with the maintain value, so the receiver tells the two
                        // apart by the value.
                        intent.putExtra(ParamsKey.Companion.getTASK_TYPE_STATUS_TOURCHECK(), ParamsKey.Companion.getTASK_TYPE_STATUS_TOURCHECK());
                        mContext.startActivity(intent);
                    }
                } else if (taskTypeStatus.equals("task_type_status_maintain")) {//维护任务类型
                    if (type.equals("按月查看")) {
                        if (item.getMaintenanceResultStatusText().equals("无")) {
                            // Mirrors the patrol dialog above, differing only in the texts and in
                            // the status field checked before launch.
                            final BaseDialog baseDialog = new BaseDialog(mContext, R.layout.base_dialog, new int[]{R.id.clos_btn, R.id.config_btn});
                            baseDialog.setOnCenterItemClickListener(new BaseDialog.OnCenterItemClickListener() {
                                @Override
                                public void OnCenterItemClick(BaseDialog dialog, View view) {
                                    switch (view.getId()) {
                                        case R.id.clos_btn:
                                            dialog.dismiss();
                                            break;
                                        case R.id.config_btn:
                                            dialog.dismiss();

                                            Intent intent = new Intent(context, AllDetialACtivity.class);
                                            intent.putExtra("id", item.getTaskId());
                                            intent.putExtra("taskTypeStatus", taskTypeStatus);
                                            // Maintenance tasks choose between 填写 and 查看 on the
                                            // conclusion status, not on the result status used for
                                            // patrol tasks. For example, an empty conclusion
                                            // status opens the form for filling in even if a
                                            // result status is set.
                                            if (TextUtils.isEmpty(item.getMaintenanceConclusionStatus())) {
                                                intent.putExtra("type", "填写");
                                            } else {
                                                intent.putExtra("type", "查看");
                                            }
                                            context.startActivity(intent);

                                            break;
                                    }
                                }
                            });
                            baseDialog.show();
                            baseDialog.setText(R.id.Title_view, "维护提示");
                            baseDialog.setText(R.id.tips_tv, "确定要执行本维护任务吗？");
                        } else {
                            // Launches directly, with no dialog, when the conclusion text is
                            // anything other than "无".
                            Intent intent = new Intent(context, AllDetialACtivity.class);
                            intent.putExtra("id", item.getTaskId());
                            intent.putExtra("taskTypeStatus", taskTypeStatus);
                            if (TextUtils.isEmpty(item.getMaintenanceConclusionStatus())) {
                                intent.putExtra("type", "填写");
                            } else {
                                intent.putExtra("type", "查看");
                            }
                            context.startActivity(intent);
                        }
                    } else {//按项目去维护
                        Intent intent = new Intent(mContext, PatrolPlanActivity.class);
                        intent.putExtra("projectId", item.getId());
                        intent.putExtra(ParamsKey.Companion.getTASK_TYPE_STATUS_TOURCHECK(), ParamsKey.Companion.getTASK_TYPE_STATUS_MAINTAIN());
                        mContext.startActivity(intent);
                    }
                }
            }
        });

    }
}
