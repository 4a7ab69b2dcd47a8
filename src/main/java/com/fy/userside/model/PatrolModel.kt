/*
 * Describes a nested patrol response: PatrolModel, a BaseModel, holds result, which holds data
 * with one project and a list of tasks. Every field is nullable and starts as null, so callers
 * must null-check each level.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class PatrolModel : BaseModel() {
    var result:PatrolResult? = null

    class PatrolResult{
        var data: PatrolData? = null
        }

    class PatrolData {
        var fiyoungProject: PatrolFiyoungProject? = null
        var taskList: ArrayList<PatrolTaskList>? = null
        }

    class PatrolFiyoungProject {
        var address: String? = null
        var projectId: String? = null
        var projectName: String? = null
    }

    class PatrolTaskList {
        var  id: String? = null
        /**
         * Each status comes as a raw value plus a matching Text field; counts and dates are
         * Strings and must be parsed before arithmetic.
         */
        var  maintenanceConclusionStatus: String? = null
        var  maintenanceConclusionStatusText: String? = null
        var  maintenanceResultStatus: String? = null
        var  maintenanceResultStatusText: String? = null
        var  month: String? = null
        var  planCount  : String? = null
        var  planEnddate  : String? = null
        var  planStartdate  : String? = null
        var  projectId  : String? = null
        var  reallyCount: String? = null
        var  reallyTime : String? = null
    }
}
