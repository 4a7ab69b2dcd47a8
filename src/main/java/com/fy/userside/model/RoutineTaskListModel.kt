/*
 * Describes a paged task-list response nested as result, then data, then a list of items, all
 * nullable and null by default. Unlike PatrolModel, each item carries its project's id, name and
 * address itself.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class RoutineTaskListModel: BaseModel() {
    var result : RoutineTaskListResultModel? = null

    class RoutineTaskListResultModel {
        var data : RoutineTaskListDataModel? = null
    }

    class RoutineTaskListDataModel {
        /**
         * Paging values arrive as Strings, so parse them to numbers before comparing or adding.
         */
        var count: String? = null
        var list: ArrayList<RoutineTaskItem>? = null
        var pageNo: String? = null
        var pageSize: String? = null
    }

    class RoutineTaskItem {
        var address: String? = null
        var id: String? = null
        var maintenanceConclusionStatus: String? = null
        var maintenanceConclusionStatusText: String? = null
        var maintenanceResultStatus: String? = null
        var maintenanceResultStatusText:String? = null
        var planEnddate: String? = null
        var planStartdate: String? = null
        var projectId:String? = null
        var projectName: String? = null
        var recentlyInspectionTime:String? = null
        var recentlyMaintainTime:String? = null
        var taskId:String? = null
    }
}
